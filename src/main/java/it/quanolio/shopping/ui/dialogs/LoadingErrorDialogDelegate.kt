package it.quanolio.shopping.ui.dialogs

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

interface ILoadingErrorDialogDelegate {
    val loadingState: StateFlow<Boolean>

    /**
     * The error the dialog shows, null while no dialog is up.
     */
    val errorDialogState: StateFlow<Throwable?>

    fun showLoading()

    fun dismissLoading()

    fun showErrorDialog(throwable: Throwable)

    fun dismissErrorDialog()
}

class LoadingErrorDialogDelegate : ILoadingErrorDialogDelegate {
    override val loadingState = MutableStateFlow(false)
    override val errorDialogState = MutableStateFlow<Throwable?>(null)

    override fun showLoading() {
        loadingState.value = true
    }

    override fun dismissLoading() {
        loadingState.value = false
    }

    /**
     * A failure also ends the loading it interrupted.
     */
    override fun showErrorDialog(throwable: Throwable) {
        loadingState.value = false
        errorDialogState.value = throwable
    }

    override fun dismissErrorDialog() {
        errorDialogState.value = null
    }
}
