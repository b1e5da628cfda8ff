package it.quanolio.shopping.ui.signup.holder

import android.app.Activity
import android.content.Intent
import io.reactivex.Single
import it.quanolio.shopping.api.model.organization.Organization
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SignInSignUpInteractor : SignInSignUpActivityContract.Interactor, KoinComponent {
    private val organizationRepository: IOrganizationRepository by inject()
    private val quanolioApi: IQuanolioApi by inject()
    private val eventsLogger: IEventsLogger by inject()

    override val organization: Organization
        get() = organizationRepository.organization ?: Organization()

    override fun checkDemographics(): Single<Boolean> = quanolioApi.profile().map { it.hasDemographics }

    override fun logLoggedIn() = eventsLogger.logLoggedIn()
}

/**
 * Finishes the sign-in screen; a finished sign-in returns RESULT_OK, and asks the caller to open the
 * profile settings when the demographics are missing.
 */
class SignInSignUpRouting : SignInSignUpActivityContract.Routing {
    private var activity: Activity? = null

    override fun attach(activity: Activity?) {
        this.activity = activity
    }

    override fun handleBackNavigation() {
        activity?.finish()
    }

    override fun proceedToActivity(hasDemographics: Boolean) {
        activity?.run {
            setResult(Activity.RESULT_OK, Intent().putExtra(SHOW_PROFILE_SETTINGS, !hasDemographics))
            finish()
        }
    }

    companion object {
        const val SHOW_PROFILE_SETTINGS = "show_profile_settings"
    }
}
