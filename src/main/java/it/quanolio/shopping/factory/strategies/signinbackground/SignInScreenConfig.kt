/*
 * The colours and background of the sign-in screen. The default class is open, so a build can
 * override single values.
 */
package it.quanolio.shopping.factory.strategies.signinbackground

import android.graphics.drawable.Drawable
import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.composables.theme.black
import it.quanolio.shopping.ui.composables.theme.white

data class SignInButtonConfig(val backgroundColor: Color, val textColor: Color)

interface SignInScreenConfig {
    val emailButtonConfig: SignInButtonConfig
    val background: Drawable?
    val plainTextColor: Int
}

open class DefaultSignInScreenConfig : SignInScreenConfig {
    /**
     * These custom getters build a new value on every read instead of storing one.
     */
    override val emailButtonConfig: SignInButtonConfig
        get() = SignInButtonConfig(white, black)

    override val background: Drawable?
        get() = null

    /**
     * This is resolved through the application context, so QuanolioApplication.onCreate must have
     * run. The result is a packed colour Int, not a resource id.
     */
    override val plainTextColor: Int
        get() = ContextCompat.getColor(QuanolioApplication.appContext, R.color.white)
}
