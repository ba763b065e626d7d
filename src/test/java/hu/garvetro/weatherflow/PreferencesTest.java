/*
 * Robolectric tests of SimpleSharedPreferences: defaults on fresh storage, values shared between
 * instances, and the licence checker clearing the licensed flag.
 */
package hu.garvetro.weatherflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import hu.garvetro.licensing.DistinctionLicenceChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private final Preferences prefs = new SimpleSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void freshDefaultsAreUnlicensed() {
        assertFalse(prefs.isLicensed());
        assertFalse(prefs.isValidByServer());
        assertEquals(Preferences.DEFAULT_UNITS, prefs.getUnits());
        // No language is stored, so the value comes from the device locale or falls back to en.
        assertEquals("en", prefs.getUserLanguageCode());
        // The first call stores a new id, so a second instance reads the same one.
        assertEquals(prefs.getUniqueId(), new SimpleSharedPreferences(RuntimeEnvironment.getApplication()).getUniqueId());
    }

    @Test
    public void oneInstanceReadsWhatAnotherWrote() {
        new SimpleSharedPreferences(RuntimeEnvironment.getApplication()).setAccent(Preferences.OPTION_ACCENT_RED);
        new SimpleSharedPreferences(RuntimeEnvironment.getApplication()).saveFlurry("");
        assertEquals(Preferences.OPTION_ACCENT_RED, prefs.getAccent());
        // The empty string saved above counts as missing, so the fallback comes back.
        assertEquals("dflt", prefs.getFlurry("dflt"));
    }

    @Test
    public void licensingStandInRefuses() {
        prefs.setLincensed(true);
        DistinctionLicenceChecker.create(RuntimeEnvironment.getApplication(), prefs).checkAccess();
        // Runs what the checker posted to the main looper before the flag is read.
        ShadowLooper.idleMainLooper();
        assertFalse(prefs.isLicensed());
    }
}
