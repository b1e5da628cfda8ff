/*
 * Marker types and single-value enums for strategy slots that carry no settings of their own.
 */
package it.quanolio.shopping.factory.strategies

interface PointExpiryStrategy

interface UpgradeProfileStrategy

class ProfileSettingsStrategy

enum class ShopDetailStrategy { DIALOG }

enum class ShopListStrategy { CATEGORIES_EXPANDED }
