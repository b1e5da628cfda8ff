/*
 * Defines the screens and click types used for analytics, and the logger interface that screens
 * report to. EventsLogger implements that interface by writing each event as an info line under
 * one shared tag.
 */
package it.quanolio.shopping.util.events

import timber.log.Timber

/**
 * A holder for the two enums only; it carries no state.
 */
class AnalyticsEvent {
    enum class ScreenEnum { MORE, RECEIPTS }

    enum class TypeEnum {
        CLICKED_LOG_IN,
        CLICKED_PRIVACY,
        CLICKED_TOS,
        CLICKED_SUPPORT_DIALOG,
        CLICKED_SEND_MAIL,
        CLICKED_PROFILE_SETTINGS,
        CLICKED_SCAN_CODE,
        CLICKED_MORE_POINTS_AND_PRIZES,
    }
}

interface IEventsLogger {
    fun logScreenStarted(screen: AnalyticsEvent.ScreenEnum)

    fun logScreenStopped(screen: AnalyticsEvent.ScreenEnum)

    fun logPickedUpRewardClicked(timerSecondsCount: Int)

    fun logLoggedIn()
}

/**
 * Analytics stand-in: the analytics service is not part of this build, so events go to the log.
 */
class EventsLogger : IEventsLogger {
    override fun logScreenStarted(screen: AnalyticsEvent.ScreenEnum) = Timber.tag(TAG).i("screen started %s", screen)

    override fun logScreenStopped(screen: AnalyticsEvent.ScreenEnum) = Timber.tag(TAG).i("screen stopped %s", screen)

    /**
     * timerSecondsCount is only formatted into the message, with no check on its range.
     */
    override fun logPickedUpRewardClicked(timerSecondsCount: Int) =
        Timber.tag(TAG).i("picked up reward at %d seconds", timerSecondsCount)

    override fun logLoggedIn() = Timber.tag(TAG).i("logged in")

    companion object {
        // Events.simpleEvent and the AnalyticsLog tree share this tag, and that tree keeps only
        // lines carrying it. Renaming it therefore changes what the tree records.
        const val TAG = "analytics"
    }
}
