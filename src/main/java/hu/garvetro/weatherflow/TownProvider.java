package hu.garvetro.weatherflow;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.internal.ImmutableList;
import com.google.inject.internal.Lists;

import hu.garvetro.util.Strings;
import hu.garvetro.weatherflow.db.Database;
import hu.garvetro.weatherflow.db.SQLiteDatabase;
import hu.garvetro.wundergroundapi.model.AutocompleteItem;
import hu.garvetro.wundergroundapi.model.Location;
import hu.garvetro.wundergroundapi.model.WeatherInfo;

import java.util.Collection;
import java.util.List;

/**
 * Holds the towns the user walks through: the saved towns, then the fixed "current location"
 * entry (weather by GPS) and an optional temporary town. In demo mode only the demo towns are
 * walked. Called from the UI and from worker threads, so every method is synchronized.
 */
public class TownProvider {

	/** The GPS entry: empty name, so the screens label it "current location". */
	private static final AutocompleteItem CURRENT_LOCATION = new AutocompleteItem.Builder()
			.name("").zmw("current").build();

	private static final List<AutocompleteItem> DEMO_TOWNS = ImmutableList.of(
			demoTown("Budapest", "HU", null, "00000.1.12843", "Europe/Budapest", "CET"),
			demoTown("London", "GB", null, "00000.1.03772", "Europe/London", "GMT"),
			demoTown("New York", "US", "NY", "10001.1.99999", "America/New_York", "EST"));

	private final Context mContext;
	private final List<AutocompleteItem> mSaved = Lists.newArrayList();
	private AutocompleteItem mTemporary;
	/** The selected town; null selects the first one. */
	private AutocompleteItem mCurrent;
	private boolean mDemo;

	@Inject
	public TownProvider(Context context) {
		mContext = context.getApplicationContext();
	}

	private static AutocompleteItem demoTown(String city, String country, String state, String zmw,
			String town, String timezone) {
		return new AutocompleteItem.Builder().name(city + ", " + country).city(city).country(country)
				.state(state).type("city").zmw(zmw).town(town).timezone(timezone)
				.urlPart("/q/zmw:" + zmw).build();
	}

	/** Re-reads the saved towns; the selection stays where the town is still listed. */
	public synchronized void load() {
		Database db = new SQLiteDatabase(mContext);
		try {
			mSaved.clear();
			mSaved.addAll(db.getSavedLocation());
		} finally {
			db.close();
		}
	}

	/** The saved towns and the current-location entry. */
	public synchronized Collection<AutocompleteItem> getTowns() {
		return listed();
	}

	private List<AutocompleteItem> listed() {
		List<AutocompleteItem> towns = Lists.newArrayList(mSaved);
		towns.add(CURRENT_LOCATION);
		return towns;
	}

	public Collection<AutocompleteItem> getDemoTowns() {
		return DEMO_TOWNS;
	}

	private List<AutocompleteItem> walked() {
		if (mDemo) {
			return DEMO_TOWNS;
		}
		List<AutocompleteItem> towns = listed();
		if (mTemporary != null && !towns.contains(mTemporary)) {
			towns.add(mTemporary);
		}
		return towns;
	}

	/** Whether no town is saved; the current-location entry does not count. */
	public synchronized boolean isEmpty() {
		return mSaved.isEmpty();
	}

	/** The number of saved towns. */
	public synchronized int size() {
		return mSaved.size();
	}

	public synchronized AutocompleteItem current() {
		List<AutocompleteItem> towns = walked();
		int index = mCurrent == null ? -1 : towns.indexOf(mCurrent);
		return towns.get(Math.max(index, 0));
	}

	/** Selects the listed town equal to item; null when it is not listed. */
	public synchronized AutocompleteItem to(AutocompleteItem item) {
		List<AutocompleteItem> towns = walked();
		int index = towns.indexOf(item);
		if (index < 0) {
			return null;
		}
		mCurrent = towns.get(index);
		return mCurrent;
	}

	/** Adds a town that is not saved and selects it. */
	public synchronized void addTemporary(AutocompleteItem item) {
		mTemporary = item;
		mCurrent = item;
	}

	public synchronized boolean isTemp() {
		return mTemporary != null && mTemporary.equals(current()) && !mSaved.contains(mTemporary);
	}

	public synchronized boolean isCurrentFixedElement() {
		return CURRENT_LOCATION.equals(current());
	}

	public synchronized boolean isCurrent(AutocompleteItem item) {
		return current().equals(item);
	}

	public synchronized void next() {
		step(1);
	}

	public synchronized void previous() {
		step(-1);
	}

	private void step(int delta) {
		List<AutocompleteItem> towns = walked();
		int index = Math.max(towns.indexOf(current()), 0);
		mCurrent = towns.get((index + delta + towns.size()) % towns.size());
	}

	public synchronized void enableDemo(boolean demo) {
		mDemo = demo;
	}

	public synchronized boolean isDemoEnabled() {
		return mDemo;
	}

	/** Deletes every saved town. */
	public synchronized void clear(Context context) {
		Database db = new SQLiteDatabase(context);
		try {
			db.clearLocations();
		} finally {
			db.close();
		}
		load();
	}

	/**
	 * Stores the town's names in the language of the weather reply, when the saved town has them
	 * in another language.
	 */
	public synchronized void updateLocationNames(WeatherInfo weather, String zmw) {
		int index = mSaved.indexOf(new AutocompleteItem.Builder().zmw(zmw).build());
		if (index < 0 || weather.currentObservation == null || weather.currentObservation.location == null
				|| weather.language == null || weather.language.equalsIgnoreCase(mSaved.get(index).UiLanguage)) {
			return;
		}
		Location location = weather.currentObservation.location;
		if (Strings.isNullOrEmpty(location.city)) {
			return;
		}
		Database db = new SQLiteDatabase(mContext);
		try {
			db.updateUIName(zmw, location.city, location.countryISO3166, location.state, weather.language);
		} finally {
			db.close();
		}
		load();
	}
}
