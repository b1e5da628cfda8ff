package it.quanolio.shopping.auth

import android.content.Context
import it.quanolio.shopping.QuanolioApplication

/**
 * The signed-in session, kept in the app's preferences.
 */
object AuthFacade {
    private const val TOKEN = "token"

    private val preferences
        get() = QuanolioApplication.appContext.getSharedPreferences("auth", Context.MODE_PRIVATE)

    fun isLoggedIn(): Boolean = preferences.getString(TOKEN, null) != null

    fun logIn(token: String) = preferences.edit().putString(TOKEN, token).apply()

    fun logOut(callback: () -> Unit) {
        preferences.edit().remove(TOKEN).apply()
        callback()
    }
}
