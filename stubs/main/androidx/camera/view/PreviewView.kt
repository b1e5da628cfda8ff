// Stand-in for CameraX (the camera device cannot run here): the preview shows the stand-in camera's picture unscaled from the top left, so
// view coordinates are the picture's pixel coordinates.
package androidx.camera.view

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.camera.core.Preview

class PreviewView(context: Context) : FrameLayout(context) {
    enum class ScaleType { FILL_START, FILL_CENTER, FILL_END, FIT_START, FIT_CENTER, FIT_END }

    /**
     * Stored but unused here; in CameraX it decides how the preview is scaled and placed.
     */
    var scaleType: ScaleType = ScaleType.FILL_CENTER

    val surfaceProvider = Preview.SurfaceProvider {}

    private val image = ImageView(context).apply { scaleType = ImageView.ScaleType.MATRIX }

    init {
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    var controller: CameraController? = null
        set(value) {
            field = value
            image.setImageBitmap(value?.frame?.let { BitmapFactory.decodeFile(it.path) })
        }
}
