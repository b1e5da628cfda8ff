/*
 * Builds RedemptionConfirmationViewModel directly, with a fixed config and its four other
 * dependencies taken from the global Koin. Time and sensor events are driven through Robolectric's
 * main looper. The countdown, the picked-up flow and the roll from a rotation-vector sensor are
 * checked by moving the looper clock with idle rather than by waiting in real time. tearDown stops
 * Koin so that each test's application gets its own.
 */
package it.quanolio.shopping.ui.redemption

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import it.quanolio.shopping.AnalyticsLog
import it.quanolio.shopping.repository.StorageRepository
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class RedemptionConfirmationViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The sensor manager's shadow lets tests register sensors and push events to the listeners the
     * model registers.
     */
    private val sensors = shadowOf(context.getSystemService(Context.SENSOR_SERVICE) as SensorManager)

    @After fun tearDown() = stopKoin()

    /**
     * timer is the config's second argument; null means the redemption has no countdown. The
     * redemption id "r-1" and the message "Enjoy!" are what the assertions below look for.
     */
    private fun viewModel(timer: Int?) = GlobalContext.get().run {
        RedemptionConfirmationViewModel(
            RedemptionConfirmationConfig("r-1", timer, false, "Free coffee", null, null, "CODE", null, null, null, "Enjoy!"),
            get(), get(), get(), get(),
        )
    }

    /**
     * Moves the paused main-looper clock forward by the given number of seconds and runs every
     * task that falls due on the way.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test fun theTimerRunsOutAndDeactivates() {
        val model = viewModel(2)
        idle(1)
        assertTrue(model.redemptionState.value.isActive)
        // With a 2-second timer, one idle second leaves 1 on the counter.
        assertEquals(1, model.timerState.value.timerSecondsCount)
        // Three seconds in total pass the 2-second timer, so the redemption must be inactive and
        // hide its picked-up button.
        idle(2)
        assertFalse(model.redemptionState.value.isActive)
        assertFalse(model.redemptionState.value.showPickedUpButton)
    }

    @Test fun pickedUpLogsSavesAndNavigatesWithTheMessage() {
        val analytics = AnalyticsLog()
        Timber.plant(analytics)
        val model = viewModel(10)
        // With a 10-second timer, 3 idle seconds leave 7, which is the value the analytics message
        // reports.
        idle(3)
        var destination: RedemptionConfirmationDestinations? = null
        // The collector is started before the click so that it cannot miss the event; first() ends
        // it after one destination.
        model.viewModelScope.launch { destination = model.navigationEvents.first() }
        model.onViewEvent(RedemptionConfirmationEvent.PickedUpRewardClicked)
        // Runs the queued coroutines, both the click handling and the collector.
        shadowOf(Looper.getMainLooper()).idle()
        Timber.uproot(analytics)
        assertEquals(listOf("picked up reward at 7 seconds"), analytics.messages)
        assertEquals(setOf("r-1"), context.getSharedPreferences("storage", Context.MODE_PRIVATE).getStringSet(StorageRepository.REDEEMED_IDS, null))
        assertEquals(RedemptionConfirmationDestinations.SuccessScreen("Enjoy!"), destination)
    }

    @Test fun withoutATimerItStaysActiveWithoutBackButtonAndFollowsTheRoll() {
        // The sensor is added before the model is created, so it is already registered when the
        // model looks for one.
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR).also { sensors.addSensor(it) }
        val model = viewModel(null)
        idle(5)
        assertTrue(model.redemptionState.value.isActive)
        assertFalse(model.redemptionState.value.showBackButton)
        // A rotation of angle θ about the y axis has the quaternion (0, sin θ/2, 0, cos θ/2). For
        // 30°, that is about (0, 0.259, 0, 0.966), and the roll must come out as 30 within 0.1.
        val angle = Math.toRadians(30.0) / 2
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, floatArrayOf(0f, Math.sin(angle).toFloat(), 0f, Math.cos(angle).toFloat())).build())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(30.0, model.rollState.value, 0.1)
    }
}
