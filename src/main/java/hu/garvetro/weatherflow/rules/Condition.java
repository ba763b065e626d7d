/*
 * Holds one condition string and matches other strings against it, ignoring case.
 */
package hu.garvetro.weatherflow.rules;

public class Condition {

    public final String match;

    public Condition(String match) {
        this.match = match;
    }

    public boolean matches(String condition) {
        // match must be non-null; a null argument yields false.
        return match.equalsIgnoreCase(condition);
    }

    @Override
    public String toString() {
        return match;
    }

}
