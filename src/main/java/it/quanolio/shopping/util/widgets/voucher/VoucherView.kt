/*
 * Builds a horizontal row in code: a 48 dp icon, then a vertical column of five text views.
 * configVoucher sets the icon from a drawable resource. It then hands the five right-hand texts,
 * in the order type, name, time, location, expires, to setTextAndShowIfNotBlank together with
 * their views.
 */
package it.quanolio.shopping.util.widgets.voucher

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import it.quanolio.shopping.util.dpToPx
import it.quanolio.shopping.util.setTextAndShowIfNotBlank

/**
 * A voucher row: its icon on the left, its texts on the right.
 */
class VoucherView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    data class RightConfig(
        val type: String?,
        val name: String?,
        val time: String?,
        val location: String?,
        val expires: String?,
    )

    sealed class Config {
        data class Full(@DrawableRes val leftIconDrawableRes: Int?, val rightConfig: RightConfig) : Config()
    }

    private val icon = ImageView(context)
    /**
     * One view per RightConfig text. Their order must match the list built in configVoucher.
     */
    private val texts = List(5) { TextView(context) }

    init {
        // 12 dp of padding on every side, reused as the gap between the icon and the texts.
        val padding = dpToPx(context, 12).toInt()
        setPadding(padding, padding, padding, padding)
        gravity = Gravity.CENTER_VERTICAL
        val iconSize = dpToPx(context, 48).toInt()
        addView(icon, LayoutParams(iconSize, iconSize).apply { marginEnd = padding })
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            texts.forEach { addView(it) }
        })
        // Index 1 holds the name, which is shown larger than the other texts.
        texts[1].textSize = 16f
    }

    fun configVoucher(config: Config) = when (config) {
        is Config.Full -> {
            // A null resource clears the image, so a reused view does not keep the previous
            // voucher's icon.
            config.leftIconDrawableRes?.let { icon.setImageResource(it) } ?: icon.setImageDrawable(null)
            with(config.rightConfig) {
                // zip pairs items by position and stops at the shorter list; here both lists are
                // five long.
                listOf(type, name, time, location, expires).zip(texts).forEach { (text, view) -> setTextAndShowIfNotBlank(view, text) }
            }
        }
    }
}
