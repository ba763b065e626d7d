/*
 * A list of day forecasts that can be cut to a leading count and scanned for its highest or lowest
 * temperature. max and min pick a day with DayForecast.TempComparator and then read that same
 * field back, so the unit and mode codes must agree between the two.
 */
package hu.garvetro.wundergroundapi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class DailyForecast extends ArrayList<DayForecast> implements Serializable {

	public DailyForecast(Collection<DayForecast> data) {
		super(data);
	}

	public DailyForecast() {
	}

	/**
	 * Returns a subList limited by the given newSize
	 * 
	 * @param newSize
	 *            the maximum size of the returned list
	 * @return the sublist
	 */
	public DailyForecast limit(int newSize) {
		// An empty list returns itself, not a copy; otherwise the first min(newSize, size) days
		// are copied into a new list, e.g. 10 days with newSize 3 give 3, and with 20 give 10.
		if (isEmpty())
			return this;
		return new DailyForecast(subList(0, Math.min(newSize, size())));
	}

	public double max(int unit, int mode) {
		// Collections.max throws on an empty list, and any mode other than LOW reads the high
		// field.
		DayForecast max = Collections.max(this, new DayForecast.TempComparator(unit, mode));
		double d;
		switch (unit) {
		case DayForecast.TempComparator.CELSIUS:
			d = mode == DayForecast.TempComparator.LOW ? max.lowTempC : max.highTempC;
			break;
		case DayForecast.TempComparator.FAHRENHEIT:
			d = mode == DayForecast.TempComparator.LOW ? max.lowTempF : max.highTempF;
			break;
		default:
			throw new IllegalStateException(String.format("Unknown unit code: %d", unit));
		}
		return d;
	}

	public double min(int unit, int mode) {
		DayForecast min = Collections.min(this, new DayForecast.TempComparator(unit, mode));
		double d;
		switch (unit) {
		case DayForecast.TempComparator.CELSIUS:
			d = mode == DayForecast.TempComparator.LOW ? min.lowTempC : min.highTempC;
			break;
		case DayForecast.TempComparator.FAHRENHEIT:
			d = mode == DayForecast.TempComparator.LOW ? min.lowTempF : min.highTempF;
			break;
		default:
			throw new IllegalStateException(String.format("Unknown unit code: %d", unit));
		}
		return d;
	}
}
