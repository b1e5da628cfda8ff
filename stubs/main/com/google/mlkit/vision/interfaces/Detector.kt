// Stand-in for ML Kit (Google Play services models cannot run here): a detector that processes an image into a task's result.
package com.google.mlkit.vision.interfaces

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import java.io.Closeable

interface Detector<T> : Closeable {
    fun process(image: InputImage): Task<T>

    /**
     * The stand-in detectors hold no model or native memory, so there is nothing to release.
     */
    override fun close() {}
}
