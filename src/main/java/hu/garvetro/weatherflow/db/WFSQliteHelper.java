/*
 * Opens the wfdb SQLite file at schema version 2. It creates both tables on a fresh install and
 * migrates a version 1 database on upgrade.
 */
package hu.garvetro.weatherflow.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import hu.garvetro.weatherflow.log.WFLog;

import java.text.MessageFormat;

public class WFSQliteHelper extends SQLiteOpenHelper {
	private static final String TAG = WFLog.generateTAG(WFSQliteHelper.class);

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, with the stored version passed as
	 * oldVersion.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "wfdb";

	WFSQliteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(android.database.sqlite.SQLiteDatabase db) {
		UserLocations.createTable(db);
		WidgetLocations.createTable(db);
	}

	@Override
	public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, MessageFormat.format("Updating database to version {0} from version {1}", newVersion, oldVersion));
		// From version 1 the steps are: create the new table, copy the seven old columns across,
		// drop the old table, then add City to WidgetLocations. The copy must come before the
		// drop, or the saved locations are lost. Any other oldVersion changes nothing.
		switch (oldVersion) {
		case 1:
			UserLocations.createTable(db);
			final String projectionOld = UserLocations.COUNTRY + DBUtil.COMMA_SPACE
					+ UserLocations.TYPE + DBUtil.COMMA_SPACE
					+ UserLocations.TIMEZONE + DBUtil.COMMA_SPACE + UserLocations.TOWN
					+ DBUtil.COMMA_SPACE + UserLocations.URLPART + DBUtil.COMMA_SPACE
					+ UserLocations.ZMW + DBUtil.COMMA_SPACE + UserLocations.NAME;
			final String transform_1a = MessageFormat.format(
					"INSERT INTO {0} ({1}) SELECT {1} FROM {2}", UserLocations.TABLE_NAME, projectionOld, UserLocations.TABLE_NAME_VERSION_1);
			db.execSQL(transform_1a);
			final String transform_1b = MessageFormat.format("DROP TABLE {0}", UserLocations.TABLE_NAME_VERSION_1);
			db.execSQL(transform_1b);
			
			final String transform_1c = MessageFormat.format("ALTER TABLE {0} ADD COLUMN {1} {2}", WidgetLocations.TABLE_NAME, WidgetLocations.CITY, WidgetLocations.CITY_TYPE);
			db.execSQL(transform_1c);
			
		}

	}

}
