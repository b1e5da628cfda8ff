/*
 * Parking shown as a web page: a title string resource and an organization that may be null.
 */
package it.quanolio.shopping.factory.strategies.parking

import androidx.annotation.StringRes
import it.quanolio.shopping.api.model.organization.Organization

interface ParkingStrategy

data class WebParking(@StringRes val title: Int, val organization: Organization?) : ParkingStrategy
