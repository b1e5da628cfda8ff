/*
 * Registers the receipt scanner and receipt status view models with Koin. The status model's two
 * arguments come from other Koin definitions.
 */
package it.quanolio.shopping.ui.receipt

import it.quanolio.shopping.ui.receipt.status.ReceiptStatusViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val receiptScannerModule: Module = module {
  viewModel {
    ReceiptScannerViewModel()
  }

  viewModel {
    ReceiptStatusViewModel(get(), get())
  }
}
