/*
 * Holds the sunset and sunrise times of a day as hour and minute pairs, either of which is null if
 * it was not given. WeatherInfo turns them into dates in the location's time zone.
 */
package hu.garvetro.wundergroundapi.model;

import java.io.Serializable;

public class MoonPhase implements Serializable {
	public static class Builder {
		private TimePair bldSunset;
		private TimePair bldSunrise;

		public Builder sunset(TimePair sunset) {
			bldSunset = sunset;
			return this;
		}

		public Builder sunrise(TimePair sunrise) {
			bldSunrise = sunrise;
			return this;
		}

		public MoonPhase build() {
			return new MoonPhase(bldSunset, bldSunrise);
		}

	}

	public final TimePair sunset;
	public final TimePair sunrise;

	public MoonPhase(TimePair sunset, TimePair sunrise) {
		super();
		this.sunset = sunset;
		this.sunrise = sunrise;
	}

	@Override
	public String toString() {
		return "MoonPhase [sunset=" + this.sunset + ", sunrise=" + this.sunrise + "]";
	}

}
