package hu.garvetro.weatherflow;

import android.location.Location;

import hu.garvetro.wundergroundapi.model.AutocompleteItem;
import hu.garvetro.wundergroundapi.model.WeatherInfo;

import java.util.Date;
import java.util.List;

/**
 * Weather and town lookup contract; weather is fetched by long name or by Location, with overloads
 * that take a useCache flag.
 */
public interface WeatherManager {

    void setApiKey(String key);

    List<AutocompleteItem> fetchCurrentLocation(double x, double y);

    WeatherInfo fetchWeather(String longName);

    WeatherInfo fetchWeatherInfo(Location loc);

    WeatherInfo fetchWeatherInfo(Location loc, boolean useCache);

    WeatherInfo fetchWeather(String longName, boolean useCache);

    List<AutocompleteItem> fetchAutocomplete(String name);

    /**
     * Cache reads take the date as a string.
     */
    WeatherInfo fromCache(String longName, String date);

    WeatherInfo fromCache(Location loc, String date);

    Date getLatestCacheDate();

    void clearCache(String longName);

    void clearCache();

    void init();
}
