/*
 * Turns raw weather values into the figures and labels that the user's settings ask for. Each
 * getter reads the current units or refresh-rate code from the injected Preferences and then picks
 * the metric or imperial field of the given observation or forecast. Codes outside the known
 * options raise IllegalStateException instead of falling back to a default. UnitLocale separately
 * maps a Locale's country to Imperial or Metric.
 */
package hu.garvetro.weatherflow;

import android.content.res.Resources;

import com.google.inject.Inject;

import hu.garvetro.wundergroundapi.model.CurrentObservation;
import hu.garvetro.wundergroundapi.model.DayForecast;
import hu.garvetro.wundergroundapi.model.HourForecast;

import java.util.Locale;

public final class PrefUtils {

    /**
     * Imperial and Metric are plain marker instances with no state, so callers tell them apart by
     * reference.
     */
    public static class UnitLocale {
        public static UnitLocale Imperial = new UnitLocale();
        public static UnitLocale Metric = new UnitLocale();
        
        public static UnitLocale getCurrent(Locale locale) {
            String countryCode = locale.getCountry();
            
            // Only the country codes US, LR and MM give Imperial. Any other code gives Metric,
            // including the empty code of a locale without a country; for example, DE gives
            // Metric.
            return "US".equals(countryCode) ? Imperial :
                "LR".equals(countryCode) ? Imperial
                : "MM".equals(countryCode) ? Imperial : Metric;
        }
    }

    private Preferences mPreferences;

    @Inject
    public PrefUtils(Preferences preferences) {
        mPreferences = preferences;
    }

    /**
     * This method gets the current degree based on the units preference.
     * 
     * @param item
     *            the observation to read the temperature from
     * @return degree
     */
    public double getDegreeByPref(CurrentObservation item) {
        double degree;
        // The code is read on every call instead of being cached, so the result always follows the
        // latest saved setting.
        int units = mPreferences.getUnits();
        switch (units) {
        case Preferences.OPTION_UNITS_METRIC:
            degree = item.tempC;
            break;
        case Preferences.OPTION_UNITS_IMPERIAL:
            degree = item.tempF;
            break;
        default:
            // Only OPTION_UNITS_METRIC (1) and OPTION_UNITS_IMPERIAL (2) are accepted; any other
            // stored value stops the caller with an exception.
            throw new IllegalStateException("Unknown units code " + units);
        }

        return degree;
    }

    public double getDegreeByPref(HourForecast item) {
        double degree;
        int units = mPreferences.getUnits();
        switch (units) {
        case Preferences.OPTION_UNITS_METRIC:
            degree = item.tempC;
            break;
        case Preferences.OPTION_UNITS_IMPERIAL:
            degree = item.tempF;
            break;
        default:
            throw new IllegalStateException("Unknown units code " + units);
        }
        return degree;
    }

    public double getDegreeHighByPref(DayForecast item) {
        double degree;
        int units = mPreferences.getUnits();
        switch (units) {
        case Preferences.OPTION_UNITS_METRIC:
            degree = item.highTempC;
            break;
        case Preferences.OPTION_UNITS_IMPERIAL:
            degree = item.highTempF;
            break;
        default:
            throw new IllegalStateException("Unknown units code " + units);
        }
        return degree;
    }

    public double getDegreeLowByPref(DayForecast item) {
        double degree;
        int units = mPreferences.getUnits();
        switch (units) {
        case Preferences.OPTION_UNITS_METRIC:
            degree = item.lowTempC;
            break;
        case Preferences.OPTION_UNITS_IMPERIAL:
            degree = item.lowTempF;
            break;
        default:
            throw new IllegalStateException("Unknown units code " + units);
        }
        return degree;
    }

    public int getWindSpeedByPref(CurrentObservation obs) {
        int windSpeed = 0;
        int units = mPreferences.getUnits();
        switch (units) {
        case Preferences.OPTION_UNITS_METRIC:
            // The cast truncates toward zero, so 12.9 kph is shown as 12.
            windSpeed = (int) obs.windKph;
            break;
        case Preferences.OPTION_UNITS_IMPERIAL:
            windSpeed = (int) obs.windMph;
            break;
        default:
            throw new IllegalStateException("Unknown units code " + units);

        }
        return windSpeed;
    }

    public CharSequence getWindUnit(Resources res) {
        String windUnit = "";
        int units = mPreferences.getUnits();
        switch (units) {
        case Preferences.OPTION_UNITS_METRIC:
            // The label comes from string resources, so it is localised and matches the number
            // getWindSpeedByPref returns for the same setting.
            windUnit = res.getString(R.string.settings_kmh);
            break;
        case Preferences.OPTION_UNITS_IMPERIAL:
            windUnit = res.getString(R.string.settings_mph);
            break;
        default:
            throw new IllegalStateException("Unknown units code " + units);
        }
        return windUnit;
    }

    public double getFeelslikeByPref(HourForecast hourForecast) {
        double feelsLike = 0f;
        int units = mPreferences.getUnits();
        switch (units) {
        case Preferences.OPTION_UNITS_METRIC:
            feelsLike = hourForecast.feelslikeC;
            break;
        case Preferences.OPTION_UNITS_IMPERIAL:
            feelsLike = hourForecast.feelslikeF;
            break;
        default:
            throw new IllegalStateException("Unknown units code " + units);
        }
        return feelsLike;
    }
    
    /**
     * Maps the refresh-rate option to hours: the 1-hour option gives 1, the 3-hour option gives 3,
     * the 6-hour and manual options give 6, and any other value throws.
     */
    public int getRefreshHour(){
        // Manual refresh also reports six hours.
        int refreshHour = 6;
        int refreshRate = mPreferences.getRefreshRate();
        switch(refreshRate){
        case Preferences.OPTION_REFRESH_RATE_1_HOUR:
            refreshHour = 1;
            break;
        case Preferences.OPTION_REFRESH_RATE_3_HOUR:
            refreshHour = 3;
            break;
        case Preferences.OPTION_REFRESH_RATE_6_HOUR:
            // The 6-hour case falls through into the manual case's break, and both leave
            // refreshHour at 6.
            refreshHour = 6;
        case Preferences.OPTION_REFRESH_RATE_MANUAL:
        	break;
        default:
            throw new IllegalStateException("Unknown refresh rate " + refreshRate);            
        }
        return refreshHour;
    }

}
