/*
 * Turns JSON weather responses into model objects by reading each stream into a Jackson tree and
 * passing its subtrees to private parsers, each of which fills one model type from optional keys.
 * The two full-response entry points (parseGeoLookup and parseWeather) read response.error first
 * and parse the observation, hourly, moon and daily sections only when WeatherInfo reports no
 * error. The forecast parsers take an element limit, where Wunderground.UNLIMITED means the whole
 * array. The autocomplete and geolookup-location entry points build AutocompleteItem lists and
 * close their stream in a finally block; the other stream entry points leave closing to the
 * caller.
 */
package hu.garvetro.wundergroundapi;

import hu.garvetro.util.Splitter;
import hu.garvetro.wundergroundapi.model.AutocompleteItem;
import hu.garvetro.wundergroundapi.model.CurrentObservation;
import hu.garvetro.wundergroundapi.model.DailyForecast;
import hu.garvetro.wundergroundapi.model.DailyTextForecast;
import hu.garvetro.wundergroundapi.model.DayForecast;
import hu.garvetro.wundergroundapi.model.DayTextForecast;
import hu.garvetro.wundergroundapi.model.HourForecast;
import hu.garvetro.wundergroundapi.model.HourlyForecast;
import hu.garvetro.wundergroundapi.model.Location;
import hu.garvetro.wundergroundapi.model.MoonPhase;
import hu.garvetro.wundergroundapi.model.TimePair;
import hu.garvetro.wundergroundapi.model.WeatherInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Every method is static and the only field is a constant, so each call builds its own
 * ObjectMapper and no parser state is shared between calls.
 */
final class JsonHelper {

	private static final String TAG = "[WGAPI]" + JsonHelper.class.getSimpleName();

	/**
	 * The constructor does nothing, since all behaviour lives in the static methods.
	 */
	protected JsonHelper() {
	}

	/**
	 * The opened stream is closed after parsing.
	 */
	protected static WeatherInfo parseGeoLookup(URL url) throws IOException {
		// Try-with-resources closes the stream when parsing throws as well as when it returns.
		try (InputStream stream = url.openStream()) {
			return parseGeoLookup(stream);
		}
	}

	/**
	 * The caller keeps ownership of the stream, which this method does not close. The document
	 * must contain a response object: get returns null for a missing key, so without one the
	 * following get call throws a NullPointerException.
	 */
	protected static WeatherInfo parseGeoLookup(InputStream stream) throws IOException, JsonProcessingException {

		ObjectMapper mapper = new ObjectMapper();
		// These two features make the parser accept a backslash before any character and raw
		// control characters inside strings, both of which strict JSON rejects.
		mapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true);
		mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
		JsonNode node = mapper.readTree(stream);

		WeatherInfo wi = new WeatherInfo();

		// Fault handling
		JsonNode jsonNode = node.get("response").get("error");
		// parseError gives null when response has no error key, which is the case where the
		// sections below get parsed.
		hu.garvetro.wundergroundapi.model.Error error = parseError(jsonNode);
		wi.setError(error);

		//check for errors and continue only if none

		if (!wi.hasError()) {
			/*
			 * This can be null
			 */
			CurrentObservation co = parseCurrentObservation(node.get("current_observation"));

			// UNLIMITED disables the element limit.
			HourlyForecast hf = parseHourlyForecast(node.get("hourly_forecast"), Wunderground.UNLIMITED);

			// parseMoonPhase calls get on its argument directly, so a response without moon_phase
			// fails here.
			MoonPhase mphase = parseMoonPhase(node.get("moon_phase"));

			// Both stay null when the response has no forecast object, so callers see null rather
			// than empty forecasts.
			DailyForecast df = null;
			DailyTextForecast dtf = null;
			jsonNode = node.get("forecast");
			if (jsonNode != null) {
				df = parseDailyForecast(jsonNode.get("simpleforecast"), Wunderground.UNLIMITED);
				dtf = parseDailyTextForecast(jsonNode.get("txt_forecast"), Wunderground.UNLIMITED);
			}

			// The fields are assigned only on this no-error path; on an error the WeatherInfo
			// carries just the error.
			wi.moonPhase = mphase;
			wi.currentObservation = co;
			wi.hourlyForecast = hf;
			wi.dailyForecast = df;
			wi.dailyTextForecast = dtf;
		}

