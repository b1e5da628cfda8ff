/*
 * Lets callers fetch a string by resource id as L10n(id) or L10n(id, args), delegating to an
 * injected IResourceProvider.
 */
package it.quanolio.shopping.util

import androidx.annotation.StringRes

import it.quanolio.shopping.util.resource.IResourceProvider

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object L10n : KoinComponent {

    /**
     * This is resolved on first use, so Koin must already be started by then.
     */
    private val resourceProvider: IResourceProvider by inject()

    operator fun invoke(@StringRes id: Int) = resourceProvider.getString(id)

    operator fun invoke(@StringRes id: Int, vararg args: Any) =
            resourceProvider.getString(id, *args)
}
