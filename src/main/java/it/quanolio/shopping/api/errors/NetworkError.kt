package it.quanolio.shopping.api.errors

import com.google.gson.JsonParser
import retrofit2.HttpException

data class NetworkError(val message: String)

/**
 * The server's "message" from an HTTP error body, else the throwable's own message.
 */
fun Throwable.getNetworkError(): NetworkError {
    val serverMessage = (this as? HttpException)?.response()?.errorBody()?.string()?.let { body ->
        runCatching { JsonParser.parseString(body).asJsonObject.get("message")?.asString }.getOrNull()
    }
    return NetworkError(serverMessage ?: message ?: "Something went wrong")
}