		return wi;
	}

	/**
	 * Sunrise and sunset are each optional; a missing one is simply not passed to the builder.
	 */
	private static MoonPhase parseMoonPhase(JsonNode jsonNode) {
		MoonPhase.Builder moonPhaseBuilder = new MoonPhase.Builder();

		JsonNode p;
		p = jsonNode.get("sunrise");
		if (p != null) {
			moonPhaseBuilder.sunrise(parseTimePair(p));
		}

		p = jsonNode.get("sunset");
		if (p != null) {
			moonPhaseBuilder.sunset(parseTimePair(p));
		}

		return moonPhaseBuilder.build();
	}

	/**
	 * Both hour and minute keys are required. Jackson's asInt converts a textual number such as
	 * "6" to 6 and yields 0 for text it cannot parse.
	 */
	private static TimePair parseTimePair(JsonNode p) {
		int hour = p.get("hour").asInt();
		int minute = p.get("minute").asInt();

		return new TimePair(hour, minute);
	}

	/**
	 * Returns null when txt_forecast has no forecastday key, and an empty list when the array is
	 * empty; the txt_forecast node itself must not be null.
	 */
	private static DailyTextForecast parseDailyTextForecast(JsonNode jsonNode, int limit) {
		// UNLIMITED lifts the limit. Zero or any other negative value yields an empty result.
		// Elements are read by index until get(i) returns null, which happens past the end of the
		// array.
		if (limit == Wunderground.UNLIMITED) {
			// With Integer.MAX_VALUE the loop ends only when get(i) returns null at the end of the
			// array.
			limit = Integer.MAX_VALUE;
		}

		DailyTextForecast hfs = new DailyTextForecast();
		int i = 0;

		JsonNode node = jsonNode.get("forecastday");
		if (node != null) {
			while (i < limit) {
				// The post-increment reads index i and then advances it. With limit 3 and five
				// days, indices 0, 1 and 2 are read and the loop stops at i = 3; with limit 3 and
				// two days, get(2) returns null and the loop breaks.
				JsonNode element = node.get(i++);
				if (element == null) {
					break;
				}

				JsonNode n;
				DayTextForecast.Builder dfBuilder = new DayTextForecast.Builder();

				n = element.get("fcttext");
				if (n != null) {

					// Both text variants pass through stripBullshit, so anything from the first
					// "<?" onward is dropped before it reaches the builder.
					final String s = stripBullshit(n.asText());
					dfBuilder.imperialForecast(s);
				}

				n = element.get("fcttext_metric");
				if (n != null) {

					final String s = stripBullshit(n.asText());
					dfBuilder.metricForecast(s);
				}
				hfs.add(dfBuilder.build());
			}

			return hfs;
		}
		return null;

	}

	/**
	 * Cuts the text at the first "&lt;?" marker and returns the part before it.
	 * <p>
	 * If no such marker is present this returns the original String.
	 */
	private static String stripBullshit(String asText) {
		// For "Sunny.<?x" the index is 6 and the result is "Sunny."; text that begins with "<?"
		// yields an empty string.
		int index = asText.indexOf("<?");

		if (index != -1) {
			return asText.substring(0, index);
		}

		return asText;
	}

	/**
	 * Uses the same limit and null-termination rules as parseDailyTextForecast, and returns null
	 * when there is no forecastday key. Keys missing from a day leave that DayForecast field at
	 * its default.
	 */
	private static DailyForecast parseDailyForecast(JsonNode jsonNode, int limit) {
		if (limit == Wunderground.UNLIMITED) {
			limit = Integer.MAX_VALUE;
		}

		DailyForecast hfs = new DailyForecast();
		int i = 0;

		JsonNode node = jsonNode.get("forecastday");
		if (node != null) {
			while (i < limit) {
				JsonNode element = node.get(i++);
				if (element == null) {
					break;
				}

				DayForecast df = new DayForecast();
				JsonNode n;

				n = element.get("date");
				if (n != null) {
					// parseDailyDate needs year, month, day, hour, min and sec inside the date
					// object.
					df.date = parseDailyDate(n);
					JsonNode m = n.get("weekday_short");
					if (m != null) {
						df.shortWeekDay = m.asText();
					}
				}

				n = element.get("high");
				if (n != null) {
					JsonNode m = n.get("fahrenheit");
					if (m != null) {
						df.highTempF = m.asDouble();
					}
					m = n.get("celsius");
					if (m != null) {
						df.highTempC = m.asDouble();
					}
				}

				n = element.get("low");
				if (n != null) {
					JsonNode m = n.get("fahrenheit");
					if (m != null) {
						df.lowTempF = m.asDouble();
					}
					m = n.get("celsius");
					if (m != null) {
						df.lowTempC = m.asDouble();
					}
				}

				n = element.get("conditions");
				if (n != null) {
					df.weather = n.asText();
				}

				n = element.get("pop");
				if (n != null) {
					df.pop = n.asDouble();
				}

				n = element.get("icon");
				if (n != null) {
					df.icon = n.asText();
				}

				hfs.add(df);
			}

			return hfs;
		}
		return null;

	}

	/**
	 * Unlike the daily parsers this never returns null: a non-array node gives null from get(0)
	 * and so an empty result. A null jsonNode, meaning no hourly_forecast key, throws on the first
	 * get.
	 */
	private static HourlyForecast parseHourlyForecast(JsonNode jsonNode, int limit) {
		if (limit == Wunderground.UNLIMITED) {
			limit = Integer.MAX_VALUE;
		}

		HourlyForecast hfs = new HourlyForecast();
		int i = 0;

		while (i < limit) {
			JsonNode element = jsonNode.get(i++);
			if (element == null) {
				break;
			}

			HourForecast hf = new HourForecast();
			JsonNode n;

			n = element.get("FCTTIME");
			if (n != null) {
				hf.hour = parseHour(n);
			}

			n = element.get("temp");
			if (n != null) {

				// When temp is present, both its metric and english children must be present,
				// since their values are used without a null check; feelslike below follows the
				// same rule.
				JsonNode m = n.get("metric");
				hf.tempC = m.asDouble();
				m = n.get("english");
				hf.tempF = m.asDouble();
			}

			n = element.get("feelslike");
			if (n != null) {
				JsonNode m = n.get("metric");
				hf.feelslikeC = m.asDouble();
				m = n.get("english");
				hf.feelslikeF = m.asDouble();
			}

			n = element.get("condition");
			if (n != null) {
				hf.weather = n.asText();
			}

			n = element.get("icon");
			if (n != null) {
				hf.icon = n.asText();
			}

			hfs.add(hf);

		}
		return hfs;

	}

	/**
	 * Returns null for a missing error node; otherwise an Error whose description and type are
	 * each set only when present.
	 */
	private static hu.garvetro.wundergroundapi.model.Error parseError(JsonNode jsonNode) {
		hu.garvetro.wundergroundapi.model.Error error;

		if (jsonNode == null) {
			error = null;
		} else {
			error = new hu.garvetro.wundergroundapi.model.Error();

			JsonNode node;

			node = jsonNode.get("description");
			if (node != null) {
				error.description = node.asText();
			}

			node = jsonNode.get("type");
			if (node != null) {
				error.type = node.asText();
			}
		}

		return error;
	}

	/**
	 * Parse a {@link CurrentObservation}
	 * <p>
	 * If the input is null, it will return null.
	 *
	 * @param jsonNode JsonNode of 'current_observation'
	 */
	private static CurrentObservation parseCurrentObservation(JsonNode jsonNode) {
		CurrentObservation observation;

		if (jsonNode == null) {
			observation = null;
		} else {

			CurrentObservation.Builder b = new CurrentObservation.Builder();

			JsonNode n;
			n = jsonNode.get("local_time_rfc822");
			if (n != null) {
				// The Date(String) constructor parses the RFC 822 text with Date.parse and throws
				// IllegalArgumentException when it cannot.
				b.date(new Date(n.asText()));
			}

			// Both this key and relative_humidity feed humidity; when both are present,
			// relative_humidity is passed last.
			n = jsonNode.get("currentNode");
			if (n != null) {
				b.humidity(n.asText());
			}

			n = jsonNode.get("temp_c");
			if (n != null) {
				b.tempC(n.asDouble());
			}

			n = jsonNode.get("temp_f");
			if (n != null) {
				b.tempF(n.asDouble());
			}

			n = jsonNode.get("visibility_km");
			if (n != null) {
				b.visiblityKm(n.asDouble());
			}

			n = jsonNode.get("visibility_mi");
			if (n != null) {
				b.visiblityMi(n.asDouble());
			}

			n = jsonNode.get("weather");
			if (n != null) {
				b.weather(n.asText());
			}

			n = jsonNode.get("relative_humidity");
			if (n != null) {
				b.humidity(n.asText());
			}

			n = jsonNode.get("wind_dir");
			if (n != null) {
				b.windDir(n.asText());
			}

			n = jsonNode.get("wind_degrees");
			if (n != null) {
				// Wind direction in degrees is kept as an int, so a fractional value loses its
				// fraction.
				int wind = n.asInt();
				b.windDegree(wind);
			}

			n = jsonNode.get("precip_today_in");
			if (n != null) {
				b.precipitationTodayImperial(n.asDouble());
			}

			n = jsonNode.get("precip_today_metric");
			if (n != null) {
				b.precipitationTodayMetric(n.asDouble());
			}

			n = jsonNode.get("precip_1hr_metric");
			if (n != null) {
				b.precipitation1hMetric(n.asDouble());
			}

			n = jsonNode.get("precip_1hr_in");
			if ((n != null) && (n != null)) {
				b.precipitation1hImperial(n.asDouble());
			}

			n = jsonNode.get("pressure_in");
			if ((n != null) && (n != null)) {
				b.pressureInch(n.asDouble());
			}

			n = jsonNode.get("pressure_mb");
			if ((n != null) && (n != null)) {
				b.pressureMillibar(n.asDouble());
			}

			n = jsonNode.get("visibility_km");
			if ((n != null) && (n != null)) {
				b.visibilityKm(n.asDouble());
			}

			n = jsonNode.get("visibility_mi");
			if ((n != null) && (n != null)) {
				b.visibilityMi(n.asDouble());
			}

			n = jsonNode.get("UV");
			if ((n != null) && (n != null)) {
				b.uV(n.asDouble());
			}

			n = jsonNode.get("wind_gust_kph");
			if (n != null) {
				double wind = n.asDouble();

				// values outside 0..1000 are treated as zero
				if ((wind < 0D) || (wind > 1000D)) {
					wind = 0D;
				}

				b.windGustKph(wind);
			}

			n = jsonNode.get("wind_gust_mph");
			if (n != null) {
				double wind = n.asDouble();
				if ((wind < 0D) || (wind > 1000D)) {
					wind = 0D;
				}
				b.windGustMph(wind);
			}

			n = jsonNode.get("wind_kph");
			if (n != null) {
				double wind = n.asDouble();
				if ((wind < 0D) || (wind > 1000D)) {
					wind = 0D;
				}

				b.windKph(wind);
			}

			n = jsonNode.get("wind_mph");
			if (n != null) {
				double wind = n.asDouble();
				if ((wind < 0D) || (wind > 1000D)) {
					wind = 0D;
				}

				b.windMph(wind);
			}

			n = jsonNode.get("local_tz_long");
			if (n != null) {
				b.localTz(n.asText());
			}

			n = jsonNode.get("display_location");
			if (n != null) {
				// The display and observation locations use the same parseLocation mapping, so
				// they share one key set.
				final Location displayLocation = parseLocation(n);
				b.location(displayLocation);
			}

			n = jsonNode.get("observation_location");
			if (n != null) {
				Location observationLocation = parseLocation(n);
				b.observationLocation(observationLocation);
			}

			n = jsonNode.get("icon");
			if (n != null) {
				b.icon(n.asText());
			}


			observation = b.build();
		}
		return observation;
	}

	/**
	 * Every key is optional. Elevation is kept as text, while latitude and longitude go through
	 * asDouble, so a quoted value such as "47.5" is converted to a number.
	 */
	private static Location parseLocation(JsonNode currentNode) {
		final Location.Builder locationBld = new Location.Builder();
		JsonNode node;

		node = currentNode.get("city");
		if (node != null) {
			locationBld.city(node.asText());
		}

		node = currentNode.get("country");
		if (node != null) {
			locationBld.country(node.asText());
		}

		node = currentNode.get("country_iso3166");
		if (node != null) {
			locationBld.countryISO3166(node.asText());
		}

		node = currentNode.get("elevation");
		if (node != null) {
			locationBld.elevation(node.asText());
		}

		node = currentNode.get("full");
		if (node != null) {
			locationBld.fullName(node.asText());
		}

		node = currentNode.get("latitude");
		if (node != null) {
			locationBld.latitude(node.asDouble());
		}

		node = currentNode.get("longitude");
		if (node != null) {
			locationBld.longitude(node.asDouble());
		}

		node = currentNode.get("state");
		if (node != null) {
			locationBld.state(node.asText());
		}

		node = currentNode.get("state_name");
		if (node != null) {
			locationBld.stateName(node.asText());
		}

		return locationBld.build();
	}

	/**
	 * TimeZone.getTimeZone returns GMT for an unknown ID rather than null, so zone is null only
	 * when tz_long is absent. m is null after the two lookups only when tz_long and tz_short are
	 * both absent, and only then is the default zone used.
	 */
	private static Date parseDailyDate(JsonNode n) {
		TimeZone zone = null;
		JsonNode m;
		m = n.get("tz_long");
		if (m != null) {
			zone = TimeZone.getTimeZone(m.asText());
		}

		if (zone == null) {
			m = n.get("tz_short");
			if (m != null) {
				zone = TimeZone.getTimeZone(m.asText());
			}
		}

		if (m == null) {
			zone = TimeZone.getDefault();
		}

		Calendar c = Calendar.getInstance(zone);

		// Calendar months are zero-based, so JSON month 1 becomes 0 (Calendar.JANUARY). set does
		// not touch MILLISECOND, which keeps the value taken from the current time by getInstance.
		c.set(n.get("year").asInt(), n.get("month").asInt() - 1, n.get("day").asInt(),
				n.get("hour").asInt(), n.get("min").asInt(),
				n.get("sec").asInt());

		return c.getTime();
	}

	/**
	 * Reads hour from the FCTTIME object; the key must be present.
	 */
	private static int parseHour(JsonNode n) {
		JsonNode m = n.get("hour");
		return m.asInt();

	}

	/**
	 * Uses a mapper without the lenient features and does not close the stream. The limit follows
	 * the parseHourlyForecast rules.
	 */
	public static HourlyForecast parsHourlyForecast(InputStream stream, int limit)
			throws JsonProcessingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		JsonNode jsonNode = mapper.readTree(stream).get("hourly_forecast");

		return parseHourlyForecast(jsonNode, limit);
	}

	/**
	 * Both forecast and simpleforecast must exist or a get call throws; the result is null when
	 * simpleforecast has no forecastday key.
	 */
	public static DailyForecast parsDailyForecast(InputStream stream, int limit)
			throws JsonProcessingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		JsonNode jsonNode = mapper.readTree(stream).get("forecast").get("simpleforecast");

		return parseDailyForecast(jsonNode, limit);

	}

	/**
	 * The finally block closes the stream whether parsing succeeds or throws. RESULTS must be
	 * present, and an empty RESULTS array yields an empty list.
	 */
	protected static List<AutocompleteItem> parseAutoComplete(InputStream stream, String language)
			throws JsonProcessingException, IOException {
		final ArrayList<AutocompleteItem> list = new ArrayList<>();

		try {

			ObjectMapper mapper = new ObjectMapper();
			JsonNode jsonNode = mapper.readTree(stream).get("RESULTS");

			// getElements walks the array's elements in order, so the list keeps the order in
			// which the results arrive.
			Iterator<JsonNode> iterator = jsonNode.getElements();
			while (iterator.hasNext()) {
				list.add(parseAutoCompleteItem(iterator.next(), language));
			}
			return list;

		} finally {
			stream.close();
		}

	}

	/**
	 * Keys are applied in a fixed order, and a later key overrides an earlier one that calls the
	 * same builder method. The city taken from name is replaced by a city key, and country_iso3166
	 * is replaced by c.
	 */
	private static AutocompleteItem parseAutoCompleteItem(JsonNode jnode, final String language) {
		final AutocompleteItem.Builder b = new AutocompleteItem.Builder();
		JsonNode element;

		b.uiLanguage(language);

		/*
		 * Name
		 */
		element = jnode.get("name");
		if (element != null) {

			b.name(element.asText());

			final Splitter split = Splitter.on(",").trimResults().omitEmptyStrings();
			final Iterable<String> pieces = split.split(element.asText());
			// The first piece of the comma-split name becomes the provisional city, to be
			// overridden if the item also has a city key.
			final String city = pieces.iterator().next();

			b.city(city);
		}

		/*
		 * country-code
		 */
		element = jnode.get("country_iso3166");
		if (element != null) {
			b.country(element.asText());
		}

		/*
		 * Type
		 */
		element = jnode.get("type");
		if (element != null) {
			b.type(element.asText());
		}

		// Read after country_iso3166, so when both keys are present the c value is the country
		// that gets built.
		element = jnode.get("c");
		if (element != null) {
			b.country(element.asText());
		}

		element = jnode.get("zmw");
		if (element != null) {
			b.zmw(element.asText());
		}

		element = jnode.get("tz");
		if (element != null) {
			b.town(element.asText());
		}

		element = jnode.get("tzs");
		if (element != null) {
			b.timezone(element.asText());
		}

		element = jnode.get("l");
		if (element != null) {
			b.urlPart(element.asText());
		}

		element = jnode.get("country_name");
		if (element != null) {
			b.countryName(element.asText());
		}

		element = jnode.get("city");
		if (element != null) {
			b.city(element.asText());
		}

		element = jnode.get("state");
		if (element != null) {
			b.state(element.asText());
		}

		// fillZmw and fillName run only when the builder reports no value, so a zmw or name key
		// read above takes precedence.
		if (!b.hasZmw()) {
			b.fillZmw();
		}

		if (!b.hasName()) {
			b.fillName();
		}

		return b.build();
	}

	/**
	 * Returns null when the response has no current_observation; the stream is left open and the
	 * lenient features are not enabled.
	 */
	public static CurrentObservation parseConditions(InputStream stream)
			throws JsonProcessingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		JsonNode jsonNode = mapper.readTree(stream).get("current_observation");
		return parseCurrentObservation(jsonNode);
	}

	/**
	 * Follows the same steps as parseGeoLookup(InputStream), including the lenient parser features
	 * and the error check. The stream stays open for the caller to close.
	 */
	public static WeatherInfo parseWeather(InputStream stream) throws JsonProcessingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true);
		mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
		JsonNode node = mapper.readTree(stream);

		WeatherInfo wi = new WeatherInfo();

		// Fault handling
		JsonNode jsonNode = node.get("response").get("error");
		hu.garvetro.wundergroundapi.model.Error error = parseError(jsonNode);
		wi.setError(error);

		if (!wi.hasError()) {
			/*
			 * This can be null
			 */
			CurrentObservation co = parseCurrentObservation(node.get("current_observation"));

			HourlyForecast hf = parseHourlyForecast(node.get("hourly_forecast"), Wunderground.UNLIMITED);

			MoonPhase mphase = parseMoonPhase(node.get("moon_phase"));

			DailyForecast df = null;
			DailyTextForecast dtf = null;
			jsonNode = node.get("forecast");
			if (jsonNode != null) {
				df = parseDailyForecast(jsonNode.get("simpleforecast"), Wunderground.UNLIMITED);
				dtf = parseDailyTextForecast(jsonNode.get("txt_forecast"), Wunderground.UNLIMITED);
			}

			wi.moonPhase = mphase;
			wi.currentObservation = co;
			wi.dailyTextForecast = dtf;
			wi.hourlyForecast = hf;
			wi.dailyForecast = df;
		}

		return wi;
	}

	/**
	 * Expects a single location object rather than an array, so the list always holds one item; a
	 * missing location key passes null to parseAutoCompleteItem, which then throws. The stream is
	 * closed in finally.
	 */
	public static List<AutocompleteItem> parseGeoLookupLocation(InputStream stream, String language)
			throws JsonProcessingException, IOException {
		final ArrayList<AutocompleteItem> list = new ArrayList<>();

		try {

			ObjectMapper mapper = new ObjectMapper();
			JsonNode jsonNode = mapper.readTree(stream).get("location");

			list.add(parseAutoCompleteItem(jsonNode, language));
			return list;

		} finally {
			stream.close();
		}

	}
}
