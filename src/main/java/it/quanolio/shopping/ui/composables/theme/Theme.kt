/*
 * Colour constants and the app theme. Mall colours are read from AppStrategiesFactory on every
 * access, so primary and secondary follow the build's action colour.
 */
package it.quanolio.shopping.ui.composables.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import it.quanolio.shopping.factory.AppStrategiesFactory

val black = Color(0xFF000000)
val white = Color(0xFFFFFFFF)
val light = Color(0xFFE3F2FD)
val appBarBackground = Color(0xFF1565C0)

/**
 * The mall's brand colours.
 */
data class MallColors(val action: Color = Color(0xFF1565C0))

val mallColors: MallColors
    get() = AppStrategiesFactory.getInstance().mallColors

/**
 * This adds nothing over mallColors; it only lets screens read the colours inside composition.
 */
@Composable
fun getMallColors(): MallColors = mallColors

@Composable
fun QuanolioTheme(content: @Composable () -> Unit) {
    MaterialTheme(colors = lightColors(primary = mallColors.action, secondary = mallColors.action), content = content)
}
