/*
 * Builds the main screen from the build's bottom navigation strategy and lets other screens stack
 * fragments over the tabs.
 */
package it.quanolio.shopping.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory

/**
 * The launcher: the bottom navigation of the configured strategy over the tab container, Home first.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val strategy = AppStrategiesFactory.getInstance().bottomNavigationStrategy
        val bottomNavigation = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        strategy.attachMenuToBottomNavigation(bottomNavigation)
        // Every tap goes to the strategy; returning true keeps the tapped item shown as selected.
        bottomNavigation.setOnItemSelectedListener { item ->
            strategy.navToClickedTab(this, item)
            true
        }
        // Only on a fresh start: after recreation the fragment manager restores the screens that
        // were shown, so Home is not opened again.
        if (savedInstanceState == null) {
            strategy.navToClickedTab(this, bottomNavigation.menu.findItem(R.id.tab_home))
        }
    }

    /**
     * This uses add, not replace, so the current screen stays underneath; back pops the added
     * fragment and shows it again.
     */
    fun addFragmentToBackStack(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .add(R.id.main_fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }
}
