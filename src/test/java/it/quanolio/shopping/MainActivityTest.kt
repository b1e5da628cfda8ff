package it.quanolio.shopping

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ActivityScenario
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.home.holder.HomeFragment
import it.quanolio.shopping.ui.more.MoreFragment
import it.quanolio.shopping.ui.rewards.viper.RewardsFragment
import it.quanolio.shopping.ui.shops.viper.view.ShopFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @After fun tearDown() = stopKoin()

    @Test fun startsOnHomeWithTheQuadTabs() {
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity ->
            val menu = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).menu
            assertEquals(listOf("Home", "Rewards", "Shops", "More"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
            val home = activity.supportFragmentManager.findFragmentById(R.id.main_fragment_container)
            assertTrue(home is HomeFragment)
            assertEquals("Home", (home!!.requireView() as TextView).text)
        }
    }

    @Test fun tappingATabShowsItsFragment() {
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity ->
            val navigation = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
            for ((tab, type) in listOf(R.id.tab_rewards to RewardsFragment::class, R.id.tab_shops to ShopFragment::class, R.id.tab_more to MoreFragment::class)) {
                navigation.findViewById<View>(tab).performClick()
                shadowOf(Looper.getMainLooper()).idle()
                val shown: Fragment? = activity.supportFragmentManager.findFragmentById(R.id.main_fragment_container)
                assertTrue("$tab shows ${shown?.javaClass}", type.isInstance(shown))
            }
        }
    }
}
