/*
 * Shared helpers for the Robolectric tests. They provide polling loops that run the main looper
 * until a condition holds, and lookups of on-screen texts in Compose and in the More tab. They
 * also provide a Timber tree that captures analytics lines.
 */
package it.quanolio.shopping

import android.os.Looper
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.util.events.EventsLogger
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import timber.log.Timber
import androidx.compose.ui.semantics.getOrNull

/** Runs compose and the main looper, with its clock moving, until the condition holds. */
fun ComposeTestRule.waitFor(condition: () -> Boolean) {
    // Runs at most 600 rounds. Each round advances the looper's clock by 50 ms, about 30 seconds
    // of app time in total, so delayed tasks and timeouts fire.
    repeat(600) {
        waitForIdle()
        if (condition()) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
    // On failure, the message lists every text and description under each root to show what was on
    // screen.
    throw AssertionError("Condition not met: " + onAllNodes(androidx.compose.ui.test.isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap { texts(it) })
}

/** Runs the main looper, letting background work go on, until the condition holds. */
fun idleUntil(condition: () -> Boolean) {
    // 200 rounds of 20 ms give about 4 seconds of real time. idle runs only the tasks already due
    // and does not move the clock.
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("Condition not met")
}

/** Whether a node with this text or content description is on screen. */
fun ComposeTestRule.shown(text: String) = onAllNodes(hasText(text) or hasContentDescription(text)).fetchSemanticsNodes().isNotEmpty()

/**
 * Unlike the version in AppStart, content descriptions are not bracketed here.
 */
private fun texts(node: androidx.compose.ui.semantics.SemanticsNode): List<String> =
    (node.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.Text).orEmpty().map { it.text } +
        node.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.ContentDescription).orEmpty()) + node.children.flatMap { texts(it) }

/** The rows of the More tab shown in the activity's tab container. */
fun MainActivity.moreItems(): List<TextView> {
    // Assumes the More fragment's view is a ScrollView around a LinearLayout whose children are
    // all TextViews. Any other layout fails the casts.
    val list = (supportFragmentManager.findFragmentById(R.id.main_fragment_container)!!.requireView() as ScrollView).getChildAt(0) as LinearLayout
    return (0 until list.childCount).map { list.getChildAt(it) as TextView }
}

/** Records what the analytics stand-in logs while planted. */
class AnalyticsLog : Timber.Tree() {
    val messages = mutableListOf<String>()

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Only lines tagged with EventsLogger.TAG are kept, which covers both the logger's calls
        // and the clicks from Events.simpleEvent.
        if (tag == EventsLogger.TAG) messages += message
    }
}
