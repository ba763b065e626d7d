/*
 * Robolectric tests of how the app fetches its remote configuration, against the stub server that
 * StubServerRule starts and routes the app's HTTP to. One test calls the injected Configurator's
 * update directly and checks that keys, version, download time and rules were stored. The other
 * two first record a download time of now, launch the main activity and wait until its temperature
 * is shown. They then check that no download happened, or that a corrupt rules file was removed.
 */
package hu.garvetro.weatherflow.configurator;

import static hu.garvetro.weatherflow.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import hu.garvetro.weatherflow.AppDriver;
import hu.garvetro.weatherflow.Preferences;
import hu.garvetro.weatherflow.R;
import hu.garvetro.weatherflow.SimpleSharedPreferences;
import hu.garvetro.weatherflow.rules.WeatherRules;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.application.RoboApplication;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class WebBasedConfiguratorTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * JUnit makes a new test instance for each test, so these fields, including the rules.dat path
     * in the private config folder, are built again every time.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Preferences prefs = new SimpleSharedPreferences(context);
    private final File rules = new File(context.getDir("config", Context.MODE_PRIVATE), "rules.dat");

    @Test
    public void downloadStoresTheServedConfigurationAndRules() throws Exception {
        ((RoboApplication) context).getInjector().getInstance(Configurator.class).update();
        assertEquals("stub-weather-key", prefs.getWundergroundAPI(null));
        assertEquals("stub-flurry-key", prefs.getFlurry(null));
        assertEquals(3, prefs.getConfigVersion());
        assertTrue(prefs.getConfigDownloadTime() > 0);
        WeatherRules loaded = new WeatherRules();
        loaded.load(context);
        assertEquals("fog", loaded.resolve("fog").condition);
    }

    @Test
    public void recentDownloadRequestsNoUpdate() throws Exception {
        // A download time of now makes the launch treat the configuration as fresh and skip the
        // request.
        prefs.saveConfigDownloadTime(System.currentTimeMillis());
        final Activity main = AppDriver.launch(AppDriver.launcher()).get();
        // A text ending in the degree sign means weather has been displayed, so launch work has
        // finished before the checks run.
        AppDriver.runUntil(() -> text(main, R.id.text1).endsWith("°"));
        // Getting back the passed default shows that no API key was saved.
        assertEquals("none", prefs.getWundergroundAPI("none"));
        assertFalse(rules.exists());
    }

    @Test
    public void corruptDownloadedRulesAreDeletedForTheDefault() throws Exception {
        prefs.saveConfigDownloadTime(System.currentTimeMillis());
        FileOutputStream out = new FileOutputStream(rules);
        out.write("broken".getBytes());
        out.close();
        final Activity main = AppDriver.launch(AppDriver.launcher()).get();
        AppDriver.runUntil(() -> text(main, R.id.text1).endsWith("°"));
        assertFalse(rules.exists());
        assertTrue(main.findViewById(R.id.image1) != null);
    }
}
