/*
 * Swaps the fragment in an activity's container through one fragment transaction, with optional
 * enter and exit animations.
 */
package it.quanolio.shopping.util

import androidx.annotation.AnimRes
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object FragmentNavigation {
    /**
     * Replaces the container's fragment without adding to the back stack; 0 animations mean none.
     */
    fun fragmentReplacementNoBackNavigation(
        activity: FragmentActivity,
        fragment: Fragment,
        @IdRes containerId: Int,
        @AnimRes enterAnimation: Int,
        @AnimRes exitAnimation: Int,
    ) {
        // The animations are set before replace so that they apply to it. Commit runs the swap
        // later on the main thread. Because nothing is added to the back stack, Back leaves the
        // screen instead of bringing the old fragment back.
        activity.supportFragmentManager.beginTransaction()
            .setCustomAnimations(enterAnimation, exitAnimation)
            .replace(containerId, fragment)
            .commit()
    }
}
