/*
 * Serializable rule that maps a weather condition string to a forecast icon name, built by its
 * chained Builder. satisfy tells whether an incoming condition equals the rule's own condition,
 * ignoring case.
 */
package hu.garvetro.weatherflow.rules;

import hu.garvetro.util.Strings;

import java.io.Serializable;

public class WeatherForecastRule implements Serializable {

    public final String condition;

    public final String icon;

    public static class Builder {
        private String bldCondition;
        private String bldIcon;

        public Builder condition(String condition) {
            bldCondition = condition;
            return this;
        }

        public Builder icon(String icon) {
            bldIcon = icon;
            return this;
        }

        public WeatherForecastRule build() {
            return new WeatherForecastRule(bldCondition, bldIcon);
        }

    }

    public boolean satisfy(String condition) {
        return satisfyCondition(condition);
    }

    /**
     * A null or empty rule condition never matches. Otherwise weather must be non-null, and "rain"
     * matches "Rain".
     */
    private boolean satisfyCondition(String weather) {
        if (Strings.isNullOrEmpty(this.condition)) {
            return false;
        }

        return weather.equalsIgnoreCase(this.condition);
    }

    @Override
    public String toString() {
        return "WeatherForecastRule [condition=" + condition + ", icon=" + icon + "]";
    }

    public WeatherForecastRule(String condition, String icon) {
        this.condition = condition;
        this.icon = icon;
    }

}
