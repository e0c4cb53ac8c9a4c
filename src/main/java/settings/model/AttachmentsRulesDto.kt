/*
 * Decoded attachment rules: the JSON key "multi_attachments" maps to multiAttachments and must be
 * present, since it has no default.
 */
package settings.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class AttachmentsRulesDto(
    @SerialName("multi_attachments") val multiAttachments: Boolean,
)
