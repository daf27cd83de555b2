/*
 * Wraps one fixed moment and renders it three ways: a digits-only stamp and a report line, both in
 * the default time zone, and a report line in UTC. Each public method passes its own pattern and
 * zone to format.
 */
package uk.org.eldavia.There.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A moment, formatted for file names and for report lines.
 */
public class DateTimeStamp {

    private final Date date;

    public DateTimeStamp() {

        this(new Date());
    }

    public DateTimeStamp(final Date date) {

        this.date = date;
    }

    /**
     * Digits only, e.g. 20240101120000.
     */
    public String asFile() {

        return format("yyyyMMddHHmmss", TimeZone.getDefault());
    }

    public String asUtc() {

        return format("yyyy-MM-dd HH:mm:ss 'UTC'", TimeZone.getTimeZone("UTC"));
    }

    public String asLocal() {

        return format("yyyy-MM-dd HH:mm:ss z", TimeZone.getDefault());
    }

    private String format(final String pattern, final TimeZone zone) {

        // A new formatter on each call, since SimpleDateFormat keeps mutable state and is not safe
        // to share between threads; the zone must be set before format, or the default zone would
        // be used.
        final SimpleDateFormat fmt = new SimpleDateFormat(pattern);
        fmt.setTimeZone(zone);
        return fmt.format(date);
    }
}
