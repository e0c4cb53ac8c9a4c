/*
 * Holds analytics configuration; when clientId or threshold is omitted, it falls back to the
 * constants in the private companion.
 */
package analytics.model

public data class AnalyticsSettings(
    val baseUrl: String,
    val integrationId: String?,
    val clientId: String = Defaults.clientId,
    val threshold: Int = Defaults.threshold
) {
    private companion object Defaults {
        const val clientId: String = "YOUR_ANALYTICS_CLIENT_ID"
        const val threshold: Int = 10
    }
}
