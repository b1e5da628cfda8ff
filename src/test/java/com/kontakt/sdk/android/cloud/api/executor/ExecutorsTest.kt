/*
 * Checks the SDK's file and empty-response request executors against a local MockWebServer. Each
 * test queues responses with answer, and every execute call takes the next response in order. The
 * executors are subclassed with a Retrofit service. The tests therefore cover how results become
 * file data, callback calls or the cloud exception, for both blocking and suspending calls.
 */
package com.kontakt.sdk.android.cloud.api.executor

import com.kontakt.sdk.android.cloud.exception.KontaktCloudException
import com.kontakt.sdk.android.cloud.response.CloudCallback
import com.kontakt.sdk.android.common.FileData
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.DELETE
import retrofit2.http.GET

class ExecutorsTest {
    /**
     * No converter factory is added, because Retrofit handles ResponseBody, Void and Unit on its
     * own.
     */
    private interface Service {
        @GET("file") fun file(): Call<ResponseBody>

        @GET("file") suspend fun fileSuspending(): ResponseBody

        @DELETE("device") fun delete(): Call<Void>

        @DELETE("device") suspend fun deleteSuspending(): Response<Unit>
    }

    /**
     * JUnit makes a new instance for each test, so every test gets a freshly started server, which
     * tearDown shuts down.
     */
    private val server = MockWebServer().apply { start() }
    private val service = Retrofit.Builder().baseUrl(server.url("/")).build().create(Service::class.java)

    /** How the SDK's callers hand their requests to the executors. */
    private val files = object : FileRequestExecutor() {
        override suspend fun makeSuspendingRequest() = service.fileSuspending()

        override fun prepareCall() = service.file()
    }
    private val deletion = object : EmptyResponseRequestExecutor() {
        override suspend fun makeSuspendingRequest() = service.deleteSuspending()

        override fun prepareCall() = service.delete()
    }

    @After fun tearDown() = server.shutdown()

    /**
     * Responses are served first in, first out, so a response must be queued before the execute
     * call that reads it.
     */
    private fun answer(code: Int, body: String = "") = server.enqueue(MockResponse().setResponseCode(code).setBody(body))

    @Test fun theFileExecutorGivesTheBodysBytesAndThrowsOnAnErrorStatus() {
        answer(200, "beacon config")
        assertArrayEquals("beacon config".toByteArray(), files.execute().data)
        answer(200)
        // A 200 with no body yields file data that reports isEmpty, not an error.
        assertTrue(files.execute().isEmpty)
        answer(404, "no such file")
        val error = assertThrows(KontaktCloudException::class.java) { files.execute() }
        // On an error status, both the status code and the raw body text reach the exception.
        assertEquals(listOf(404, "no such file"), listOf(error.errorCode, error.message))
        answer(200, "suspended")
        assertArrayEquals("suspended".toByteArray(), runBlocking { files.executeSuspending() }.data)
        answer(500)
        assertEquals(500, assertThrows(KontaktCloudException::class.java) { runBlocking { files.executeSuspending() } }.errorCode)
    }

    @Test fun theFileExecutorReportsThroughTheCallback() {
        // The future lets the test block for up to five seconds for whichever callback method
        // fires.
        val result = CompletableFuture<Any>()
        val callback = object : CloudCallback<FileData> {
            override fun onSuccess(response: FileData?) { result.complete(String(response!!.data)) }

            override fun onError(exception: KontaktCloudException) { result.complete(exception.errorCode) }
        }
        answer(200, "async")
        files.execute(callback)
        assertEquals("async", result.get(5, TimeUnit.SECONDS))
        val failed = CompletableFuture<Any>()
        answer(403)
        // Delegating to callback reuses its onSuccess and replaces only onError, so the 403 lands
        // in the second future.
        files.execute(object : CloudCallback<FileData> by callback {
            override fun onError(exception: KontaktCloudException) { failed.complete(exception.errorCode) }
        })
        assertEquals(403, failed.get(5, TimeUnit.SECONDS))
    }

    @Test fun theEmptyResponseExecutorChecksOnlyTheStatus() {
        // A 204 passes with nothing to read, since only the status decides success.
        answer(204)
        deletion.execute()
        answer(500, "down")
        assertEquals(500, assertThrows(KontaktCloudException::class.java) { deletion.execute() }.errorCode)
        answer(204)
        runBlocking { deletion.executeSuspending() }
        answer(500)
        assertEquals(500, assertThrows(KontaktCloudException::class.java) { runBlocking { deletion.executeSuspending() } }.errorCode)
    }
}
