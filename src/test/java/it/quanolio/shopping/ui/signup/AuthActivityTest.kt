/*
 * Runs sign-in and sign-up end to end. MainActivity is opened on the More tab, and its Sign in
 * item starts AuthActivity. Robolectric only records started activities, so the test builds
 * AuthActivity itself from the captured intent. Forms are filled and buttons pressed by searching
 * the whole view tree for the shown view with a given hint or text. When the auth screen finishes,
 * its result is handed back to MainActivity, so the tests can check the More items, the stored
 * session and the users the QuanolioServer recorded. Because the server lives for the whole class,
 * the organization and the Facebook account are reset before every test.
 */
package it.quanolio.shopping.ui.signup

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.quanolio.shopping.R
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.idleUntil
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.moreItems
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.server.QuanolioServer
import it.quanolio.shopping.ui.more.settings.update.profile.ProfileSettingsFragment
import it.quanolio.shopping.ui.signup.auth.AuthActivity
import it.quanolio.shopping.ui.signup.auth.FacebookSignIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AuthActivityTest {
    companion object {
        private val server = QuanolioServer()
        private val organization = server.state["organization"].deepCopy()

        @BeforeClass @JvmStatic fun startServer() {
            server.start()
        }
    }

    private lateinit var main: MainActivity
    private lateinit var signInIntent: Intent
    private lateinit var auth: AuthActivity

    /** Each test starts from the data file's organization and a new Facebook account without a phone. */
    @Before fun reset() {
        server.state.add("organization", organization.deepCopy())
        // The nanoTime suffix makes the account id new to the server on each test. The null second
        // argument gives an account without a phone.
        FacebookSignIn.account = FacebookSignIn.Account("fb-${System.nanoTime()}", null)
    }

    @After fun tearDown() = stopKoin()

    /** Opens the sign-in screen from the More tab, with the organization's phone verification as given. */
    private fun start(requirePhoneVerification: Boolean = false) {
        // The flag is written into the server state before the repository loads, so the loaded
        // organization carries it.
        server.state["organization"].asJsonObject.addProperty("requirePhoneVerification", requirePhoneVerification)
        val repository = GlobalContext.get().get<IOrganizationRepository>().apply { load() }
        // Waits until the repository holds an organization with exactly this flag, so that
        // MainActivity and the sign-in flow read the requested setting.
        idleUntil { repository.organization?.requirePhoneVerification == requirePhoneVerification }
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Setting selectedItemId runs the navigation listener just as a tap on the tab would.
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.tab_more
        idleUntil { true }
        main.moreItems().first { it.text == "Sign in" }.performClick()
        // nextStartedActivity removes the intent from the shadow's record. It is kept both to
        // build AuthActivity and to match the result back to this request later.
        signInIntent = shadowOf(main).nextStartedActivity
        auth = Robolectric.buildActivity(AuthActivity::class.java, signInIntent).setup().get()
    }

    /**
     * Lists the view and all its descendants depth first, parents before children.
     */
    private fun views(view: View = auth.window.decorView): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun click(text: String) {
        // isShown is false when the view or any ancestor is hidden, so the labels of pages that
        // are not on screen are skipped. first throws if nothing matches.
        views().filterIsInstance<TextView>().first { it.text == text && it.isShown }.performClick()
        idleUntil { true }
    }

    /**
     * Matches each field by its hint among the shown EditTexts and replaces its text.
     */
    private fun fill(vararg values: Pair<String, String>) = values.forEach { (hint, value) ->
        views().filterIsInstance<EditText>().first { it.hint == hint && it.isShown }.setText(value)
    }

    /** The sign-in screen finished with its result, handed back to the More tab. */
    private fun finishedIntoMore(): Intent {
        // Waits for AuthActivity to finish, requires RESULT_OK, and passes its result intent to
        // MainActivity as the answer to signInIntent. The intent is returned for checks of its
        // own.
        idleUntil { auth.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(auth).resultCode)
        shadowOf(main).receiveResult(signInIntent, Activity.RESULT_OK, shadowOf(auth).resultIntent)
        idleUntil { true }
        return shadowOf(auth).resultIntent
    }

    @Test fun emailSignInStoresTheSessionAndMoreShowsSignOut() {
        start()
        click("Sign in")
        fill("Email" to "anna@example.com", "Password" to "secret1")
        click("Next")
        finishedIntoMore()
        assertTrue(AuthFacade.isLoggedIn())
        assertTrue(main.moreItems().any { it.text == "Sign out" })
        // An existing user signing in must not be sent to profile settings; compare the sign-up
        // test below, which is sent there.
        assertFalse(main.supportFragmentManager.findFragmentById(R.id.main_fragment_container) is ProfileSettingsFragment)
    }

    @Test fun aWrongPasswordShowsTheServersErrorAndCloseFinishes() {
        start()
        click("Sign in")
        fill("Email" to "anna@example.com", "Password" to "wrong")
        click("Next")
        // The server's error message must appear on screen, and no session may be stored.
        idleUntil { views().filterIsInstance<TextView>().any { it.text == "Wrong email or password" } }
        assertFalse(AuthFacade.isLoggedIn())
        click("Close")
        idleUntil { auth.isFinishing }
    }

    @Test fun signUpWithoutVerificationEndsAfterItsPageAndAsksForTheMissingDemographics() {
        start()
        click("Sign up")
        fill("Name" to "Bruno", "Email" to "bruno@example.com", "Password" to "pass1")
        click("Next")
        finishedIntoMore()
        // After sign-up, MainActivity opens ProfileSettingsFragment to collect the details that
        // are still missing.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_fragment_container) is ProfileSettingsFragment)
    }

    @Test fun withPhoneVerificationSignUpAndFacebookWithoutPhoneAskForThePhone() {
        start(requirePhoneVerification = true)
        click("Sign up")
        fill("Name" to "Carla", "Email" to "carla@example.com", "Password" to "pass2")
        click("Next")
        // With verification required, a phone page follows the sign-up page instead of finishing.
        idleUntil { views().any { it is EditText && it.hint == "Phone number" && it.isShown } }
        fill("Phone number" to "+39 333 7654321")
        click("Next")
        finishedIntoMore()
        // The server's users list must now contain the phone number that was entered.
        assertTrue(server.state["users"].toString().contains("+39 333 7654321"))

        AuthFacade.logOut {}
        // After logging out, a new AuthActivity is built from the same intent while MainActivity
        // stays open, so finishedIntoMore can deliver to it again.
        auth = Robolectric.buildActivity(AuthActivity::class.java, signInIntent).setup().get()
        // The Facebook account set in reset has no phone, so with verification on, the phone page
        // is expected next.
        click("Continue with Facebook")
        fill("Phone number" to "+39 333 0000001")
        click("Next")
        finishedIntoMore()
        assertTrue(server.state["users"].toString().contains("+39 333 0000001"))
    }

    @Test fun facebookWithoutVerificationLogsInAtOnce() {
        start()
        click("Continue with Facebook")
        // Without verification, Facebook sign-in finishes with no further page.
        finishedIntoMore()
        assertTrue(AuthFacade.isLoggedIn())
    }
}
