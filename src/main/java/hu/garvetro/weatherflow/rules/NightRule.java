/*
 * Three ways to ask whether it is night: by date, for now, or by hour.
 */
package hu.garvetro.weatherflow.rules;

import java.util.Date;

public interface NightRule {

    boolean isNight(Date date);

    boolean isNight();

    boolean isNight(int hour);

}
