/*
 * Builds an Intent for ImageViewerActivity: construction attaches credentials and an optional
 * conversation id, then chainable setters add download and image-URI values before callers read
 * intent.
 */
package conversation.ui

import android.content.Context
import android.content.Intent
import conversation.args.IntentArgs.StringArg
import zendesk.messaging.android.internal.conversationscreen.ImageViewerActivity

internal class ImageViewerIntentBuilder(context: Context, credentials: String, conversationId: String?) {

    private val conversationIdArg = StringArg("ConversationFragment.ARG_CONVERSATION_ID")

    private var Intent.conversationId: String? by conversationIdArg

    val intent: Intent =
        Intent(context, ImageViewerActivity::class.java)

        /**
         * Runs after intent is initialised, because initialisers and init blocks execute in
         * declaration order; a null conversationId leaves the id unset.
         */
        init {
            intent.addCredentials(credentials)

            conversationId?.let { setConversationId(intent, it) }
        }

    private fun setConversationId(intent: Intent, conversationId: String) {
        intent.conversationId = conversationId
    }

    fun setDownloadEnabled(enabled: Boolean) = apply {
        intent.isDownloadEnabled = enabled
    }

    fun setImageUri(uri: String) = apply {
        intent.imageUri = uri
    }
}
