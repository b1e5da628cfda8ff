/*
 * Small view helpers: visibility extensions, an overlay that fades its alpha in and out, and a
 * colour tint for Lottie animations.
 */
package it.quanolio.shopping.util.widgets

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath

fun View.show() {
    visibility = View.VISIBLE
}

fun View.gone() {
    // GONE also removes the view from layout, unlike INVISIBLE.
    visibility = View.GONE
}

/**
 * An overlay that fades in to dim what is behind it and fades out again.
 */
class DimmingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    fun showDimming(durationMs: Long, alpha: Float) {
        // The overlay is made visible before the fade so the rising alpha can be seen. The fade
        // starts from whatever alpha the view has now.
        visibility = View.VISIBLE
        // Clearing the end action keeps this fade-in from setting a visibility when it finishes.
        animate().alpha(alpha).setDuration(durationMs).withEndAction(null).start()
    }

    fun hideDimming(durationMs: Long, endVisibility: Int) {
        // endVisibility is applied only after the alpha reaches 0. For example, GONE stops the
        // overlay from taking space and touches.
        animate().alpha(0f).setDuration(durationMs).withEndAction { visibility = endVisibility }.start()
    }
}

object UIUtils {
    /**
     * Paints every layer of the animation in the colour resource.
     */
    fun tintLottieAnimation(view: LottieAnimationView, @ColorRes colorRes: Int) {
        // SRC_ATOP keeps each layer's own alpha but replaces its colour. The one filter is
        // returned for every matching layer.
        val filter = PorterDuffColorFilter(ContextCompat.getColor(view.context, colorRes), PorterDuff.Mode.SRC_ATOP)
        // The "**" key path matches every content layer at any depth.
        view.addValueCallback(KeyPath("**"), LottieProperty.COLOR_FILTER) { filter }
    }
}
