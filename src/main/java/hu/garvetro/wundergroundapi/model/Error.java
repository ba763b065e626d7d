/*
 * Holds an error's type and description, both shown by toString.
 */
package hu.garvetro.wundergroundapi.model;

public class Error {
	public String type;
	public String description;

	@Override
	public String toString() {
		return "Error [type=" + this.type + ", description=" + this.description + "]";
	}
}
