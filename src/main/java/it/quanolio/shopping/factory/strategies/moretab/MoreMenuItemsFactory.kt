/*
 * Builds the rows of an options menu, each as an OptionListItem.ItemBuilder that carries a
 * visibility predicate, a label, an icon and a click action, and getMoreTabItems builds them in a
 * fixed display order. The predicates read login state from AuthFacade, the organization from a
 * Koin-injected repository, and the points flag from AppStrategiesFactory. Clicks log an analytics
 * event and then start an activity, launch one through the caller's result launchers, open an
 * alert dialog or log out. Logging out shows a progress dialog, syncs subscriptions, and calls
 * signOutCallback on the UI thread once AuthFacade reports completion.
 */
package it.quanolio.shopping.factory.strategies.moretab

import android.content.DialogInterface
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.organization.Organization
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.delegate.ProgressDialogDelegate
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.home.check_in.info_list.PointsRewardsInfoActivity
import it.quanolio.shopping.ui.more.OptionListItem
import it.quanolio.shopping.ui.more.WebActivity
import it.quanolio.shopping.ui.more.settings.update.profile.ProfileSettingsFragment
import it.quanolio.shopping.ui.qr.scanner.viper.QRActivity
import it.quanolio.shopping.ui.receipt.ReceiptScannerActivity
import it.quanolio.shopping.ui.signup.auth.AuthActivity
import it.quanolio.shopping.ui.signup.auth.AuthScreenType
import it.quanolio.shopping.util.EmailIntent
import it.quanolio.shopping.util.capitalizeFor
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.events.AnalyticsEvent.TypeEnum
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

/**
 * parentActivity is the context for every builder, intent and dialog. The QR and receipt rows
 * share scannerActivityLauncher, so whoever registered that launcher receives the results of both
 * screens through one handler.
 */
