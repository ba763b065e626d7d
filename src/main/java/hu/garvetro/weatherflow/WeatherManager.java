package hu.garvetro.weatherflow;

import android.location.Location;

import hu.garvetro.wundergroundapi.model.AutocompleteItem;
import hu.garvetro.wundergroundapi.model.WeatherInfo;

import java.util.Date;
import java.util.List;

/**
 * Weather and town lookup contract; weather is fetched by zmw or by Location, with overloads
 * that take a forced flag, which bypasses the cache.
 */
public interface WeatherManager {

    void setApiKey(String key);

    List<AutocompleteItem> fetchCurrentLocation(double latitude, double longitude);

    WeatherInfo fetchWeather(String zmw);

    WeatherInfo fetchWeatherInfo(Location loc);

    WeatherInfo fetchWeatherInfo(Location loc, boolean forced);

    WeatherInfo fetchWeather(String zmw, boolean forced);

    List<AutocompleteItem> fetchAutocomplete(String name);

    /**
     * Cache reads take the language of the cached weather.
     */
    WeatherInfo fromCache(String zmw, String language);

    WeatherInfo fromCache(Location loc, String language);

    Date getLatestCacheDate();

    void clearCache(String zmw);

    void clearCache();

    void init();
}
