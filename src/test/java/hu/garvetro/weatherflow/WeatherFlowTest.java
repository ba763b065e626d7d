/*
 * Checks the production wiring of the Robolectric application: its class is WeatherFlow and its
 * RoboGuice injector resolves WeatherManager to WundergroundWM. The injector must also supply a
 * TownProvider, and a Configurator whose Flurry key equals the expected string.
 */
package hu.garvetro.weatherflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.robolectric.RuntimeEnvironment;

import hu.garvetro.weatherflow.configurator.Configurator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import roboguice.application.RoboApplication;

@RunWith(RobolectricTestRunner.class)
public class WeatherFlowTest {

    @Test
    public void applicationStartsWithProductionBindings() {
        RoboApplication app = (RoboApplication) RuntimeEnvironment.getApplication();
        assertEquals(WeatherFlow.class, app.getClass());
        assertEquals(WundergroundWM.class, app.getInjector().getInstance(WeatherManager.class).getClass());
        assertNotNull(app.getInjector().getInstance(TownProvider.class));
        assertEquals("FLURRY_API_KEY_PLACEHOLDER",
                app.getInjector().getInstance(Configurator.class).get().getFlurryKey());
    }
}
