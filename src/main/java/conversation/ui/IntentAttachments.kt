/*
 * Public get and set extensions on Intent read and write three attachment extras, each forwarding
 * to a private extension property whose storage is delegated to an IntentExtraKeys key object
 * named by a fixed extra string.
 */
package conversation.ui

import android.content.Intent
import extras.IntentExtraKeys

/**
 * Intent extras for an attachment:
 *  - INTENT_URI: the attachment's URI
 *  - INTENT_PRIVATE_ATTACHMENT_FLAG: whether the attachment is private
 *  - INTENT_CREDENTIALS: credentials for the attachment
 */

@JvmName("readUri")
fun Intent.getUri(): String = this.uri

/**
 * Each JvmName makes Java callers see these functions as static readX and writeX methods rather
 * than getX and setX.
 */
@JvmName("readPrivateAttachmentFlag")
fun Intent.getPrivateAttachmentFlag(): Boolean = privateAttachmentFlag

@JvmName("readCredentials")
fun Intent.getCredentials(): String = credentials

@JvmName("writeCredentials")
fun Intent.setCredentials(credentials: String) {
    this.credentials = credentials
}

@JvmName("writePrivateAttachmentFlag")
fun Intent.setPrivateAttachmentFlag(privateAttachmentFlag: Boolean) {
    this.privateAttachmentFlag = privateAttachmentFlag
}

@JvmName("writeUri")
fun Intent.setUri(uri: String) {
    this.uri = uri
}

private var Intent.uri: String by IntentExtraKeys.StringExtraKey("INTENT_URI")

private var Intent.privateAttachmentFlag: Boolean by IntentExtraKeys.BooleanExtraKey("INTENT_PRIVATE_ATTACHMENT_FLAG", false)

private var Intent.credentials: String by IntentExtraKeys.StringExtraKey("INTENT_CREDENTIALS")
