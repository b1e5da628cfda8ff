/*
 * Chooses the sound played when points are earned and plays a raw resource once.
 */
package it.quanolio.shopping.factory.strategies

import android.content.Context
import android.media.MediaPlayer
import androidx.annotation.RawRes

interface SoundStrategy {
    /**
     * Raw resource played when the user earns points; null plays nothing.
     */
    @get:RawRes
    val earnPoints: Int?
}

/**
 * Plays this raw sound resource once; nothing happens without a context.
 */
fun @receiver:RawRes Int.play(context: Context?) {
    context ?: return
    // MediaPlayer.create returns null when the resource can't be prepared, and then nothing plays.
    // The player releases itself when playback ends, so the caller keeps no reference.
    MediaPlayer.create(context, this)?.apply {
        setOnCompletionListener { it.release() }
        start()
    }
}
