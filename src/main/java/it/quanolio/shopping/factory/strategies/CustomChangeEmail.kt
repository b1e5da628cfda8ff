/*
 * Pairs a factory that builds a fragment with the string resource used as its button label.
 */
package it.quanolio.shopping.factory.strategies

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

data class CustomChangeEmail(
    val createFragment: () -> Fragment,
    /**
     * String resource identifier
     */
    @StringRes val buttonText: Int
)
