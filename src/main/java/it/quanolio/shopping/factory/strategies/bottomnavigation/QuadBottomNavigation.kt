/*
 * Four-tab bottom navigation strategy. It inflates the quad menu and maps the home, rewards, shops
 * and more item ids to new fragments. Each fragment is placed in the main container through
 * FragmentNavigation's no-back-navigation replacement.
 */
package it.quanolio.shopping.factory.strategies.bottomnavigation

import android.view.MenuItem
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.home.holder.HomeFragment
import it.quanolio.shopping.ui.more.MoreFragment
import it.quanolio.shopping.ui.rewards.viper.RewardsFragment
import it.quanolio.shopping.ui.shops.viper.view.ShopFragment
import it.quanolio.shopping.util.FragmentNavigation

class QuadBottomNavigation : BottomNavigationStrategy {
    /**
     * Any item id other than the four handled here shows HomeFragment, so a click always replaces
     * the container's content.
     */
    override fun navToClickedTab(activity: FragmentActivity, menuItem: MenuItem) {
        FragmentNavigation.fragmentReplacementNoBackNavigation(
            activity,
            when (menuItem.itemId) {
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
        // This menu's ids must match the four cases in navToClickedTab, or their clicks open the
        // home tab.
        bottomNavigationView.inflateMenu(R.menu.quad_bottom_navigation_menu)
    }
}
