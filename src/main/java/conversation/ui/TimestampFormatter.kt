/*
 * Turns LocalDateTime values into display text in the ClientHandler's locale, with 24-hour or
 * 12-hour output chosen at construction.
 */
package conversation.ui

import datetime.formatTimeOfDay
import datetime.formatWithPattern
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import locale.ClientHandler

/**
 * Formats message timestamps using the locale from [localeProvider].
 */
internal class TimestampFormatter(
    private val localeProvider: ClientHandler,
    private val use24HourFormat : Boolean
) {
    /**
     * Built once with the locale at construction. In English, 14:05 on March 3 gives "March 3,
     * 14:05" or "March 3, 2:05 PM".
     */
    private val dayAndTimeFormat = DateTimeFormatter.ofPattern(
        (if (use24HourFormat) "MMMM d, H:mm" else "MMMM d, h:mm a"),
        localeProvider.locale()
    )

    fun formatDayAndTime(timestamp: LocalDateTime): String =
        timestamp.formatWithPattern(dayAndTimeFormat, localeProvider.locale())

    fun formatTime(timestamp: LocalDateTime): String =
        timestamp.formatTimeOfDay(localeProvider.locale(), use24HourFormat)
}
