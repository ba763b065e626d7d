/*
 * Immutable snapshot of current weather conditions, with most measures held twice, in metric and
 * imperial units. Objects are created through the nested Builder: its setters collect values and
 * build passes them positionally to the 27-parameter constructor. Nothing converts between units.
 * Each of the pair is filled independently, so the two agree only if the source data does.
 */
package hu.garvetro.wundergroundapi.model;

import java.io.Serializable;
import java.util.Date;

public final class CurrentObservation implements Serializable {
	public final Location location;
	public final Location observationLocation;
	public final String weather;
	public final double tempC;
	public final double tempF;
	/**
	 * Stored by reference, so a later change to the Date passed in also changes this observation's
	 * date.
	 */
	public final Date date;
	/**
	 * Kept as text, not as a number.
	 */
	public final String humidity;
	/**
	 * The fields visiblityMi/visiblityKm and visibilityMi/visibilityKm are separate, and each has
	 * its own builder method. Reading one pair never sees values set through the other.
	 */
	public final double visiblityMi;
	public final double visiblityKm;
	public final String windDir;
	public final String windString;
	public final double windMph;
	public final double windKph;
	public final double windGustKph;
	public final double windGustMph;
	public final double precipitationTodayImperial;
	public final double precipitationTodayMetric;
	
	public final double precipitation1hMetric;
	public final double precipitation1hImperial;

	public final double pressureInch;
	public final double pressureMillibar;

	public final double visibilityKm;
	public final double visibilityMi;
	/**
	 * Assigned from the uV constructor parameter.
	 */
	public final double UV;
	public final String localTz;
	public final String icon;
	/**
	 * Whole degrees, unlike the other numeric measures, which are doubles.
	 */
	public final int windDegree;

	/**
	 * Parameters are positional and most share the type double. The two visibility pairs come in
	 * opposite orders (Mi, Km, then later Km, Mi), so swapped arguments still compile but store
	 * wrong values.
	 */
	public CurrentObservation(Location location,
			Location observationLocation, String weather, double tempC,
			double tempF, Date date, String humidity, double visiblityMi,
			double visiblityKm, String windDir, String windString,
			double windMph, double windKph, double windGustKph,
			double windGustMph, double precipitationTodayImperial,
			double precipitationTodayMetric, double precipitation1hMetric,
			double precipitation1hImperial, double pressureInch,
			double pressureMillibar, double visibilityKm, double visibilityMi,
			double uV, String localTz, String icon, int windDegree) {
		super();
		this.location = location;
		this.observationLocation = observationLocation;
		this.weather = weather;
		this.tempC = tempC;
		this.tempF = tempF;
		this.date = date;
		this.humidity = humidity;
		this.visiblityMi = visiblityMi;
		this.visiblityKm = visiblityKm;
		this.windDir = windDir;
		this.windString = windString;
		this.windMph = windMph;
		this.windKph = windKph;
		this.windGustKph = windGustKph;
		this.windGustMph = windGustMph;
		this.precipitationTodayImperial = precipitationTodayImperial;
		this.precipitationTodayMetric = precipitationTodayMetric;
		this.precipitation1hMetric = precipitation1hMetric;
		this.precipitation1hImperial = precipitation1hImperial;
		this.pressureInch = pressureInch;
		this.pressureMillibar = pressureMillibar;
		this.visibilityKm = visibilityKm;
		this.visibilityMi = visibilityMi;
		UV = uV;
		this.localTz = localTz;
		this.icon = icon;
		this.windDegree = windDegree;
	}

	/**
	 * Unset doubles stay 0.0 and windDegree stays 0, so a missing reading cannot be told from a
	 * real zero; unset references stay null. The builder can be reused, and each build takes its
	 * current values.
	 */
	public static class Builder {
		private Location bldLocation;
		private Location bldObservationLocation;
		private String bldWeather;
		private double bldTempC;
		private double bldTempF;
		private Date bldDate;
		private String bldHumidity;
		private double bldVisiblityMi;
		private double bldVisiblityKm;
		private String bldWindDir;
		private String bldWindString;
		private double bldWindMph;
		private double bldWindKph;
		private double bldWindGustKph;
		private double bldWindGustMph;
		private double bldPrecipitationTodayImperial;
		private double bldPrecipitationTodayMetric;

