// Stand-in for ML Kit (Google Play services models cannot run here): object detector options.
package com.google.mlkit.vision.objects.defaults

class ObjectDetectorOptions private constructor(val detectorMode: Int) {
    /**
     * Only the mode is settable, unlike ML Kit's builder.
     */
    class Builder {
        private var detectorMode = STREAM_MODE

        fun setDetectorMode(mode: Int) = apply { detectorMode = mode }

        fun build() = ObjectDetectorOptions(detectorMode)
    }

    companion object {
        const val STREAM_MODE = 1
        const val SINGLE_IMAGE_MODE = 2
    }
}
