/*
 * Runs a receipt-scanning screen as a small state machine. A captured image moves uiState from
 * CaptureImage to PreviewImage, and a submit starts ML Kit text recognition inside
 * viewModelScope.launchSafe. The recognized text is then length-checked, which leads either to
 * logging the receipt data and a success panel or to an error panel. Status panels and loading
 * dialogs come through the two delegated interfaces, and closing emits a navigation destination.
 * Buttons inside the panels call back into onViewEvent, so every user action, including ones
 * raised from a panel, passes through that one dispatcher.
 */
package it.quanolio.shopping.ui.receipt

import androidx.lifecycle.viewModelScope

import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.dialogs.ILoadingErrorDialogDelegate
import it.quanolio.shopping.ui.dialogs.LoadingErrorDialogDelegate
import it.quanolio.shopping.ui.navigation.NavigationViewModel
import it.quanolio.shopping.util.L10n
import it.quanolio.shopping.util.launchSafe
import it.quanolio.shopping.util.status.LottieAnimationData
import it.quanolio.shopping.util.status.ProcessStatusModel
import it.quanolio.shopping.util.status.StatusButtonData
import it.quanolio.shopping.util.status.StatusPanelData

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import timber.log.Timber

/**
 * Calls such as showProcessStatus, hideProcessStatus, showLoading, dismissLoading and
 * emitNavigationEvent are not defined in this class, so they come from the base class or the
 * delegates.
 */
