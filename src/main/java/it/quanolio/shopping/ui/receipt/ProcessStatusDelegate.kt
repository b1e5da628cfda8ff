package it.quanolio.shopping.ui.receipt

import it.quanolio.shopping.util.status.ProcessStatusModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds the current process status, to be displayed within views.
 */
class ProcessStatusDelegate : IProcessStatusDelegate {
  /**
   * The inner state to handle in the class.
   */
  private val _processStatusState: MutableStateFlow<ProcessStatusModel?> =
      MutableStateFlow(null)

  /**
   * The main states to be used in views.
   */
  override val processStatusState: StateFlow<ProcessStatusModel?>
    get() = _processStatusState.asStateFlow()

  override fun showProcessStatus(model: ProcessStatusModel) {
    // StateFlow drops a value equal to the current one, so showing an equal model again does not
    // re-emit.
    _processStatusState.value = model
  }

  override fun hideProcessStatus() {
    // Null is the hidden state that views observe.
    _processStatusState.value = null
  }
}
