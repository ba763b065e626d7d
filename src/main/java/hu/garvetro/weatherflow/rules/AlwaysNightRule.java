/*
 * NightRule that reports night for every date, for every hour and when called with no argument.
 */
package hu.garvetro.weatherflow.rules;

import java.util.Date;

public class AlwaysNightRule implements NightRule {
    @Override
    public boolean isNight(Date current) {
        return true;
    }

    @Override
    public boolean isNight() {
        // Passing null works because the Date overload ignores its argument.
        return isNight(null);
    }

    @Override
    public boolean isNight(int hour) {
        return isNight(null);
    }
}
