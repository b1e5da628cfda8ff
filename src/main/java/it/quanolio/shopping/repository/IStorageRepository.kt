/*
 * The contract for remembering which voucher ids have been redeemed.
 */
package it.quanolio.shopping.repository

interface IStorageRepository {
    fun saveRedeemedId(id: String)
}
