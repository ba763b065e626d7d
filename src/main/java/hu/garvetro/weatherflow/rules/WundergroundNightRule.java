/*
 * NightRule backed by one WeatherInfo. The Date checks compare against its sunrise and sunset
 * dates, while the hour check uses the sunrise and sunset hours of its moon phase. Any missing
 * data gives false.
 */
package hu.garvetro.weatherflow.rules;

import hu.garvetro.wundergroundapi.model.MoonPhase;
import hu.garvetro.wundergroundapi.model.WeatherInfo;

import java.util.Date;

/**
 * {@link NightRule} based on Wunderground.com.
 */
public class WundergroundNightRule implements NightRule {

    private WeatherInfo mWeatherInfo;

    public WundergroundNightRule(WeatherInfo weather) {
        this.mWeatherInfo = weather;
    }

    @Override
    public boolean isNight(Date current) {
        // Missing weather gives false, as in isNight(int).
        if (mWeatherInfo == null) {
            return false;
        }

        final Date sunset = mWeatherInfo.getSunset();
        final Date sunrise = mWeatherInfo.getSunrise();

        // Night means after sunset or before sunrise, by full Date comparison; current must be
        // non-null.
        return sunrise != null && sunset != null
                && (current.after(sunset) || current.before(sunrise));
    }

    @Override
    public boolean isNight() {
        return isNight(new Date());
    }

    @Override
    public boolean isNight(int hour) {
        boolean result = false;
        if (this.mWeatherInfo != null) {
            MoonPhase phase = this.mWeatherInfo.moonPhase;
            if (phase != null && phase.sunrise != null && phase.sunset != null) {
                // Only hours are compared, not minutes. With sunrise hour 6 and sunset hour 20,
                // hours 21 and 5 are night, but 20 and 6 are day.
                if (hour > phase.sunset.hour || hour < phase.sunrise.hour) {
                    result = true;
                }
            }
        }
        return result;
    }

}
