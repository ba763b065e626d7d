/*
 * An hour and minute within a day, with ordering tests, a difference between two times, and
 * conversion to today's date in a time zone.
 */
package hu.garvetro.wundergroundapi.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A Pair of Integers holding hours and minutes
 *
 */
public class TimePair implements Serializable {
	public final int hour;
	public final int minute;

	public TimePair(int hour, int minute) {
		super();
		this.hour = hour;
		this.minute = minute;
	}

	public TimePair difference(TimePair that) {
		// The later time becomes left, so the result is never negative: for 14:10 and 9:45, 10 -
		// 45 = -35 becomes 25 minutes with a borrow, and 5 hours become 4, giving 4:25.
		TimePair left = this.after(that) ? this : that;
		TimePair right = left == this ? that : this;
		int minutes = left.minute - right.minute;
		boolean borrow = minutes < 0;
		if (minutes < 0)
			minutes += 60;
		int hours = left.hour - right.hour;
		if (borrow)
			hours--;
		return new TimePair(hours, minutes);
	}

	public boolean after(TimePair that) {
		// result starts true and turns false only when this is earlier, so equal times count as
		// after; before works the same way in reverse.
		boolean result = true;
		if (this.hour > that.hour) {
			// do nothing
		} else if (this.hour < that.hour) {
			result = false;
		} else {
			if (this.minute > that.minute) {
				// do nothing
			} else if (this.minute < that.minute) {
				result = false;
			}
		}
		return result;
	}

	public boolean before(TimePair that) {
		boolean result = true;
		if (this.hour < that.hour) {
			// do nothing
		} else if (this.hour > that.hour) {
			result = false;
		} else {
			if (this.minute < that.minute) {
				// do nothing
			} else if (this.minute > that.minute) {
				result = false;
			}
		}
		return result;
	}

	public Date getDate(TimeZone zone) {
		Calendar cal = Calendar.getInstance(zone);
		// This keeps today's date in the zone and replaces only the hour and minute.
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), hour,
				minute);
		return cal.getTime();
	}
	
	@Override
	public String toString() {
		return hour + ":" + minute;
	}

}
