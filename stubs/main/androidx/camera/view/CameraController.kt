// Stand-in for CameraX (the camera device cannot run here): a camera that "sees" one picture file, named by the system property
// quanolio.camera.picture. Photos copy that file; while bound and started, the analyzer gets it as its frame.
package androidx.camera.view

import android.content.Context
import android.net.Uri
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.io.File
import java.util.concurrent.Executor

abstract class CameraController internal constructor() {
    private var analyzer: Pair<Executor, ImageAnalysis.Analyzer>? = null

    /**
     * Set once bound: like CameraX, a controller that was never bound has no camera to take pictures with.
     */
    internal var bound = false

    /**
     * The picture the camera sees, null when none is set or the file is missing.
     */
    internal val frame: File?
        get() = System.getProperty(PICTURE_PROPERTY)?.let(::File)?.takeIf { it.isFile }

    fun setImageAnalysisAnalyzer(executor: Executor, analyzer: ImageAnalysis.Analyzer) {
        this.analyzer = executor to analyzer
    }

    /**
     * Unlike CameraX, which streams frames to the analyzer while it is bound and started, this
     * hands over one frame per call.
     */
    internal fun analyzeFrame() {
        val file = frame ?: return
        analyzer?.let { (executor, analyzer) -> executor.execute { analyzer.analyze(ImageProxy(file)) } }
    }

    fun takePicture(options: ImageCapture.OutputFileOptions, executor: Executor, callback: ImageCapture.OnImageSavedCallback) {
        check(bound) { "Camera not initialized." }
        val source = frame
        if (source == null) {
            executor.execute { callback.onError(ImageCaptureException("The camera sees no picture")) }
            return
        }
        try {
            // The file is copied byte for byte, whatever its format, where CameraX encodes a new
            // image from the sensor.
            source.copyTo(options.file, overwrite = true)
            executor.execute { callback.onImageSaved(ImageCapture.OutputFileResults(Uri.fromFile(options.file))) }
        } catch (e: Exception) {
            executor.execute { callback.onError(ImageCaptureException("Capture failed", e)) }
        }
    }

    companion object {
        const val PICTURE_PROPERTY = "quanolio.camera.picture"
        const val COORDINATE_SYSTEM_ORIGINAL = 0
        const val COORDINATE_SYSTEM_VIEW_REFERENCED = 1
    }
}

class LifecycleCameraController(@Suppress("UNUSED_PARAMETER") context: Context) : CameraController() {
    /**
     * Each start of the owner hands the current frame to the analyzer.
     */
    fun bindToLifecycle(owner: LifecycleOwner) {
        bound = true
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) = analyzeFrame()
        })
    }
}
