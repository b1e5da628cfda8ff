package it.quanolio.shopping.ui.redemption

import it.quanolio.shopping.ui.navigation.ScreenDestination

/**
 * What the confirmation screen of a redeemed reward shows; timer is the seconds it stays valid
 * (null: no time limit).
 */
data class RedemptionConfirmationConfig(
    val id: String,
    val timer: Int?,
    val isUserOrExternal: Boolean,
    val title: String?,
    val imageUrl: String?,
    val imageRatio: Float?,
    val code: String?,
    val codeImageUrl: String?,
    val codeImageRatio: Float?,
    val switchPaySuccessMessage: String?,
    val redemptionMessage: String?,
)

data class RedemptionContentState(
    val id: String,
    val isActive: Boolean,
    val showPickedUpButton: Boolean,
    val pickedUpButtonText: String,
    val showDialogButton: Boolean,
    val showBackButton: Boolean,
    val title: String?,
    val image: String?,
    val imageRatio: Float?,
    val code: String?,
    val codeImage: String?,
    val codeImageRatio: Float?,
    val switchPaySuccessMessage: String?,
    val isDialogVisible: Boolean = false,
)

data class RedemptionTimerState(val isActive: Boolean, val timerSecondsCount: Int)

sealed class RedemptionConfirmationDestinations : ScreenDestination {
    object Close : RedemptionConfirmationDestinations()

    data class SuccessScreen(val redemptionMessage: String?) : RedemptionConfirmationDestinations()
}

sealed class RedemptionConfirmationEvent {
    object CloseClicked : RedemptionConfirmationEvent()

    object PickedUpRewardClicked : RedemptionConfirmationEvent()
}
