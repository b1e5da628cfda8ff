/*
 * Reads the country_codes_and_names string array from the application's resources and splits one
 * entry by commas to pick out its short name, full name or code.
 */
package it.quanolio.shopping.util

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R

object CountryCodes {
    // first part is short country name, second is full country name, third is country code
    // [divider is comma]
    val countryCodesAndNames: List<String>
        get() {
            // Each read of this property loads the array from resources again, with no caching.
            return QuanolioApplication.appContext.resources
                    .getStringArray(R.array.country_codes_and_names)
                    .toList()
        }

    enum class CountryCodeProperty {
        COUNTRY_NAME_SHORT,
        COUNTRY_NAME_FULL,
        COUNTRY_CODE
    }

    fun getPropertyFromCountryRes(
            countryRes: String,
            property: CountryCodeProperty
    ): String {
        val countryProperties =
                countryRes.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return when (property) {
            CountryCodeProperty.COUNTRY_NAME_SHORT -> countryProperties[0]
            CountryCodeProperty.COUNTRY_NAME_FULL -> countryProperties[1]
            CountryCodeProperty.COUNTRY_CODE -> countryProperties[2]
        }
    }
}
