package it.quanolio.shopping.ui.more

import android.app.Activity
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One row of the More tab; shown only while showIfTrue holds.
 */
class OptionListItem(
    val text: String,
    @DrawableRes val icon: Int,
    val showIfTrue: () -> Boolean,
    val onClick: () -> Unit,
) {
    class ItemBuilder(private val activity: Activity) {
        private var text = ""
        private var icon = 0
        private var showIfTrue: () -> Boolean = { true }
        private var onClick: () -> Unit = {}

        fun showIfTrue(predicate: () -> Boolean) = apply { showIfTrue = predicate }

        fun setText(@StringRes text: Int) = apply { this.text = activity.getString(text) }

        fun setText(text: String) = apply { this.text = text }

        fun setIcon(@DrawableRes icon: Int) = apply { this.icon = icon }

        fun doOnClick(action: () -> Unit) = apply { onClick = action }

        fun build() = OptionListItem(text, icon, showIfTrue, onClick)
    }
}
