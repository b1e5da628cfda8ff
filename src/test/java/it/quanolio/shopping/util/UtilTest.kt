/*
 * Checks assorted helpers of the util package: country-code entries read from resources, opening
 * URLs in the browser, Koin lookups and localized strings, launchSafe's error reporting, and
 * CropTransformation. The tests run under Robolectric. tearDown stops Koin so that each test's
 * application gets its own.
 */
package it.quanolio.shopping.util

import android.graphics.Bitmap
import android.graphics.RectF
import coil.size.Size
import it.quanolio.shopping.R
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.util.resource.IResourceProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UtilTest {
    @After fun tearDown() = stopKoin()

    @Test fun countryCodesComeFromTheResourceEntries() {
        val entries = CountryCodes.countryCodesAndNames
        // Each entry is one comma-separated string of code, name and dial prefix; there are five
        // entries, with Italy first.
        assertEquals("IT,Italy,+39", entries.first())
        assertEquals(5, entries.size)
        assertEquals(
            listOf("DE", "Germany", "+49"),
            CountryCodes.CountryCodeProperty.entries.map { CountryCodes.getPropertyFromCountryRes(entries[1], it) },
        )
    }

    @Test fun urlsWithoutASchemeOpenOverHttps() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.openUrlInBrowser("example.com")
        assertEquals("https://example.com", shadowOf(activity).nextStartedActivity.dataString)
        activity.openUrlInBrowser("http://example.com/a")
        assertEquals("http://example.com/a", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test fun koinInstancesAndStringsResolveThroughTheStartedKoin() {
        assertSame(GlobalContext.get().get<IResourceProvider>(), getKoinInstance<IResourceProvider>())
        assertEquals("Close", L10n(R.string.close))
        // The second call formats its argument into the string.
        assertEquals("What are Points and prizes?", L10n(R.string.what_are_points_prizes, "Points"))
    }

    @Test fun launchSafeHandsAnErrorToBothCallbacks() {
        val errors = mutableListOf<Throwable>()
        val messages = mutableListOf<String>()
        val failure = IllegalStateException("No receipts")
        // With Unconfined dispatchers the block runs at once on the calling thread, so both lists
        // are filled when launch returns. The message callback receives the exception's message.
        CoroutineScope(Dispatchers.Unconfined).launchSafe({ errors += it }, { messages += it }, Dispatchers.Unconfined) { throw failure }
        assertEquals(listOf(failure), errors)
        assertEquals(listOf("No receipts"), messages)
    }

    @Test fun cropKeepsTheInputSizeAndKeysOnTheRect() = runBlocking {
        val crop = CropTransformation(RectF(50f, 20f, 150f, 70f))
        val output = crop.transform(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), Size.ORIGINAL)
        // The output keeps the 200×100 input size rather than the 100×50 size of the rect.
        assertEquals(listOf(200, 100), listOf(output.width, output.height))
        // The cache key is the class name, a dash, and RectF's toString.
        assertEquals("it.quanolio.shopping.util.CropTransformation-RectF(50.0, 20.0, 150.0, 70.0)", crop.cacheKey)
    }
}
