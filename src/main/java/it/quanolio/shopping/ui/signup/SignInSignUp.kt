package it.quanolio.shopping.ui.signup

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import it.quanolio.shopping.ui.common.event.UiEvent

/**
 * Shared by the sign-in screen and its pages: the step events and the Facebook token.
 */
interface ISignInSignUpManager {
    val signInEvents: Subject<UiEvent>
    var fbToken: String
}

class SignInSignUpManager : ISignInSignUpManager {
    override val signInEvents: Subject<UiEvent> = PublishSubject.create<UiEvent>().toSerialized()
    override var fbToken: String = ""
}

sealed class SignUpEvent : UiEvent {
    /**
     * The page of the flow that a step belongs to.
     */
    data class StepKey(val page: Int)

    data class StepCompletedEvent(val key: StepKey) : SignUpEvent()

    object NoPhoneNumberEvent : SignUpEvent()

    /**
     * The next button of the given page was pressed.
     */
    data class OnNextEvent(val page: Int) : SignUpEvent()
}
