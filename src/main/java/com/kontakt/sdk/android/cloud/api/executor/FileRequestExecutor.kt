/*
 * Fetches a reply body as FileData in one of three ways: blocking, with a callback or suspending,
 * while subclasses supply the Retrofit call and the suspend request. A failed blocking reply
 * throws the exception built by ErrorUtils, and a successful reply without a body gives
 * FileData.empty(). The suspending path passes an HttpException to handleHttpError and reads the
 * bytes on the IO dispatcher.
 */
package com.kontakt.sdk.android.cloud.api.executor

import com.kontakt.sdk.android.cloud.exception.KontaktCloudException
import com.kontakt.sdk.android.cloud.response.CloudCallback
import com.kontakt.sdk.android.cloud.util.ErrorUtils
import com.kontakt.sdk.android.cloud.util.handleHttpError
import com.kontakt.sdk.android.common.FileData
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.HttpException

abstract class FileRequestExecutor {

    @Throws(IOException::class, KontaktCloudException::class)
    open fun execute(): FileData {
        val response = prepareCall().execute()
        if (!response.isSuccessful) {
            throw ErrorUtils.prepareKontaktCloudException(response)
        }
        // bytes() loads the whole body into memory and closes it.
        return response.body()?.bytes()?.let { FileData.of(it) } ?: FileData.empty()
    }

    open fun execute(callback: CloudCallback<FileData>) {
        prepareCall().enqueue(FileDataCallbackWrapper(callback))
    }

    @Throws
    open suspend fun executeSuspending(): FileData {
        return coroutineScope {
            val response = try {
                makeSuspendingRequest()
            } catch (httpException: HttpException) {
                // The value of this catch becomes response, so here handleHttpError must either
                // throw or give a ResponseBody.
                httpException.handleHttpError()
            }

            // The response body is read off the caller's dispatcher
            return@coroutineScope async(context = Dispatchers.IO) {
                FileData.of(response.bytes())
            }.await()
        }
    }

    protected abstract suspend fun makeSuspendingRequest(): ResponseBody

    protected abstract fun prepareCall(): Call<ResponseBody>
}
