/*
 * Immutable pair of doubles used as a point or vector, made through of.
 */
package hu.garvetro.weatherflow.particle;

/**
 * Immutable 2D point or vector.
 */
public final class Point {
    public final double x;
    public final double y;

    private Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static Point of(double x, double y) {
        return new Point(x, y);
    }

    @Override
    public String toString() {
        // Point.of(1, 2) prints as (1.0, 2.0).
        return "(" + x + ", " + y + ")";
    }
}
