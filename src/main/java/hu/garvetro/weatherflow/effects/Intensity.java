/*
 * Three strengths, from Light to Heavy, used to pick fog images and particle emission frequencies.
 */
package hu.garvetro.weatherflow.effects;

public enum Intensity {
	Light,
	Normal,
	Heavy
}
