// Stand-in for CameraX (the camera device cannot run here): what a photo capture is configured with and reports.
package androidx.camera.core

import android.net.Uri
import java.io.File

class ImageCapture {
    class OutputFileOptions private constructor(val file: File) {
        class Builder(private val file: File) {
            fun build() = OutputFileOptions(file)
        }
    }

    class OutputFileResults(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(output: OutputFileResults)

        fun onError(exception: ImageCaptureException)
    }
}

/**
 * Takes no error code, unlike CameraX's, whose constructor requires one and reports it.
 */
class ImageCaptureException(message: String, cause: Throwable? = null) : Exception(message, cause)

/**
 * One frame the camera sees.
 */
class ImageProxy(val file: File)

class ImageAnalysis {
    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }
}

/**
 * A preview use case; the stand-in camera draws its frame in the PreviewView itself.
 */
class Preview private constructor() {
    fun interface SurfaceProvider {
        fun onSurfaceRequested()
    }

    private var surfaceProvider: SurfaceProvider? = null

    /**
     * The provider is only stored; CameraX's Preview calls it with a SurfaceRequest.
     */
    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    class Builder {
        fun build() = Preview()
    }
}
