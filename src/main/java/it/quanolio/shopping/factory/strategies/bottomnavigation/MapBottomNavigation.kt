/*
 * Bottom navigation strategy that includes a map tab. It inflates its own menu, and on each tab
 * click it builds the matching fragment and hands it to FragmentNavigation's no-back-navigation
 * replacement in the main container. The map tab's fragment comes from the map strategy held by
 * the shared strategies factory.
 */
package it.quanolio.shopping.factory.strategies.bottomnavigation

import android.view.MenuItem
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.home.holder.HomeFragment
import it.quanolio.shopping.ui.more.MoreFragment
import it.quanolio.shopping.ui.rewards.viper.RewardsFragment
import it.quanolio.shopping.ui.shops.viper.view.ShopFragment
import it.quanolio.shopping.util.FragmentNavigation

class MapBottomNavigation : BottomNavigationStrategy {
    override fun navToClickedTab(activity: FragmentActivity, menuItem: MenuItem) {
        // Each click creates a new fragment instance. Item ids not listed in the when fall back to
        // HomeFragment.
        FragmentNavigation.fragmentReplacementNoBackNavigation(
            activity,
            when (menuItem.itemId) {
                // The fragment type depends on the current map strategy (for example, a web page),
                // not on this class.
                R.id.tab_map -> AppStrategiesFactory.getInstance().mapStrategy.getMap(activity)
                R.id.tab_home -> HomeFragment()
                R.id.tab_rewards -> RewardsFragment()
                R.id.tab_shops -> ShopFragment()
                R.id.tab_more -> MoreFragment()
                else -> HomeFragment()
            },
            R.id.main_fragment_container,
            0,
            0
        )
    }

    override fun attachMenuToBottomNavigation(bottomNavigationView: BottomNavigationView) {
        // Menu ids that navToClickedTab doesn't handle open HomeFragment when clicked.
        bottomNavigationView.inflateMenu(R.menu.map_bottom_navigation_menu)
    }
}
