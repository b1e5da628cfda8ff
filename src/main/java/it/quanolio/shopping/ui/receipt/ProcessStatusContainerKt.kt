@file:JvmName("ProcessStatusContainerKt")

package it.quanolio.shopping.ui.receipt

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.LifecycleOwner
import it.quanolio.shopping.util.status.ProcessStatusModel

// Shows or hides the process status dialog following the view model's state.
// Only works when the current context is an AppCompatActivity.
@Composable
public fun LifecycleOwner.observeProgressStatusEvents(viewModel: IProcessStatusDelegate) {
  val context = LocalContext.current
  // Remembered so all recompositions share one container.
  val progressStatusContainer = remember {
    ProcessStatusContainer(context)
  }
  val processStatusModel: ProcessStatusModel? by
      viewModel.processStatusState.collectAsState()
  // Runs on every recomposition: a non-null model shows or updates the dialog, and null hides it.
  if (processStatusModel != null) {
    progressStatusContainer.showProcessStatus(processStatusModel!!)
  } else {
    progressStatusContainer.hideProcessStatus()
  }
}
