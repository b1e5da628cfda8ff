// Stand-in for ML Kit (Google Play services models cannot run here): an image to run a detector on, read from its file.
package com.google.mlkit.vision.common

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.IOException

class InputImage(val file: File) {
    companion object {
        /**
         * Unlike ML Kit, the file goes unread here.
         */
        @Throws(IOException::class)
        fun fromFilePath(@Suppress("UNUSED_PARAMETER") context: Context, uri: Uri): InputImage =
            InputImage(File(uri.path ?: throw IOException("No file in $uri")))
    }
}
