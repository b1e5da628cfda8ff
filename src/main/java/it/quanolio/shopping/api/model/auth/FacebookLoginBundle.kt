/*
 * The request body for IQuanolioApi's Facebook sign-in, pairing the token with a phone number.
 */
package it.quanolio.shopping.api.model.auth

data class FacebookLoginBundle(val token: String, val phone: String)
