/*
 * Exposes a yes-or-no validity result plus a text reason.
 */
package hu.garvetro.weatherflow.license;

public interface TimeValidator {
    boolean valid();
    String getReason();
}
