/*
 * Serves weather, autocomplete and geolookup data from the Wunderground client. Weather results
 * are kept in an in-memory map keyed by zmw, or by one shared current-location key, and the map is
 * mirrored to a file in the app cache directory. The constructor loads and prunes that file, and
 * the fetch methods check the map before going to the network. Each successful network result is
 * stored and the whole map is rewritten to disk. Entries expire after the refresh hours from
 * PrefUtils and must match the requested language. The current-location entry also expires once
 * the device is the distance threshold away from where it was fetched. Cache methods are
 * synchronized on the instance because they share the map and the last location.
 */
package hu.garvetro.weatherflow;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.internal.Lists;
import com.google.inject.internal.Maps;

import hu.garvetro.util.Preconditions;
import hu.garvetro.util.Stopwatch;
import hu.garvetro.util.Strings;
import hu.garvetro.weatherflow.annotation.Development;
import hu.garvetro.weatherflow.localization.Localisation;
import hu.garvetro.weatherflow.location.LocationUtils;
import hu.garvetro.weatherflow.log.WFLog;
import hu.garvetro.wundergroundapi.Wunderground;
import hu.garvetro.wundergroundapi.model.AutocompleteItem;
import hu.garvetro.wundergroundapi.model.WeatherInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WundergroundWM implements WeatherManager {
	private static final boolean LOCAL_LOGV = false;
	private static final boolean LOCAL_LOGI = true;
	private static final boolean LOCAL_LOGD = false;

	private static final String TAG = WFLog.generateTAG(WundergroundWM.class);

	/**
	 * Compared with LocationUtils.distFrom between the stored and the new coordinates; at or above
	 * it the current-location entry is dropped.
	 */
	private static final double DISTANCE_THRESHOLD = 1000.0;

	private static final String PERSISTED_FILE = "cache.bin";
	/**
	 * Single map key for every location-based result, so only one such result is kept; named
	 * places use their zmw as key.
	 */
	private static final String CURRENT_LOCATION_KEY = "current";
	private boolean mDevelopmentMode;

	private final Localisation mLocalisation;
	private Wunderground wunderground;
	private Context mContext;
	private HashMap<String, WeatherInfo> mCache;
	/**
	 * Latitude and longitude where the current-location entry was fetched. While it is null,
	 * getFromCache rejects that entry.
	 */
	private double[] mLastCurrentLocation = null;

	private PrefUtils mPrefUtil;

	@Inject
	public WundergroundWM(Context context, @Development boolean developmentMode, PrefUtils utils,
	        Localisation localisation) {
		mDevelopmentMode = developmentMode;
		this.mLocalisation = localisation;
		wunderground = new Wunderground();
		wunderground.setDebugEnabled(developmentMode);
		mContext = context.getApplicationContext();
		mPrefUtil = utils;
		Stopwatch swatch = new Stopwatch();

		// A failure while reading or pruning the file is only logged, so an unreadable file does
		// not stop construction.
		try {
			swatch.start();
			int retrievedElements = retrieveCache();
			int survivingElements = cleanupCache();
			swatch.stop();
			String msg = String
			        .format(
			                "Cache retrieved in %dms. %d elements retrieved, %d survived cleanup. LastCurrentLocation:%s",
			                swatch.elapsedMillis(), retrievedElements, survivingElements,
			                mLastCurrentLocation == null ? "null" : Arrays.toString(mLastCurrentLocation));
			if (developmentMode)
				Log.i(TAG, msg);

		} catch (Exception e) {
			String msg = String.format("Error retrieving the cache: %s: %s", e.getClass().getSimpleName(),
			        e.getMessage());
			WFLog.w(TAG, msg);
		}

		// Covers both a missing file and a failed read, so later methods can use mCache without
		// null checks.
		if (mCache == null) {
			mCache = Maps.newHashMap();
		}
	}

	// ///////////////////////////////////////////////////////////////////////
	// Public implementations
	// ///////////////////////////////////////////////////////////////////////

	@Override
	public void init() {

	}

	@Override
	public List<AutocompleteItem> fetchAutocomplete(String query) {
		// Only autocomplete lowercases the stored language code; the other calls pass it as
		// stored.
		return wunderground.getAutocomplete(query, mLocalisation.getStoredUserLanguageCode().toLowerCase());
	}

	@Override
	public synchronized WeatherInfo fetchWeather(String zmw, boolean forced) {
		// Retrieve from cache
		WeatherInfo info;
		// getFromCache returns null for a stale, wrong-language or moved entry; the cleanup then
		// drops expired entries before the network fetch. Passing forced skips the cache, but the
		// new result is still stored.
		if (mCache.containsKey(zmw) && !forced) {
			info = getFromCache(zmw, null, mLocalisation.getStoredUserLanguageCode());
			if (info != null) {
				return info;
			}
			Log.i(TAG, "Invalid cache entry. Cleaning up, and retrieveing info from network.");
			cleanupCache();
		}

		// Retrieve from network and cache it
		info = wunderground.getWeatherInfo("zmw:".concat(zmw), mLocalisation.getStoredUserLanguageCode());
		if (info != null && !info.hasError()) {
			updateCache(zmw, info);
		}
		return info;
	}

	@Override
	public synchronized WeatherInfo fetchWeatherInfo(Location location, boolean forced) {
		// Retrieve from cache
		WeatherInfo info;
		// Same flow as fetchWeather, but under the shared current-location key; getFromCache also
		// compares location with the stored coordinates.
		if (mCache.containsKey(CURRENT_LOCATION_KEY) && !forced) {
			info = getFromCache(CURRENT_LOCATION_KEY, location, mLocalisation.getStoredUserLanguageCode());
			if (info != null) {
				return info;
			}
			Log.i(TAG, "Invalid cache entry. Cleaning up, and retrieveing info from network.");
			cleanupCache();
		}

		// Retrieve from network and cache it
		info = wunderground.getWeatherInfo(location, mLocalisation.getStoredUserLanguageCode());
		if (info != null && !info.hasError()) {
			// Stores the coordinates along with the result, which later lookups measure distance
			// from.
			updateCache(location, info);
		}
		return info;
	}

	@Override
	public synchronized List<AutocompleteItem> fetchCurrentLocation(double latitude, double longitude) {
		return wunderground.getGeoLookup(latitude, longitude, mLocalisation.getStoredUserLanguageCode());
	}

	@Override
	public synchronized WeatherInfo fromCache(String zmw, String language) {
		// The containsKey check is required: getFromCache reads the entry's fields without
		// checking for null.
		if (!mCache.containsKey(zmw)) {
			return null;
		}
		return getFromCache(zmw, null, language);
	}

	@Override
	public synchronized WeatherInfo fromCache(Location location, String language) {
		if (!mCache.containsKey(CURRENT_LOCATION_KEY)) {
			return null;
		}
		// location must be non-null here, because getFromCache reads its coordinates for the
		// current-location key.
		return getFromCache(CURRENT_LOCATION_KEY, location, language);
	}

	@Override
	public void setApiKey(String apiKey) {
		wunderground.setApiKey(apiKey);
	}

	@Override
	public WeatherInfo fetchWeather(String zmw) {
		return fetchWeather(zmw, false);
	}

	@Override
	public WeatherInfo fetchWeatherInfo(Location location) {
		return fetchWeatherInfo(location, false);
	}

	@Override
	public synchronized Date getLatestCacheDate() {
		// Keeps the newest creationDate among all entries; returns null when the cache is empty.
		Date currentDate = null;
		if (mCache != null && !mCache.isEmpty()) {
			for (WeatherInfo info : mCache.values()) {
				if (currentDate == null || info.creationDate.after(currentDate)) {
					currentDate = info.creationDate;
				}
			}
		}
		return currentDate;
	}

	@Override
	public synchronized void clearCache() {
		// Only memory is cleared; the file keeps its entries until the next persistCache rewrites
		// it.
		mCache.clear();
	}

	@Override
	public synchronized void clearCache(String cacheEntry) {
		// A null or empty name selects the current-location entry.
		if (Strings.isNullOrEmpty(cacheEntry)) {
			cacheEntry = CURRENT_LOCATION_KEY;
		}

		mCache.remove(cacheEntry);
	}

	// ///////////////////////////////////////////////////////////////////////
	// Cache management
	// ///////////////////////////////////////////////////////////////////////

	private synchronized void updateCache(Location location, WeatherInfo info) {
		// The coordinates are recorded before the store so that the persist in the next call
		// writes both together.
		mLastCurrentLocation = new double[] { location.getLatitude(), location.getLongitude() };
		updateCache(CURRENT_LOCATION_KEY, info);
	}

	private synchronized void updateCache(String zmw, WeatherInfo info) {
		Preconditions.checkNotNull(info);
		Preconditions.checkArgument(!Strings.isNullOrEmpty(zmw));
		// The put happens before persisting, and a persist failure is only logged, so the
		// in-memory entry survives a disk error.
		mCache.put(zmw, info);
		try {
			persistCache();
		} catch (Exception e) {
			String msg = String.format("Error persisting the cache: %s: %s", e.getClass().getSimpleName(),
			        e.getMessage());
			WFLog.w(TAG, msg);
		}
	}

	/**
	 * Removes the entries that are older than the refresh window, the ones getFromCache rejects.
	 */
	private synchronized int cleanupCache() {
		// Cutoff is now minus the refresh hours: with 3 hours at 12:00 the cutoff is 09:00, so an
		// entry created at 08:30 is removed.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.HOUR, -mPrefUtil.getRefreshHour());

		List<String> toDelete = Lists.newArrayList();

		// Keys are collected first and removed afterwards, because removing from a HashMap while
		// iterating its entrySet throws ConcurrentModificationException.
		for (Map.Entry<String, WeatherInfo> entry : mCache.entrySet()) {
			if (entry.getValue().creationDate.before(cal.getTime())) {
				toDelete.add(entry.getKey());
			}
		}
		for (String key : toDelete) {
			mCache.remove(key);
		}
		return mCache.size();

	}

	/**
	 * Requires key to be present in mCache, and a non-null currentLocation for the
	 * current-location key. It checks age, then language, then location; any failed check yields
	 * null.
	 */
	private synchronized WeatherInfo getFromCache(String key, Location currentLocation, String language) {

		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.HOUR, -mPrefUtil.getRefreshHour());
		WeatherInfo weatherInfo = mCache.get(key);

		// Entry must be strictly newer than the cutoff: with 2 refresh hours, an entry from 10:00
		// is served at 11:59 (cutoff 09:59) but rejected at 12:00 (cutoff 10:00).
		if (!cal.getTime().before(weatherInfo.creationDate)) {
			weatherInfo = null;
		}
		if (weatherInfo != null && !weatherInfo.language.equalsIgnoreCase(language)) {
			weatherInfo = null;
		}

		// Check location
		if (CURRENT_LOCATION_KEY.equals(key)) {
			// Only a location move removes the entry here; entries rejected for age or language
			// stay until cleanupCache runs.
			if (mLastCurrentLocation == null) {
				weatherInfo = null;
			} else if (LocationUtils.distFrom(mLastCurrentLocation[0], mLastCurrentLocation[1], currentLocation.getLatitude(), currentLocation.getLongitude()) >= DISTANCE_THRESHOLD) {
				mCache.remove(CURRENT_LOCATION_KEY);
				weatherInfo = null;
			}
		}
		return weatherInfo;
	}

	// Persisted storage ///////////////////////////////////////////////////////

	/**
	 * Persist cache
	 * 
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public synchronized void persistCache() throws FileNotFoundException, IOException {
		// Pruning first keeps expired entries out of the file.
		cleanupCache();
		File cacheDir = mContext.getCacheDir();
		File file = new File(cacheDir, PERSISTED_FILE);
		ObjectOutput output = null;
		try {
			if (file.exists()) {
				file.delete();
			}
			// If createNewFile returns false, nothing is written and no exception is raised.
			if (file.createNewFile()) {
				OutputStream outputStream = new FileOutputStream(file);
				output = new ObjectOutputStream(outputStream);
				// Written in this order: the map, a presence flag, then latitude and longitude.
				// retrieveCache reads in the same order, so the two methods must change together.
				output.writeObject(mCache);
				boolean hasLocation = mLastCurrentLocation != null;
				output.writeBoolean(hasLocation);
				if (hasLocation) {
					output.writeDouble(mLastCurrentLocation[0]);
					output.writeDouble(mLastCurrentLocation[1]);
				}
			}
		} finally {
			if (output != null)
				output.close();
		}
	}

	/**
	 * Retrieve cached elements
	 * 
	 * @return The number of elements in the cache
	 * @throws ClassNotFoundException
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	public synchronized int retrieveCache() throws IOException, ClassNotFoundException {
		File cacheDir = mContext.getCacheDir();
		File file = new File(cacheDir, PERSISTED_FILE);
		// Without a file this returns 0 and leaves mCache and mLastCurrentLocation as they were.
		if (file.exists()) {
			InputStream fileInputStream = new FileInputStream(file);
			ObjectInput objectInput = null;
			try {
				objectInput = new ObjectInputStream(fileInputStream);
				// Unchecked cast: a file holding another type fails with ClassCastException, which
				// propagates to the caller.
				mCache = (HashMap<String, WeatherInfo>) objectInput.readObject();
				boolean hasLocation = objectInput.readBoolean();
				if (hasLocation) {
					mLastCurrentLocation = new double[2];
					mLastCurrentLocation[0] = objectInput.readDouble();
					mLastCurrentLocation[1] = objectInput.readDouble();
				}
			} finally {
				// Closing the ObjectInputStream also closes the wrapped file stream; the else
				// branch handles the case where the wrapper was never built.
				if (objectInput != null) {
					objectInput.close();
				} else {
					// The stream header could not be read.
					fileInputStream.close();
				}
				// Keeps mCache non-null even when readObject threw.
				if (mCache == null) {
					mCache = Maps.newHashMap();
				}
			}
			return mCache.size();
		}
		return 0;
	}
}
