/*
 * Holds one user action's category, action and label plus a nested Value, serialized under an
 * explicit fixed name.
 */
package analytics.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("zendesk.analyticskit.android.model.UserAction")
public data class UserAction(
    val category: String,
    val action: String,
    val label: String,
    val value: Value
)
