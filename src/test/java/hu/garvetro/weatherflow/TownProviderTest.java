/*
 * Seeds the app database with two towns before each test, closes that connection, then reloads the
 * provider, so every test starts from exactly that stored list. The tests check selecting a town
 * by its zmw and stepping forward and back through the towns plus the fixed current-location
 * entry. They also cover clearing the list and walking the demo towns.
 */
package hu.garvetro.weatherflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hu.garvetro.weatherflow.db.SQLiteDatabase;
import hu.garvetro.wundergroundapi.model.AutocompleteItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TownProviderTest {

    private final TownProvider towns = new TownProvider(RuntimeEnvironment.getApplication());

    /**
     * Name doubles as city; the first test shows that the provider matches on zmw, not on name.
     */
    private static AutocompleteItem town(String name, String zmw) {
        return new AutocompleteItem.Builder().name(name).city(name).country("HU").type("city").zmw(zmw).build();
    }

    @Before
    public void saveTwoTowns() {
        SQLiteDatabase db = new SQLiteDatabase(RuntimeEnvironment.getApplication());
        db.saveLocation(town("Pecs", "00000.1.12942"));
        db.saveLocation(town("Gyor", "00000.1.12822"));
        db.close();
        towns.load();
    }

    @Test
    public void toSelectsListedTownsOnly() {
        // The probe is named "x" yet resolves to the stored Gyor row and makes it current; a zmw
        // that is not listed yields null.
        assertEquals("Gyor", towns.to(town("x", "00000.1.12822")).name);
        assertEquals("Gyor", towns.current().name);
        assertNull(towns.to(town("Nowhere", "11111.1.11111")));
    }

    @Test
    public void nextAndPreviousWrapAroundWithTheCurrentLocationEntry() {
        List<String> walked = new ArrayList<String>();
        // Three next() calls cover both stored towns plus the current-location entry, so the walk
        // ends where it began.
        for (int i = 0; i < 3; i++) {
            walked.add(towns.current().name);
            towns.next();
        }
        assertEquals(walked.get(0), towns.current().name);
        // Stepping back from the first entry lands on the fixed current-location element, which
        // size() leaves out: the count stays 2 and, after clear, the list is empty while that
        // element is still current.
        towns.previous();
        assertTrue(towns.isCurrentFixedElement());
        assertEquals(2, towns.size());
        towns.clear(RuntimeEnvironment.getApplication());
        assertTrue(towns.isEmpty());
        assertTrue(towns.isCurrentFixedElement());
    }

    @Test
    public void demoModeWalksTheDemoTowns() {
        // In demo mode current() starts at the first demo town, and previous() from there wraps to
        // the last one.
        towns.enableDemo(true);
        List<AutocompleteItem> demo = new ArrayList<AutocompleteItem>(towns.getDemoTowns());
        assertEquals(demo.get(0), towns.current());
        towns.previous();
        assertEquals(demo.get(demo.size() - 1), towns.current());
    }
}
