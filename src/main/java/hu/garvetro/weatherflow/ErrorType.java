package hu.garvetro.weatherflow;

/**
 * This type defines the various error types.
 */
public enum ErrorType {
    Network, Internal, Unknown, Location
}
