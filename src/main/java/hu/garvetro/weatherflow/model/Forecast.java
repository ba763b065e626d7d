/*
 * Lists the weather conditions a forecast can take, one enum constant each.
 */
package hu.garvetro.weatherflow.model;

public enum Forecast {
	
	Thunderstorm,
	Snow,
	Sleet,
	Scatteredclouds,
	Rain,
	Mostlysunny,
	Mostlycloudy,
	Freezingrain,
	Fog,
	Flurries,
	Cloudy,
	Clear;
}
