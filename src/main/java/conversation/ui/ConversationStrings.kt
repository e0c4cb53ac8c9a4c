/*
 * Looks up conversation labels and error messages from the messaging string resources through the
 * given Context, one method per string. Two methods fill a format argument; the rest return the
 * resource text as is.
 */
package conversation.ui

import android.content.Context
import zendesk.messaging.R

internal class ConversationStrings(private val context: Context) {

    fun newLabel(): String = context.getString(R.string.zuia_conversation_message_label_new)

    fun justNowLabel(): String = context.getString(R.string.zuia_conversation_message_label_just_now)

    fun sentRelativeLabel(): String =
        context.getString(R.string.zuia_conversation_message_label_sent_relative)

    /**
     * The timestamp is inserted into the resource as a format argument, so the caller must pass
     * text that is already formatted.
     */
    fun sentAbsoluteLabel(timestamp: String): String =
        context.getString(R.string.zuia_conversation_message_label_sent_absolute, timestamp)

    fun sendingLabel(): String =
        context.getString(R.string.zuia_conversation_message_label_sending)

    fun tapToRetryLabel(): String =
        context.getString(R.string.zuia_conversation_message_label_tap_to_retry)

    fun downloadingLabel(): String =
        context.getString(R.string.zuia_conversation_message_label_downloading)

    fun downloadFailedLabel(): String =
        context.getString(R.string.zuia_conversation_message_label_download_failed)

    /**
     * maxFileSizeInMb fills the resource's placeholder, so passing 10 puts the number 10 into the
     * message.
     */
    fun maxFileSizeError(maxFileSizeInMb: Int): String =
        context.getString(R.string.zuia_exceeds_max_file_size, maxFileSizeInMb)

    fun formSubmissionError(): String = context.getString(R.string.zma_form_submission_error)
}
