package it.quanolio.shopping.api.model.auth

/**
 * The session the server opens on sign-in.
 */
data class LoginResponse(val token: String = "")
