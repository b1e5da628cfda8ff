/*
 * Reads the stored set of shop ids and sends it, sorted, to the server on an io thread. A failure
 * is only logged and never reaches the caller.
 */
package it.quanolio.shopping.domain.subscriptions

import android.content.Context
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.quanolio.ConsumerApi
import timber.log.Timber

/**
 * Sends the shop subscriptions kept on the device to the server, on every call.
 */
class ShopSubscriptionsManager(context: Context, private val consumerApi: ConsumerApi) : IShopSubscriptionsManager {
    private val preferences = context.getSharedPreferences("subscriptions", Context.MODE_PRIVATE)

    override fun syncSubscriptions(force: Boolean) {
        // A missing key reads as an empty set, so an empty list is still sent.
        val shopIds = preferences.getStringSet(SHOP_IDS, emptySet()).orEmpty()
        // Sorting makes the same set always give the same list, since a preferences string set has
        // no defined order.
        consumerApi.syncSubscriptions(shopIds.sorted())
            .subscribeOn(Schedulers.io())
            .subscribe({}, { Timber.e(it, "Subscriptions not synced") })
    }

    companion object {
        const val SHOP_IDS = "shop_ids"
    }
}
