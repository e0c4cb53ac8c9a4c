/*
 * A suspending contract for delivering one analytics event at a time.
 */
package app.analytics2

import analytics.AnalyticsEvent

interface AnalyticsSender {

    suspend fun send(event: AnalyticsEvent)
}
