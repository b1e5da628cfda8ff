/*
 * Exercises the main activity's bottom navigation against the local server. It checks the starting
 * tab set and home fragment, and that each tab click puts its fragment into the main container. It
 * also checks that the map and starter navigation strategies build the expected page and menu.
 * Koin is stopped after every test so the next launch starts from an empty global context.
 */
package it.quanolio.shopping

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ActivityScenario
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.quanolio.shopping.factory.strategies.bottomnavigation.MapBottomNavigation
import it.quanolio.shopping.factory.strategies.bottomnavigation.StarterBottomNavigation
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.server.QuanolioServer
import it.quanolio.shopping.ui.home.holder.HomeFragment
import it.quanolio.shopping.ui.more.MoreFragment
import it.quanolio.shopping.ui.rewards.viper.RewardsFragment
import it.quanolio.shopping.ui.shops.viper.view.ShopFragment
import org.junit.After
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() {
            // Started once for the class, so every test talks to the same server.
            QuanolioServer().start()
        }
    }

    @After fun tearDown() = stopKoin()

    @Test fun startsOnHomeWithTheQuadTabs() {
        // onActivity runs the block on the main thread once the activity is resumed.
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity ->
            val menu = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).menu
            // Titles are compared in menu order, so reordering the tabs fails this check.
            assertEquals(listOf("Home", "Rewards", "Shops", "More"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
            val home = activity.supportFragmentManager.findFragmentById(R.id.main_fragment_container)
            assertTrue(home is HomeFragment)
            // The home fragment's root view is a single TextView.
            assertEquals("Home", (home!!.requireView() as TextView).text)
        }
    }

    @Test fun tappingATabShowsItsFragment() {
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity ->
            val navigation = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
            for ((tab, type) in listOf(R.id.tab_rewards to RewardsFragment::class, R.id.tab_shops to ShopFragment::class, R.id.tab_more to MoreFragment::class)) {
                // Clicking the item view goes through the same listener a user tap would. Idling
                // then runs the pending fragment commit before the container is read.
                navigation.findViewById<View>(tab).performClick()
                shadowOf(Looper.getMainLooper()).idle()
                val shown: Fragment? = activity.supportFragmentManager.findFragmentById(R.id.main_fragment_container)
                // When the check fails, the message names the tab id and the class actually shown.
                assertTrue("$tab shows ${shown?.javaClass}", type.isInstance(shown))
            }
        }
    }

    @Test fun mapNavigationShowsTheOrganizationsMapAndStarterShowsItsTabsOnly() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The map page reads the organization, so the test waits until the repository has loaded
        // it from the server.
        idleUntil { GlobalContext.get().get<IOrganizationRepository>().organization != null }
        val map = MapBottomNavigation()
        // The strategy fills a fresh navigation view's menu, and the map item is taken from that
        // menu.
        val mapMenu = BottomNavigationView(activity).also { map.attachMenuToBottomNavigation(it) }.menu
        map.navToClickedTab(activity, mapMenu.findItem(R.id.tab_map))
        shadowOf(Looper.getMainLooper()).idle()
        // The page is a ViewGroup with a title TextView first and a WebView second. The WebView's
        // last loaded address must be the organization's map page.
        val page = activity.supportFragmentManager.findFragmentById(R.id.main_fragment_container)!!.requireView() as ViewGroup
        assertEquals("Map", (page.getChildAt(0) as TextView).text)
        assertEquals("https://mall.example.com/map", shadowOf(page.getChildAt(1) as WebView).lastLoadedUrl)
        val starterMenu = BottomNavigationView(activity).also { StarterBottomNavigation().attachMenuToBottomNavigation(it) }.menu
        // Only visible items are compared, so any hidden items in the starter menu are ignored.
        assertEquals(listOf("Home", "More"), (0 until starterMenu.size()).map { starterMenu.getItem(it) }.filter { it.isVisible }.map { it.title.toString() })
    }
}
