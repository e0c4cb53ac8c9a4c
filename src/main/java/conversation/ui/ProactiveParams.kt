/*
 * Holds two optional, mutable Int values, both null by default.
 */
package conversation.ui

data class ProactiveParams(var proactiveNotificationId : Int? = null, var hasSendReferralInfo : Int? = null)
