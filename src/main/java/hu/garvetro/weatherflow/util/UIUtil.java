/*
 * Text display helpers: typefaces loaded lazily from the app's assets and cached process-wide,
 * splitting an intensity prefix off a weather condition, and SpannableStrings that shrink or
 * colour parts of a value. Colours are also blended linearly by where a value lies in a range.
 * Fonts are created through WeatherFlow.APP the first time they are requested and reused until
 * clear() drops them.
 */
package hu.garvetro.weatherflow.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;

import hu.garvetro.util.Preconditions;
import hu.garvetro.weatherflow.Preferences;
import hu.garvetro.weatherflow.WeatherFlow;
import hu.garvetro.weatherflow.effects.Intensity;

import java.text.MessageFormat;

public final class UIUtil {

    /**
     * Each font is null until first requested and again after clear().
     */
    private static Typeface sRobotoCondensedFont;
    private static Typeface sRobotoBoldFont;
    private static Typeface sRobotoRegularFont;

    private UIUtil() {
    }

    /**
     * Loads roboto_condensed.ttf on the first call and returns the same Typeface after that.
     * WeatherFlow.APP must already be set, as its assets are dereferenced.
     */
    public static Typeface getRobotoCondensed() {
        if (sRobotoCondensedFont == null) {
            sRobotoCondensedFont = Typeface.createFromAsset(WeatherFlow.APP.getAssets(), "roboto_condensed.ttf");
        }
        return sRobotoCondensedFont;
    }

    public static Typeface getRobotoBold() {
        if (sRobotoBoldFont == null) {
            sRobotoBoldFont = Typeface.createFromAsset(WeatherFlow.APP.getAssets(), "roboto_bold.ttf");
        }
        return sRobotoBoldFont;
    }

    public static Typeface getRobotoRegular() {
        if (sRobotoRegularFont == null) {
            sRobotoRegularFont = Typeface.createFromAsset(WeatherFlow.APP.getAssets(), "roboto_regular.ttf");
        }
        return sRobotoRegularFont;
    }

    /**
     * Drops the cached fonts, so the next getter call reloads each one from assets.
     */
    public static void clear() {
        sRobotoBoldFont = null;
        sRobotoRegularFont = null;
        sRobotoCondensedFont = null;
    }

    /**
     * Splits a leading Light or Heavy off the condition, so "Light Rain" gives (Light, "Rain").
     * replace removes every occurrence, not only the prefix. Anything else is Normal with any
     * "Normal" text removed, so "Rain" gives (Normal, "Rain"). A null condition throws.
     */
    public static Pair<Intensity, String> stripIntensity(String condition) {
        if (condition.startsWith("Light")) {
            return Pair.create(Intensity.Light, condition.replace("Light", "").trim());
        } else if (condition.startsWith("Heavy")) {
            return Pair.create(Intensity.Heavy, condition.replace("Heavy", "").trim());
        } else {
            return Pair.create(Intensity.Normal, condition.replace("Normal", "").trim());
        }
    }

    /**
     * Appends the unit to the value's text and shrinks only the unit to 70%. For example, 12 and
     * "°C" give "12°C" with the span on 2..4.
     */
    public static SpannableString getDetailsSimple(Object value, String unit) {
        SpannableString spannableString = new SpannableString(value.toString().concat(unit));
        spannableString.setSpan(new RelativeSizeSpan(0.7f), value.toString().length(), spannableString.length(), 0);
        return spannableString;
    }

