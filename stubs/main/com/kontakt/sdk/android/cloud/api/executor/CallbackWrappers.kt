// Stand-in for part of the beacon-cloud SDK (not served by any registry): adapters from Retrofit's callback to CloudCallback.
package com.kontakt.sdk.android.cloud.api.executor

import com.kontakt.sdk.android.cloud.exception.KontaktCloudException
import com.kontakt.sdk.android.cloud.response.CloudCallback
import com.kontakt.sdk.android.cloud.util.ErrorUtils
import com.kontakt.sdk.android.common.FileData
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A successful response hands its body on; an error status or a failed call reports a KontaktCloudException.
 */
class CloudCallbackWrapper<T>(private val callback: CloudCallback<T>) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) callback.onSuccess(response.body())
        else callback.onError(ErrorUtils.prepareKontaktCloudException(response))
    }

    override fun onFailure(call: Call<T>, t: Throwable) = callback.onError(KontaktCloudException(t.message, cause = t))
}

/**
 * Reads the body's bytes into FileData; no body gives FileData.empty().
 */
class FileDataCallbackWrapper(private val callback: CloudCallback<FileData>) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.isSuccessful) callback.onSuccess(response.body()?.bytes()?.let { FileData.of(it) } ?: FileData.empty())
        else callback.onError(ErrorUtils.prepareKontaktCloudException(response))
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) = callback.onError(KontaktCloudException(t.message, cause = t))
}
