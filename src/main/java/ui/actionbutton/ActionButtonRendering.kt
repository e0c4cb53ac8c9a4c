/*
 * Bundles the click callbacks for link, postback and web-view action buttons with an
 * ActionButtonState into an immutable rendering. A Builder starts from defaults or copies an
 * existing rendering through toBuilder. It lets callers swap callbacks and transform the state,
 * then build() snapshots its current values into a new rendering. When left unset, the link and
 * web-view callbacks only log that no handler was given, and the postback callback does nothing.
 */
package ui.actionbutton

import zendesk.core.ui.android.internal.model.MessageActionSize
import zendesk.logger.Logger

internal class ActionButtonRendering(builder: Builder) {

    val onActionButtonClicked: (String, String) -> Unit
    val onPostbackButtonClicked: (String, String) -> Unit
    val onWebViewActionButtonClicked: (String, MessageActionSize, String) -> Unit
    val state: ActionButtonState

    /**
     * Equivalent to Builder().build(), giving the default callbacks and a default
     * ActionButtonState.
     */
    constructor() : this(Builder())

    /**
     * Copies the builder's values once, so later changes to the same builder do not reach this
     * rendering.
     */
    init {
        onActionButtonClicked = builder.onActionButtonClicked
        onPostbackButtonClicked = builder.onPostbackButtonClicked
        onWebViewActionButtonClicked = builder.onWebViewActionButtonClicked
        state = builder.state
    }


    /**
     * Returns a builder preloaded with this rendering's callbacks and state, so one part can be
     * replaced while the rest is kept.
     */
    fun toBuilder(): Builder {
        return Builder(this)
    }

    class Builder() {
        /**
         * Setters are private, so changes go only through the chaining set and update methods
         * below.
         */
        var onActionButtonClicked: (String, String) -> Unit = { url, source -> defaultOnActionButtonClicked(url, source) }
            private set
        var onPostbackButtonClicked: (String, String) -> Unit = { actionId, source -> defaultOnPostbackButtonClicked(actionId, source) }
            private set
        var onWebViewActionButtonClicked: (String, MessageActionSize, String) -> Unit = { url, size, type ->
            defaultOnWebViewActionButtonClicked(url, size, type)
        }
            private set
        var state = ActionButtonState()
            private set

        constructor(rendering: ActionButtonRendering) : this() {
            onActionButtonClicked = rendering.onActionButtonClicked
            onPostbackButtonClicked = rendering.onPostbackButtonClicked
            onWebViewActionButtonClicked = rendering.onWebViewActionButtonClicked
            state = rendering.state
        }

        fun build(): ActionButtonRendering {
            return ActionButtonRendering(this)
        }

        fun setOnActionButtonClicked(onActionButtonClicked: (String, String) -> Unit) = apply {
            this.onActionButtonClicked = onActionButtonClicked
        }

        fun setOnPostbackButtonClicked(onPostbackButtonClicked: (String, String) -> Unit) = apply {
            this.onPostbackButtonClicked = onPostbackButtonClicked
        }

        fun setOnWebViewActionButtonClicked(onWebViewActionButtonClicked: (String, MessageActionSize, String) -> Unit) = apply {
            this.onWebViewActionButtonClicked = onWebViewActionButtonClicked
        }

        /**
         * Passes the current state to the function and stores its result, so successive calls
         * compose: two calls apply both updates in order.
         */
        fun updateState(stateUpdate: (ActionButtonState) -> ActionButtonState) = apply {
            this.state = stateUpdate(this.state)
        }

        private fun defaultOnActionButtonClicked(url: String, source: String?) {
            Logger.i("ActionButtonRendering", "ActionButtonRendering#onActionButtonClicked == null")
        }

        private fun defaultOnPostbackButtonClicked(actionId: String, source: String?) {
        }

        private fun defaultOnWebViewActionButtonClicked(url: String, size: MessageActionSize, type: String?) {
            Logger.i("ActionButtonRendering", "ActionButtonRendering#onWebViewActionButtonClicked == null")
        }
    }
}
