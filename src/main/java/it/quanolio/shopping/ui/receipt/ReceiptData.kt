package it.quanolio.shopping.ui.receipt

import android.graphics.Rect
import com.google.mlkit.vision.text.Text

/**
 * The text read from a receipt, with each block's place on the image.
 */
data class ReceiptData(val text: String, val textBlocks: List<TextBlock>) {
    data class TextBlock(val text: String, val box: BoundingBox?)

    data class BoundingBox(val left: Int, val top: Int, val right: Int, val bottom: Int)
}

/**
 * Blocks keep ML Kit's order; a block without a bounding box maps to a null box.
 */
fun Text.toReceiptData(): ReceiptData =
    ReceiptData(this.text, this.textBlocks.map { block ->
  ReceiptData.TextBlock(block.text, block.boundingBox?.toBoundingBox())
})

/**
 * Maps a rectangle to the receipt's bounding box.
 */
fun Rect.toBoundingBox(): ReceiptData.BoundingBox =
    ReceiptData.BoundingBox(left, top, right, bottom)
