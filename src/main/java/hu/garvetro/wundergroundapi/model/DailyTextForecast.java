package hu.garvetro.wundergroundapi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A holder class for daily text based forecasts
 *
 */
public class DailyTextForecast extends ArrayList<DayTextForecast> implements Serializable {

	/**
	 * The entries are copied into this list, so later changes to data do not show here.
	 */
	public DailyTextForecast(Collection<DayTextForecast> data) {
		super(data);
	}

	public DailyTextForecast() {
	}
}
