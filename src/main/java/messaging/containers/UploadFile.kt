/*
 * Describes a file to upload by its URI string, name, size and MIME type.
 */
package messaging.containers

data class UploadFile(
    val uri: String,
    val name: String,
    val size: Long,
    val mimeType: String,
)
