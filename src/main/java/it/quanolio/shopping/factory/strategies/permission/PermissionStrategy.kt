/*
 * Whether this build asks the user for location permission.
 */
package it.quanolio.shopping.factory.strategies.permission

data class PermissionStrategy(val requiresLocationPermission: Boolean)
