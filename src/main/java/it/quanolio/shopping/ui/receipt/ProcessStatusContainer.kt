/*
 * Connects a view model's process status state to a dialog fragment in the activity's fragment
 * manager. The composable collects the delegate's state flow. A non-null model shows the dialog or
 * updates the one already shown, and null dismisses it after its exit animation. The fragment is
 * found by tag on every access rather than stored, so the container keeps no reference to it.
 */
package it.quanolio.shopping.ui.receipt

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.LifecycleOwner
import it.quanolio.shopping.util.status.ProcessStatusFragment
import it.quanolio.shopping.util.status.ProcessStatusModel

class ProcessStatusContainer(
  private val context: Context,
) {
  /**
   * Unlike showDialog, this cast is unchecked, so it needs the context to be an AppCompatActivity.
   */
  private val statusFragment: ProcessStatusFragment?
    get() =
        (context as AppCompatActivity).supportFragmentManager.findFragmentByTag(TAG)
            as? ProcessStatusFragment


  private fun showDialog() {
    val activity = context as? AppCompatActivity
    if (activity != null) {
      ProcessStatusFragment().show(activity.supportFragmentManager, TAG)
      // Runs the show transaction now, so the lookup by tag on the next line finds the new
      // fragment instead of null.
      activity.supportFragmentManager.executePendingTransactions()
    }
  }

  fun hideProcessStatus() {
    if (statusFragment == null) {
      return
    }
    // The fragment is looked up again inside the callback, so dismiss acts on whatever fragment
    // holds the tag once the animation ends.
    statusFragment?.doAfterExitAnimation { statusFragment?.dismiss() }
  }

  fun showProcessStatus(processStatusModel: ProcessStatusModel) {
    if (context !is AppCompatActivity) {
      return
    }
    // A repeated show with a new model updates the existing dialog rather than adding a second
    // one.
    if (statusFragment != null) {
      statusFragment?.show(processStatusModel)
    } else {
      showDialog()
      statusFragment?.show(processStatusModel)
    }
  }

  companion object {
    private const val TAG: String = "process_Status_fragment"
  }
}

// Shows or hides the process status dialog following the view model's state.
// Only works when the current context is an AppCompatActivity.
@Composable
fun LifecycleOwner.observeProgressStatusEvents(viewModel: IProcessStatusDelegate) {
  val context = LocalContext.current
  val progressStatusContainer = remember {
    ProcessStatusContainer(context)
  }
  val processStatusModel: ProcessStatusModel? by
      viewModel.processStatusState.collectAsState()
  // Runs on every recomposition, so each new state value shows or hides the dialog again.
  if (processStatusModel != null) {
    progressStatusContainer.showProcessStatus(processStatusModel!!)
  } else {
    progressStatusContainer.hideProcessStatus()
  }
}
