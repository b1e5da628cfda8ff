package it.quanolio.shopping.ui.receipt

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import it.quanolio.shopping.R

/**
 * Single shared composable lambda drawing the camera icon, reused wherever it is passed as
 * content.
 */
object `ComposableSingletons$CameraKt` {
  @Suppress("UNCHECKED_CAST")
  internal val lambda_1: Function2<Composer, Int, Unit> =
      composableLambdaInstance(1519539604, false,
      @Composable {
    // Screen readers announce this icon as "Add".
    Icon(ImageVector.vectorResource(R.drawable.camera_icon),
        "Add")
  }) as Function2<Composer, Int, Unit>
}
