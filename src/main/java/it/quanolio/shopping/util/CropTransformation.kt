/*
 * A Coil transformation that copies the part of the image inside cropRect, rounded out to whole
 * pixels, to the top-left corner of a transparent bitmap the size of the input.
 */
package it.quanolio.shopping.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF

import coil.size.Size
import coil.transform.Transformation

class CropTransformation(private val cropRect: RectF) : Transformation {
    override val cacheKey: String get() {
        // The key includes cropRect's coordinates, so each crop region is cached separately.
        return CropTransformation::class.java.name + "-" + cropRect
    }

    override suspend fun transform(input: Bitmap, size: Size):
            Bitmap {
        val output = Bitmap.createBitmap(
            input.width, input.height, input.getSafeConfig()
        ).apply { setHasAlpha(true) }
        val src = Rect(0, 0, cropRect.width().toInt(), cropRect.height().toInt())
        val cropRegion = Rect().apply { cropRect.roundOut(this) }
        // A crop of (10,20)-(110,70) is drawn into (0,0)-(100,50), and everything outside stays
        // transparent.
        with(Canvas(output)) { drawBitmap(input, cropRegion, src, null) }
        return output
    }
}
