/*
 * The default splash: the splash_background drawable as an aspect-ratio image, and a loading
 * spinner in the single colour given by the action colour resource.
 */
package it.quanolio.shopping.factory

import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashBackgroundType
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashLoadingIndicatorType
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashScreenConfig

class DefaultSplashScreenConfig : SplashScreenConfig {
    override val background: SplashBackgroundType = SplashBackgroundType.AspectRatioImage(R.drawable.splash_background)
    override val loadingSpinnerType: SplashLoadingIndicatorType = SplashLoadingIndicatorType.SingleColor(R.color.action)
}
