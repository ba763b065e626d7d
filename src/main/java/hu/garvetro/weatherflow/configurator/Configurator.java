/*
 * Contract for loading, returning and refreshing the app Configuration, in the background or
 * blocking.
 */
package hu.garvetro.weatherflow.configurator;

/**
 * Interface for a configuration provider
 */
public interface Configurator {

    public abstract Configuration load();

    public abstract Configuration get();

    public abstract void submitUpdate();

    public abstract void update();

}
