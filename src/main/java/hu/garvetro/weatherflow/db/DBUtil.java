/*
 * Separator strings used when CREATE TABLE statements are built by concatenation.
 */
package hu.garvetro.weatherflow.db;

public class DBUtil {

	public static final String SPACE = " ";
	public static final String COMMA_SPACE = ", ";

}
