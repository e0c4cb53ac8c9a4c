/*
 * Builds an analytics sender by passing the context, settings and coroutine scope into the
 * analytics component's builder.
 */
package app.analytics2

import analytics.AnalyticsSettings
import android.content.Context
import analytics.di.AnalyticsComponent
import kotlinx.coroutines.CoroutineScope

object AnalyticsFactory {

    /**
     * Each call starts from a new builder, and the object build() returns is handed back as the
     * sender.
     */
    fun create(
        context: Context,
        analyticsSettings: AnalyticsSettings,
        coroutineScope: CoroutineScope,
    ): AnalyticsSender = AnalyticsComponent.builder()
        .setup(
            context = context,
            analyticsSettings = analyticsSettings,
            coroutineScope = coroutineScope
        )
        .build()
}
