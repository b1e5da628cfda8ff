package it.quanolio.shopping.ui.receipt

import it.quanolio.shopping.util.status.ProcessStatusModel
import kotlinx.coroutines.flow.StateFlow

/**
 * Views show the status while the state is non-null and hide it on null.
 */
interface IProcessStatusDelegate {
  /**
   * The main states to be used in views.
   */
  val processStatusState: StateFlow<ProcessStatusModel?>

  fun showProcessStatus(processStatusModel: ProcessStatusModel)

  fun hideProcessStatus()
}
