/*
 * Converts user colors to and from their serializable form, copying each field; a null receiver
 * gives null in both directions.
 */
package app.usercolors

import colors.UserColors

internal fun UserColors?.toPersistence() = this?.let {
    UserColorsPersistence(
        onMessage = it.onMessage,
        onAction = it.onAction,
        onPrimary = it.onPrimary
    )
}

internal fun UserColorsPersistence?.toUserColors() = this?.let {
    UserColors(
        onMessage = it.onMessage,
        onAction = it.onAction,
        onPrimary = it.onPrimary,
    )
}
