/*
 * Holds one day of forecast as public mutable fields, with high and low temperatures in both
 * Fahrenheit and Celsius. The nested comparator orders days by one of those four fields, chosen by
 * a unit code and a scale code, and DailyForecast uses it to find extremes.
 */
package hu.garvetro.wundergroundapi.model;

import hu.garvetro.util.Doubles;
import hu.garvetro.util.Objects;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

public class DayForecast implements Serializable {

	public String weather;
	public String icon;
	public double pop;
	public String shortWeekDay;
	public double highTempF;
	public double lowTempF;
	public double highTempC;
	public double lowTempC;
	public Date date;

	/**
	 * Orders days by one temperature field. Unit must be FAHRENHEIT (0) or CELSIUS (1), or
	 * compare throws. Only LOW selects the low field; HIGH and any other scale compare the high
	 * field.
	 */
	public static class TempComparator implements Comparator<DayForecast> {
		/**
		 * Callers pass these ints directly, so DailyForecast's own unit switch must use the same
		 * values.
		 */
		public static final int CELSIUS = 1;
		public static final int FAHRENHEIT = 0;
		public static final int HIGH = 4;
		public static final int LOW = 2;

		private int mUnit;
		private int mScale;

		public TempComparator(int unit, int scale) {
			mUnit = unit;
			mScale = scale;
		}

		@Override
		public int compare(DayForecast object1, DayForecast object2) {
			int result;

			// The unit is only checked here, so a bad unit fails when two days are first compared,
			// not when the comparator is built.
			switch (mUnit) {
			case FAHRENHEIT:
				result = mScale == LOW ? Doubles.compare(object1.lowTempF, object2.lowTempF) : Doubles.compare(
						object1.highTempF, object2.highTempF);
				break;
			case CELSIUS:
				result = mScale == LOW ? Doubles.compare(object1.lowTempC, object2.lowTempC) : Doubles.compare(
						object1.highTempC, object2.highTempC);
				break;
			default:
				throw new IllegalStateException(String.format("Unknown unit code: %d", mUnit));
			}

			return result;
		}
	}

	@Override
	public String toString() {
		// The date field is left out of this text.
		return Objects.toStringHelper(DayForecast.class).add("weather", weather).add("icon", icon)
				.add("pop", pop).add("highTempC", highTempC).add("lowTempC", lowTempC)
				.add("highTempF", highTempF).add("lowTempF", lowTempF).add("shortWeekDay", shortWeekDay)
				.toString();
	}
}
