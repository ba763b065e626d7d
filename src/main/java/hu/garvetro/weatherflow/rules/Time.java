package hu.garvetro.weatherflow.rules;

/**
 * Representation of Time
 */
public class Time {

    /** hour */
    public int hour;

    /** minute */
    public int minute;

    /**
     * Check if a time is between the min and max time.
     * 
     * @param min
     *            min time
     * @param max
     *            max time
     * @return true if this time is between the min and max else false.
     */
    public boolean between(Time min, Time max) {
        // Inclusive at both ends, and min must not be later than max: 10:30 is between 10:30 and
        // 12:00, but 23:00 is not between 22:00 and 02:00.
        return this.after(min) && this.before(max);
    }

    /**
     * Check if this time is after the given time.
     * 
     * If its equal it will return true as well.
     * 
     * @param other
     *            time to compare to
     * 
     * @return true if this time is after other or equal else false.
     */
    public boolean after(Time other) {
        // Hours are compared first and minutes only when hours are equal: 9:59 is not after 10:00,
        // and 10:00 is after 10:00.
        boolean result = true;
        if (this.hour <= other.hour) {

            if (this.hour < other.hour) {
                result = false;
            } else if (this.minute < other.minute) {
                result = false;
            }

        }
        return result;
    }

    /**
     * Check if this time is before the given time.
     * 
     * If its equal it will return true as well.
     * 
     * @param other
     *            time to compare to
     * 
     * @return true if this time is before other or equal else false.
     */
    public boolean before(Time other) {
        // Mirror of after(): 10:00 is before 10:00, and 10:01 is not.
        boolean result = true;

        if (this.hour >= other.hour) {
            if (this.hour > other.hour) {
                result = false;
            } else if (this.minute > other.minute) {
                result = false;
            }
        }
        return result;
    }

}
