package it.quanolio.shopping.ui.signup.holder

import it.quanolio.shopping.ui.common.event.UiEvent

sealed class SignInSignUpEvent : UiEvent {
    object CloseActivityEvent : SignInSignUpEvent()

    /**
     * The flow the user picked: Facebook, or the email flow named by key ("signIn" or "signUp").
     */
    data class FlowConfigEvent(val isFacebook: Boolean, val hasPhoneNumber: Boolean, val key: String) : SignInSignUpEvent()
}
