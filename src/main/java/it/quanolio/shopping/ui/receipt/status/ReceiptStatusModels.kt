package it.quanolio.shopping.ui.receipt.status

import it.quanolio.shopping.api.model.receipt.Receipt
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.ui.navigation.ScreenDestination

data class ReceiptStatusState(
    val receipts: List<Receipt> = emptyList(),
    val showEmptyState: Boolean = false,
)

sealed class ReceiptStatusUiEvent {
    data class DialogButtonClicked(val dialogType: DialogType, val dialogButtonType: DialogButtonType) : ReceiptStatusUiEvent()

    object OnResume : ReceiptStatusUiEvent()

    object OnPause : ReceiptStatusUiEvent()
}

sealed class ReceiptStatusDestinations : ScreenDestination {
    object Close : ReceiptStatusDestinations()
}
