/*
 * Keeps the session token in private shared preferences under one key: logging in writes it,
 * logging out removes it, and being logged in means a token is stored.
 */
package it.quanolio.shopping.auth

import android.content.Context
import it.quanolio.shopping.QuanolioApplication

/**
 * The signed-in session, kept in the app's preferences.
 */
object AuthFacade {
    private const val TOKEN = "token"

    /**
     * The preferences are fetched through the application context on each use, so
     * QuanolioApplication.onCreate must already have run.
     */
    private val preferences
        get() = QuanolioApplication.appContext.getSharedPreferences("auth", Context.MODE_PRIVATE)

    /**
     * The session token the app's requests carry, null when signed out.
     */
    val token: String?
        get() = preferences.getString(TOKEN, null)

    fun isLoggedIn(): Boolean = token != null

    fun logIn(token: String) = preferences.edit().putString(TOKEN, token).apply()

    fun logOut(callback: () -> Unit) {
        preferences.edit().remove(TOKEN).apply()
        callback()
    }
}
