// Stand-in for ML Kit (Google Play services models cannot run here): text recognition by real OCR, through tess4j and Debian's
// tesseract-ocr with its English data (TESSDATA_PREFIX overrides where that data lies).
package com.google.mlkit.vision.text

import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.interfaces.Detector
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import javax.imageio.ImageIO
import net.sourceforge.tess4j.ITessAPI.TessPageIteratorLevel
import net.sourceforge.tess4j.Tesseract

class Text(val text: String, val textBlocks: List<TextBlock>) {
    class TextBlock(val text: String, val boundingBox: Rect?)
}

object TextRecognition {
    fun getClient(options: TextRecognizerOptions) = TextRecognizer(options)
}

class TextRecognizer internal constructor(@Suppress("UNUSED_PARAMETER") options: TextRecognizerOptions) : Detector<Text> {
    /**
     * Runs Tesseract on the calling thread and returns a finished task, where ML Kit works in the
     * background; blocks carry no lines, elements or corner points.
     */
    override fun process(image: InputImage): Task<Text> = try {
        val picture = ImageIO.read(image.file) ?: throw IllegalArgumentException("Not an image: ${image.file}")
        val tesseract = Tesseract().apply {
            setDatapath(System.getenv("TESSDATA_PREFIX") ?: "/usr/share/tesseract-ocr/5/tessdata")
            setLanguage("eng")
        }
        val blocks = tesseract.getWords(picture, TessPageIteratorLevel.RIL_BLOCK).map { word ->
            val box = word.boundingBox
            Text.TextBlock(word.text.trim(), Rect(box.x, box.y, box.x + box.width, box.y + box.height))
        }.filter { it.text.isNotEmpty() }
        Tasks.forResult(Text(blocks.joinToString("\n") { it.text }, blocks))
    } catch (e: Throwable) {
        Tasks.forException(Exception("Text recognition failed", e))
    }
}
