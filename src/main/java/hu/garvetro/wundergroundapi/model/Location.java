/*
 * Immutable description of a place: names, country and state codes, elevation as text, and
 * coordinates. The nested Builder takes the fields one at a time in any order, and build hands
 * them all to the public constructor, so a Location can be made either way. Fields never set on
 * the Builder come out null for text and 0.0 for the coordinates.
 */
package hu.garvetro.wundergroundapi.model;

import java.io.Serializable;

public final class Location implements Serializable {
	public static class Builder {
		private String bldCity;
		private String bldCountry;
		private String bldCountryISO3166;
		private String bldElevation;
		private String bldFullName;
		private String bldState;
		private String bldStateName;
		/**
		 * The coordinates are primitive doubles, so an unset coordinate cannot be told apart from
		 * a real 0.0.
		 */
		private double bldLatitude;
		private double bldLongitude;

		public Builder city(String city) {
			this.bldCity = city;
			return this;
		}

		public Builder country(String country) {
			this.bldCountry = country;
			return this;
		}

		public Builder countryISO3166(String countryISO3166) {
			this.bldCountryISO3166 = countryISO3166;
			return this;
		}

		public Builder elevation(String elevation) {
			this.bldElevation = elevation;
			return this;
		}

		public Builder fullName(String fullName) {
			this.bldFullName = fullName;
			return this;
		}

		public Builder state(String state) {
			this.bldState = state;
			return this;
		}

		public Builder stateName(String stateName) {
			this.bldStateName = stateName;
			return this;
		}

		public Builder latitude(double latitude) {
			this.bldLatitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.bldLongitude = longitude;
			return this;
		}

		/**
		 * build reads the Builder's current values on each call, so one Builder can make several
		 * Locations, and later setter calls do not change the ones already built.
		 */
		public Location build() {
			return new Location(bldCity, bldCountry, bldCountryISO3166, bldElevation, bldFullName,
					bldState, bldStateName, bldLatitude, bldLongitude);
		}
	}

	public final String city;
	public final String country;
	public final String countryISO3166;
	public final String elevation;
	public final String fullName;
	public final String state;
	public final String stateName;
	public final double latitude;
	public final double longitude;

	public boolean isAmerica() {
		// This is an exact, case-sensitive match on the ISO 3166 code; with the literal on the
		// left, a null code gives false instead of throwing.
		return "US".equals(countryISO3166);
	}

	@Override
	public String toString() {
		return "Location [city=" + this.city + ", country=" + this.country + ", countryISO3166=" + this.countryISO3166
				+ ", elevation=" + this.elevation + ", fullName=" + this.fullName + ", state=" + this.state
				+ ", stateName=" + this.stateName + ", latitude=" + this.latitude + ", longitude=" + this.longitude
				+ "]";
	}

	public Location(String city, String country, String countryISO3166, String elevation,
			String fullName, String state, String stateName, double latitude, double longitude) {
		super();
		this.city = city;
		this.country = country;
		this.countryISO3166 = countryISO3166;
		this.elevation = elevation;
		this.fullName = fullName;
		this.state = state;
		this.stateName = stateName;
		this.latitude = latitude;
		this.longitude = longitude;
	}

}
