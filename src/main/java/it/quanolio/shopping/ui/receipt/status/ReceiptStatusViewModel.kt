/*
 * Loads the consumer's receipts when the view model is created and publishes them through a
 * read-only state flow. A loading indicator and an error dialog are handled through the delegated
 * dialog state. On a failed load, launchSafe passes the error to showErrorDialog. The dialog's
 * positive button dismisses it and retries the load, and its negative button emits a close
 * navigation event. Resume and pause events log the receipts screen as started or stopped.
 */
package it.quanolio.shopping.ui.receipt.status

import androidx.lifecycle.viewModelScope
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.ui.dialogs.ILoadingErrorDialogDelegate
import it.quanolio.shopping.ui.dialogs.LoadingErrorDialogDelegate
import it.quanolio.shopping.ui.navigation.NavigationViewModel
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.launchSafe
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.rx2.await

class ReceiptStatusViewModel(
    val consumerApi: ConsumerApi,
    val eventLogger: IEventsLogger
) : NavigationViewModel<ReceiptStatusDestinations>(), ILoadingErrorDialogDelegate by LoadingErrorDialogDelegate() {

    private val _uiState = MutableStateFlow(ReceiptStatusState())

    val uiState: StateFlow<ReceiptStatusState> = _uiState.asStateFlow()

    init {
        loadReceipts()
    }

    private fun loadReceipts() = with(viewModelScope) {
        // The loading indicator is shown before the coroutine starts, so it stays visible until
        // the response has been written to the state.
        showLoading()

        launchSafe(onError = ::showErrorDialog) {
            // The Rx request returned by receipts() is suspended on through the rx2 await
            // extension, so a failed request throws here and never reaches the state update.
            val receipts = consumerApi.receipts().await()
            // showEmptyState is stored with the list, so an empty response sets showEmptyState = true instead of
            // counting as an error.
            _uiState.update { it.copy(receipts = receipts, showEmptyState = receipts.isEmpty()) }
            dismissLoading()
        }
    }

    fun onViewEvent(event: ReceiptStatusUiEvent) {
        when (event) {
            is ReceiptStatusUiEvent.DialogButtonClicked -> {
                when (event.dialogButtonType) {
                    DialogButtonType.Negative -> emitNavigationEvent(ReceiptStatusDestinations.Close)
                    DialogButtonType.Positive -> {
                        dismissErrorDialog()
                        // A retry goes through the same path as the first load, so the loading
                        // indicator is shown again.
                        loadReceipts()
                    }
                }
            }
            ReceiptStatusUiEvent.OnResume -> eventLogger.logScreenStarted(AnalyticsEvent.ScreenEnum.RECEIPTS)
            ReceiptStatusUiEvent.OnPause -> eventLogger.logScreenStopped(AnalyticsEvent.ScreenEnum.RECEIPTS)
        }
    }
}
