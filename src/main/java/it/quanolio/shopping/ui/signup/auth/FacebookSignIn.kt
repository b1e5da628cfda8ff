package it.quanolio.shopping.ui.signup.auth

import java.util.UUID

/**
 * Stand-in for Facebook sign-in (a sign-in service, not part of this build): the Facebook account the
 * user signs in with, a new one with no phone number unless set.
 */
object FacebookSignIn {
    data class Account(val token: String, val phone: String?)

    var account = Account("fb-${UUID.randomUUID()}", null)

    fun logIn(): Account = account
}
