/*
 * Provides the baseline implementation of ShoppingAppFactory that app-specific factories extend
 * and partially override. Members declared with an initializer are built once, when the factory is
 * constructed. Members with a get() build a new strategy object on every read. Lazy members are
 * built on first read. The organization repository is resolved through Koin, so the Koin container
 * must be started before the parking strategy is read.
 */
package it.quanolio.shopping.factory

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.PointExpiryStrategy
import it.quanolio.shopping.factory.strategies.ProfileSettingsStrategy
import it.quanolio.shopping.factory.strategies.ShopDetailStrategy
import it.quanolio.shopping.factory.strategies.ShopListStrategy
import it.quanolio.shopping.factory.strategies.SoundStrategy
import it.quanolio.shopping.factory.strategies.UpgradeProfileStrategy
import it.quanolio.shopping.factory.strategies.auth.AuthStrategy
import it.quanolio.shopping.factory.strategies.auth.DefaultAuthStrategy
import it.quanolio.shopping.factory.strategies.bottomnavigation.BottomNavigationStrategy
import it.quanolio.shopping.factory.strategies.bottomnavigation.QuadBottomNavigation
import it.quanolio.shopping.factory.strategies.intro_slides.IntroSlidesStrategy
import it.quanolio.shopping.factory.strategies.mall_group.MallGroupStrategy
import it.quanolio.shopping.factory.strategies.mall_group.SingleMall
import it.quanolio.shopping.factory.strategies.map.MapStrategy
import it.quanolio.shopping.factory.strategies.map.WebMap
import it.quanolio.shopping.factory.strategies.onboarding.OnboardingFollowCategories
import it.quanolio.shopping.factory.strategies.onboarding.OnboardingStrategy
import it.quanolio.shopping.factory.strategies.parking.ParkingStrategy
import it.quanolio.shopping.factory.strategies.parking.WebParking
import it.quanolio.shopping.factory.strategies.permission.PermissionStrategy
import it.quanolio.shopping.factory.strategies.push.QuanolioPush
import it.quanolio.shopping.factory.strategies.push.NotificationStrategy
import it.quanolio.shopping.factory.strategies.shops.ShopDetailsStrategy
import it.quanolio.shopping.factory.strategies.shops.ShopDirections
import it.quanolio.shopping.factory.strategies.signinbackground.DefaultSignInScreenConfig
import it.quanolio.shopping.factory.strategies.signinbackground.SignInScreenConfig
import it.quanolio.shopping.factory.strategies.tracking.FacebookTracking
import it.quanolio.shopping.factory.strategies.tracking.FirebaseTracking
import it.quanolio.shopping.factory.strategies.tracking.TrackingStrategy
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashScreenConfig
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.composables.theme.MallColors

abstract class DefaultStrategiesFactory : ShoppingAppFactory, KoinComponent {
  /**
   * The colours are created on first use. The open modifier lets subclasses supply their own
   * palette, which their configs read through this property.
   */
  open val mallColors: MallColors by lazy { MallColors() }

  /**
   * The repository is injected lazily from Koin, and it is read only by parkingStrategy.
   */
  private val organizationRepository: IOrganizationRepository by inject()

  /**
   * A new WebMap is returned on each access.
   */
  override val mapStrategy: MapStrategy
    get() = WebMap()

  override val isPointsEnabled: Boolean = true

  override val onboardingStrategy: OnboardingStrategy = OnboardingFollowCategories

  override val authStrategy: AuthStrategy = DefaultAuthStrategy()

  /**
   * The permission strategy is built on first access from whatever mapStrategy returns at that
   * moment, including a subclass override. Later changes to the map strategy are not reflected.
   */
  override val permissionsStrategy: PermissionStrategy by lazy {
    PermissionStrategy(mapStrategy.requiresLocationPermission)
  }

  override val soundStrategy: SoundStrategy = DefaultSoundStrategy()

  override val showIntroSlidesStrategy: IntroSlidesStrategy? = null

  override val showPointExpiryStrategy: PointExpiryStrategy? = null

  override val shopDetailStrategy: ShopDetailStrategy = ShopDetailStrategy.DIALOG

  override val shopList: ShopListStrategy = ShopListStrategy.CATEGORIES_EXPANDED

  /**
   * By default the app is a single mall identified by the public-key string resource.
   */
  override val mallGroupStrategy: MallGroupStrategy
    get() = SingleMall(QuanolioApplication.appContext.getString(R.string.QUANOLIO_PUBLIC_KEY))

  override fun shouldDisplayOpeningHours() = true

  /**
   * The organization is read from the repository on every access, so each WebParking reflects the
   * repository's current value.
   */
  override val parkingStrategy: ParkingStrategy
    get() {
      val organization = organizationRepository.organization
      return WebParking(R.string.parking, organization)
    }

  /**
   * Each read returns a new list with Facebook tracking first and Firebase second.
   */
  override val trackingStrategy: List<TrackingStrategy>
    get() = listOf(FacebookTracking(), FirebaseTracking())

  override val notificationStrategy: List<NotificationStrategy>
    get() = listOf(QuanolioPush())

  override val upgradeProfileStrategy: UpgradeProfileStrategy? = null

  override val profileSettings: ProfileSettingsStrategy = ProfileSettingsStrategy()

  /**
   * Returns a new default sign-in config on each read, and subclasses can replace it with their
   * own.
   */
  override val signInScreenConfig: SignInScreenConfig
    get() = DefaultSignInScreenConfig()

  override val shouldShowWallet = false

  override val bottomNavigationStrategy: BottomNavigationStrategy
    get() = QuadBottomNavigation()

  override val shopDetailsStrategy: ShopDetailsStrategy
    get() = ShopDirections()

  /**
   * This default is constructed together with the factory, even when a subclass overrides the
   * property.
   */
  override val splashScreenConfig: SplashScreenConfig = DefaultSplashScreenConfig()
}
