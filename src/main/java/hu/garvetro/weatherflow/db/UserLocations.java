/*
 * Names the columns of the saved-locations table and creates that table. TABLE_NAME is the current
 * table. TABLE_NAME_VERSION_1 names the older table that WFSQliteHelper copies from and drops
 * during an upgrade from schema version 1.
 */
package hu.garvetro.weatherflow.db;

public class UserLocations {

	public static final String TABLE_NAME_VERSION_1 = "UserLocations";
	public static final String TABLE_NAME = "UserLocations2";

	public static final String ZMW = "Zmw";
	public static final String ZMW_TYPE = "TEXT";

	public static final String CITY = "City";
	public static final String CITY_TYPE = "TEXT";

	public static final String STATE = "State";

	public static final String NAME = "Name";
	public static final String NAME_TYPE = "TEXT";

	public static final String ENGLISH_CITY = "EnglishCity";

	public static final String ENGLISH_COUNTRY = "EnglishCountry";

	public static final String ENGLISH_STATE = "EnglishState";

	public static final String TYPE = "Type";
	public static final String TYPE_TYPE = "TEXT";

	public static final String COUNTRY = "Country";
	public static final String COUNTRY_TYPE = "TEXT";

	public static final String TOWN = "Town";
	public static final String TOWN_TYPE = "TEXT";

	public static final String UI_LANGUAGE = "CurrentUILanguage";

	public static final String TIMEZONE = "Timezone";
	public static final String TIMEZONE_TYPE = "TEXT";

	public static final String URLPART = "Urlpart";
	public static final String URLPART_TYPE = "TEXT";

	/**
	 * Appends "name TYPE, " for each column, so the text reads "CREATE TABLE UserLocations2( Zmw
	 * TEXT, City TEXT, ... Urlpart TEXT,  CONSTRAINT UserLocations2 PRIMARY KEY ( Zmw) )". The
	 * comma after the last column separates the columns from the constraint clause.
	 */
	public static void createTable(final android.database.sqlite.SQLiteDatabase db) {
		final StringBuilder builder = new StringBuilder("CREATE TABLE ");
		builder.append(TABLE_NAME).append("( ").append(ZMW).append(DBUtil.SPACE)
				.append(ZMW_TYPE).append(DBUtil.COMMA_SPACE);

		builder.append(CITY).append(DBUtil.SPACE).append(CITY_TYPE)
				.append(DBUtil.COMMA_SPACE);

		builder.append(STATE).append(DBUtil.SPACE).append(CITY_TYPE)
				.append(DBUtil.COMMA_SPACE);

		builder.append(NAME).append(DBUtil.SPACE).append(NAME_TYPE)
				.append(DBUtil.COMMA_SPACE);

		builder.append(ENGLISH_CITY).append(DBUtil.SPACE).append(NAME_TYPE)
				.append(DBUtil.COMMA_SPACE);
		builder.append(ENGLISH_COUNTRY).append(DBUtil.SPACE).append(NAME_TYPE)
				.append(DBUtil.COMMA_SPACE);
		builder.append(ENGLISH_STATE).append(DBUtil.SPACE).append(NAME_TYPE)
				.append(DBUtil.COMMA_SPACE);

		builder.append(TYPE).append(DBUtil.SPACE).append(TYPE_TYPE)
				.append(DBUtil.COMMA_SPACE);

		builder.append(COUNTRY).append(DBUtil.SPACE).append(COUNTRY_TYPE)
				.append(DBUtil.COMMA_SPACE);

		builder.append(TOWN).append(DBUtil.SPACE).append(TOWN_TYPE)
				.append(DBUtil.COMMA_SPACE);

		builder.append(UI_LANGUAGE).append(DBUtil.SPACE).append(TOWN_TYPE)
				.append(DBUtil.COMMA_SPACE);

		builder.append(TIMEZONE).append(DBUtil.SPACE).append(TIMEZONE_TYPE)
				.append(DBUtil.COMMA_SPACE);

		builder.append(URLPART).append(DBUtil.SPACE).append(URLPART_TYPE)
				.append(DBUtil.COMMA_SPACE);

		// Zmw as primary key makes each location unique by Zmw. The CONFLICT_REPLACE inserts in
		// SQLiteDatabase depend on this.
		builder.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ")
				.append(ZMW).append(") ").append(")");

		db.execSQL(builder.toString());

	}

}