    /**
     * Builds the hour, its indicator, two-digit minutes and their indicator, so 9, 5, "h", "m"
     * give "9h05m". The first span covers the one character after the hour, and the second starts
     * at hour length + 1 + minute length, so both offsets assume a one-character hour indicator.
     */
    public static SpannableString getDayLengthStyled(int hour, int min, String hourIndicator, String minuteIndicator) {
        final String formattedHour = Integer.toString(hour);
        // number,00 pads to at least two digits, so 5 becomes "05" while 123 stays "123".
        final String format = "{0, number,00}";
        final String formattedMinute = MessageFormat.format(format, min);
        SpannableString spannableString = new SpannableString(new StringBuilder(formattedHour).append(hourIndicator).append(formattedMinute).append(minuteIndicator));
        spannableString.setSpan(new RelativeSizeSpan(0.7f), formattedHour.length(), formattedHour.length() + 1, 0);
        spannableString.setSpan(new RelativeSizeSpan(0.7f), formattedHour.length() + 1 + formattedMinute.length(), spannableString.length(), 0);
        return spannableString;
    }

    /**
     * Only the appended marker is shrunk, so "02:30" plus "PM" puts the span on 5..7.
     */
    public static SpannableString getTimeStyled(String time, String amPmIndicator) {
        SpannableString spannableString = new SpannableString(new StringBuilder(time).append(amPmIndicator).toString());
        spannableString.setSpan(new RelativeSizeSpan(0.7f), time.length(), spannableString.length(), 0);
        return spannableString;
    }

    public static SpannableString getDetailsMain(String title, String value, int lightness) {
        final int contentColor;
        // Only the black (white text) and white (black text) lightness are accepted; any other value throws.
        switch (lightness) {
            case Preferences.OPTION_LIGHTNESS_BLACK:
                contentColor = Color.WHITE;
                break;
            case Preferences.OPTION_LIGHTNESS_WHITE:
                contentColor = Color.BLACK;
                break;
            default:
                throw new IllegalStateException(MessageFormat.format("Unknown lightness option: {0}", lightness));
        }
        // Title "Wind" and value "5 km/h" give "Wind 5 km/h": grey 17dp on 0..4, then 19dp in the
        // content colour on 4..11, which includes the joining space.
        SpannableString spannableString = new SpannableString(title.concat(" ").concat(value));
        spannableString.setSpan(new AbsoluteSizeSpan(17, true), 0, title.length(), 0);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#969696")), 0, title.length(), 0);
        spannableString.setSpan(new AbsoluteSizeSpan(19, true), title.length(), value.length() + title.length() + 1, 0);
        spannableString.setSpan(new ForegroundColorSpan(contentColor), title.length(), value.length() + title.length() + 1, 0);
        return spannableString;
    }

    /**
     * Blends each channel linearly from minColor at minValue to maxColor at maxValue, and current
     * must lie within that range. For example, with 0..40, current 10, and red to blue, the
     * percentage is 0.25, red 255-63.75 truncates to 191, blue 63.75 truncates to 63, and green
     * stays 0. Color.rgb makes the result opaque, while equal bounds return maxColor unchanged.
     */
    public static int scaleColor(final int minColor, final int maxColor, final double minValue, final double maxValue, final double current) {
        Preconditions.checkArgument(minValue <= maxValue);
        Preconditions.checkArgument(minValue <= current && maxValue >= current);
        int scaledColor;
        if (minValue == maxValue) {
            scaledColor = maxColor;
        } else {
            final double range = maxValue - minValue;
            final int deltaRed = Color.red(maxColor) - Color.red(minColor);
            final int nextRed = Color.red(minColor);
            final int deltaGreen = Color.green(maxColor) - Color.green(minColor);
            final int nextGreen = Color.green(minColor);
            final int deltaBlue = Color.blue(maxColor) - Color.blue(minColor);
            final int nextBlue = Color.blue(minColor);
            final double relativeTemp = current - minValue;
            final double percentage = relativeTemp / range;
            final int red = (int) (nextRed + (deltaRed * percentage));
            final int green = (int) (nextGreen + (deltaGreen * percentage));
            final int blue = (int) (nextBlue + (deltaBlue * percentage));
            scaledColor = Color.rgb(red, green, blue);
        }
        return scaledColor;
    }
}
