// Stand-in for part of the beacon-cloud SDK (not served by any registry): turns failed responses into KontaktCloudException.
package com.kontakt.sdk.android.cloud.util

import com.kontakt.sdk.android.cloud.exception.KontaktCloudException
import retrofit2.HttpException
import retrofit2.Response

object ErrorUtils {
    /**
     * The exception carries the response's status, and its error body as the message when there is one.
     */
    fun prepareKontaktCloudException(response: Response<*>): KontaktCloudException {
        val body = response.errorBody()?.string()
        return KontaktCloudException(if (body.isNullOrBlank()) response.message() else body, response.code())
    }
}

fun HttpException.handleHttpError(): Nothing {
    val response = response()
    throw if (response != null) ErrorUtils.prepareKontaktCloudException(response) else KontaktCloudException(message(), code(), this)
}
