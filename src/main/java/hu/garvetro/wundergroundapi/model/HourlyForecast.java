package hu.garvetro.wundergroundapi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class HourlyForecast extends ArrayList<HourForecast> implements Serializable {

	public HourlyForecast(Collection<HourForecast> data) {
		super(data);
	}

	public HourlyForecast() {
	}

	/**
	 * Returns a subList limited by the given newSize
	 * 
	 * @param newSize
	 *            the maximum size of the returned list
	 * @return the sublist
	 */
	public HourlyForecast limit(int newSize) {
		// An empty list returns this same instance; otherwise a new list holds the first
		// min(newSize, size()) entries.
		if (isEmpty())
			return this;
		return new HourlyForecast(subList(0, Math.min(newSize, size())));
	}

	/**
	 * Throws on an empty list. Any unit except CELSIUS returns Fahrenheit; with one entry an
	 * unknown unit is never checked.
	 */
	public double max(int unit) {
		HourForecast max = Collections.max(this, new HourForecast.TempComparator(unit));
		return unit == HourForecast.TempComparator.CELSIUS ? max.tempC : max.tempF;
	}

	/**
	 * Same rules as max: throws on an empty list, and any non-CELSIUS unit returns Fahrenheit.
	 */
	public double min(int unit) {
		HourForecast min = Collections.min(this, new HourForecast.TempComparator(unit));
		return unit == HourForecast.TempComparator.CELSIUS ? min.tempC : min.tempF;
	}

}
