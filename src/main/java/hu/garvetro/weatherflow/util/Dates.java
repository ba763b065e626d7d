/*
 * Formats one fixed instant, taken at construction, as a weekday name, a short day-month, hours
 * and minutes, or an AM/PM marker, in whatever time zone each call passes. Each formatter is built
 * on first use and cached on the instance with the instance's locale. Every call sets the zone on
 * the formatter before formatting, so calls with different zones on one object don't affect each
 * other.
 */
package hu.garvetro.weatherflow.util;

import hu.garvetro.util.Preconditions;
import hu.garvetro.weatherflow.Preferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Dates {
    private Locale mLocale;
    private SimpleDateFormat m12TimeFormat;
    private SimpleDateFormat m24TimeFormat;
    private SimpleDateFormat sDayFormat;
    private SimpleDateFormat sPrettyFormat;
    private SimpleDateFormat sAmPmMarker;
    private Date mDate;

    /**
     * Captures the current moment, and all later calls format this same instant however late they
     * are made.
     */
    public Dates(Locale locale) {
        mDate = new Date();
        mLocale = locale;
    }

    /**
     * Uses the given instant but the default locale, so day and month names follow the device
     * language. A null date is rejected.
     */
    public Dates(Date date) {
        Preconditions.checkNotNull(date);
        mDate = date;
        mLocale = Locale.getDefault();
    }

    /**
     * Four or more E letters give the full weekday name, for example "Monday" in an English
     * locale.
     */
    public String getDay(TimeZone tz) {
        if (sDayFormat == null) {
            sDayFormat = new SimpleDateFormat("EEEEE", mLocale);
        }
        sDayFormat.setTimeZone(tz);
        return sDayFormat.format(mDate);
    }

    /**
     * Gives a two-digit day, a literal dot and space, then the abbreviated month, so 5 March
     * becomes "05. Mar" in English.
     */
    public String getPretty(TimeZone tz) {
        if (sPrettyFormat == null) {
            sPrettyFormat = new SimpleDateFormat("dd. MMM", mLocale);
        }
        sPrettyFormat.setTimeZone(tz);
        return sPrettyFormat.format(mDate);
    }

    /**
     * OPTION_TIMEFORMAT_24 selects 24-hour and OPTION_TIMEFORMAT_12 selects 12-hour (01-12,
     * without marker); any other value falls back to 24-hour. Use getAmMarker for the marker.
     */
    public String getTime(TimeZone tz, int timeFormat) {
        String formattedTime;
        switch (timeFormat) {
            case Preferences.OPTION_TIMEFORMAT_24:
                if (m24TimeFormat == null) {
                    m24TimeFormat = new SimpleDateFormat("HH:mm", mLocale);
                }
                m24TimeFormat.setTimeZone(tz);
                formattedTime = m24TimeFormat.format(mDate);
                break;
            case Preferences.OPTION_TIMEFORMAT_12:
                if (m12TimeFormat == null) {
                    // hh counts 01 to 12, so 14:30 formats as "02:30" and 00:15 as "12:15".
                    m12TimeFormat = new SimpleDateFormat("hh:mm", mLocale);
                }
                m12TimeFormat.setTimeZone(tz);
                formattedTime = m12TimeFormat.format(mDate);
                break;
            default:
                if (m24TimeFormat == null) {
                    m24TimeFormat = new SimpleDateFormat("HH:mm", mLocale);
                }
                m24TimeFormat.setTimeZone(tz);
                formattedTime = m24TimeFormat.format(mDate);
                break;
        }
        return formattedTime;
    }


    /**
     * Formats only the AM/PM marker for the same instant and zone, so it pairs with the 12-hour
     * getTime text; the wording depends on the locale.
     */
    public String getAmMarker(TimeZone tz) {
        if (sAmPmMarker == null) {
            sAmPmMarker = new SimpleDateFormat("a", mLocale);
        }
        sAmPmMarker.setTimeZone(tz);
        return sAmPmMarker.format(mDate);
    }

}
