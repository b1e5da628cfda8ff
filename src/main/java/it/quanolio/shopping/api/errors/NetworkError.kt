/*
 * Turns a failed request into a message for the user: the server's JSON message first, then the
 * exception's own message, then a fixed text.
 */
package it.quanolio.shopping.api.errors

import com.google.gson.JsonParser
import retrofit2.HttpException

data class NetworkError(val message: String)

/**
 * The server's "message" from an HTTP error body, else the throwable's own message.
 */
fun Throwable.getNetworkError(): NetworkError {
    // peek() leaves the body unread, so the error can be asked for its message again.
    val serverMessage = (this as? HttpException)?.response()?.errorBody()?.source()?.peek()?.readUtf8()?.let { body ->
        runCatching { JsonParser.parseString(body).asJsonObject.get("message")?.asString }.getOrNull()
    }
    /**
     * A body that is empty, not JSON, or without a string message leaves serverMessage null, so
     * the fallbacks apply.
     */
    return NetworkError(serverMessage ?: message ?: "Something went wrong")
}
