/*
 * Draws a delegate's loading and error state as dialogs. Both functions collect a state from
 * ILoadingErrorDialogDelegate and recompose when it changes. A true loading state shows a spinner,
 * and a non-null error shows an alert whose buttons report back through onButtonClicked. Neither
 * dialog closes on outside taps or back, because onDismissRequest does nothing; only a change of
 * state removes them.
 */
package it.quanolio.shopping.ui.dialogs

import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.window.Dialog
import it.quanolio.shopping.R
import it.quanolio.shopping.api.errors.getNetworkError
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType

/**
 * Shows a progress dialog while the delegate is loading.
 */
@Composable
fun observeLoadingEvents(viewModel: ILoadingErrorDialogDelegate) {
    // The spinner appears and disappears with each change of the loading state, with no separate
    // show or hide calls.
    if (viewModel.loadingState.collectAsState().value) {
        Dialog(onDismissRequest = {}) {
            CircularProgressIndicator(Modifier.semantics { contentDescription = "Loading" })
        }
    }
}

/**
 * Shows the delegate's error with "try again" (positive) and "close" (negative) buttons.
 */
@Composable
fun observeErrorDialogEvents(
    viewModel: ILoadingErrorDialogDelegate,
    onButtonClicked: (DialogType, DialogButtonType) -> Unit,
) {
    // A null error draws nothing, so clearing the error is how the delegate closes the dialog.
    val error = viewModel.errorDialogState.collectAsState().value ?: return
    // An HTTP error body can be read once only, so the message is kept across recompositions.
    val message = remember(error) { error.getNetworkError().message }
    // The buttons only report which one was clicked; the alert stays up until whoever handles the
    // click clears the error.
    AlertDialog(
        onDismissRequest = {},
        title = { Text(stringResource(R.string.error)) },
        text = { Text(message) },
        confirmButton = {
            TextButton({ onButtonClicked(DialogType.Error, DialogButtonType.Positive) }) { Text(stringResource(R.string.try_again)) }
        },
        dismissButton = {
            TextButton({ onButtonClicked(DialogType.Error, DialogButtonType.Negative) }) { Text(stringResource(R.string.close)) }
        },
    )
}
