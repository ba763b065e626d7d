/*
 * Time check that passes only while the clock reads earlier than a fixed end date, and gives a
 * fixed message as the reason otherwise.
 */
package hu.garvetro.weatherflow.modules;

import hu.garvetro.weatherflow.license.TimeValidator;

import java.util.Calendar;

public class May2012Validator implements TimeValidator{
	
	@Override
	public boolean valid(){
		Calendar endOfValidity = Calendar.getInstance();
		// Calendar months count from zero, so 4 is the fifth month.
		endOfValidity.set(2012, 4, 31);
		Calendar now = Calendar.getInstance();
		return now.before(endOfValidity);
	}
	

	@Override
	public String getReason() {
		return "Not valid after May 2012. 31.";
	}

}
