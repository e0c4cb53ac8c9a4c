/*
 * Holds three boolean feature switches, each off unless the caller passes true.
 */
package featureflags

data class FeatureFlagManager(
    val isConversationExtensionBackButtonEnabled: Boolean = false,
    val enableConversationFieldValidator: Boolean = false,
    val enableInternalAnalytics: Boolean = false
)
