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

    private val sessions = mutableMapOf<String, JsonObject>()

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        if (failing) return error(500, "The server is not available")
        val body = request.body.readUtf8().takeIf { it.isNotEmpty() }?.let { JsonParser.parseString(it) }
        return when ("${request.method} ${request.path}") {
            "GET /organization" -> json(state["organization"])
            "GET /consumer/receipts" -> json(state["receipts"])
            "POST /consumer/vouchers/redeem" -> redeem(body!!.asJsonObject["id"].asString)
            "PUT /consumer/subscriptions" -> state.add("subscriptions", body).let { MockResponse().setResponseCode(204) }
            "POST /auth/login" -> login(body!!.asJsonObject)
            "POST /auth/register" -> register(body!!.asJsonObject)
            "POST /auth/facebook" -> facebook(body!!.asJsonObject)
            "PUT /consumer/phone" -> user(request)?.let { it.add("phone", body!!.asJsonObject["phone"]); MockResponse().setResponseCode(204) }
                ?: error(401, "Not signed in")
            "GET /consumer/profile" -> user(request)?.let { json(JsonObject().apply { add("hasDemographics", it["hasDemographics"]) }) }
                ?: error(401, "Not signed in")
            else -> error(404, "No endpoint ${request.method} ${request.path}")
        }
    }

    private val users get() = state["users"].asJsonArray.map { it.asJsonObject }

    private fun user(request: RecordedRequest) = request.getHeader("Authorization")?.let { sessions[it] }

    private fun login(credentials: JsonObject): MockResponse {
        val user = users.firstOrNull { it["email"] == credentials["email"] && it["password"] == credentials["password"] }
        return if (user == null) error(401, "Wrong email or password") else session(user)
    }

    private fun register(details: JsonObject): MockResponse {
        if (users.any { it["email"] == details["email"] }) return error(409, "This email is already registered")
        details.addProperty("hasDemographics", false)
        state["users"].asJsonArray.add(details)
        return session(details)
    }

    /**
     * Signs in the user of a Facebook token, registering a new one; a phone given is stored.
     */
    private fun facebook(bundle: JsonObject): MockResponse {
        val user = users.firstOrNull { it["facebookToken"] == bundle["token"] }
            ?: JsonObject().apply {
                add("facebookToken", bundle["token"])
                addProperty("hasDemographics", false)
                state["users"].asJsonArray.add(this)
            }
        bundle["phone"].asString.takeIf { it.isNotEmpty() }?.let { user.addProperty("phone", it) }
        return session(user)
    }

    private fun session(user: JsonObject): MockResponse {
        val token = "session-${sessions.size + 1}"
        sessions[token] = user
        return json(JsonObject().apply {
            addProperty("token", token)
            addProperty("hasPhoneNumber", user.has("phone"))
        })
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
