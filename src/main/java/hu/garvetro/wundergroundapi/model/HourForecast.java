/*
 * Holds one hour of forecast as public mutable fields, with actual and feels-like temperatures in
 * Fahrenheit and Celsius. The nested comparator orders hours by the actual temperature in one
 * unit, and the feels-like values play no part in ordering.
 */
package hu.garvetro.wundergroundapi.model;

import hu.garvetro.util.Doubles;
import hu.garvetro.util.Objects;

import java.io.Serializable;
import java.util.Comparator;

public class HourForecast implements Serializable {

	public String weather;
	public int hour;
	public String icon;
	public double tempF;
	public double tempC;
	public double feelslikeF;
	public double feelslikeC;

	public static class TempComparator implements Comparator<HourForecast> {

		public static final int CELSIUS = 1;
		public static final int FAHRENHEIT = 0;

		private int mUnit;

		public TempComparator(int unit) {
			mUnit = unit;
		}

		@Override
		public int compare(HourForecast object1, HourForecast object2) {
			int result;

			// Any unit code other than FAHRENHEIT or CELSIUS throws here, on each comparison.
			switch (mUnit) {
			case FAHRENHEIT:
				result = Doubles.compare(object1.tempF, object2.tempF);
				break;
			case CELSIUS:
				result = Doubles.compare(object1.tempC, object2.tempC);
				break;
			default:
				throw new IllegalStateException(String.format("Unknown unit code: %d", mUnit));
			}

			return result;
		}
	}

	@Override
	public String toString() {
		// The hour field is labelled "int" in this text.
		return Objects.toStringHelper(HourForecast.class).add("weather", weather).add("int", hour)
				.add("icon", icon).add("tempF", tempF).add("tempC", tempC).add("feelslikeF", feelslikeF)
				.add("feelslikeC", feelslikeC).toString();
	}

}
