/*
 * Implements Database on an SQLite file opened through WFSQliteHelper. Saved locations live in the
 * UserLocations table and widget choices in the WidgetLocations table. The constructor opens one
 * writable connection, and every method shares it until close. Reads map cursor columns to
 * AutocompleteItem builders by position, so a projection array and its getString indexes must
 * change together. Writes use insert-or-replace on each table's primary key: Zmw for locations and
 * WidgetID for widgets.
 */
package hu.garvetro.weatherflow.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.google.inject.Inject;
import com.google.inject.internal.Lists;

import hu.garvetro.wundergroundapi.model.AutocompleteItem;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;

public class SQLiteDatabase implements Database {

	android.database.sqlite.SQLiteDatabase mDatabase;
	private Context mContext;

	@Inject
	public SQLiteDatabase(final Context context) {
		mContext = context.getApplicationContext();
		final WFSQliteHelper helper = new WFSQliteHelper(mContext);
		// getWritableDatabase creates or upgrades the schema on first use through the helper's
		// onCreate or onUpgrade.
		mDatabase = helper.getWritableDatabase();

	}

	@Override
	public void close() {
		mDatabase.close();
	}

	@Override
	public Collection<AutocompleteItem> getSavedLocation() {
		final ArrayList<AutocompleteItem> list = Lists.newArrayList();

		final String[] projection = { UserLocations.COUNTRY, UserLocations.TYPE,
				UserLocations.TIMEZONE, UserLocations.TOWN, UserLocations.URLPART,
				UserLocations.ZMW, UserLocations.NAME, UserLocations.ENGLISH_CITY,
				UserLocations.CITY, UserLocations.ENGLISH_COUNTRY,
				UserLocations.UI_LANGUAGE, UserLocations.STATE,
				UserLocations.ENGLISH_STATE };

		Cursor c = mDatabase.query(UserLocations.TABLE_NAME, projection, null, null,
				null, null, null);
		try {
			while (c.moveToNext()) {
				final AutocompleteItem.Builder builder = new AutocompleteItem.Builder();
				// Indexes follow the projection: 7 is EnglishCity and 8 is City, so these two are
				// read out of builder-call order.
				builder.country(c.getString(0)).type(c.getString(1))
						.timezone(c.getString(2)).town(c.getString(3))
						.urlPart(c.getString(4)).zmw(c.getString(5))
						.name(c.getString(6)).city(c.getString(8))
						.englishCity(c.getString(7)).englishCountry(c.getString(9))
						.uiLanguage(c.getString(10)).state(c.getString(11))
						.englishState(c.getString(12));
				list.add(builder.build());
			}
		} finally {
			c.close();
		}
		return list;
	}

	@Override
	public void saveLocation(AutocompleteItem item) {
		final ContentValues vales = new ContentValues();
		vales.put(UserLocations.COUNTRY, item.getCountry());
		vales.put(UserLocations.NAME, item.name);
		vales.put(UserLocations.TYPE, item.type);
		vales.put(UserLocations.TIMEZONE, item.timezone);
		vales.put(UserLocations.TOWN, item.town);
		vales.put(UserLocations.URLPART, item.urlPart);
		vales.put(UserLocations.UI_LANGUAGE, item.UiLanguage);
		vales.put(UserLocations.ZMW, item.zmw);
		vales.put(UserLocations.CITY, item.getCity());
		vales.put(UserLocations.STATE, item.getState());
		// Zmw is the primary key, so saving a location whose Zmw already exists replaces the whole
		// row. The English-name columns are not set here and stay NULL until updateEnglishName
		// writes them.
		mDatabase.insertWithOnConflict(
				UserLocations.TABLE_NAME,
				null,
				vales,
				android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);

	}

	@Override
	public void removeLocation(String name) {
		// Matches on Name, not on the Zmw key, so every row with that name is removed.
		final String whereClause = String.format("%s = ?", UserLocations.NAME);
		mDatabase.delete(UserLocations.TABLE_NAME, whereClause, new String[] { name });
	}

	@Override
	public Pair<AutocompleteItem, Integer> getSavedWidgetLocation(int id) {
		final String[] projection = { UserLocations.COUNTRY, UserLocations.TYPE,
				UserLocations.TIMEZONE, UserLocations.TOWN, UserLocations.URLPART,
				UserLocations.ZMW, UserLocations.NAME, WidgetLocations.LIGHTNESS,
				UserLocations.CITY };
		// Returns at most one row, because WidgetID is the key. The id is bound as a string
		// argument.
		final String whereClause = String.format("%s = ?", WidgetLocations.WIDGET_ID);
		Cursor c = mDatabase.query(WidgetLocations.TABLE_NAME, projection,
				whereClause, new String[] { Integer.toString(id) }, null, null, null);
		try {
			if (c.moveToFirst()) {
				final AutocompleteItem.Builder builder = new AutocompleteItem.Builder();
				builder.country(c.getString(0));
				builder.type(c.getString(1));
				builder.timezone(c.getString(2));
				builder.town(c.getString(3));
				builder.urlPart(c.getString(4));
				builder.zmw(c.getString(5));
				builder.name(c.getString(6));
				builder.city(c.getString(8));

				// Returns the item paired with its lightness, for example (item, 2) for a widget
				// saved with LIGHTNESS_DARK. Returns null when the widget has no row.
				return new Pair(builder.build(), c.getInt(7));
			}
			return null;
		} finally {
			c.close();
		}
	}

