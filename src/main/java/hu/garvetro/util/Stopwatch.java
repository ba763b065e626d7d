/*
 * Timer that sums running segments: start records a tick, stop adds the open segment to the total,
 * and reset clears it.
 */
package hu.garvetro.util;

/**
 * Measures elapsed time; a new watch is stopped and reads zero.
 */
public final class Stopwatch {
    private boolean running;
    private long startTick;
    private long elapsedNanos;

    public Stopwatch start() {
        running = true;
        startTick = System.nanoTime();
        return this;
    }

    public Stopwatch stop() {
        // Read while running is still true, so the open segment is counted.
        elapsedNanos = elapsedNanos();
        running = false;
        return this;
    }

    public Stopwatch reset() {
        elapsedNanos = 0;
        running = false;
        return this;
    }

    public long elapsedMillis() {
        return elapsedNanos() / 1000000;
    }

    private long elapsedNanos() {
        // For example 30 ms, stop, then 20 ms more reads 50.
        return running ? System.nanoTime() - startTick + elapsedNanos : elapsedNanos;
    }
}
