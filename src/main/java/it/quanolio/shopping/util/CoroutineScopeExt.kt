package it.quanolio.shopping.util

import it.quanolio.shopping.api.errors.getNetworkError

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Any Throwable from block goes to onError, then its network-error message to onErrorMessage, both
 * on the same dispatcher. Cancellation is no error: it is passed on.
 */
fun CoroutineScope.launchSafe(
    onError: (Throwable) -> Unit = {},
    onErrorMessage: (String) -> Unit = {},
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
    block: suspend CoroutineScope.() -> Unit
) {
    launch(dispatcher) {
        try {
            block()
        } catch (exception: Throwable) {
            if (exception is CancellationException) throw exception
            onError(exception)
            onErrorMessage(exception.getNetworkError().message)
        }
    }
}
