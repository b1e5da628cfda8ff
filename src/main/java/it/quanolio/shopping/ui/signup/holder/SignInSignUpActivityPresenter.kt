/*
 * Connects the sign-in/sign-up screen's UI events and the manager's shared signInEvents stream to
 * view setup, navigation and login calls. attachView starts every subscription: close and
 * flow-config events come from the view's uiEvents, while step-completed and no-phone events come
 * from the manager's signInEvents. OnNext events from the view are pushed into signInEvents, which
 * the manager then handles. The flow-config handler picks a Facebook, sign-up or sign-in setup.
 * Both a completed final step and a Facebook login without phone verification check demographics
 * before routing onward.
 */
package it.quanolio.shopping.ui.signup.holder

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.errors.getNetworkError
import it.quanolio.shopping.api.model.auth.FacebookLoginBundle
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.signup.ISignInSignUpManager
import it.quanolio.shopping.ui.signup.NoPhoneLoginHandler
import it.quanolio.shopping.ui.signup.SignUpEvent
import it.quanolio.shopping.util.observeOnUi
import it.quanolio.shopping.util.subscribeOnIo
import it.quanolio.shopping.util.subscribeSafe

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import timber.log.Timber

class SignInSignUpActivityPresenter :
    BaseRxPresenter<SignInSignUpActivityContract.View, SignInSignUpActivityContract.Interactor, SignInSignUpActivityContract.Routing>(),
    KoinComponent {

    private val signInSignUpManager: ISignInSignUpManager by inject()

    /**
     * Read once from the interactor's organization when the presenter is built, so every
     * flow-config decision uses that same value.
     */
    private val requiresPhoneVerification =
         interactor.organization.requirePhoneVerification

    private val quanolioApi: IQuanolioApi by inject()

    override fun attachView(view: SignInSignUpActivityContract.View?) {
        super.attachView(view)

        // Every helper that takes uiEvents uses safe calls, so a null view yields null instead of
        // a subscription.
        addSubscription(createCloseActivityDisposable(view?.uiEvents))
        addSubscription(createFlowConfigDisposable(view?.uiEvents))
        addSubscription(handleStepCompleteEvent())
        addSubscription(createNoPhoneNumberDisposable())
        createOnNextEventSubscription(view?.uiEvents)
    }

    private fun createCloseActivityDisposable(events: Observable<UiEvent>?): Disposable? =
        events
            ?.ofType(SignInSignUpEvent.CloseActivityEvent::class.java)
            ?.subscribeOnIo()
            ?.observeOnUi()
            ?.subscribe(
                { routing.handleBackNavigation() },
                { throwable -> Timber.e(throwable) },
            )

    /**
     * Example: a Facebook event with verification required and a phone number present calls
     * setupFacebookSignInFlowHasPhoneNumber. A non-Facebook event with key "signUp" sets up
     * sign-up, and any other key sets up sign-in.
     */
    private fun createFlowConfigDisposable(events: Observable<UiEvent>?) =
        events
            ?.ofType(SignInSignUpEvent.FlowConfigEvent::class.java)
            ?.subscribe(
                { configEvent ->
                    if (configEvent.isFacebook) {
                        if (requiresPhoneVerification) {
                            if (configEvent.hasPhoneNumber) {
                                view?.setupFacebookSignInFlowHasPhoneNumber()
                            } else {
                                view?.setupFacebookSignInFlowNoPhoneNumber()
                            }
                        } else {
                            // Without phone verification the Facebook login is completed right away
                            view?.hideBottomNavigation()
                            // The handler gets, in order, callbacks to show loading, hide loading,
                            // report errors, build the login request and handle success. The
                            // stream from performLogin is added to the subscriptions.
                            addSubscription(NoPhoneLoginHandler(
                                { view?.showLoading() },
                                { view?.hideLoading() },
                                { throwable -> view?.showError(throwable.getNetworkError().message) },
                                {
                                    val bundle = FacebookLoginBundle(
                                        signInSignUpManager.fbToken,
                                        "",
                                    )
                                    // The request carries the Facebook token the manager holds.
                                    quanolioApi.loginFacebook(bundle)
                                },
                                {
                                    // After a successful login, demographics are fetched on the io
                                    // scheduler and handled on the main thread. Login is logged
                                    // before routing, and the demographics result chooses the
                                    // destination.
                                    interactor.checkDemographics()
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeSafe(
                                            { hasDemographics ->
                                                interactor.logLoggedIn()
                                                routing.proceedToActivity(hasDemographics)
                                            },
                                            { view?.showError(it.getNetworkError().message) },
                                        )
                                },
                            ).performLogin().subscribeSafe())
                        }
                    } else {
                        if (configEvent.key == "signUp") {
                            view?.setupSignUpFlow(requiresPhoneVerification)
                        } else {
                            view?.setupSignInFlow(requiresPhoneVerification)
                        }
                    }
                },
                { throwable -> Timber.e(throwable) },
            )

    /**
     * A step counts as last when its key's page equals the view's lastPage. Only the last step
     * triggers a demographics request, and a failure there reaches onError, which logs it and ends
     * this subscription.
     */
    private fun handleStepCompleteEvent(): Disposable =
        signInSignUpManager.signInEvents
            .ofType(SignUpEvent.StepCompletedEvent::class.java)
            .map { it.key }
            .flatMapSingle { stepKey ->
                val isLastStep = view?.lastPage == stepKey.page
                if (isLastStep) {
                    interactor.checkDemographics()
                        .subscribeOn(Schedulers.io())
                        .map { showDemographics ->
                            Pair(isLastStep, showDemographics)
                        }
                } else {
                    // A step that is not last needs no request, so a ready Pair with false is
                    // emitted.
                    Single.just(Pair(isLastStep, false))
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // first is whether the step was last, and second is the demographics result.
                    // For example, Pair(true, true) logs the login and proceeds with true, while
                    // Pair(false, false) only scrolls to the next page.
                    if (it.first) {
                        interactor.logLoggedIn()
                        routing.proceedToActivity(it.second)
                    } else {
                        view?.scrollToNextPage()
                    }
                },
                { throwable -> Timber.e(throwable) },
            )

    /**
     * A NoPhoneNumberEvent on the manager's stream asks the view to add a phone number.
     */
    private fun createNoPhoneNumberDisposable() =
        signInSignUpManager.signInEvents
            .ofType(SignUpEvent.NoPhoneNumberEvent::class.java)
            .subscribe(
                { view?.addPhoneNumber() },
                { throwable -> Timber.e(throwable) },
            )

    /**
     * signInEvents is used as the observer here, so OnNext events from the view arrive on the same
     * stream the step-completed and no-phone handlers listen to.
     */
    private fun createOnNextEventSubscription(events: Observable<UiEvent>?) =
        events
            ?.ofType(SignUpEvent.OnNextEvent::class.java)
            ?.subscribeOn(Schedulers.io())
            ?.subscribe(signInSignUpManager.signInEvents)

    /**
     * The interactor and the routing both come from the contract's Module factories.
     */
    override fun createInteractor(): SignInSignUpActivityContract.Interactor =
        SignInSignUpActivityContract.Module.interactor()

    override fun createRouting(): SignInSignUpActivityContract.Routing =
        SignInSignUpActivityContract.Module.routing()
}
