/*
 * Holds a compare that passes both doubles straight to Double.compare.
 */
package hu.garvetro.util;

/**
 * Static helpers for doubles.
 */
public final class Doubles {

    private Doubles() {
    }

    public static int compare(double a, double b) {
        return Double.compare(a, b);
    }
}
