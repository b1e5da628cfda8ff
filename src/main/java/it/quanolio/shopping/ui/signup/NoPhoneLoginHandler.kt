package it.quanolio.shopping.ui.signup

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.model.auth.LoginResponse
import it.quanolio.shopping.auth.AuthFacade

/**
 * Logs in without asking for a phone number: loading while the request runs, the session stored,
 * errors reported, then the success action.
 */
class NoPhoneLoginHandler(
    private val showLoading: () -> Unit,
    private val hideLoading: () -> Unit,
    private val onError: (Throwable) -> Unit,
    private val loginRequest: () -> Single<LoginResponse>,
    private val onSuccess: () -> Unit,
) {
    fun performLogin(): Completable =
        Single.defer { loginRequest() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { showLoading() }
            .doFinally { hideLoading() }
            .doOnSuccess { AuthFacade.logIn(it.token) }
            .doOnError { onError(it) }
            .ignoreElement()
            .doOnComplete { onSuccess() }
            .onErrorComplete()
}
