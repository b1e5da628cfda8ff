package it.quanolio.shopping.ui.receipt

/**
 * The text read from a receipt, with each block's place on the image.
 */
data class ReceiptData(val text: String, val textBlocks: List<TextBlock>) {
    data class TextBlock(val text: String, val box: BoundingBox?)

    data class BoundingBox(val left: Int, val top: Int, val right: Int, val bottom: Int)
}
