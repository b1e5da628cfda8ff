/*
 * Checks that AppStrategiesFactory hands out one shared instance whose strategies match the app's
 * setup. The mall group, permission and parking strategies are read from it. Before the parking
 * check, the test waits for the organization repository to load from the local server, since the
 * expected WebParking carries that organization.
 */
package it.quanolio.shopping.factory

import it.quanolio.shopping.api.model.organization.Organization
import it.quanolio.shopping.factory.strategies.mall_group.MallGroup
import it.quanolio.shopping.factory.strategies.parking.WebParking
import it.quanolio.shopping.factory.strategies.permission.PermissionStrategy
import it.quanolio.shopping.idleUntil
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.server.QuanolioServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStrategiesFactoryTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() {
            QuanolioServer().start()
        }
    }

    @After fun tearDown() = stopKoin()

    @Test fun oneInstanceWithTheAppsAndTheDefaultStrategies() {
        val factory = AppStrategiesFactory.getInstance()
        // Repeated getInstance calls must return the very same object.
        assertSame(factory, AppStrategiesFactory.getInstance())
        val mallGroup = factory.mallGroupStrategy
        assertTrue(mallGroup is MallGroup)
        assertEquals("public-key-placeholder", mallGroup.publicKey)
        // The strategies are compared by equality, so a strategy that asks for location fails
        // here.
        assertEquals(PermissionStrategy(requiresLocationPermission = false), factory.permissionsStrategy)
        val repository = GlobalContext.get().get<IOrganizationRepository>()
        idleUntil { repository.organization != null }
        val parking = factory.parkingStrategy as WebParking
        // The organization is compared field by field with the expected addresses and flags.
        assertEquals(Organization("https://mall.example.com/map", "https://mall.example.com/privacy", "https://mall.example.com/terms", true, false), parking.organization)
    }
}
