package hu.garvetro.weatherflow;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
