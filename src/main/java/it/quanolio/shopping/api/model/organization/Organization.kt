/*
 * The organization settings OrganizationRepository loads; absent URLs stay null and absent flags
 * stay false.
 */
package it.quanolio.shopping.api.model.organization

data class Organization(
    val mapUrl: String? = null,
    val consentUrl: String? = null,
    val tosUrl: String? = null,
    val hasQrCodes: Boolean = false,
    val requirePhoneVerification: Boolean = false,
)
