/*
 * Drives the add-city screen as a licensed user reaches it, through the Add button on the Settings
 * screen. Tests type queries into the search field and use AppDriver.runUntil to wait for the rows
 * the stub server yields, then click a row. Search results are recognised by their
 * AutocompleteItem tag, and the current-location row by being the container's last child. The
 * tests cover saving a city and its later English names, fetching a cleared query again, the empty
 * and error rows, the current-location row, and the refusal shown to an unlicensed user.
 */
package hu.garvetro.weatherflow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import hu.garvetro.weatherflow.AppDriver;
import hu.garvetro.weatherflow.R;
import hu.garvetro.weatherflow.TownProvider;
import hu.garvetro.weatherflow.db.SQLiteDatabase;
import hu.garvetro.weatherflow.location.LocManager;
import hu.garvetro.wundergroundapi.model.AutocompleteItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import roboguice.application.RoboApplication;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class AddNewCityActvityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final SQLiteDatabase db = new SQLiteDatabase(RuntimeEnvironment.getApplication());

    private static <T> T inject(Class<T> clazz) {
        return ((RoboApplication) RuntimeEnvironment.getApplication()).getInjector().getInstance(clazz);
    }

    /** Opens the add screen from Settings' Add button, as a licensed user does. */
    private static AddNewCityActvity openFromSettings() throws Exception {
        // The license must be set before Settings is built; the unlicensed test shows that the
        // same click then gives a toast instead.
        AppDriver.license();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idling the main looper runs the work Settings posted, so the Add button is in place
        // before the click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        settings.findViewById(R.id.button_addnew_location).performClick();
        // Settings starts the add screen for a result; that intent is replayed through
        // AppDriver.start so the screen opens with the same extras.
        Intent next = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(AddNewCityActvity.class.getName(), next.getComponent().getClassName());
        return AppDriver.<AddNewCityActvity>start(next).get();
    }

    private static List<TextView> cities(AddNewCityActvity add) {
        List<TextView> rows = new ArrayList<TextView>();
        ViewGroup container = (ViewGroup) add.findViewById(R.id.cites_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            // Only children tagged with an AutocompleteItem count, so header, empty, error and
            // current-location rows are left out.
            if (container.getChildAt(i).getTag() instanceof AutocompleteItem) {
                rows.add((TextView) container.getChildAt(i));
            }
        }
        return rows;
    }

    /**
     * Setting the text starts the search; results arrive later, so callers wait with runUntil.
     */
    private static void type(AddNewCityActvity add, String query) throws Exception {
        ((EditText) add.findViewById(R.id.addnewcity_edit1)).setText(query);
    }

    @Test
    public void pickingASearchedCitySavesItWithItsEnglishNames() throws Exception {
        final AddNewCityActvity add = openFromSettings();
        type(add, "San");
        AppDriver.runUntil(() -> cities(add).size() == 2);
        TextView diego = cities(add).get(1);
        assertEquals("San Diego, California", diego.getText().toString());
        diego.performClick();
        assertTrue(add.isFinishing());
        // Result code 1 is what Settings receives after a city has been added.
        assertEquals(1, shadowOf(add).getResultCode());
        assertEquals("92101.1.99999", inject(TownProvider.class).getTowns().iterator().next().zmw);
        // The saved town first lacks English names; once the background lookup fills them, its
        // Hungarian city name reads "San Diego".
        AppDriver.runUntil(() -> !db.getSavedLocation().iterator().next().needsEnglishSubstitute());
        assertEquals("San Diego", db.getSavedLocation().iterator().next().getCity("hu"));
    }

    @Test
    public void clearedQueryIsFetchedAgain() throws Exception {
        final AddNewCityActvity add = openFromSettings();
        type(add, "San");
        AppDriver.runUntil(() -> cities(add).size() == 2);
        // Clearing empties the list at once; typing "San" again must bring both rows back.
        type(add, "");
        assertTrue(cities(add).isEmpty());
        type(add, "San");
        AppDriver.runUntil(() -> cities(add).size() == 2);
    }

    @Test
    public void emptyAndErrorRows() throws Exception {
        final AddNewCityActvity add = openFromSettings();
        type(add, "xyzzy");
        AppDriver.runUntil(() -> add.findViewById(R.id.empty1).isShown());
        // The empty row comes from a query with no match; stopping the server then turns the next
        // query into the error row with no result rows.
        server.stop();
        type(add, "Bud");
        AppDriver.runUntil(() -> add.findViewById(R.id.error1).isShown());
        assertTrue(cities(add).isEmpty());
    }

    @Test
    public void currentLocationRowSavesTheNearestTownOrShowsTheLocationError() throws Exception {
        final AddNewCityActvity add = openFromSettings();
        // With no location fix the row shows the error and saves nothing; after a location is set
        // and LocManager re-initialised, the same row saves the nearest town and closes the
        // screen.
        clickCurrentLocation(add);
        AppDriver.runUntil(() -> add.findViewById(R.id.error1).isShown());
        assertTrue(db.getSavedLocation().isEmpty());

        AppDriver.setLocation(46.25, 20.14);
        inject(LocManager.class).init();
        clickCurrentLocation(add);
        AppDriver.runUntil(() -> add.isFinishing());
        assertEquals("Szeged", db.getSavedLocation().iterator().next().getCity());
    }

    private static void clickCurrentLocation(AddNewCityActvity add) {
        ViewGroup container = (ViewGroup) add.findViewById(R.id.cites_container);
        container.getChildAt(container.getChildCount() - 1).performClick();
    }

    @Test
    public void unlicensedAddIsRefused() throws Exception {
        // Without a license the click starts nothing, shows the not-licensed toast and leaves
        // Settings open.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowToast.reset();
        settings.findViewById(R.id.button_addnew_location).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(settings.getString(R.string.dialog_application_is_not_licensed), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
    }
}
