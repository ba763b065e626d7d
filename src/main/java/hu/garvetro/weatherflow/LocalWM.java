/*
 * WeatherManager that answers from fixed data without any network access. fetchAutocomplete
 * ignores its query and returns one hard-coded Budapest entry. fetchWeather, fetchCurrentLocation
 * and fromCache return null, and init and setApiKey do nothing. The class keeps no state, so its
 * methods can be called in any order.
 */
package hu.garvetro.weatherflow;

import com.google.inject.Inject;
import com.google.inject.internal.ImmutableList;

import hu.garvetro.wundergroundapi.model.AutocompleteItem;
import hu.garvetro.wundergroundapi.model.WeatherInfo;

import java.util.List;

public class LocalWM implements WeatherManager {

    @Inject
    public LocalWM() {
    }

    @Override
    public void init() {
    }

    @Override
    public List<AutocompleteItem> fetchAutocomplete(String query) {
        AutocompleteItem item = new AutocompleteItem.Builder().
                country("HU").
                type("city").
                name("Budapest, Hungary").
                timezone("CET").
                town("Europe/Budapest").
                zmw("zmw:00000.1.12843").
                urlPart("/q/zmw:00000.1.12843").
                build();
        // The same item object fills all three slots. The list is immutable, so callers cannot add
        // or remove entries.
        return ImmutableList.of(item, item, item);
    }

    @Override
    public WeatherInfo fetchWeather(String query) {
        return null;
    }

    @Override
    public List<AutocompleteItem> fetchCurrentLocation(double longitude, double latitude) {
        return null;
    }

    @Override
    public WeatherInfo fromCache(String zmw) {
        return null;
    }

    @Override
    public void setApiKey(String apiKey) {
    }
}
