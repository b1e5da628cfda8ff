// Stand-in for ML Kit (Google Play services models cannot run here): object detection that finds the receipt, the bright
// (paper) region against a darker background, and gives its bounding box in the image's pixel coordinates.
package com.google.mlkit.vision.objects

import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.interfaces.Detector
import com.google.mlkit.vision.objects.defaults.ObjectDetectorOptions
import javax.imageio.ImageIO

class DetectedObject(val boundingBox: Rect)

object ObjectDetection {
    fun getClient(options: ObjectDetectorOptions) = ObjectDetector(options)
}

class ObjectDetector internal constructor(@Suppress("UNUSED_PARAMETER") options: ObjectDetectorOptions) : Detector<List<DetectedObject>> {
    /**
     * Runs on the calling thread and returns an already completed task, where ML Kit works in the
     * background; the options are ignored and at most one object, without labels or tracking id,
     * results.
     */
    override fun process(image: InputImage): Task<List<DetectedObject>> = try {
        Tasks.forResult(listOfNotNull(findPaper(image)))
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    /**
     * Rows and columns where more than a twentieth of the pixels are bright make up the paper.
     */
    private fun findPaper(image: InputImage): DetectedObject? {
        val picture = ImageIO.read(image.file) ?: throw IllegalArgumentException("Not an image: ${image.file}")
        val width = picture.width
        val height = picture.height
        val brightInRow = IntArray(height)
        val brightInColumn = IntArray(width)
        for (y in 0 until height) for (x in 0 until width) {
            val rgb = picture.getRGB(x, y)
            val luminance = (299 * (rgb shr 16 and 0xFF) + 587 * (rgb shr 8 and 0xFF) + 114 * (rgb and 0xFF)) / 1000
            if (luminance > BRIGHT) {
                brightInRow[y]++
                brightInColumn[x]++
            }
        }
        val rows = brightInRow.indices.filter { brightInRow[it] > width / 20 }
        val columns = brightInColumn.indices.filter { brightInColumn[it] > height / 20 }
        if (rows.isEmpty() || columns.isEmpty()) return null
        return DetectedObject(Rect(columns.first(), rows.first(), columns.last() + 1, rows.last() + 1))
    }

    private companion object {
        const val BRIGHT = 170
    }
}
