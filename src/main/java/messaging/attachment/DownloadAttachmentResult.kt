/*
 * Reports a download outcome; both cases carry the file name and message and conversation ids, but
 * only success holds the file.
 */
package messaging.attachment

import java.io.File

sealed class DownloadAttachmentResult {
    data class DownloadAttachmentSuccess(
        val file: File,
        val fileName: String,
        val messageId: String,
        val conversationId: String,
    ) : DownloadAttachmentResult()

    data class DownloadAttachmentFailed(
        val fileName: String,
        val messageId: String,
        val conversationId: String,
    ) : DownloadAttachmentResult()
}
