/*
 * Drives the receipt scanner screen end to end under Robolectric. Each test chooses the picture
 * the camera will return through a system property, launches the activity, presses Capture,
 * submits the captured image and then reads the status panel. That panel belongs to a
 * ProcessStatusFragment, so it is read by view id rather than through the Compose rule. setUp
 * grants the camera permission and installs the Coil loader before any launch. tearDown closes the
 * scenario and stops Koin, so every test must call launch.
 */
package it.quanolio.shopping.ui.receipt

import android.Manifest
import android.app.Application
import android.graphics.RectF
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.compose.setContent
import androidx.camera.view.CameraController
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest
import coil.size.Size
import it.quanolio.shopping.R
import it.quanolio.shopping.shown
import it.quanolio.shopping.waitFor
import it.quanolio.shopping.util.status.ProcessStatusFragment
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue

import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReceiptScannerActivityTest {
    /**
     * An empty compose rule starts no activity of its own. It attaches to whatever
     * ActivityScenario launches, so each test starts the screen itself.
     */
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * Set by launch and closed in tearDown. A test that never calls launch would fail in tearDown
     * with an uninitialized-property error.
     */
    private lateinit var scenario: ActivityScenario<ReceiptScannerActivity>
    private lateinit var activity: ReceiptScannerActivity

    /** Robolectric draws no frames, so Coil would wait for the preview's draw size forever: take the picture's own size. */
    private class DrawlessImageLoader(private val loader: ImageLoader) : ImageLoader by loader {
        /**
         * Every request is rebuilt with Size.ORIGINAL, whatever size it asked for. All other
         * ImageLoader members go straight to the wrapped loader through delegation.
         */
        override suspend fun execute(request: ImageRequest) = loader.execute(request.newBuilder().size(Size.ORIGINAL).build())
    }

    @Before fun setUp() {
        val application = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA)
        // This replaces Coil's process-wide loader, so the activity's image requests go through
        // the wrapper above.
        Coil.setImageLoader(DrawlessImageLoader(ImageLoader(application)))
    }

    @After fun tearDown() {
        scenario.close()
        stopKoin()
    }

    private fun launch(picture: String) {
        // A name found among the test resources becomes its absolute file path. Otherwise the bare
        // name is passed on unchanged: "missing.png" has no resource, and aFailedCapture relies on
        // that capture failing.
        System.setProperty(CameraController.PICTURE_PROPERTY, javaClass.getResource("/$picture")?.let { File(it.toURI()).path } ?: picture)
        scenario = ActivityScenario.launch(ReceiptScannerActivity::class.java)
        // onActivity runs synchronously on the main thread, so activity is set before launch
        // returns.
        scenario.onActivity { activity = it }
    }

    private fun panel(): ProcessStatusFragment? {
        var fragment: ProcessStatusFragment? = null
        // The tag must match the one the activity adds the fragment under. If the fragment is
        // absent or of another type, as? yields null.
        scenario.onActivity { fragment = it.supportFragmentManager.findFragmentByTag("process_Status_fragment") as? ProcessStatusFragment }
        // A fragment that exists but has no view yet counts as no panel. This lets the callers'
        // requireView calls succeed.
        return fragment?.takeIf { it.view != null }
    }

    /**
     * Gives the title, the description, and then the text of every content_holder child from index
     * 1 on; child 0 is skipped. For example, a success panel gives [Receipt submitted, "", Scan
     * again, Close]. With no panel it gives an empty list, and any later child that is not a
     * TextView makes the cast throw.
     */
    private fun panelTexts() = panel()?.requireView()?.let { view ->
        listOf(R.id.status_title, R.id.status_description).map { view.findViewById<TextView>(it).text.toString() } +
            view.findViewById<LinearLayout>(R.id.content_holder).let { holder -> (1 until holder.childCount).map { (holder.getChildAt(it) as TextView).text.toString() } }
    }.orEmpty()

    /**
     * Throws if no panel is shown or if no button carries exactly that title.
     */
    private fun clickPanelButton(title: String) = panel()!!.requireView().findViewById<LinearLayout>(R.id.content_holder).let { holder ->
        (1 until holder.childCount).map { holder.getChildAt(it) as TextView }.first { it.text == title }.performClick()
    }

    private fun captureAndSubmit(loadingShows: Boolean = true) {
        rule.waitFor { rule.shown("Capture") }
        rule.onNodeWithContentDescription("Capture").performClick()
        if (loadingShows) {
            // Frame by frame, so the loading is seen before the photo arrives and the preview loads.
            rule.mainClock.autoAdvance = false
            repeat(2) { rule.mainClock.advanceTimeByFrame() }
            assertTrue(rule.shown("Loading"))
            rule.mainClock.autoAdvance = true
        }
        // Submitting is only possible once the photo is in the preview and the loading indicator
        // is gone.
        rule.waitFor { rule.shown("Captured image") && !rule.shown("Loading") }
        // The submit control is found as the one Button-role node that is not the Close button;
        // onNode fails if zero or several nodes match. Scrolling first brings it into view before
        // the click.
        rule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and !hasContentDescription("Close")).performScrollTo().performClick()
    }

    @Test fun longReceiptGivesLoadingThenSuccessAndScanAgainReturnsToTheCamera() {
        launch("receipt_long.png")
        captureAndSubmit()
        // An empty title and description with no buttons is the first panel state, seen before the
        // result arrives.
        rule.waitFor { panelTexts() == listOf("", "") }
        rule.waitFor { "Receipt submitted" in panelTexts() }
        assertEquals(listOf("Receipt submitted", "", "Scan again", "Close"), panelTexts())
        clickPanelButton("Scan again")
        // Scan again must bring the camera back and hide the panel's content holder.
        rule.waitFor { rule.shown("Capture") && panel()!!.requireView().findViewById<View>(R.id.content_holder).visibility != View.VISIBLE }
    }

    @Test fun shortReceiptGivesTheErrorPanelWhoseCloseFinishes() {
        launch("receipt_short.png")
        captureAndSubmit()
        rule.waitFor { "Scanning failed" in panelTexts() }
        assertEquals(listOf("Scanning failed", "The information on the receipt is unclear", "Scan another receipt", "Close scanner"), panelTexts())
        clickPanelButton("Close scanner")
        // Close scanner on the error panel ends the activity.
        rule.waitFor { activity.isFinishing }
    }

    @Test fun aFailedCaptureEndsTheLoadingWithAnErrorDialog() {
        launch("missing.png")
        rule.waitFor { rule.shown("Capture") }
        rule.onNodeWithContentDescription("Capture").performClick()
        // The failed capture must replace the loading with the camera error dialog, and the
        // loading must not stay behind it.
        rule.waitFor { rule.shown("The camera sees no picture") && !rule.shown("Loading") }
        rule.onNodeWithText("Try again").performClick()
        rule.waitFor { !rule.shown("Error") && rule.shown("Capture") }
    }

    @Test fun theShutterTakesThePictureWithTheDetectedBoxAfterTheCameraRecomposes() {
        launch("receipt_long.png")
        var padding by mutableStateOf(0.dp)
        var box: RectF? = null
        // The activity's content is replaced by a bare CameraCapture. Its padding reads a mutable
        // state, so changing that value forces a recomposition.
        scenario.onActivity { it.setContent { CameraCapture(Modifier.padding(padding), onImageFile = { _, rect -> box = rect }) } }
        rule.waitFor { rule.shown("Capture") }
        // Changing the padding after the camera is shown but before the shutter is pressed
        // recomposes the camera. The detected box must still arrive through onImageFile.
        padding = 1.dp
        rule.onNodeWithContentDescription("Capture").performClick()
        rule.waitFor { box != null }
        // RectF.isEmpty is true when the width or height is zero or less, so a real area is
        // required.
        assertFalse(box!!.isEmpty)
    }

    @Test fun appBarCloseFinishes() {
        launch("receipt_short.png")
        rule.waitFor { rule.shown("Capture") }
        // The Close content description belongs to the app bar button here, since no panel is
        // open.
        rule.onNodeWithContentDescription("Close").performClick()
        rule.waitFor { activity.isFinishing }
    }
}
