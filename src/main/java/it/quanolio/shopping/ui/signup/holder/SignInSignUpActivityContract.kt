package it.quanolio.shopping.ui.signup.holder

import com.mateuszkoslacz.moviper.base.presenter.ViperRouting
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.api.model.organization.Organization
import it.quanolio.shopping.ui.common.event.UiEvent

interface SignInSignUpActivityContract {
    interface View {
        val uiEvents: Observable<UiEvent>

        /**
         * The page number of the current flow's last page.
         */
        val lastPage: Int

        fun setupSignInFlow(requiresPhoneVerification: Boolean)

        fun setupSignUpFlow(requiresPhoneVerification: Boolean)

        fun setupFacebookSignInFlowHasPhoneNumber()

        fun setupFacebookSignInFlowNoPhoneNumber()

        fun addPhoneNumber()

        fun scrollToNextPage()

        fun hideBottomNavigation()

        fun showLoading()

        fun hideLoading()

        fun showError(message: String)
    }

    interface Interactor {
        val organization: Organization

        /**
         * Whether the signed-in user's profile has its demographics.
         */
        fun checkDemographics(): Single<Boolean>

        fun logLoggedIn()
    }

    interface Routing : ViperRouting {
        fun handleBackNavigation()

        fun proceedToActivity(hasDemographics: Boolean)
    }

    object Module {
        fun interactor(): Interactor = SignInSignUpInteractor()

        fun routing(): Routing = SignInSignUpRouting()
    }
}
