/*
 * Holds the two screen states, which are camera capture and a preview carrying the captured file,
 * its rectangle and an optional status model.
 */
package it.quanolio.shopping.ui.receipt

import android.graphics.RectF

import it.quanolio.shopping.util.status.ProcessStatusModel

import java.io.File

sealed class ReceiptScanningState {
    object CaptureImage : ReceiptScanningState()

    data class PreviewImage(
        val file: File,
        val rectF: RectF,
        val processStatusModel: ProcessStatusModel? = null,
    ) : ReceiptScanningState()
}
