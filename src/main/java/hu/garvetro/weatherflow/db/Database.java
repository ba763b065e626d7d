/*
 * Storage contract for saved user locations and per-widget location choices; each widget choice
 * also carries an integer lightness.
 */
package hu.garvetro.weatherflow.db;

import android.util.Pair;

import hu.garvetro.wundergroundapi.model.AutocompleteItem;

import java.util.Collection;

public interface Database {

	void close();

	Collection<AutocompleteItem> getSavedLocation();

	void saveLocation(AutocompleteItem item);

	void removeLocation(String name);

	Pair<AutocompleteItem, Integer> getSavedWidgetLocation(int appWidgetId);

	void saveWidgetLocation(int appWidgetId, AutocompleteItem selected,
			int lightness);

	int[] getSavedWidgetIds();

	/**
	 * Deletes the widget rows whose ids are listed and returns how many rows were removed.
	 */
	int cleanWidgets(final int[] widgetIds);

	void clearLocations();

	void updateUIName(String zmw, String translatedName, String country,
			String state, String uiLanguage);

	void updateEnglishName(String zmw, String city, String country, String state);

}
