/*
 * Picks the points string for a plural form. The when covers every PluralType subtype, so adding a
 * subtype needs a branch here before the code compiles.
 */
package it.quanolio.shopping.util.pluralization

import it.quanolio.shopping.R
import it.quanolio.shopping.util.L10n

sealed class PluralType {
    /**
     * The word on its own, with no number before it.
     */
    class NonCounted : PluralType()
}

object Plural {
    fun points(type: PluralType): String = when (type) {
        is PluralType.NonCounted -> L10n(R.string.points)
    }
}
