@file:JvmName("ReceiptDataKt")

package it.quanolio.shopping.ui.receipt

import android.graphics.Rect
import com.google.mlkit.vision.text.Text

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
