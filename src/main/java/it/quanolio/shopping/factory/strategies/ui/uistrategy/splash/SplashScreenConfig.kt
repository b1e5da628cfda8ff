/*
 * Splash settings as sealed types, each with one variant: an image background given by drawable
 * id, and a one-colour spinner given by colour resource id.
 */
package it.quanolio.shopping.factory.strategies.ui.uistrategy.splash

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

interface SplashScreenConfig {
    val background: SplashBackgroundType
    val loadingSpinnerType: SplashLoadingIndicatorType
}

sealed interface SplashBackgroundType {
    data class AspectRatioImage(@DrawableRes val drawable: Int) : SplashBackgroundType
}

sealed interface SplashLoadingIndicatorType {
    data class SingleColor(@ColorRes val color: Int) : SplashLoadingIndicatorType
}
