/*
 * The body of the consumer profile call; the default makes a missing field read as false.
 */
package it.quanolio.shopping.api.model.auth

data class Profile(val hasDemographics: Boolean = false)
