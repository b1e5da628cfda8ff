// Stand-in for the app's server (not part of these sources): a MockWebServer dispatcher serving the
// endpoints of the app's API interfaces from the state loaded from stubs/server/data.json, changed by requests.
package it.quanolio.shopping.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class QuanolioServer(dataFile: File = File("stubs/server/data.json")) : Dispatcher() {
    val state: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject

    /**
     * While true, every request fails with 500, as a server that is down.
     */
    @Volatile
    var failing = false

    /**
     * Starts serving on this machine and points the app at it (the quanolio.api.url property).
     */
    fun start(): MockWebServer = MockWebServer().also {
        it.dispatcher = this
        it.start()
        System.setProperty("quanolio.api.url", it.url("/").toString())
    }

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        if (failing) return error(500, "The server is not available")
        val body = request.body.readUtf8().takeIf { it.isNotEmpty() }?.let { JsonParser.parseString(it) }
        return when ("${request.method} ${request.path}") {
            "GET /organization" -> json(state["organization"])
            "GET /consumer/receipts" -> json(state["receipts"])
            "POST /consumer/vouchers/redeem" -> redeem(body!!.asJsonObject["id"].asString)
            "PUT /consumer/subscriptions" -> state.add("subscriptions", body).let { MockResponse().setResponseCode(204) }
            else -> error(404, "No endpoint ${request.method} ${request.path}")
        }
    }

    private fun redeem(id: String): MockResponse {
        val guest = state["guest"].asJsonObject
        val vouchers = guest["vouchers"].asJsonArray
        val voucher = vouchers.firstOrNull { it.asJsonObject["id"].asString == id } ?: return error(404, "No voucher $id")
        vouchers.remove(voucher)
        return json(guest)
    }

    private fun json(element: JsonElement?) = MockResponse().setBody(element.toString()).addHeader("Content-Type", "application/json")

    private fun error(code: Int, message: String) =
        json(JsonObject().apply { addProperty("message", message) }).setResponseCode(code)
}
