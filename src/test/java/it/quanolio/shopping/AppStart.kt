/*
 * Drives one launch of the app under Robolectric and reports what appeared. The server starts once
 * for the class. The test builds the chosen activity through its full lifecycle, optionally
 * selects a bottom tab and lets the main looper run for a while. It then walks the window's view
 * tree collecting visible texts, reading Compose content through its semantics tree. Koin is
 * stopped after the class so that its global context does not outlive the run.
 */
package it.quanolio.shopping

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.drawToBitmap
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.quanolio.shopping.server.QuanolioServer
import java.io.File
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry

/**
 * Starts the app as Android would here: the server stand-in, then the manifest's launcher activity
 * (or -Dstart.activity=class) through the application class; -Dstart.tab=tab_more taps a tab. Prints
 * the screen's texts and, under native graphics, writes target/screenshot.png. The user has granted the camera.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    companion object {
        /**
         * Kept in the companion so that one server serves the whole class.
         */
        private val server = QuanolioServer()

        @BeforeClass @JvmStatic fun startServer() {
            server.start()
        }

        @AfterClass @JvmStatic fun stop() = stopKoin()
    }

    @Test fun start() {
        val context = ApplicationProvider.getApplicationContext<QuanolioApplication>()
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
        // Without start.activity, the package's launcher intent is used. The !! fails the test if
        // the manifest declares none.
        val intent = System.getProperty("start.activity")?.let { Intent().setClassName(context, it) }
            ?: context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // setup drives the activity through create, start, resume and becoming visible before the
        // screen is read.
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        // getIdentifier turns a name such as tab_more into its id, and it gives 0 for an unknown
        // name. Setting selectedItemId goes through the navigation's selection handling.
        System.getProperty("start.tab")?.let { tab ->
            activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId =
                activity.resources.getIdentifier(tab, "id", context.packageName)
        }
        // Fifty rounds of running due main-thread tasks, each followed by a 20 ms sleep, give
        // background work about a second to post its results.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        println("Screen of ${activity.javaClass.simpleName}:")
        texts(activity.window.decorView).forEach { println("  $it") }
        // Only native graphics mode renders real pixels, so the screenshot is written only in that
        // mode.
        if (ConfigurationRegistry.get(GraphicsMode.Mode::class.java) == GraphicsMode.Mode.NATIVE) {
            val shot = File("target/screenshot.png")
            shot.outputStream().use { activity.window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${shot.absolutePath}")
        } else {
            println("Native graphics not loaded (LEGACY mode): texts only, no screenshot")
        }
    }

    /**
     * Collects texts depth-first in child order. A view that is not visible hides its whole
     * subtree.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        // This check comes before the ViewGroup branch because the Compose host view is itself a
        // ViewGroup, and its content is reachable only through semantics.
        view is ViewRootForTest -> semanticTexts(view.semanticsOwner.unmergedRootSemanticsNode)
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Each node gives its texts, then its content descriptions in brackets, then its children's
     * entries in order. For example, a description Back prints as [Back]. The unmerged tree keeps
     * every node separate.
     */
    private fun semanticTexts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { "[$it]" }) +
            node.children.flatMap { semanticTexts(it) }
}
