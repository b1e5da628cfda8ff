/*
 * Gathers in one interface every per-mall choice the app reads: branding, map, auth, onboarding,
 * sounds, navigation, tracking and notifications. Each member is a strategy or config object from
 * the strategies packages, so a mall's build changes behaviour by supplying different objects.
 * Nullable members are ones a build may leave out, and list members can hold several services at
 * once.
 */
package it.quanolio.shopping.factory

import android.graphics.drawable.Drawable
import it.quanolio.shopping.factory.strategies.PointExpiryStrategy
import it.quanolio.shopping.factory.strategies.ProfileSettingsStrategy
import it.quanolio.shopping.factory.strategies.ShopDetailStrategy
import it.quanolio.shopping.factory.strategies.ShopListStrategy
import it.quanolio.shopping.factory.strategies.SoundStrategy
import it.quanolio.shopping.factory.strategies.TrackingRegion
import it.quanolio.shopping.factory.strategies.UpgradeProfileStrategy
import it.quanolio.shopping.factory.strategies.auth.AuthStrategy
import it.quanolio.shopping.factory.strategies.bottomnavigation.BottomNavigationStrategy
import it.quanolio.shopping.factory.strategies.intro_slides.IntroSlidesStrategy
import it.quanolio.shopping.factory.strategies.mall_group.MallGroupStrategy
import it.quanolio.shopping.factory.strategies.map.MapStrategy
import it.quanolio.shopping.factory.strategies.onboarding.OnboardingStrategy
import it.quanolio.shopping.factory.strategies.parking.ParkingStrategy
import it.quanolio.shopping.factory.strategies.permission.PermissionStrategy
import it.quanolio.shopping.factory.strategies.push.NotificationStrategy
import it.quanolio.shopping.factory.strategies.shops.ShopDetailsStrategy
import it.quanolio.shopping.factory.strategies.signinbackground.SignInScreenConfig
import it.quanolio.shopping.factory.strategies.tracking.TrackingStrategy
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.HomeHeaderConfig
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashScreenConfig
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig

/**
 * Everything a mall's build of the app configures.
 */
interface ShoppingAppFactory {
    /**
     * The beacon region, identified by a single UUID.
     */
    val trackingRegion: TrackingRegion
    val defaultTopBarBackground: Drawable
    /**
     * Whether the status bar icons are drawn light or dark.
     */
    val defaultStatusIconsColor: StatusbarConfig.StatusIconsColor
    val homeHeaderConfig: HomeHeaderConfig
    val mapStrategy: MapStrategy
    /**
     * This is a plain flag, not a strategy object.
     */
    val isPointsEnabled: Boolean
    val onboardingStrategy: OnboardingStrategy
    val authStrategy: AuthStrategy
    val permissionsStrategy: PermissionStrategy
    val soundStrategy: SoundStrategy
    /**
     * This is nullable, like the point expiry and profile upgrade strategies, so a build may
     * supply none.
     */
    val showIntroSlidesStrategy: IntroSlidesStrategy?
    val showPointExpiryStrategy: PointExpiryStrategy?
    val shopDetailStrategy: ShopDetailStrategy
    val shopList: ShopListStrategy
    /**
     * Either a single mall or a group of malls; both carry the platform public key.
     */
    val mallGroupStrategy: MallGroupStrategy
    /**
     * This is a function, not a property, so the answer may be computed on each call.
     */
    fun shouldDisplayOpeningHours(): Boolean
    val parkingStrategy: ParkingStrategy
    /**
     * Both this and notificationStrategy are lists, so a build can enable several trackers or
     * notification services together, or none.
     */
    val trackingStrategy: List<TrackingStrategy>
    val notificationStrategy: List<NotificationStrategy>
    val upgradeProfileStrategy: UpgradeProfileStrategy?
    val profileSettings: ProfileSettingsStrategy
    val signInScreenConfig: SignInScreenConfig
    val shouldShowWallet: Boolean
    /**
     * Supplies the bottom menu and the tab switching that MainActivity relies on.
     */
    val bottomNavigationStrategy: BottomNavigationStrategy
    val shopDetailsStrategy: ShopDetailsStrategy
    val splashScreenConfig: SplashScreenConfig
}
