/*
 * Holds one day's forecast text in a metric and an imperial wording, fixed at construction. The
 * Builder takes either text in any order, and build passes both to the constructor, so a text
 * never set stays null.
 */
package hu.garvetro.wundergroundapi.model;

import java.io.Serializable;

public class DayTextForecast implements Serializable {

	public final String metricForecast;
	public final String imperialForecast;

	public static class Builder {
		private String bldMetricForecast;
		private String bldImperialForecast;

		public Builder metricForecast(String metricForecast) {
			this.bldMetricForecast = metricForecast;
			return this;
		}

		public Builder imperialForecast(String imperialForecast) {
			this.bldImperialForecast = imperialForecast;
			return this;
		}

		public DayTextForecast build() {
			return new DayTextForecast(bldMetricForecast, bldImperialForecast);
		}
	}

	public DayTextForecast(String metricForecast, String imperialForecast) {
		this.metricForecast = metricForecast;
		this.imperialForecast = imperialForecast;
	}
}
