/*
 * Supplies this app's concrete strategy set as a single shared factory that overrides selected
 * defaults of DefaultStrategiesFactory. These include the tracking region, top-bar and status-bar
 * styling, a multi-mall group, home header, sign-in and splash configuration. Several members read
 * resources from QuanolioApplication.appContext, so that context must exist before the instance is
 * first built.
 */
package it.quanolio.shopping.factory

import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.TrackingRegion
import it.quanolio.shopping.factory.strategies.mall_group.MallGroup
import it.quanolio.shopping.factory.strategies.mall_group.MallGroupStrategy
import it.quanolio.shopping.factory.strategies.signinbackground.DefaultSignInScreenConfig
import it.quanolio.shopping.factory.strategies.signinbackground.SignInButtonConfig
import it.quanolio.shopping.factory.strategies.signinbackground.SignInScreenConfig
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.HomeHeaderConfig
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.OpeningHoursLogoType
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashBackgroundType
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashLoadingIndicatorType
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashScreenConfig
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.composables.theme.white

class AppStrategiesFactory private constructor() : DefaultStrategiesFactory() {
  companion object {
    private var instance: AppStrategiesFactory? = null

    /**
     * The instance is created on the first call and returned on every later call.
     */
    fun getInstance(): AppStrategiesFactory {
      if (instance == null) {
        instance = AppStrategiesFactory()
      }
      return instance!!
    }
  }

  /**
   * The tracking region is built once, at construction, from a fixed UUID.
   */
  override val trackingRegion = TrackingRegion.createWithUUID("436F6E66-6C75-656E-6365-536572626961")

  /**
   * The drawable is loaded when the factory is constructed. The !! throws a NullPointerException
   * if the drawable cannot be resolved.
   */
  override val defaultTopBarBackground = ContextCompat.getDrawable(
    QuanolioApplication.appContext,
    R.drawable.tab_header
  )!!

  override val defaultStatusIconsColor = StatusbarConfig.StatusIconsColor.LIGHT

  /**
   * This replaces the single-mall default with MallGroup, keyed by the same public-key string
   * resource. A new object is built on every access.
   */
  override val mallGroupStrategy: MallGroupStrategy
    get() = MallGroup(QuanolioApplication.appContext.getString(R.string.QUANOLIO_PUBLIC_KEY))


  override val homeHeaderConfig =
    HomeHeaderConfig.Presets.Light(
      background = HomeHeaderConfig.Background.Image(R.drawable.home_tab_header),
      buttonsConfig = HomeHeaderConfig.ButtonsConfig.ActionBackground,
      openingHoursLogoType = OpeningHoursLogoType.NoLogo
    )

  /**
   * Each read returns a fresh config. The email button uses the factory's action colour with
   * white, and the background and plain-text colour are looked up from resources on each property
   * access.
   */
  override val signInScreenConfig: SignInScreenConfig
    get() = object : DefaultSignInScreenConfig() {
      override val emailButtonConfig: SignInButtonConfig
        get() = SignInButtonConfig(
          mallColors.action,
          white
        )

      override val background: Drawable?
        get() = ContextCompat.getDrawable(QuanolioApplication.appContext, R.drawable.login_bg)

      override val plainTextColor: Int
        get() = ContextCompat.getColor(QuanolioApplication.appContext, R.color.black)
    }

  /**
   * Unlike the sign-in config, this object is created once and reused.
   */
  override val splashScreenConfig: SplashScreenConfig = object : SplashScreenConfig {
    override val background = SplashBackgroundType.AspectRatioImage(R.drawable.splash_background)
    override val loadingSpinnerType = SplashLoadingIndicatorType.SingleColor(R.color.white)
  }
}
