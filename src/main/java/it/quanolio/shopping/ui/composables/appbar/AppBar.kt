/*
 * A top app bar for Compose screens: each side button is either shown, with an icon and a click
 * handler, or hidden. A helper stacks the bar above a screen's content, and activities use it to
 * set their whole UI.
 */
package it.quanolio.shopping.ui.composables.appbar

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import it.quanolio.shopping.ui.composables.theme.white

/**
 * The class is sealed, so the bar's casts cover every case: anything other than Shown draws no
 * button.
 */
sealed class AppBarButtonConfig {
    data class Shown(val imageVector: ImageVector, val listener: () -> Unit) : AppBarButtonConfig()

    object Hidden : AppBarButtonConfig()
}

@Composable
fun QuanolioTopAppBar(
    title: String,
    backgroundColor: Color,
    navIcon: AppBarButtonConfig = AppBarButtonConfig.Hidden,
    rightAction: AppBarButtonConfig = AppBarButtonConfig.Hidden,
) {
    TopAppBar(
        title = { Text(title) },
        backgroundColor = backgroundColor,
        contentColor = white,
        navigationIcon = (navIcon as? AppBarButtonConfig.Shown)?.let { { AppBarButton(it) } },
        actions = { (rightAction as? AppBarButtonConfig.Shown)?.let { AppBarButton(it) } },
    )
}

/**
 * The icon's name ("Close", "ArrowBack") is its content description.
 */
@Composable
private fun AppBarButton(config: AppBarButtonConfig.Shown) {
    IconButton(onClick = config.listener) {
        // ImageVector names look like "Filled.Close", so substringAfter keeps "Close"; a name
        // without a dot is kept whole.
        Icon(config.imageVector, contentDescription = config.imageVector.name.substringAfter('.'))
    }
}

/**
 * Puts the top app bar above the content.
 */
@Composable
fun setContentWithTopAppBar(topAppBarConfig: @Composable () -> Unit, content: @Composable () -> Unit) {
    // The Column draws its children in call order, so the bar always sits above the content.
    Column {
        topAppBarConfig()
        content()
    }
}

fun ComponentActivity.setContentWithTopAppBar(topBar: @Composable () -> Unit, content: @Composable () -> Unit) {
    // This replaces the activity's whole content view with the bar and the content.
    setContent { setContentWithTopAppBar(topAppBarConfig = topBar, content = content) }
}
