/*
 * Lists the inputs that the scanner view model's onViewEvent handles: a captured image, retake and
 * close actions, loading toggles, and an image submitted for text recognition.
 */
package it.quanolio.shopping.ui.receipt

import android.graphics.RectF

import com.google.mlkit.vision.common.InputImage

import java.io.File

sealed class ReceiptScanningEvent {
    /**
     * The file and rectangle are copied directly into the PreviewImage state.
     */
    data class ImageCaptured(
        val file: File,
        val rectF: RectF,
    ) : ReceiptScanningEvent()

    object RetakeImageClicked : ReceiptScanningEvent()

    object CloseButtonClicked : ReceiptScanningEvent()

    object ShowLoading : ReceiptScanningEvent()

    object HideLoading : ReceiptScanningEvent()

    data class SubmitButtonClicked(
        val image: InputImage,
    ) : ReceiptScanningEvent()
}
