/*
 * The contract for sending the shop subscriptions kept on the device to the server.
 */
package it.quanolio.shopping.domain.subscriptions

interface IShopSubscriptionsManager {
    fun syncSubscriptions(force: Boolean)
}
