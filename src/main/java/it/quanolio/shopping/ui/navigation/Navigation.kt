package it.quanolio.shopping.ui.navigation

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * A screen a view model can navigate to.
 */
interface ScreenDestination

/**
 * Each navigation event is delivered once, to one collector, and waits while none collects.
 */
abstract class NavigationViewModel<D : ScreenDestination> : ViewModel() {
    private val navigationChannel = Channel<D>(Channel.UNLIMITED)
    val navigationEvents: Flow<D> = navigationChannel.receiveAsFlow()

    fun emitNavigationEvent(destination: D) {
        navigationChannel.trySend(destination)
    }
}

/**
 * Collects the view model's navigation events while this owner is started.
 */
fun <D : ScreenDestination> LifecycleOwner.observeNavigationEvents(
    viewModel: NavigationViewModel<D>,
    onDestination: (D) -> Unit,
) {
    lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.navigationEvents.collect { onDestination(it) }
        }
    }
}
