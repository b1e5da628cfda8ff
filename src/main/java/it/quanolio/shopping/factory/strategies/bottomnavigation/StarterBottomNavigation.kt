/*
 * Configurable bottom navigation strategy. attachMenuToBottomNavigation inflates the starter menu
 * and shows only the items whose ids appear in tabs. navToClickedTab maps home, shops and more to
 * new fragments in the main container. Any other id, rewards included, falls back to HomeFragment.
 */
package it.quanolio.shopping.factory.strategies.bottomnavigation

import android.view.MenuItem
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import androidx.core.view.size
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.more.MoreFragment
import it.quanolio.shopping.ui.home.holder.HomeFragment
import it.quanolio.shopping.ui.shops.viper.view.ShopFragment
import it.quanolio.shopping.util.FragmentNavigation

class StarterBottomNavigation(
    private val tabs: List<Int> = listOf(R.id.tab_home, R.id.tab_more),
) : BottomNavigationStrategy {
    override fun attachMenuToBottomNavigation(bottomNavigationView: BottomNavigationView) {
        bottomNavigationView.inflateMenu(R.menu.starter_botton_navigation_menu)

        // Hide every menu item that is not one of the configured tabs
        bottomNavigationView.run {
            with(menu) {
                // Visibility is set in both directions, so listed items are shown even if the menu
                // resource hid them. With five items, the range 0..<size visits indices 0 to 4.
                for (i in 0..<size) getItem(i).let { it.isVisible = it.itemId in tabs }
            }
        }
    }

    override fun navToClickedTab(activity: FragmentActivity, menuItem: MenuItem) {
        FragmentNavigation.fragmentReplacementNoBackNavigation(
            activity,
            when (menuItem.itemId) {
                R.id.tab_home -> HomeFragment()
                R.id.tab_shops -> ShopFragment()
                R.id.tab_more -> MoreFragment()
                else -> HomeFragment()
            },
            R.id.main_fragment_container,
            0,
            0
        )
    }
}
