/*
 * Reports the current UTC offset of the default time zone as text, taking the zone and the current
 * time from a shared static instance whose instance methods supply them.
 */
package analytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeHelper {

    public static DateTimeHelper instance = new DateTimeHelper();

    public static String getTimezoneOffset() {

        // Pattern "Z" gives an RFC 822 offset such as +0530 or -0800.
        SimpleDateFormat formatter = new SimpleDateFormat("Z");
        formatter.setTimeZone(getDefaultTimeZone());

        return formatter.format(getCurrentDate());
    }

    public static TimeZone getDefaultTimeZone() {
        return instance.getTimeZone();
    }

    public static Date getCurrentDate() {
        return instance.getDate();
    }

    public TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }

    public Date getDate() {
        return new Date();
    }
}
