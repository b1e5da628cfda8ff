/*
 * Fills the bottom navigation menu and opens each tab's screen; MainActivity attaches the menu
 * first, then routes every selection here.
 */
package it.quanolio.shopping.factory.strategies.bottomnavigation

import android.view.MenuItem
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView

interface BottomNavigationStrategy {
    fun attachMenuToBottomNavigation(bottomNavigationView: BottomNavigationView)

    fun navToClickedTab(activity: FragmentActivity, menuItem: MenuItem)
}
