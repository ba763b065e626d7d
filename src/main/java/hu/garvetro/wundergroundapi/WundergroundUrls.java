/*
 * Builds Wunderground request URLs from java.text.MessageFormat templates. The API key is held in
 * one static field, set through setApiKey, and substituted as {0}. Language codes are mapped to
 * the service's own codes before use. Coordinates are pre-formatted with a US NumberFormat, so the
 * decimal separator is a dot whatever the device locale.
 */
package hu.garvetro.wundergroundapi;

import hu.garvetro.util.Preconditions;
import hu.garvetro.util.Strings;

import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Locale;

public final class WundergroundUrls {
	
	public static final String AUTOCOMPLETE_URL = "http://autocomplete.wunderground.com/aq?query={0}&format=json";
	public static final String WEATHER_URL = "http://api.wunderground.com/api/{0}/conditions/hourly/forecast10day/astronomy/lang:{1}/q/";
	public static final String WEATHER_URL_GEOLOOKUP = "http://api.wunderground.com/api/{0}/conditions/hourly/forecast10day/astronomy/lang:{1}/q/{2},{3}.json";
	
	public static final String GEOLOOKUP_LOCATION_URL = "http://api.wunderground.com/api/{0}/geolookup/lang:{1}/q/{2},{3}.json";
	public static final String GEOLOOKUP_ZMW_URL = "http://api.wunderground.com/api/{0}/geolookup/lang:{1}/q/{2}.json";

	/**
	 * Shared by all callers. checkKey rejects a null or empty value before the zmw weather URL and
	 * both geolookup URLs are built.
	 */
	private static String APIKEY = null;
	
	private static void checkKey() {
		Preconditions.checkArgument(!Strings.isNullOrEmpty(APIKEY));
	}
	
	private static String createLink(String link, String city, String lang) {
		// Fills in the key and language, then appends the place and ".json". For example, key K,
		// lang DL and city X give ".../lang:DL/q/X.json".
		final StringBuilder b = new StringBuilder(MessageFormat.format(link, APIKEY, lang));
		b.append(city).append(".json");
		return b.toString();
	}
	
	public static String autocompleteUrl(String query) {
		// The one-argument encode uses the platform default charset; "New York" becomes
		// "New+York".
		return MessageFormat.format(AUTOCOMPLETE_URL, URLEncoder.encode(query));
	}
	
	public static String weatherUrl(String city, String lang) {
		checkKey();
		return createLink(WEATHER_URL, city, getSupportedLanguageCode(lang));
	}
	
	public static String geolookup(double latitude, double longitude, String lang) {
		checkKey();
		
		lang = getSupportedLanguageCode(lang);
		// The default US instance keeps at most three fraction digits, so a latitude of 47.49791
		// becomes "47.498".
		final NumberFormat f = NumberFormat.getInstance(Locale.US);
		return MessageFormat.format(GEOLOOKUP_LOCATION_URL, APIKEY, lang, f.format(latitude), f.format(longitude));
	}
	
	public static void setApiKey(String key) {
		APIKEY = key;
	}

	public static String weatherUrl(double latitude, double longitude, String lang) {
		lang = getSupportedLanguageCode(lang);
		final NumberFormat f = NumberFormat.getInstance(Locale.US);
		return MessageFormat.format(WEATHER_URL_GEOLOOKUP, APIKEY, lang, f.format(latitude), f.format(longitude));
	}

	// Wunderground uses its own codes for some languages
	private static String getSupportedLanguageCode(String language) {
		// For example, "de" becomes "DL" and "fr" becomes "FR". A null language throws
		// NullPointerException.
		return language.equalsIgnoreCase("de") ? "DL" :
			language.equalsIgnoreCase("es") ? "SP" :
			language.equalsIgnoreCase("ja") ? "JP" :
			language.equalsIgnoreCase("zh") ? "CN" :
			language.toUpperCase();
	}
	
	public static String geolookup(String zmw, String lang) {
		checkKey();
		lang = getSupportedLanguageCode(lang);
		// The zmw is inserted as given, without URL encoding.
		return MessageFormat.format(GEOLOOKUP_ZMW_URL, APIKEY, lang, zmw);
	}
}