class MoreMenuItemsFactory(
    val parentActivity: AppCompatActivity,
    private val scannerActivityLauncher: ActivityResultLauncher<Intent>,
    private val signInActivityLauncher: ActivityResultLauncher<Intent>,
    internal val signOutCallback: () -> Unit
) : KoinComponent {
    /**
     * Resolved by Koin on first use. Nothing here caches the organization, and each read goes back
     * to the repository.
     */
    private val organizationRepository: IOrganizationRepository by inject()

    /**
     * The progress dialog stays visible from before the logout request until the completion
     * callback runs, which is the only place it is dismissed.
     */
    internal fun performLogOut(activity: AppCompatActivity) {
        val delegate = ProgressDialogDelegate(activity).also { it.show() }
        get<IShopSubscriptionsManager>().syncSubscriptions(true)
        // The completion block is wrapped in runOnUiThread, so the dialog is dismissed and
        // signOutCallback runs on the main thread whichever thread logOut calls back on.
        AuthFacade.logOut {
            activity.runOnUiThread {
                delegate.dismiss()
                signOutCallback()
            }
        }
    }

    /**
     * Row order here is display order. logIn and logOut test isLoggedIn in opposite ways, so at
     * any one moment only one of their predicates passes.
     */
    fun getMoreTabItems(): List<OptionListItem> {
        return listOf(
            logIn().build(),
            scanQRCode().build(),
            scanReceipt().build(),
            profileSettings().build(),
            whatArePoints().build(),
            termsAndConditions().build(),
            privacyPolicy().build(),
            problemsWithApp().build(),
            logOut().build()
        )
    }

    fun logIn(): OptionListItem.ItemBuilder {
        return OptionListItem.ItemBuilder(parentActivity)
            .showIfTrue { !AuthFacade.isLoggedIn() }
            .setText(R.string.sign_in)
            .setIcon(R.drawable.ic_icon_log_in)
            .doOnClick {
                Events.simpleEvent(TypeEnum.CLICKED_LOG_IN)
                // InContext(ScreenEnum.MORE) tells the auth screen where it was opened from. Its
                // result comes back through signInActivityLauncher rather than startActivity.
                signInActivityLauncher.launch(
                    AuthActivity.createIntent(parentActivity, AuthScreenType.InContext(ScreenEnum.MORE)),
                )
            }
    }

    fun logOut(): OptionListItem.ItemBuilder {
        return OptionListItem.ItemBuilder(parentActivity)
            .showIfTrue { AuthFacade.isLoggedIn() }
            .setText(R.string.sign_out)
            .setIcon(R.drawable.icon_logout)
            .doOnClick { performLogOut(parentActivity) }
    }

    fun privacyPolicy(): OptionListItem.ItemBuilder {
        return OptionListItem.ItemBuilder(parentActivity)
            .setText(R.string.privacy_policy)
            .setIcon(R.drawable.icon_privacy)
            .doOnClick {
                Events.simpleEvent(TypeEnum.CLICKED_PRIVACY)
                val intent =
                    Intent(parentActivity, WebActivity::class.java).apply {
                        // The title is passed as a string resource id (an Int), not as resolved
                        // text, so WebActivity has to read it as an Int.
                        putExtra("more_page_option_web_title", R.string.privacy_policy)
                        // privacyUrl becomes an empty string when no organization is loaded, and
                        // WebActivity then receives "" as its URL.
                        putExtra("more_page_option_web_url", privacyUrl)
                    }
                parentActivity.startActivity(intent)
            }
    }

    fun problemsWithApp(): OptionListItem.ItemBuilder {
        return OptionListItem.ItemBuilder(parentActivity)
            .setText(R.string.support_dialog_title)
            .setIcon(R.drawable.icon_help)
            .doOnClick {
                // The support message template takes the plural word for points, given with no
                // count, as its format argument.
                val message = String
                    .format(
                        parentActivity.getString(R.string.support_dialog_message),
                        Plural.points(PluralType.NonCounted()),
                    )
                Events.simpleEvent(TypeEnum.CLICKED_SUPPORT_DIALOG)
                // The dialog has only a positive button. Mail is composed only when that button is
                // pressed.
                showDialog(
                    parentActivity.getString(R.string.support_dialog_title),
                    message,
                    R.string.send_mail
                ) { dialog, _ ->
                    Events.simpleEvent(TypeEnum.CLICKED_SEND_MAIL)
                    dialog.dismiss()
                    // The mail subject puts the app name into the subject template, and the body
                    // reuses the same uncounted points wording as the dialog message.
                    val mailSubject =
                        String.format(
                            parentActivity.getString(R.string.support_mail_subject),
                            parentActivity.getString(R.string.app_name),
                        )
                    val mailText =
                        String.format(
                            parentActivity.getString(R.string.support_mail_text),
                            Plural.points(PluralType.NonCounted()),
                        )
                    EmailIntent.dispatchMailIntent(parentActivity, mailSubject, mailText)
                }
            }
    }

    fun profileSettings(): OptionListItem.ItemBuilder {
        return OptionListItem.ItemBuilder(parentActivity)
            .showIfTrue { AuthFacade.isLoggedIn() }
            .setText(R.string.profile_settings)
            .setIcon(R.drawable.icon_settings)
            .doOnClick {
                // Only MainActivity provides addFragmentToBackStack. With any other host, a click
                // does nothing and no event is logged.
                if (parentActivity is MainActivity) {
                    Events.simpleEvent(TypeEnum.CLICKED_PROFILE_SETTINGS)
                    parentActivity.addFragmentToBackStack(ProfileSettingsFragment())
                }
            }
    }

    fun scanQRCode(): OptionListItem.ItemBuilder {
        return OptionListItem.ItemBuilder(parentActivity)
            .showIfTrue {
                // All three conditions must hold. A null organization counts as having no QR
                // codes, so a signed-in user with points enabled still won't see the row until an
                // organization is loaded.
                AuthFacade.isLoggedIn() &&
                        (org?.hasQrCodes ?: false) &&
                        AppStrategiesFactory.getInstance().isPointsEnabled
            }
            .setText(R.string.scan_qr_code)
            .setIcon(R.drawable.scan_qr)
            .doOnClick {
                Events.simpleEvent(TypeEnum.CLICKED_SCAN_CODE, ScreenEnum.MORE)
                scannerActivityLauncher.launch(Intent(parentActivity, QRActivity::class.java))
            }
    }

    fun scanReceipt(): OptionListItem.ItemBuilder {
        return OptionListItem.ItemBuilder(parentActivity)
            .showIfTrue { SHOW_SCAN_RECEIPT }
            .setText("Scan Receipt")
            .setIcon(R.drawable.scan_qr)
            .doOnClick {
                scannerActivityLauncher.launch(
                    Intent(
                        parentActivity,
                        ReceiptScannerActivity::class.java
                    )
                )
            }
    }

    /**
     * This getter re-reads the repository on every access, so the predicates and URLs reflect
     * whichever organization is current when they are evaluated.
     */
    private val org: Organization?
        get() = organizationRepository.organization

    /**
     * A missing organization or consent URL yields an empty string instead of null.
     */
    private val privacyUrl: String
        get() = org?.consentUrl ?: ""

    /**
     * A missing organization or terms URL yields an empty string, and that empty string is what
     * the terms row passes to WebActivity.
     */
    private val tosUrl: String
        get() = org?.tosUrl ?: ""

    fun showDialog(
        title: String,
        message: String,
        @StringRes buttonTextRes: Int,
        action: DialogInterface.OnClickListener
    ) {
        // This dialog has only a positive button. The listener receives the dialog, so the caller
        // decides whether to dismiss it.
        AlertDialog.Builder(parentActivity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(buttonTextRes, action)
            .show()
    }

    fun termsAndConditions(): OptionListItem.ItemBuilder {
        return OptionListItem.ItemBuilder(parentActivity)
            .setText(R.string.terms_of_service)
            .setIcon(R.drawable.icon_terms_conditions)
            .doOnClick {
                Events.simpleEvent(TypeEnum.CLICKED_TOS)
                val intent =
                    Intent(parentActivity, WebActivity::class.java).apply {
                        putExtra("more_page_option_web_title", R.string.terms_of_service)
                        putExtra("more_page_option_web_url", tosUrl)
                    }
                parentActivity.startActivity(intent)
            }
    }

    fun whatArePoints(): OptionListItem.ItemBuilder {
        // The label is resolved once, when the builder is created, through the application
        // context. A language change after that doesn't update the text until a new builder is
        // made.
        val context = QuanolioApplication.appContext
        return OptionListItem.ItemBuilder(parentActivity)
            .showIfTrue {
                // This row needs sign-in and the points flag but, unlike scanQRCode, no
                // organization.
                AuthFacade.isLoggedIn() && AppStrategiesFactory.getInstance().isPointsEnabled
            }
            .setText(
                context.getString(
                    R.string.what_are_points_prizes,
                    Plural.points(PluralType.NonCounted()).capitalizeFor("en")
                )
            )
            .setIcon(R.drawable.icon_point_history)
            .doOnClick {
                Events.simpleEvent(TypeEnum.CLICKED_MORE_POINTS_AND_PRIZES)
                val intent = Intent(parentActivity, PointsRewardsInfoActivity::class.java)
                parentActivity.startActivity(intent)
            }
    }

    companion object {
        /**
         * This flag is read only by scanReceipt's visibility predicate.
         */
        private const val SHOW_SCAN_RECEIPT = false
    }
}
