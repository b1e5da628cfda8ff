/*
 * Retrofit endpoints for consumer data, relative to the base URL set in AppModule; each returns an
 * RxJava stream that sends its request only when subscribed.
 */
package it.quanolio.shopping.api.quanolio

import io.reactivex.Completable
import io.reactivex.Single
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.api.model.organization.Organization
import it.quanolio.shopping.api.model.receipt.Receipt
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT

interface ConsumerApi {
    @GET("organization")
    fun organization(): Single<Organization>

    @GET("consumer/receipts")
    fun receipts(): Single<List<Receipt>>

    /**
     * The map is sent as a JSON object of its pairs.
     */
    @POST("consumer/vouchers/redeem")
    fun redeemVoucher(@Body body: Map<String, String>): Single<Guest>

    @PUT("consumer/subscriptions")
    fun syncSubscriptions(@Body shopIds: List<String>): Completable
}