		private double bldPrecipitation1hMetric;
		private double bldPrecipitation1hImperial;

		private double bldPressureInch;
		private double bldPressureMillibar;

		private double bldVisibilityKm;
		private double bldVisibilityMi;
		private double bldUV;
		private String bldLocalTz;
		private String bldIcon;
		private int bldWindDegree;

		public Builder location(Location location) {
			bldLocation = location; return this;
		}

		public Builder observationLocation(Location observationLocation) {
			bldObservationLocation = observationLocation; return this;
		}

		public Builder weather(String weather) {
			bldWeather = weather; return this;
		}

		public Builder tempC(double tempC) {
			bldTempC = tempC; return this;
		}

		public Builder tempF(double tempF) {
			bldTempF = tempF; return this;
		}

		public Builder date(Date date) {
			bldDate = date; return this;
		}

		public Builder humidity(String humidity) {
			bldHumidity = humidity; return this;
		}

		public Builder visiblityMi(double visiblityMi) {
			bldVisiblityMi = visiblityMi; return this;
		}

		public Builder visiblityKm(double visiblityKm) {
			bldVisiblityKm = visiblityKm; return this;
		}

		public Builder windDir(String windDir) {
			bldWindDir = windDir; return this;
		}

		public Builder windString(String windString) {
			bldWindString = windString; return this;
		}

		public Builder windMph(double windMph) {
			bldWindMph = windMph; return this;
		}

		public Builder windKph(double windKph) {
			bldWindKph = windKph; return this;
		}

		public Builder windGustKph(double windGustKph) {
			bldWindGustKph = windGustKph; return this;
		}

		public Builder windGustMph(double windGustMph) {
			bldWindGustMph = windGustMph; return this;
		}

		public Builder precipitationTodayImperial(
				double precipitationTodayImperial) {
			bldPrecipitationTodayImperial = precipitationTodayImperial; return this;
		}

		public Builder precipitationTodayMetric(double precipitationTodayMetric) {
			bldPrecipitationTodayMetric = precipitationTodayMetric; return this;
		}

		public Builder precipitation1hMetric(double precipitation1hMetric) {
			bldPrecipitation1hMetric = precipitation1hMetric; return this;
		}

		public Builder precipitation1hImperial(double precipitation1hImperial) {
			bldPrecipitation1hImperial = precipitation1hImperial; return this;
		}

		public Builder pressureInch(double pressureInch) {
			bldPressureInch = pressureInch; return this;
		}
		
		public Builder pressureMillibar(double pressureMillibar) {
			bldPressureMillibar = pressureMillibar; return this;
		}
		
		public Builder visibilityKm(double visibilityKm) {
			bldVisibilityKm = visibilityKm; return this;
		}

		public Builder visibilityMi(double visibilityMi) {
			bldVisibilityMi = visibilityMi; return this;
		}

		public Builder uV(double uV) {
			bldUV = uV; return this;
		}

		public Builder localTz(String localTz) {
			bldLocalTz = localTz; return this;
		}

		public Builder icon(String icon) {
			bldIcon = icon; return this;
		}

		public Builder windDegree(int windDegree) {
			bldWindDegree = windDegree; return this;
		}

		/**
		 * No check is made that any field was set before construction.
		 */
		public CurrentObservation build() {
			return new CurrentObservation(bldLocation, bldObservationLocation,
					bldWeather, bldTempC, bldTempF, bldDate, bldHumidity,
					bldVisiblityMi, bldVisiblityKm, bldWindDir, bldWindString,
					bldWindMph, bldWindKph, bldWindGustKph, bldWindGustMph,
					bldPrecipitationTodayImperial,
					bldPrecipitationTodayMetric, bldPrecipitation1hMetric,
					bldPrecipitation1hImperial, bldPressureInch, bldPressureMillibar, 
					bldVisibilityKm, bldVisibilityMi, bldUV, bldLocalTz, bldIcon, bldWindDegree);
		}
	}
}
