/*
 * Tests the More tab's rows and what each one does, for logged-out and logged-in users. openMore
 * logs in when asked, builds the main activity, waits for the organization and selects the More
 * tab. click taps a row by its text and runs the main looper, so the resulting dialog, activity
 * start or fragment change can be checked. Started activities are read back through Robolectric's
 * record of intents.
 */
package it.quanolio.shopping.ui.more

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.quanolio.shopping.R
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.idleUntil
import it.quanolio.shopping.moreItems
import it.quanolio.shopping.domain.subscriptions.ShopSubscriptionsManager
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.server.QuanolioServer
import it.quanolio.shopping.ui.more.settings.update.profile.ProfileSettingsFragment
import it.quanolio.shopping.ui.signup.auth.AuthActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MoreFragmentTest {
    companion object {
        /**
         * Public in the companion so that tests can read the state the server has received.
         */
        val server = QuanolioServer()

        @BeforeClass @JvmStatic fun startServer() {
            server.start()
        }
    }

    private lateinit var activity: MainActivity

    @After fun tearDown() = stopKoin()

    /** Starts the app, waits for the organization, and taps More. */
    private fun openMore(loggedIn: Boolean) {
        // Logging in comes before the activity is built, so the More rows are created for a
        // signed-in user.
        if (loggedIn) AuthFacade.logIn("session")
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { GlobalContext.get().get<IOrganizationRepository>().organization != null }
        // Setting the selected item goes through the navigation's selection listener like a tap
        // would. Idling then runs the fragment commit.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.tab_more
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun items() = activity.moreItems()

    private fun texts() = items().map { it.text.toString() }

    private fun click(text: String) {
        // first throws if no row has this exact text, which fails the test.
        items().first { it.text == text }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun loggedOutShowsOnlySignInAndTheGeneralItems() {
        openMore(loggedIn = false)
        assertEquals(listOf("Sign in", "Terms of service", "Privacy policy", "Problems with the app?"), texts())
        click("Sign in")
        // nextStartedActivity removes the intent it returns, so each started activity is read only
        // once.
        assertEquals(AuthActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test fun loggedInWithQrCodesShowsTheAccountItems() {
        openMore(loggedIn = true)
        assertEquals(
            listOf("Scan QR code", "Profile settings", "What are Points and prizes?", "Terms of service", "Privacy policy", "Problems with the app?", "Sign out"),
            texts(),
        )
        click("Profile settings")
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.main_fragment_container) is ProfileSettingsFragment)
        // Profile settings is added to the back stack, so exactly one entry is expected.
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
    }

    @Test fun termsAndPrivacyOpenTheOrganizationsPages() {
        openMore(loggedIn = false)
        for ((item, url) in listOf("Terms of service" to "https://mall.example.com/terms", "Privacy policy" to "https://mall.example.com/privacy")) {
            click(item)
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(WebActivity::class.java.name, intent.component!!.className)
            // The recorded intent is replayed into a real WebActivity, whose single fragment shows
            // a title TextView and a WebView.
            val page = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get().supportFragmentManager.fragments.single().requireView() as ViewGroup
            assertEquals(item, (page.getChildAt(0) as TextView).text)
            assertEquals(url, shadowOf(page.getChildAt(1) as WebView).lastLoadedUrl)
        }
    }

    @Test fun theSupportDialogSendsAMail() {
        openMore(loggedIn = false)
        click("Problems with the app?")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(activity).nextStartedActivity
        // The support dialog's positive button must lead to a SENDTO intent carrying the support
        // subject.
        assertEquals(Intent.ACTION_SENDTO, intent.action)
        assertEquals("Quanolio Shopping support", intent.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test fun signOutSyncsTheSubscriptionsLogsOutAndShowsSignIn() {
        // This activity is only created, never set up. It serves to reach the app's shared
        // preferences before the real launch.
        activity = Robolectric.buildActivity(MainActivity::class.java).get()
        // commit writes synchronously, so the saved shop id is stored before openMore starts the
        // app.
        activity.getSharedPreferences("subscriptions", Context.MODE_PRIVATE).edit().putStringSet(ShopSubscriptionsManager.SHOP_IDS, setOf("shop-7")).commit()
        openMore(loggedIn = true)
        click("Sign out")
        assertFalse(AuthFacade.isLoggedIn())
        assertEquals("Sign in", texts().first())
        // The saved subscriptions reach the server only some time after sign out. The test
        // therefore polls until the server holds them as a one-element JSON list.
        idleUntil { server.state["subscriptions"].toString() == "[\"shop-7\"]" }
    }
}
