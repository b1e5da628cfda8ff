/*
 * These are the request and response bodies of IQuanolioApi's sign-in, registration and phone
 * calls. Gson writes each field name as a JSON key.
 */
package it.quanolio.shopping.api.model.auth

/**
 * The session the server opens on sign-in, and whether the user has a phone number.
 */
data class LoginResponse(val token: String = "", val hasPhoneNumber: Boolean = false)

data class LoginBundle(val email: String, val password: String)

data class RegisterBundle(val name: String, val email: String, val password: String)

data class PhoneBundle(val phone: String)
