package app.conversation

/**
 * Information about the app.
 */
data class App(
    val id: String,
    private val status: String,
    private val name: String,
    val isMultiConvoEnabled: Boolean,
)
