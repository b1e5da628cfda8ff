// Stand-in for androidx.camera:camera-mlkit-vision (not served by any registry): runs its detectors on each
// frame and hands the results to the consumer on the given executor.
package androidx.camera.mlkit.vision

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.core.util.Consumer
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.interfaces.Detector
import java.util.concurrent.Executor

class MlKitAnalyzer(
    private val detectors: List<Detector<*>>,
    @Suppress("UNUSED_PARAMETER") targetCoordinateSystem: Int,
    private val executor: Executor,
    private val consumer: Consumer<Result>,
) : ImageAnalysis.Analyzer {
    class Result internal constructor(private val values: Map<Detector<*>, Any?>) {
        @Suppress("UNCHECKED_CAST")
        fun <T> getValue(detector: Detector<T>): T? = values[detector] as T?
    }

    override fun analyze(image: ImageProxy) {
        val input = InputImage(image.file)
        // targetCoordinateSystem is ignored, whereas CameraX maps results into it; a failed
        // detector gives null, but no error is kept.
        val values = detectors.associateWith { detector -> detector.process(input).takeIf { it.isSuccessful }?.result }
        executor.execute { consumer.accept(Result(values)) }
    }
}
