/*
 * Gathers one weather response: the current observation, the daily, text and hourly forecasts, the
 * moon phase, and the moment this object was created. Sunrise and sunset are turned into today's
 * dates in the observation's local time zone.
 */
package hu.garvetro.wundergroundapi.model;

import hu.garvetro.util.Objects;
import hu.garvetro.util.Strings;

import java.io.Serializable;
import java.util.Date;
import java.util.TimeZone;

public class WeatherInfo extends WGRequest implements Serializable {
	private static final long serialVersionUID = 112L;

	public CurrentObservation currentObservation;
	public String language;
	public DailyForecast dailyForecast;
	public DailyTextForecast dailyTextForecast;
	public HourlyForecast hourlyForecast;
	public MoonPhase moonPhase;
	public final Date creationDate = new Date();

	public Date getSunset() {
		return moonPhase == null || moonPhase.sunset == null ? null : moonPhase.sunset
				.getDate(getTimeZone());
	}

	public Date getSunrise() {
		return moonPhase == null || moonPhase.sunrise == null ? null : moonPhase.sunrise
				.getDate(getTimeZone());
	}

	private TimeZone getTimeZone() {
		TimeZone timezone;
		// Falls back to the JVM default zone when there is no observation or its localTz is null
		// or empty.
		if (currentObservation == null) {
			timezone = TimeZone.getDefault();
		} else {
			String localTz = currentObservation.localTz;
			if (Strings.isNullOrEmpty(localTz)) {
				// do nothing;
			} else {
				timezone = TimeZone.getTimeZone(localTz);
				if (timezone != null)
					return timezone;
			}
			timezone = TimeZone.getDefault();
		}
		return timezone;
	}

	public String getCurrentIcon() {
		// Needs currentObservation to be set, or this throws NullPointerException.
		return this.currentObservation.icon;
	}

	/**
	 * Uses the currently observed weather text, or the first hourly forecast's text when that is
	 * null or empty; currentObservation must be non-null.
	 */
	public String getCurrentOrFirst() {
		String first = this.currentObservation.weather;
		if (Strings.isNullOrEmpty(first)) {
			first = getFirstCondition();
		}
		return first;
	}

	public String getFirstCondition() {
		// Throws if hourlyForecast is null or empty.
		return hourlyForecast.get(0).weather;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(WeatherInfo.class) //
				.add("currentObservation", currentObservation) //
				.add("dailyForecast", dailyForecast) //
				.add("hourlyForecast", hourlyForecast) //
				.add("date", creationDate) //
				.add("moonPhase", moonPhase) //
				.toString();
	}
}
