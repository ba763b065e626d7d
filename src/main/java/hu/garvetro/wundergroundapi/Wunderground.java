/*
 * Fetches weather and place data from the Wunderground HTTP API for Android callers. Each public
 * call asks WundergroundUrls for a request URL, opens an HttpURLConnection, hands the buffered
 * response stream to JsonHelper for parsing, and disconnects in a finally block. A failure at any
 * step is caught, logged as a warning and turned into a null return, so callers must treat null as
 * "no data". The API key lives in static state inside WundergroundUrls, so every instance shares
 * it, and it must be set before any call that checks it.
 */
package hu.garvetro.wundergroundapi;

import android.location.Location;
import android.util.Log;

import hu.garvetro.wundergroundapi.model.AutocompleteItem;
import hu.garvetro.wundergroundapi.model.WeatherInfo;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class Wunderground {
	
	private static final String TAG = "[WGAPI]" + Wunderground.class.getSimpleName();
	static final int UNLIMITED = -1;
	
	/**
	 * When true, each request URL is written to the info log before the connection is opened.
	 */
	private boolean mDebugMode = false;
	
	public void setDebugEnabled(boolean enable) {
		mDebugMode = enable;
	}
	
	/**
	 * Stores the key statically in WundergroundUrls, so setting it on one instance changes it for
	 * all instances.
	 */
	public void setApiKey(String apiKey) {
		WundergroundUrls.setApiKey(apiKey);
	}
	
	/**
	 * Passes the item's zmw to the String overload; a null item throws here, outside any catch,
	 * rather than returning null.
	 */
	public WeatherInfo getWeatherInfo(AutocompleteItem item, String language) {
		return getWeatherInfo(item.zmw, language);
	}
	
	public WeatherInfo getWeatherInfo(String zmw, String language) {
		HttpURLConnection urlConnection = null;
		WeatherInfo info = null;
		try {
			// Building the URL can itself throw, for example when no API key is set or the
			// language is null. That exception lands in the catch below just like a network
			// failure.
			final String wundergroundUrl = WundergroundUrls.weatherUrl(zmw, language);
			if (mDebugMode) Log.i(TAG, wundergroundUrl);
			
			final URL url = new URL(wundergroundUrl);
			urlConnection = (HttpURLConnection)url.openConnection();
        	InputStream in = new BufferedInputStream(urlConnection.getInputStream());
        	
        	info = JsonHelper.parseWeather(in);
		}catch(Exception e) {
			Log.w(TAG, errorMsg("download weatherinfo", e));
		}finally {
			if(urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		
		// The language is stamped on the result only after a successful parse; on failure null is
		// returned untouched.
		if(info != null) {
			info.language = language;
		}
		return info;
	}

	public List<AutocompleteItem> getAutocomplete(String query, String language) {
		HttpURLConnection urlConnection = null;
		List<AutocompleteItem> autoComplete = null;
		
		try {
			final String wundergroundUrl = WundergroundUrls.autocompleteUrl(query);
			if (mDebugMode) Log.i(TAG, wundergroundUrl);
			
			final URL url = new URL(wundergroundUrl);
			urlConnection = (HttpURLConnection)url.openConnection();
			// The autocomplete URL carries only the encoded query, so the language reaches the
			// server only through this Accept-Language header. It is also passed to the parser.
			urlConnection.setRequestProperty("Accept-Language", language);
        	InputStream in = new BufferedInputStream(urlConnection.getInputStream());
        	
        	autoComplete = JsonHelper.parseAutoComplete(in, language);
		}catch(Exception e) {
			Log.w(TAG, errorMsg("download autocomplete", e));
		}finally {
			if(urlConnection != null) {
				urlConnection.disconnect();
			}
		}
        
        return autoComplete;
	}

	private String errorMsg(String failedAction, Exception e) {
		// Produces, for example, "IOException: Failed to download weatherinfo. Message:<msg> at
		// <frame>", citing only the first stack frame.
		return String.format("%s: Failed to %s. Message:%s at %s", e.getClass().getSimpleName(), failedAction, e.getMessage(), e.getStackTrace()[0]);
	}

	public WeatherInfo getWeatherInfo(Location location, String language) {
		HttpURLConnection urlConnection = null;
		WeatherInfo info = null;
		try {
			// Same flow as the zmw overload, but the URL is built from the location's latitude and
			// longitude.
			final String wundergroundUrl = WundergroundUrls.weatherUrl(location.getLatitude(), location.getLongitude(), language);
			if (mDebugMode) Log.i(TAG, wundergroundUrl);
			final URL url = new URL(wundergroundUrl);
			urlConnection = (HttpURLConnection)url.openConnection();
			
        	InputStream in = new BufferedInputStream(urlConnection.getInputStream());
        	info = JsonHelper.parseWeather(in);
		}catch(Exception e) {
			Log.w(TAG, errorMsg("download weatherinfo via location", e));
		}finally {
			if(urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		
		if(info != null) {
			info.language = language;
		}
		
		return info;
	}

	public List<AutocompleteItem> getGeoLookup(String zmw, String language) {
		HttpURLConnection urlConnection = null;
		List<AutocompleteItem> autoComplete = null;
		
		try {
			final String wundergroundUrl = WundergroundUrls.geolookup(zmw, language);
			if (mDebugMode) Log.i(TAG, wundergroundUrl);
			final URL url = new URL(wundergroundUrl);
			urlConnection = (HttpURLConnection)url.openConnection();
			
        	InputStream in = new BufferedInputStream(urlConnection.getInputStream());
        	autoComplete = JsonHelper.parseGeoLookupLocation(in, language);
		}catch(Exception e) {
			Log.w(TAG, errorMsg("download geolookup via zmw", e));
		}finally {
			if(urlConnection != null) {
				urlConnection.disconnect();
			}
		}
        
        return autoComplete;
	}

	/**
	 * Parameters are latitude then longitude, as in the Location-based weather call.
	 */
	public List<AutocompleteItem> getGeoLookup(double latitude, double longitude, String language) {
		HttpURLConnection urlConnection = null;
		List<AutocompleteItem> autoComplete = null;
		
		try {
			final String wundergroundUrl = WundergroundUrls.geolookup(latitude, longitude, language);
			if (mDebugMode) Log.i(TAG, wundergroundUrl);
			final URL url = new URL(wundergroundUrl);
			urlConnection = (HttpURLConnection)url.openConnection();
			
        	InputStream in = new BufferedInputStream(urlConnection.getInputStream());
        	// Both geolookup overloads use the same parser, so a zmw lookup and a coordinate
        	// lookup yield lists of the same shape.
        	autoComplete = JsonHelper.parseGeoLookupLocation(in, language);
		}catch(Exception e) {
			Log.w(TAG, errorMsg("download geolookup via coordinates", e));
		}finally {
			if(urlConnection != null) {
				urlConnection.disconnect();
			}
		}
        
        return autoComplete;
	}
}
