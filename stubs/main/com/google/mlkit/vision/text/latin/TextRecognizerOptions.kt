// Stand-in for ML Kit (Google Play services models cannot run here): the Latin-script recognizer's options.
package com.google.mlkit.vision.text.latin

class TextRecognizerOptions private constructor() {
    companion object {
        @JvmField
        val DEFAULT_OPTIONS = TextRecognizerOptions()
    }
}
