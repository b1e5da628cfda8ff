package it.quanolio.shopping.ui.signup.holder

import com.mateuszkoslacz.moviper.base.presenter.a_2

import io.reactivex.p_2
import io.reactivex.y_2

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

import qb.b

import y8.j_2

class SignInSignUpActivityPresenter :
    a_2<SignInSignUpActivityContract.View, SignInSignUpActivityContract.Interactor, SignInSignUpActivityContract.Routing>(),
    bb.a_2 {

    /**
     * Resolved from Koin rather than passed in.
     */
    private val signInSignUpManager: ISignInSignUpManager by j_2.b(b.a.b()) {
        this.getKoin().e().c().g(ISignInSignUpManager::class, null, null)
    }

    /**
     * Read once when the presenter is created, so every flow set up later uses the same
     * phone-verification setting.
     */
    private val requiresPhoneVerification =
         interactor.organization.requirePhoneVerification

    private val quanolioApi: IQuanolioApi by j_2.b(b.a.b()) {
        this.getKoin().e().c().g(IQuanolioApi::class, null, null)
    }

    override fun attachView(view: SignInSignUpActivityContract.View?) {
        super.attachView(view)

        addSubscription(createCloseActivityDisposable(view?.uiEvents))
        addSubscription(createFlowConfigDisposable(view?.uiEvents))
        addSubscription(handleStepCompleteEvent())
        addSubscription(createNoPhoneNumberDisposable())
        createOnNextEventSubscription(view?.uiEvents)
    }

    /**
     * With no view there are no UI events, so this returns null.
     */
    private fun createCloseActivityDisposable(events: p_2<UiEvent>?): g7.b? =
        events
            ?.ofType(SignInSignUpEvent.CloseActivityEvent::class.java)
            ?.subscribeOnIo()
            ?.observeOnUi()
            ?.subscribe(
                { routing.handleBackNavigation() },
                { throwable -> sb.a_2.c(throwable) },
            )

    private fun createFlowConfigDisposable(events: p_2<UiEvent>?) =
        events
            ?.ofType(SignInSignUpEvent.FlowConfigEvent::class.java)
            ?.subscribe(
                { configEvent ->
                    if (configEvent.isFacebook) {
                        // With phone verification, Facebook users are split by whether they
                        // already have a phone number.
                        if (requiresPhoneVerification) {
                            if (configEvent.hasPhoneNumber) {
                                view?.setupFacebookSignInFlowHasPhoneNumber()
                            } else {
                                view?.setupFacebookSignInFlowNoPhoneNumber()
                            }
                        } else {
                            // Without phone verification the Facebook login is completed right away
                            view?.hideBottomNavigation()
                            // The handler reports loading, errors and the login request through
                            // the lambdas given here, in this order.
                            addSubscription(NoPhoneLoginHandler(
                                { view?.showLoading() },
                                { view?.hideLoading() },
                                { throwable -> view?.showError(throwable.getNetworkError().message) },
                                {
                                    val bundle = FacebookLoginBundle(
                                        signInSignUpManager.fbToken,
                                        "",
                                    )
                                    quanolioApi.loginFacebook(bundle)
                                },
                                {
                                    // After a successful login, the demographics check decides
                                    // which activity comes next.
                                    interactor.checkDemographics()
                                        .D(c8.a_2.b())
                                        .x(f7.a_2.a())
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
                        // Any key other than "signUp" falls through to the sign-in flow.
                        if (configEvent.key == "signUp") {
                            view?.setupSingUpFlow(requiresPhoneVerification)
                        } else {
                            view?.setupSingInFlow(requiresPhoneVerification)
                        }
                    }
                },
                { throwable -> sb.a_2.c(throwable) },
            )

    private fun handleStepCompleteEvent(): g7.b =
        signInSignUpManager.signInEvents
            .ofType(SignUpEvent.StepCompletedEvent::class.java)
            .map { it.key }
            .flatMapSingle { stepKey ->
                val isLastStep = view?.lastPage == stepKey.page
                // The demographics check runs only after the last page; earlier steps skip that
                // request.
                if (isLastStep) {
                    interactor.checkDemographics()
                        .D(c8.a_2.b())
                        .u { showDemographics ->
                            y8.p_2(isLastStep, showDemographics)
                        }
                } else {
                    // Wrapped in a single so that every step gives flatMapSingle the same shape,
                    // with the demographics flag false.
                    y_2.t(y8.p_2(isLastStep, false))
                }
            }
            .observeOn(f7.a_2.a())
            .subscribe(
                {
                    // The first value is isLastStep and the second is the demographics result, in
                    // the order built above.
                    if (it.c()) {
                        interactor.logLoggedIn()
                        routing.proceedToActivity(it.d())
                    } else {
                        // Not the last page yet, so the view advances instead of leaving the
                        // activity.
                        view?.scrollToNextPage()
                    }
                },
                { throwable -> sb.a_2.c(throwable) },
            )

    private fun createNoPhoneNumberDisposable() =
        signInSignUpManager.signInEvents
            .ofType(SignUpEvent.NoPhoneNumberEvent::class.java)
            .subscribe(
                { view?.addPhoneNumber() },
                { throwable -> sb.a_2.c(throwable) },
            )

    /**
     * Forwards the view's OnNextEvent into the manager's signInEvents, where the step and no-phone
     * handlers above listen.
     */
    private fun createOnNextEventSubscription(events: p_2<UiEvent>?) =
        events
            ?.ofType(SignUpEvent.OnNextEvent::class.java)
            ?.subscribeOn(c8.a_2.b())
            ?.subscribe(signInSignUpManager.signInEvents)

    override fun createInteractor(): SignInSignUpActivityContract.Interactor =
        SignInSignUpActivityContract.Module.interactor()

    override fun createRouting(): SignInSignUpActivityContract.Routing =
        SignInSignUpActivityContract.Module.routing()
}
