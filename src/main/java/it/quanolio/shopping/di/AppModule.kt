/*
 * Builds the Koin graph the application starts with: one Retrofit client, the two API interfaces
 * made from it, and the repositories, managers and use cases built on top. A single is created on
 * first request and then shared; a factory gives each request a new instance. Each get() resolves
 * a constructor argument by type from this same module.
 */
package it.quanolio.shopping.di

import android.content.Context
import com.google.gson.GsonBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.domain.subscriptions.ShopSubscriptionsManager
import it.quanolio.shopping.domain.voucher.IObserveVouchersCountUseCase
import it.quanolio.shopping.domain.voucher.IRedeemVoucherUseCase
import it.quanolio.shopping.domain.voucher.ObserveVouchersCountUseCase
import it.quanolio.shopping.domain.voucher.RedeemVoucherUseCase
import it.quanolio.shopping.repository.GuestRepository
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.repository.IStorageRepository
import it.quanolio.shopping.repository.OrganizationRepository
import it.quanolio.shopping.repository.StorageRepository
import it.quanolio.shopping.sensor.rotation.DeviceRollMonitor
import it.quanolio.shopping.sensor.rotation.IDeviceRollMonitor
import it.quanolio.shopping.ui.redemption.ITimerUseCase
import it.quanolio.shopping.ui.redemption.TimerUseCase
import it.quanolio.shopping.ui.signup.ISignInSignUpManager
import it.quanolio.shopping.ui.signup.SignInSignUpManager
import it.quanolio.shopping.util.events.EventsLogger
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.resource.IResourceProvider
import it.quanolio.shopping.util.resource.ResourceProvider
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app server's base URL: the system property quanolio.api.url, else the api_base_url resource.
 */
fun apiBaseUrl(context: Context): String =
    System.getProperty("quanolio.api.url") ?: context.getString(R.string.api_base_url)

/**
 * Adds the signed-in session to a request.
 */
private fun withSession(chain: Interceptor.Chain): Response =
    chain.proceed(AuthFacade.token?.let { chain.request().newBuilder().header("Authorization", it).build() } ?: chain.request())

val appModule = module {
    single<IResourceProvider> { ResourceProvider(androidContext()) }
    single<IEventsLogger> { EventsLogger() }
    // This one Retrofit instance serves both API interfaces, so they share the base URL, the HTTP
    // client and the converters.
    single {
        // The interceptor reads AuthFacade.token on every request, so signing in or out takes
        // effect without rebuilding the client. Retrofit rejects a base URL whose path does not
        // end in a slash. Gson parses dates only as year-month-day, so a receipt date in any other
        // form fails the whole response.
        Retrofit.Builder()
            .baseUrl(apiBaseUrl(androidContext()))
            .client(OkHttpClient.Builder().addInterceptor(::withSession).build())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setDateFormat("yyyy-MM-dd").create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
    // create() builds a proxy that turns each annotated method into an HTTP call; here it is made
    // once and shared.
    single<ConsumerApi> { get<Retrofit>().create(ConsumerApi::class.java) }
    single<IQuanolioApi> { get<Retrofit>().create(IQuanolioApi::class.java) }
    // QuanolioApplication fetches this single at start to begin loading, so later readers get the
    // same instance that holds the result.
    single<IOrganizationRepository> { OrganizationRepository(get()) }
    // Because this is a single, a guest set by one screen is seen by every observer.
    single<IGuestRepository> { GuestRepository() }
    single<IStorageRepository> { StorageRepository(androidContext()) }
    // The second argument is the ConsumerApi single, resolved by type.
    single<IShopSubscriptionsManager> { ShopSubscriptionsManager(androidContext(), get()) }
    single<ISignInSignUpManager> { SignInSignUpManager() }
    // There is one monitor for the whole app, so all roll listeners share one sensor registration.
    single<IDeviceRollMonitor> { DeviceRollMonitor(androidContext()) }
    // Each injection of these factories gets a fresh instance, so callers never share timer or use
    // case state.
    factory<ITimerUseCase> { TimerUseCase() }
    factory<IObserveVouchersCountUseCase> { ObserveVouchersCountUseCase(get()) }
    // The schedulers are passed explicitly, the main thread first, then io; the two get() calls
    // are matched by parameter type.
    factory<IRedeemVoucherUseCase> { RedeemVoucherUseCase(AndroidSchedulers.mainThread(), Schedulers.io(), get(), get()) }
}
