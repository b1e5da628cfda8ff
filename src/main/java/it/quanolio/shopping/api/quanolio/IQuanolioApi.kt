/*
 * Retrofit endpoints for the account: email login, registration and Facebook login each answer
 * with a LoginResponse. The phone and profile calls need the session token, which AppModule's
 * interceptor adds when one is stored.
 */
package it.quanolio.shopping.api.quanolio

import io.reactivex.Completable
import io.reactivex.Single
import it.quanolio.shopping.api.model.auth.FacebookLoginBundle
import it.quanolio.shopping.api.model.auth.LoginBundle
import it.quanolio.shopping.api.model.auth.LoginResponse
import it.quanolio.shopping.api.model.auth.PhoneBundle
import it.quanolio.shopping.api.model.auth.Profile
import it.quanolio.shopping.api.model.auth.RegisterBundle
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT

interface IQuanolioApi {
    @POST("auth/login")
    fun login(@Body bundle: LoginBundle): Single<LoginResponse>

    @POST("auth/register")
    fun register(@Body bundle: RegisterBundle): Single<LoginResponse>

    @POST("auth/facebook")
    fun loginFacebook(@Body bundle: FacebookLoginBundle): Single<LoginResponse>

    /**
     * Completes without a response body; a non-2xx answer arrives as an HttpException.
     */
    @PUT("consumer/phone")
    fun savePhone(@Body bundle: PhoneBundle): Completable

    @GET("consumer/profile")
    fun profile(): Single<Profile>
}
