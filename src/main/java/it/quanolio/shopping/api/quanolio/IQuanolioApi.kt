package it.quanolio.shopping.api.quanolio

import io.reactivex.Single
import it.quanolio.shopping.api.model.auth.FacebookLoginBundle
import it.quanolio.shopping.api.model.auth.LoginResponse
import it.quanolio.shopping.api.model.auth.Profile
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface IQuanolioApi {
    @POST("auth/facebook")
    fun loginFacebook(@Body bundle: FacebookLoginBundle): Single<LoginResponse>

    @GET("consumer/profile")
    fun profile(): Single<Profile>
}
