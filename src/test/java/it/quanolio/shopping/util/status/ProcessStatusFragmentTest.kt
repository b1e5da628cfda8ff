/*
 * Checks how ProcessStatusContainer shows its panels in a ProcessStatusFragment on MainActivity. A
 * panel with a minimum display time holds back the one queued after it, and pressing a panel
 * button hides the panel and runs the button's action. Time is moved with the paused main looper,
 * and the panel is read back through the fragment's views, found by tag.
 */
package it.quanolio.shopping.util.status

import android.content.Context
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import it.quanolio.shopping.R
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.receipt.ProcessStatusContainer
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProcessStatusFragmentTest {
    /**
     * A fresh activity and container are built for every test, because JUnit creates a new
     * instance of the class for each test.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val container = ProcessStatusContainer(activity)

    @After fun tearDown() = stopKoin()

    private fun view() = (activity.supportFragmentManager.findFragmentByTag("process_Status_fragment") as ProcessStatusFragment).requireView()

    private fun title() = view().findViewById<TextView>(R.id.status_title).text.toString()

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Builds a panel with a repeating spinner animation, the given title and a single OK button.
     * minimum and vibrate default to no wait and no vibration.
     */
    private fun model(title: String, minimum: Long = 0, vibrate: Boolean = false, click: () -> Unit = {}) = ProcessStatusModel(
        StatusPanelData(LottieAnimationData(R.raw.spinner, repeatAnimation = true, colorRes = R.color.state), title),
        buttons = listOf(StatusButtonData("OK", click)),
        minimumTimeToDisplay = minimum,
        shakeAndVibrateOnShow = vibrate,
    )

    @Test fun aQueuedStatusWaitsForTheMinimumTimeAndVibratesWhenAsked() {
        // First is shown at 0 and must stay for 1000 ms, and Second is queued at 100. At 600 First
        // is still shown; by 1600 Second has replaced it.
        container.showProcessStatus(model("First", minimum = 1000))
        idle(100)
        container.showProcessStatus(model("Second", vibrate = true))
        idle(500)
        assertEquals("First", title())
        idle(1000)
        assertEquals("Second", title())
        // Showing Second, which asked for vibration, must vibrate for 200 ms.
        assertEquals(200L, shadowOf(activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).milliseconds)
    }

    @Test fun aButtonHidesThePanelAndRunsItsAction() {
        var clicked = false
        container.showProcessStatus(model("Done") { clicked = true })
        idle(100)
        val holder = view().findViewById<LinearLayout>(R.id.content_holder)
        assertEquals(View.VISIBLE, holder.visibility)
        (holder.getChildAt(1) as TextView).performClick()
        idle(500)
        assertTrue(clicked)
        // The panel is hidden as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, holder.visibility)
    }
}
