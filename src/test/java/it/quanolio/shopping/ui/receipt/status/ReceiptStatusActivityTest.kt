/*
 * Runs the receipt status list against a QuanolioServer that is started once for the whole class.
 * It checks the listed receipts, the empty state, the error dialog and the screen analytics. The
 * server's receipts are copied when the class loads. setUp puts a fresh copy back and clears the
 * failure flag, so a test that empties the list or makes the server fail leaves nothing for the
 * next test. An AnalyticsLog tree is planted in Timber for each test and uprooted in tearDown.
 */
package it.quanolio.shopping.ui.receipt.status

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonArray
import it.quanolio.shopping.AnalyticsLog
import it.quanolio.shopping.server.QuanolioServer
import it.quanolio.shopping.shown
import it.quanolio.shopping.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class ReceiptStatusActivityTest {
    companion object {
        private val server = QuanolioServer()
        /**
         * The copy is taken before any test changes the server state. setUp copies it again each
         * time, so this saved value is never handed to the server itself.
         */
        private val receipts = server.state["receipts"].deepCopy()

        @BeforeClass @JvmStatic fun startServer() {
            server.start()
        }
    }

    @get:Rule val rule = createEmptyComposeRule()
    private val analytics = AnalyticsLog()

    @Before fun setUp() {
        // Adding under an existing name replaces that property, which undoes what an earlier test
        // stored.
        server.state.add("receipts", receipts.deepCopy())
        server.failing = false
        Timber.plant(analytics)
    }

    @After fun tearDown() {
        Timber.uproot(analytics)
        stopKoin()
    }

    private lateinit var activity: ReceiptStatusActivity

    /**
     * Returns the scenario so that tests can wrap it in use, which closes it at the end of the
     * block. showCloseButton goes into the intent; with false the screen shows the back arrow
     * instead.
     */
    private fun launch(showCloseButton: Boolean = false) =
        ActivityScenario.launch<ReceiptStatusActivity>(ReceiptStatusActivity.newIntent(ApplicationProvider.getApplicationContext<Context>(), showCloseButton))
            .also { scenario -> scenario.onActivity { activity = it } }

    @Test fun listsTheReceiptsWithABackArrowAndLogsTheScreen() {
        launch().use { scenario ->
            rule.waitFor { rule.shown("Cafe Centrale") }
            // The text doubles as the assertion message, so a failure names the text that is
            // missing.
            listOf("01.12.2026", "12 points added", "Scarpe Belle", "The receipt could not be read", "ArrowBack").forEach { assertEquals(it, true, rule.shown(it)) }
            assertFalse(rule.shown("Close"))
            // Stepping down from RESUMED to STARTED pauses the activity. By then the log must hold
            // exactly one start and one stop for the screen.
            scenario.moveToState(Lifecycle.State.STARTED)
            assertEquals(listOf("screen started RECEIPTS", "screen stopped RECEIPTS"), analytics.messages)
        }
    }

    @Test fun noReceiptsShowTheEmptyStateAndTheCloseButton() {
        // The list is emptied before launch, so the very first load already sees no receipts.
        server.state.add("receipts", JsonArray())
        launch(showCloseButton = true).use {
            rule.waitFor { rule.shown("You haven’t scanned anything yet") }
            assertFalse(rule.shown("ArrowBack"))
            rule.onNodeWithContentDescription("Close").performClick()
            rule.waitFor { activity.isFinishing }
        }
    }

    @Test fun aFailedLoadShowsTheErrorDialogWhoseButtonsRetryAndClose() {
        server.failing = true
        launch().use {
            rule.waitFor { rule.shown("The server is not available") }
            // The failure is switched off before Try again, so the retry must load the list.
            server.failing = false
            rule.onNodeWithText("Try again").performClick()
            rule.waitFor { rule.shown("Scarpe Belle") }
        }
        // A second launch, with the server failing again, checks the Close path of the same
        // dialog.
        server.failing = true
        launch().use {
            rule.waitFor { rule.shown("The server is not available") }
            rule.onNodeWithText("Close").performClick()
            rule.waitFor { activity.isFinishing }
        }
    }
}
