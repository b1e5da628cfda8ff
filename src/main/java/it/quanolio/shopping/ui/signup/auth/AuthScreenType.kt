package it.quanolio.shopping.ui.signup.auth

import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import java.io.Serializable

sealed class AuthScreenType : Serializable {
    /**
     * Sign-in asked for from the given screen, which the user returns to.
     */
    data class InContext(val screen: ScreenEnum) : AuthScreenType()
}
