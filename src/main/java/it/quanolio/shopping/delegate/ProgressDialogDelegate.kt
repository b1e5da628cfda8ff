/*
 * Wraps a dialog that shows only a spinner; back and outside taps can't cancel it, so only
 * dismiss() closes it.
 */
package it.quanolio.shopping.delegate

import android.app.Activity
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog

class ProgressDialogDelegate(activity: Activity) {
    private val dialog = AlertDialog.Builder(activity)
        .setView(ProgressBar(activity))
        .setCancelable(false)
        .create()

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()
}
