/*
 * Adds each redeemed voucher id to a string set in private preferences.
 */
package it.quanolio.shopping.repository

import android.content.Context

/**
 * Keeps the redeemed voucher ids in the app's preferences.
 */
class StorageRepository(context: Context) : IStorageRepository {
    private val preferences = context.getSharedPreferences("storage", Context.MODE_PRIVATE)

    override fun saveRedeemedId(id: String) {
        // The set returned by getStringSet must not be changed in place, so a new set with the id
        // added is written. Adding an id that is already present leaves the set as it was.
        val ids = preferences.getStringSet(REDEEMED_IDS, emptySet()).orEmpty()
        preferences.edit().putStringSet(REDEEMED_IDS, ids + id).apply()
    }

    companion object {
        const val REDEEMED_IDS = "redeemed_ids"
    }
}