class ReceiptScannerViewModel :
    NavigationViewModel<ReceiptScanningDestinations>(),
    ILoadingErrorDialogDelegate by LoadingErrorDialogDelegate(),
    IProcessStatusDelegate by ProcessStatusDelegate() {
    /**
     * Starts at CaptureImage, so a fresh view model opens on the camera step; only onViewEvent
     * writes it.
     */
    private val _uiState: MutableStateFlow<ReceiptScanningState> =
        MutableStateFlow(ReceiptScanningState.CaptureImage)
    /**
     * Read-only view for the UI to collect; it replays the latest state to new collectors.
     */
    val uiState: StateFlow<ReceiptScanningState> = _uiState.asStateFlow()

    /**
     * Blocks until recognition ends, so it must run off the main thread, because Tasks.await
     * throws there. A failed task makes Tasks.await throw, so result.result is reached only on
     * success. The recognizer is closed once recognition ends.
     */
    private fun handleOCR(image: InputImage): Text? {
        val recognizer =
            TextRecognition.getClient(
                TextRecognizerOptions
                    .DEFAULT_OPTIONS,
            )
        // The use block closes the recognizer even when Tasks.await throws, not only after a
        // normal return.
        recognizer.use {
            val result = recognizer.process(image)
            Tasks.await(result)
            return result.result
        }
    }

    private fun sendDataMock(result: Text) {
        val data = result.toReceiptData()
        Timber.i(
            "Data to send: %s",
            data,
        )
        // The loading panel is shown, the calling thread is held for 2000 ms, and then the success
        // panel replaces it.
        showLoadingProcessStatus()
        Thread.sleep(2000)
        showSuccessProcessStatus()
    }

    /**
     * With the check below, a text of exactly 50 characters returns false and one of 51 returns
     * true.
     */
    fun validate(result: Text?): Boolean {
        // accept only results with more than 50 recognized characters
        return result != null &&
            result.text.length > 50
    }

    /**
     * listOfNotNull drops the skipped Try again entry, so the panel has two buttons when
     * shouldShowTryAgain is false and three when it is true. Unlike the loading and success
     * panels, this one is cancelable.
     */
    private fun showError(
        message: String,
        shouldShowTryAgain: Boolean = true,
    ) {
        showProcessStatus(
            ProcessStatusModel(
                statusPanelModel =
                    StatusPanelData(
                        lottieAnimation =
                            LottieAnimationData(
                                animationRes = R.raw.check_in_fail,
                                repeatAnimation = false,
                            ),
                        title = L10n(R.string.qr_scanning_error_title),
                        message = message,
                    ),
                buttons =
                    listOfNotNull(
                        if (shouldShowTryAgain) {
                            StatusButtonData(
                                buttonTitle = L10n(R.string.try_again),
                            ) {
                                // no action
                            }
                        } else {
                            null
                        },
                        StatusButtonData("Scan another receipt") {
                            // Hides the panel and goes back to CaptureImage through the same event
                            // path the screen uses.
                            onViewEvent(ReceiptScanningEvent.RetakeImageClicked)
                        },
                        StatusButtonData("Close scanner") {
                            onViewEvent(ReceiptScanningEvent.CloseButtonClicked)
                        },
                    ),
                isCancelable = true,
            ),
        )
    }

    /**
     * Single entry point for view input; panel buttons created below route through here too.
     */
    fun onViewEvent(event: ReceiptScanningEvent) {
        when (event) {
            is ReceiptScanningEvent.ImageCaptured -> {
                // Keeps the file and rectangle so the preview can show them; processStatusModel
                // keeps its null default.
                _uiState.value =
                    ReceiptScanningState.PreviewImage(
                        file = event.file,
                        rectF = event.rectF,
                    )
            }

            ReceiptScanningEvent.CloseButtonClicked -> {
                // The panel is hidden first so it does not remain over the screen while navigation
                // closes it.
                hideProcessStatus()
                emitNavigationEvent(ReceiptScanningDestinations.CloseActivity)
            }

            ReceiptScanningEvent.RetakeImageClicked -> {
                hideProcessStatus()
                _uiState.value = ReceiptScanningState.CaptureImage
            }

            // These toggle the delegate's loading dialog, which is separate from the process
            // status panels.
            ReceiptScanningEvent.ShowLoading -> showLoading()

            ReceiptScanningEvent.HideLoading -> dismissLoading()

            is ReceiptScanningEvent.SubmitButtonClicked -> {
                // The spinner panel is set before the coroutine starts, so it is visible while
                // recognition runs; showSuccessProcessStatus or showError later replaces it.
                showLoadingProcessStatus()
                viewModelScope.launchSafe {
                    // If recognition fails, Tasks.await throws out of handleOCR, so neither branch
                    // below runs and launchSafe receives the exception.
                    val result = handleOCR(event.image)
                    if (validate(result)) {
                        // The !! cannot fail here because validate returns true only for a
                        // non-null result.
                        sendDataMock(result!!)
                    } else {
                        showError(
                            message = "The information on the receipt is unclear",
                            shouldShowTryAgain = false,
                        )
                    }
                }
            }
        }
    }

    /**
     * Both texts default to null, so the plain call shows only the repeating spinner; the panel
     * cannot be dismissed and stays for at least 750 ms.
     */
    private fun showLoadingProcessStatus(
        title: String? = null,
        message: String? = null,
    ) {
        showProcessStatus(
            ProcessStatusModel(
                statusPanelModel =
                    StatusPanelData(
                        lottieAnimation =
                            LottieAnimationData(
                                animationRes = R.raw.spinner,
                                repeatAnimation = true,
                                colorRes = R.color.state,
                            ),
                        title = title,
                        message = message,
                    ),
                isCancelable = false,
                minimumTimeToDisplay = 750, // show at least 0.75s
            ),
        )
    }

    /**
     * The panel is not cancelable, so the user leaves it through one of its two buttons, which
     * either return to capture or close the screen.
     */
    private fun showSuccessProcessStatus() {
        showProcessStatus(
            ProcessStatusModel(
                statusPanelModel =
                    StatusPanelData(
                        lottieAnimation =
                            LottieAnimationData(
                                animationRes = R.raw.point_celebration,
                            ),
                        title = L10n(R.string.receipt_submitted),
                    ),
                buttons =
                    listOf(
                        StatusButtonData(
                            buttonTitle = L10n(R.string.scan_again),
                            buttonClick = {
                                onViewEvent(ReceiptScanningEvent.RetakeImageClicked)
                            },
                        ),
                        StatusButtonData(
                            buttonTitle = L10n(R.string.close),
                            buttonClick = {
                                onViewEvent(ReceiptScanningEvent.CloseButtonClicked)
                            },
                        ),
                    ),
                isCancelable = false,
                canScrollContent = true,
            ),
        )
    }
}
