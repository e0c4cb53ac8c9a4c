/*
 * Avatar is either a user with an image URL or a placeholder.
 */
package messaging.containers

sealed class Avatar {
    data class User(val avatarUrl: String) : Avatar()
    object Placeholder : Avatar()
}
