/*
 * Tests WundergroundWM against the stub server, each time with a manager obtained from the
 * RoboGuice injector and given an API key. The tests cover fetching weather by zmw and by
 * location, autocomplete, error responses, and the cache held in memory and persisted by language.
 * A final check runs the night rule with no weather.
 */
package hu.garvetro.weatherflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import hu.garvetro.weatherflow.rules.WundergroundNightRule;
import hu.garvetro.wundergroundapi.model.AutocompleteItem;
import hu.garvetro.wundergroundapi.model.WeatherInfo;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.application.RoboApplication;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class WundergroundWMTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private WeatherManager wm;

    @Before
    public void setUp() {
        wm = newManager();
    }

    /**
     * Also called a second time by the cache test, to get the manager it reads the persisted cache
     * through.
     */
    private static WeatherManager newManager() {
        WeatherManager wm = ((RoboApplication) RuntimeEnvironment.getApplication()).getInjector()
                .getInstance(WundergroundWM.class);
        wm.setApiKey("key");
        return wm;
    }

    @Test
    public void fetchWeatherByZmwGivesTheTownsForecast() {
        WeatherInfo info = wm.fetchWeather("00000.1.12843", false);
        assertFalse(info.hasError());
        assertEquals("Budapest", info.currentObservation.location.city);
        assertEquals(10, info.dailyForecast.size());
        // The stub forecast has exactly 10 days and at least 24 hours, with sunrise before sunset.
        assertTrue(info.hourlyForecast.size() >= 24);
        assertTrue(info.getSunrise().before(info.getSunset()));
    }

    @Test
    public void locationGivesTheNearestTown() {
        Location near = new Location("gps");
        near.setLatitude(51.49);
        near.setLongitude(-0.11);
        assertEquals("London", wm.fetchWeatherInfo(near, false).currentObservation.location.city);
        // The nearest town comes first in the returned list, with London's zmw.
        List<AutocompleteItem> towns = wm.fetchCurrentLocation(51.49, -0.11);
        assertEquals("00000.1.03772", towns.get(0).zmw);
        assertEquals("London", towns.get(0).getCity());
    }

    @Test
    public void autocompleteFindsTownsSharingTheQuery() {
        // "San" matches two stub towns; a query with no match yields an empty list rather than
        // null.
        assertEquals(2, wm.fetchAutocomplete("San").size());
        assertTrue(wm.fetchAutocomplete("xyzzy").isEmpty());
    }

    @Test
    public void unknownZmwGivesAnErrorThatIsNotCached() {
        // An error response is not stored: fromCache finds nothing for that zmw in "en".
        WeatherInfo info = wm.fetchWeather("99999.9.99999", false);
        assertTrue(info.hasError());
        assertNull(wm.fromCache("99999.9.99999", "en"));
    }

    @Test
    public void persistedCacheServesTheSameLanguageOnly() {
        // The cache is keyed by zmw and language: the entry fetched in English is found for "en"
        // but not for "hu".
        assertNotNull(wm.fetchWeather("00000.1.03772", false));
        WeatherManager fresh = newManager();
        assertNotNull(fresh.fromCache("00000.1.03772", "en"));
        assertNull(fresh.fromCache("00000.1.03772", "hu"));
    }

    @Test
    public void staleEntriesArePurgedWhenTheCacheIsSaved() throws Exception {
        WeatherInfo info = wm.fetchWeather("00000.1.12843", false);
        // Moving creationDate back 7 h (7 * 3600 * 1000 = 25,200,000 ms) makes the entry stale, so
        // persistCache drops it and no latest cache date is left; the cast is needed because
        // persistCache is called on WundergroundWM, not through the WeatherManager type.
        info.creationDate.setTime(System.currentTimeMillis() - 7 * 3600 * 1000L);
        ((WundergroundWM) wm).persistCache();
        assertNull(wm.getLatestCacheDate());
    }

    @Test
    public void nightRuleWithoutWeatherIsDay() {
        // Without weather data the rule reports day.
        assertFalse(new WundergroundNightRule(null).isNight());
    }
}
