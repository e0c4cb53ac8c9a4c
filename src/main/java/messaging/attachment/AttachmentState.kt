/*
 * Tells whether an attachment still needs downloading or is already stored locally.
 */
package messaging.attachment

import java.io.File

sealed class AttachmentState {
    data object AttachmentToBeDownloaded : AttachmentState()

    data class AttachmentAvailableInStorage(val file: File) : AttachmentState()
}
