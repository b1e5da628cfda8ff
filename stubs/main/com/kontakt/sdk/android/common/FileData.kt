// Stand-in for part of the beacon-cloud SDK (not served by any registry): the bytes of a downloaded file.
package com.kontakt.sdk.android.common

class FileData private constructor(val data: ByteArray) {
    val isEmpty: Boolean
        get() = data.isEmpty()

    companion object {
        fun of(data: ByteArray) = FileData(data)

        fun empty() = FileData(ByteArray(0))
    }
}