	@Override
	public void saveWidgetLocation(int id, AutocompleteItem item, int lightness) {
		final ContentValues vales = new ContentValues();
		vales.put(WidgetLocations.WIDGET_ID, id);
		vales.put(WidgetLocations.COUNTRY, item.getCountry());
		vales.put(WidgetLocations.CITY, item.getCity());
		vales.put(WidgetLocations.NAME, item.name);
		vales.put(WidgetLocations.TYPE, item.type);
		vales.put(WidgetLocations.TIMEZONE, item.timezone);
		vales.put(WidgetLocations.TOWN, item.town);
		vales.put(WidgetLocations.URLPART, item.urlPart);
		vales.put(WidgetLocations.ZMW, item.zmw);
		vales.put(WidgetLocations.LIGHTNESS, lightness);
		// WidgetID is the primary key, so a second save for the same widget replaces the first
		// row.
		mDatabase.insertWithOnConflict(WidgetLocations.TABLE_NAME, null, vales,
				android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Gives one line per widget as "id country name", with lines joined by newlines. Returns null,
	 * not an empty string, when the table is empty.
	 */
	public String listWidgets() {
		final String[] projection = { WidgetLocations.WIDGET_ID, WidgetLocations.COUNTRY,
				WidgetLocations.NAME };
		Cursor c = mDatabase.query(WidgetLocations.TABLE_NAME, projection, null, null,
				null, null, null);
		final StringBuilder result = new StringBuilder();
		try {
			if (c.getCount() != 0) {
				while (c.moveToNext()) {
					if (0 != result.length()) {
						result.append("\n");
					}
					result.append(Integer.toString(c.getInt(0))).append(
							" " + c.getString(1)).append(" " + c.getString(2));

				}
			} else {
				return null;
			}
		} finally {
			c.close();
		}
		return result.toString();
	}

	@Override
	public int[] getSavedWidgetIds() {

		final String[] projection = { WidgetLocations.WIDGET_ID };
		Cursor c = mDatabase.query(WidgetLocations.TABLE_NAME, projection, null, null,
				null, null, null);
		try {
			if (c.getCount() != 0) {
				// The array is sized from the row count and filled by cursor position, so ids come
				// in query order. An empty table gives null, not an empty array.
				final int[] result = new int[c.getCount()];
				while (c.moveToNext()) {
					result[c.getPosition()] = c.getInt(0);
				}
				return result;
			}
			return null;
		} finally {
			c.close();
		}
	}

	@Override
	public int cleanWidgets(final int[] widgetIds) {
		// An empty WHERE clause would delete every row.
		if (widgetIds.length == 0) {
			return 0;
		}
		final StringBuilder whereClause = new StringBuilder();
		// Builds one equality per id, joined by OR: ids 5 and 9 give " WidgetID == 5  OR  WidgetID
		// == 9 ". The values are ints written with %d, so no bind arguments are needed.
		for (int i = 0; i < widgetIds.length; i++) {
			int widgetId = widgetIds[i];
			whereClause.append(String.format(" %s == %d ", WidgetLocations.WIDGET_ID,
					widgetId));
			if (i != widgetIds.length - 1) {
				whereClause.append(" OR ");
			}
		}
		// Returns the number of rows deleted; an id with no row adds nothing.
		return mDatabase.delete(WidgetLocations.TABLE_NAME, whereClause.toString(),
				null);
	}

	@Override
	public void clearLocations() {
		// A null WHERE clause removes every saved location; widget rows are not touched.
		mDatabase.delete(UserLocations.TABLE_NAME, null, null);
	}

	@Override
	public void updateUIName(final String zmw, final String translatedName,
			final String country, final String state, final String uiLanguage) {
		final ContentValues values = new ContentValues();
		values.put(UserLocations.CITY, translatedName);
		values.put(UserLocations.COUNTRY, country);
		values.put(UserLocations.UI_LANGUAGE, uiLanguage);
		values.put(UserLocations.STATE, state);
		// Produces "Zmw = ?", with zmw bound below. Only the localized columns and the UI language
		// change; the English columns keep their values.
		final String selectionCriteria = MessageFormat.format("{0} = ?",
				UserLocations.ZMW);
		mDatabase.update(UserLocations.TABLE_NAME, values, selectionCriteria,
				new String[] { zmw });
	}

	@Override
	public void updateEnglishName(final String zmw, final String translatedName,
			final String country, final String state) {
		// Writes only the English-name columns of the row with this Zmw. If no row has that Zmw,
		// nothing changes.
		final ContentValues values = new ContentValues();
		values.put(UserLocations.ENGLISH_CITY, translatedName);
		values.put(UserLocations.ENGLISH_STATE, state);
		values.put(UserLocations.ENGLISH_COUNTRY, country);
		final String selectionCriteria = MessageFormat.format("{0} = ?",
				UserLocations.ZMW);
		mDatabase.update(UserLocations.TABLE_NAME, values, selectionCriteria,
				new String[] { zmw });

	}

}
