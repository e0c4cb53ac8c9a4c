/*
 * Builds the color palette for the messaging UI from theme strings. create turns each color string
 * of a ColorTheme into a color int through resolveColor, which falls back to a bundled color
 * resource when the string cannot be parsed. For three text-on colors, a non-null value in
 * UserColors replaces the theme value outright. getDefault instead hands back one shared instance
 * whose colors are all 0, built once in the companion. Every field is a val, so a palette never
 * changes after construction.
 */
package messaging.containers

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import re.ColorTheme
import re.UserColors
import zendesk.messaging.R

/**
 * Each of the nineteen fields holds a color int that has already been resolved, not a string, and
 * data-class equality compares all of them.
 */
data class MessagingTheme(
    @ColorInt val primaryColor: Int,
    @ColorInt val onPrimaryColor: Int,
    @ColorInt val messageColor: Int,
    @ColorInt val onMessageColor: Int,
    @ColorInt val actionColor: Int,
    @ColorInt val onActionColor: Int,
    @ColorInt val inboundMessageColor: Int,
    @ColorInt val systemMessageColor: Int,
    @ColorInt val backgroundColor: Int,
    @ColorInt val onBackgroundColor: Int,
    @ColorInt val elevatedColor: Int,
    @ColorInt val notifyColor: Int,
    @ColorInt val successColor: Int,
    @ColorInt val dangerColor: Int,
    @ColorInt val onDangerColor: Int,
    @ColorInt val disabledColor: Int,
    @ColorInt val iconColor: Int,
    @ColorInt val actionBackgroundColor: Int,
    @ColorInt val onActionBackgroundColor: Int,
) {

    companion object {
        private var counter = 0

        /**
         * Created once when the companion is initialized, so every getDefault call returns this
         * same instance.
         */
        private val empty: MessagingTheme = MessagingTheme(
            primaryColor = 0,
            onPrimaryColor = 0,
            messageColor = 0,
            onMessageColor = 0,
            actionColor = 0,
            onActionColor = 0,
            inboundMessageColor = 0,
            systemMessageColor = 0,
            backgroundColor = 0,
            onBackgroundColor = 0,
            elevatedColor = 0,
            notifyColor = 0,
            successColor = 0,
            dangerColor = 0,
            onDangerColor = 0,
            disabledColor = 0,
            iconColor = 0,
            actionBackgroundColor = 0,
            onActionBackgroundColor = 0,
        )

        /**
         * Resolves every color at call time against the given context, so fallback colors come
         * from that context's resources and configuration.
         */
        fun create(
            context: Context,
            colorTheme: ColorTheme,
            userColors: UserColors
        ): MessagingTheme {
            // Only onPrimaryColor, onMessageColor and onActionColor consult UserColors. When one
            // of those is non-null it is used as is and the matching theme string is never parsed.
            // For example, a set userColors.onActionColor wins even if colorTheme.onActionColor is
            // valid. Every other color comes from colorTheme, or from its resource fallback.
            return MessagingTheme(
                primaryColor = resolveColor(context, colorTheme.primaryColor, R.color.zma_color_primary),
                onPrimaryColor = userColors.onPrimaryColor ?: resolveColor(
                    context,
                    colorTheme.onPrimaryColor,
                    R.color.zma_color_on_primary
                ),
                messageColor = resolveColor(context, colorTheme.messageColor, R.color.zma_color_message),
                onMessageColor = userColors.onMessageColor ?: resolveColor(
                    context,
                    colorTheme.onMessageColor,
                    R.color.zma_color_on_message
                ),
                actionColor = resolveColor(context, colorTheme.actionColor, R.color.zma_color_action),
                onActionColor = userColors.onActionColor ?: resolveColor(
                    context,
                    colorTheme.onActionColor,
                    R.color.zma_color_on_action
                ),
                inboundMessageColor = resolveColor(
                    context,
                    colorTheme.inboundMessageColor,
                    R.color.zma_color_inbound_message
                ),
                systemMessageColor = resolveColor(
                    context,
                    colorTheme.systemMessageColor, R.color.zma_color_system_message
                ),
                backgroundColor = resolveColor(context, colorTheme.backgroundColor, R.color.zma_color_background),
                onBackgroundColor = resolveColor(
                    context,
                    colorTheme.onBackgroundColor,
                    R.color.zma_color_on_background
                ),
                elevatedColor = resolveColor(context, colorTheme.elevatedColor, R.color.zma_color_elevated),
                notifyColor = resolveColor(context, colorTheme.notifyColor, R.color.zma_color_notify),
                successColor = resolveColor(context, colorTheme.successColor, R.color.zma_color_success),
                dangerColor = resolveColor(context, colorTheme.dangerColor, R.color.zma_color_danger),
                onDangerColor = resolveColor(context, colorTheme.onDangerColor, R.color.zma_color_on_danger),
                disabledColor = resolveColor(context, colorTheme.disabledColor, R.color.zma_color_disabled),
                iconColor = resolveColor(context, colorTheme.iconColor, R.color.zma_color_icon_color_default),
                actionBackgroundColor = resolveColor(
                    context,
                    colorTheme.actionBackgroundColor,
                    R.color.zma_color_action_background
                ),
                onActionBackgroundColor = resolveColor(
                    context,
                    colorTheme.onActionBackgroundColor,
                    R.color.zma_color_on_action_background
                ),
            )
        }

        /** Parses [colorValue], falling back to the color resource [defaultColorRes] if it is malformed. */
        @ColorInt
        private fun resolveColor(
            context: Context,
            colorValue: String,
            defaultColorRes: Int,
        ): Int {
            return try {
                // Accepts hex forms such as "#FF0000", which yields opaque red 0xFFFF0000, or
                // "#80FF0000" with an explicit alpha byte, as well as the color names that
                // parseColor recognizes.
                Color.parseColor(colorValue)
            } catch (exception: IllegalArgumentException) {
                // Reached when parseColor rejects the string. For example, "#12345" has five hex
                // digits and throws, so the resource color is returned instead.
                ContextCompat.getColor(context, defaultColorRes)
            } catch (exception: StringIndexOutOfBoundsException) {
                // Some malformed strings make parseColor throw this exception rather than
                // IllegalArgumentException, so they are caught too and get the same resource
                // fallback instead of propagating.
                ContextCompat.getColor(context, defaultColorRes)
            }
        }

        /**
         * Needs no Context and reads no resources, unlike create, so it can be called before any
         * theme data is available.
         */
        fun getDefault() = empty
    }
}
