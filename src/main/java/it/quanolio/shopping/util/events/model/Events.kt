/*
 * Logs a click as one info line under EventsLogger.TAG, for example "event CLICKED_TOS on MORE".
 * When the screen is null, the " on ..." suffix is left off.
 */
package it.quanolio.shopping.util.events.model

import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.EventsLogger
import timber.log.Timber

object Events {
    /**
     * Sends a click event, with the screen it came from, to the analytics stand-in's log.
     */
    fun simpleEvent(type: AnalyticsEvent.TypeEnum, screen: AnalyticsEvent.ScreenEnum? = null) =
        Timber.tag(EventsLogger.TAG).i("event %s%s", type, screen?.let { " on $it" }.orEmpty())
}
