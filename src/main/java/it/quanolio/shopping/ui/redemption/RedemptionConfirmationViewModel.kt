/*
 * Drives a redemption code screen built from a RedemptionConfirmationConfig, a countdown from the
 * timer use case and device roll readings. The timer flow is collected eagerly in viewModelScope.
 * The first negative second count while the redemption is active marks it inactive and hides the
 * picked-up button. The view model registers itself as a roll listener on init and unregisters in
 * onCleared, republishing each roll value. Confirming pickup logs the remaining seconds, stores
 * the redemption id and navigates to a success screen.
 */
package it.quanolio.shopping.ui.redemption

import androidx.lifecycle.viewModelScope
import it.quanolio.shopping.R
import it.quanolio.shopping.repository.IStorageRepository
import it.quanolio.shopping.sensor.rotation.DeviceRollListener
import it.quanolio.shopping.sensor.rotation.IDeviceRollMonitor
import it.quanolio.shopping.ui.navigation.NavigationViewModel
import it.quanolio.shopping.util.L10n
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.exhaustive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class RedemptionConfirmationViewModel(
    private val initialConfig: RedemptionConfirmationConfig,
    private val eventsLogger: IEventsLogger,
    private val deviceRollMonitor: IDeviceRollMonitor,
    private val storageRepository: IStorageRepository,
    timerUseCase: ITimerUseCase,
) : NavigationViewModel<RedemptionConfirmationDestinations>(), DeviceRollListener {

    /**
     * A null timer counts as active, and so does any value from 0 up; for example, a timer of -1
     * starts inactive. The dialog and back buttons are shown only when a timer is given.
     */
    private val _redemptionState = MutableStateFlow(
        RedemptionContentState(
            id = initialConfig.id,
            isActive = initialConfig.timer == null || initialConfig.timer >= 0,
            showPickedUpButton = true,
            pickedUpButtonText = if(initialConfig.isUserOrExternal) L10n(R.string.done) else L10n(R.string.redemption_confirmation_button),
            showDialogButton = initialConfig.timer != null,
            showBackButton = initialConfig.timer != null,
            title = initialConfig.title,
            image = initialConfig.imageUrl,
            imageRatio = initialConfig.imageRatio,
            code = initialConfig.code,
            codeImage = initialConfig.codeImageUrl,
            codeImageRatio = initialConfig.codeImageRatio,
            switchPaySuccessMessage = initialConfig.switchPaySuccessMessage
        )
    )

    val redemptionState: StateFlow<RedemptionContentState> = _redemptionState

    private val _rollState = MutableStateFlow(0.0)
    val rollState: StateFlow<Double> = _rollState

    /**
     * With Eagerly, collection starts at construction, so onEach updates the redemption state even
     * when no UI collects timerState. The value stays inactive with 0 seconds until the use case
     * emits.
     */
    val timerState: StateFlow<RedemptionTimerState> = timerUseCase(timer = initialConfig.timer)
        .onEach { updateRedemptionState(it) }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = RedemptionTimerState(isActive = false, timerSecondsCount = 0)
        )

    init {
        deviceRollMonitor.registerListener(this)
    }

    private fun updateRedemptionState(timerState: RedemptionTimerState) {
        val state = _redemptionState.value
        // Checking state.isActive makes the switch happen once: after isActive becomes false,
        // later negative counts change nothing.
        if (timerState.timerSecondsCount < 0 && state.isActive) {
            viewModelScope.launch {
                _redemptionState.emit(
                    state.copy(
                        isActive = false,
                        showPickedUpButton = false
                    )
                )
            }
        }
    }

    override fun onCleared() {
        // Unregistering stops the monitor from calling onRollChange on a cleared view model whose
        // scope is cancelled.
        deviceRollMonitor.unregisterListener(this)
        super.onCleared()
    }

    fun onViewEvent(event: RedemptionConfirmationEvent) {
        when (event) {
            is RedemptionConfirmationEvent.CloseClicked -> emitNavigationEvent(RedemptionConfirmationDestinations.Close)
            is RedemptionConfirmationEvent.PickedUpRewardClicked -> {
                // If the use case has not emitted yet, this logs the initial count of 0.
                eventsLogger.logPickedUpRewardClicked(timerState.value.timerSecondsCount)
                storageRepository.saveRedeemedId(redemptionState.value.id)

                emitNavigationEvent(
                    RedemptionConfirmationDestinations.SuccessScreen(
                        redemptionMessage = initialConfig.redemptionMessage
                    )
                )
            }
        }.exhaustive
    }

    fun hideDialog() {
        viewModelScope.launch {
            // Copying the current value keeps every other field and changes only dialog
            // visibility; showDialog does the same in reverse.
            _redemptionState.emit(_redemptionState.value.copy(isDialogVisible = false))
        }
    }

    override fun onRollChange(roll: Double) {
        viewModelScope.launch {
            _rollState.emit(roll)
        }
    }

    fun showDialog() {
        viewModelScope.launch {
            _redemptionState.emit(_redemptionState.value.copy(isDialogVisible = true))
        }
    }
}
