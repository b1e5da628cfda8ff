/*
 * Plain data describing a status panel: its animation, title and message, the buttons under it,
 * and flags for cancelling, scrolling, sound and shaking.
 */
package it.quanolio.shopping.util.status

import androidx.annotation.ColorRes
import androidx.annotation.RawRes

/**
 * What the status panel shows; it stays up at least minimumTimeToDisplay ms before a queued status
 * replaces it.
 */
data class ProcessStatusModel(
    val statusPanelModel: StatusPanelData,
    val buttons: List<StatusButtonData> = emptyList(),
    val isCancelable: Boolean = true,
    val minimumTimeToDisplay: Long = 0,
    val canScrollContent: Boolean = false,
    val playSound: Boolean = false,
    val shakeAndVibrateOnShow: Boolean = false,
)

/**
 * Every part is optional, so a panel can show only a title or only an animation.
 */
data class StatusPanelData(
    val lottieAnimation: LottieAnimationData? = null,
    val title: String? = null,
    val message: String? = null,
)

/**
 * colorRes tints the whole animation; repeatAnimation loops it.
 */
data class LottieAnimationData(
    @RawRes val animationRes: Int,
    val repeatAnimation: Boolean = false,
    @ColorRes val colorRes: Int? = null,
)

/**
 * A null buttonClick means no click handler is supplied for that button.
 */
data class StatusButtonData(
    val buttonTitle: String,
    val buttonClick: (() -> Unit)? = null,
)
