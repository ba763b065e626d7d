/*
 * Names the columns of the per-widget table and creates it; the table holds one row per app widget
 * id, with the chosen location and its lightness. The three LIGHTNESS_* constants are integer
 * codes from 1 to 3.
 */
package hu.garvetro.weatherflow.db;

public class WidgetLocations {

	public static final int LIGHTNESS_SMOKED = 3;
	public static final int LIGHTNESS_DARK = 2;
	public static final int LIGHTNESS_LIGHT = 1;

	public static final String TABLE_NAME = "WidgetLocations";

	public static final String WIDGET_ID = "WidgetID";
	public static final String WIDGET_ID_TYPE = "int";

	public static final String ZMW = "Zmw";
	public static final String ZMW_TYPE = "TEXT";

	public static final String NAME = "Name";
	public static final String NAME_TYPE = "TEXT";

	public static final String COUNTRY = "Country";
	public static final String COUNTRY_TYPE = "TEXT";

	public static final String CITY = "City";
	public static final String CITY_TYPE = "TEXT";

	public static final String TYPE = "Type";
	public static final String TYPE_TYPE = "TEXT";

	public static final String TOWN = "Town";
	public static final String TOWN_TYPE = "TEXT";

	public static final String TIMEZONE = "Timezone";
	public static final String TIMEZONE_TYPE = "TEXT";

	public static final String URLPART = "Urlpart";
	public static final String URLPART_TYPE = "TEXT";

	public static final String LIGHTNESS = "Lightness";
	public static final String LIGHTNESS_TYPE = "int";

	/**
	 * Appends "name type, " for every column, giving "CREATE TABLE WidgetLocations( WidgetID int,
	 * Zmw TEXT, ... Lightness int,  CONSTRAINT WidgetLocations PRIMARY KEY ( WidgetID) )". The
	 * last trailing comma separates the columns from the constraint.
	 */
	public static void createTable(final android.database.sqlite.SQLiteDatabase db) {
		final StringBuilder builder = new StringBuilder("CREATE TABLE ");
		builder.append(TABLE_NAME).append("( ").append(WIDGET_ID).append(DBUtil.SPACE)
				.append(WIDGET_ID_TYPE).append(DBUtil.COMMA_SPACE);

		builder.append(ZMW).append(DBUtil.SPACE).append(ZMW_TYPE)
				.append(DBUtil.COMMA_SPACE);

		builder.append(NAME).append(DBUtil.SPACE).append(NAME_TYPE)
				.append(DBUtil.COMMA_SPACE);

		builder.append(TYPE).append(DBUtil.SPACE).append(TYPE_TYPE)
				.append(DBUtil.COMMA_SPACE);

		builder.append(COUNTRY).append(DBUtil.SPACE).append(COUNTRY_TYPE)
				.append(DBUtil.COMMA_SPACE);

		// WFSQliteHelper also adds City with ALTER TABLE when it upgrades from version 1. Fresh
		// and upgraded tables therefore end with the same set of columns.
		builder.append(CITY).append(DBUtil.SPACE).append(CITY_TYPE)
				.append(DBUtil.COMMA_SPACE);

		builder.append(TOWN).append(DBUtil.SPACE).append(TOWN_TYPE)
				.append(DBUtil.COMMA_SPACE);

		builder.append(TIMEZONE).append(DBUtil.SPACE).append(TIMEZONE_TYPE)
				.append(DBUtil.COMMA_SPACE);

		builder.append(URLPART).append(DBUtil.SPACE).append(URLPART_TYPE)
				.append(DBUtil.COMMA_SPACE);

		builder.append(LIGHTNESS).append(DBUtil.SPACE).append(LIGHTNESS_TYPE)
				.append(DBUtil.COMMA_SPACE);

		// WidgetID as primary key gives one row per widget. The replace-on-conflict insert in
		// saveWidgetLocation depends on this.
		builder.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ")
				.append(WIDGET_ID).append(") ").append(")");

		db.execSQL(builder.toString());

	}

}
