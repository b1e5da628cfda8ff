/*
 * Draws a semi-transparent rounded rectangle over a receipt section's bounding box in the given
 * color. Only the bounding paint is used by draw, but alpha and color filter changes apply to all
 * three paints.
 */
package it.quanolio.shopping.ui.receipt

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * A Drawable that renders a rounded highlight around a recognized receipt section.
 *
 * @param boundingBox The rectangular bounding box of the highlighted section.
 */
class ReceiptHighlightDrawable(
  val boundingBox: Rect,
  color: Int,
) : Drawable() {

  private val boundingRectPaint = Paint().apply {
    style = Paint.Style.FILL_AND_STROKE
    setColor(color)
    strokeWidth = 15f
    // Set after setColor, because setColor replaces the paint's alpha with the color's own.
    alpha = 100
  }

  private val contentRectPaint = Paint().apply {
    style = Paint.Style.FILL
    setColor(Color.YELLOW)
    alpha = 255
  }

  private val contentTextPaint = Paint().apply {
    setColor(Color.DKGRAY)
    alpha = 255
    textSize = 36f
  }

  override fun draw(
    canvas: Canvas,
  ) {
    // Rebuilt on every draw, so changes to boundingBox show on the next draw. The corner radius is
    // 10 pixels.
    val rect = RectF(boundingBox)
    canvas.drawRoundRect(rect, 10f, 10f, boundingRectPaint)
  }

  override fun setAlpha(
    alpha: Int,
  ) {
    boundingRectPaint.alpha = alpha
    contentRectPaint.alpha = alpha
    contentTextPaint.alpha = alpha
  }

  override fun setColorFilter(
    colorFilter: ColorFilter?,
  ) {
    boundingRectPaint.colorFilter = colorFilter
    contentRectPaint.colorFilter = colorFilter
    contentTextPaint.colorFilter = colorFilter
  }

  override fun getOpacity(): Int {
    // Translucent because the highlight is drawn at partial alpha.
    return PixelFormat.TRANSLUCENT
  }
}
