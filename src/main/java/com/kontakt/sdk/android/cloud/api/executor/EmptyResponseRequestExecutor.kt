/*
 * Runs a request whose reply has no body, in one of three ways: blocking, suspending or with a
 * callback, while subclasses supply the Retrofit call and the suspend request. The blocking and
 * callback runs each ask prepareCall for a call, because a Retrofit call runs only once. A failed
 * reply becomes an exception, through ErrorUtils when blocking and through handleHttpError when
 * suspending.
 */
package com.kontakt.sdk.android.cloud.api.executor

import com.kontakt.sdk.android.cloud.exception.KontaktCloudException
import com.kontakt.sdk.android.cloud.response.CloudCallback
import com.kontakt.sdk.android.cloud.util.ErrorUtils
import com.kontakt.sdk.android.cloud.util.handleHttpError
import java.io.IOException
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Response

abstract class EmptyResponseRequestExecutor {

    @Throws(IOException::class, KontaktCloudException::class)
    fun execute() {
        val response = prepareCall().execute()
        if (!response.isSuccessful) {
            throw ErrorUtils.prepareKontaktCloudException(response)
        }
    }

    @Throws
    suspend fun executeSuspending() {
        try {
            makeSuspendingRequest().also {
                if (!it.isSuccessful) {
                    // A non-2xx reply does not throw by itself, so it is raised here and goes
                    // through the same catch below.
                    throw HttpException(it)
                }
            }
        } catch (httpException: HttpException) {
            httpException.handleHttpError()
        }
    }

    fun execute(callback: CloudCallback<Void>) {
        prepareCall().enqueue(CloudCallbackWrapper(callback))
    }

    abstract suspend fun makeSuspendingRequest(): Response<Unit>

    abstract fun prepareCall(): Call<Void>
}
