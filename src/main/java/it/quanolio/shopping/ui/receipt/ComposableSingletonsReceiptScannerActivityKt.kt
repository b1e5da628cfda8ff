package it.quanolio.shopping.ui.receipt

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$ReceiptScannerActivityKt` {
  @Suppress("UNCHECKED_CAST")
  internal val lambda_1: Function2<Composer, Int, Unit> =
      composableLambdaInstance(199867436, false,
      @Composable {
    // Screen readers announce this check icon as "Add", its content description.
    Icon(Icons.Default.Check,
        "Add")
  }) as Function2<Composer, Int, Unit>
}
