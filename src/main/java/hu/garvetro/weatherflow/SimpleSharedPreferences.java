/*
 * Implements Preferences on one private SharedPreferences file opened through the application
 * context. Each getter reads its key with a default, and each setter writes and commits at once,
 * so separate instances see each other's values. String getters go through get, which treats an
 * empty value as missing, while getUniqueId and getUserLanguageCode derive a value when nothing is
 * stored.
 */
package hu.garvetro.weatherflow;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;

import hu.garvetro.util.Strings;
import hu.garvetro.weatherflow.localization.Localisation;

import java.util.Locale;
import java.util.UUID;

/**
 * Preferences kept in one shared SharedPreferences file. Many instances live at once and some
 * write from worker threads, so every call reads or writes the file itself.
 */
public class SimpleSharedPreferences implements Preferences {

    /**
     * Every instance opens this one file name, which is why values are shared between instances.
     */
    private static final String FILE = "weatherflow";

    private final SharedPreferences mPrefs;

    @Inject
    public SimpleSharedPreferences(Context context) {
        // The application context keeps the instance from holding on to a shorter-lived context
        // passed in.
        mPrefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private void put(String key, int value) {
        // commit writes before returning, so a read right after, from any instance, sees the
        // value.
        mPrefs.edit().putInt(key, value).commit();
    }

    private void put(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).commit();
    }

    private void put(String key, String value) {
        mPrefs.edit().putString(key, value).commit();
    }

    private String get(String key, String defaultValue) {
        String value = mPrefs.getString(key, null);
        // A stored empty string is treated as missing: saving "" makes the matching getter return
        // its default.
        return Strings.isNullOrEmpty(value) ? defaultValue : value;
    }

    @Override
    public int getUnits() {
        // The Preferences constants are used when the key is absent.
        return mPrefs.getInt("units", DEFAULT_UNITS);
    }

    @Override
    public void setUnits(int units) {
        put("units", units);
    }

    @Override
    public int getAccent() {
        return mPrefs.getInt("accent", DEFAULT_ACCENT);
    }

    @Override
    public void setAccent(int accent) {
        put("accent", accent);
    }

    @Override
    public int getLightness() {
        return mPrefs.getInt("lightness", DEFAULT_LIGHTNESS);
    }

    @Override
    public void setLightness(int lightness) {
        put("lightness", lightness);
    }

    @Override
    public boolean isLicensed() {
        return mPrefs.getBoolean("licensed", false);
    }

    @Override
    public void setLincensed(boolean licenced) {
        put("licensed", licenced);
    }

    @Override
    public boolean isValidByServer() {
        return mPrefs.getBoolean("validByServer", false);
    }

    @Override
    public void allow() {
        put("validByServer", true);
    }

    @Override
    public void dontAllow() {
        put("validByServer", false);
    }

    @Override
    public boolean isInitialized() {
        return mPrefs.getBoolean("initialized", false);
    }

    @Override
    public void setInitialized() {
        put("initialized", true);
    }

    @Override
    public void setTheme(int theme) {
        put("theme", theme);
    }

    @Override
    public int getTheme() {
        return mPrefs.getInt("theme", DEFAULT_THEME);
    }

    @Override
    public void setTimeFormat(int timeFormat) {
        put("timeFormat", timeFormat);
    }

    @Override
    public int getTimeFormat() {
        return mPrefs.getInt("timeFormat", DEFAULT_TIMEFORMAT);
    }

    @Override
    public void setRefreshRate(int refreshRate) {
        put("refreshRate", refreshRate);
    }

    @Override
    public int getRefreshRate() {
        return mPrefs.getInt("refreshRate", DEFAULT_REFRESH_RATE);
    }

    @Override
    public String getLastZmw() {
        // Null until a value is stored.
        return get("lastZmw", null);
    }

    @Override
    public void setLastZmw(String zmw) {
        put("lastZmw", zmw);
    }

    @Override
    public String getFlurry(String key) {
        // The argument is the fallback when nothing or an empty string is stored, not the
        // preference key.
        return get("flurry", key);
    }

    @Override
    public void saveFlurry(String key) {
        put("flurry", key);
    }

    @Override
    public String getWundergroundAPI(String key) {
        return get("wunderground", key);
    }

    @Override
    public void saveWundergroundAPI(String key) {
        put("wunderground", key);
    }

    @Override
    public long getConfigDownloadTime() {
        // Zero when never saved.
        return mPrefs.getLong("configDownloadTime", 0);
    }

    @Override
    public void saveConfigDownloadTime(long configDownloadTime) {
        // Writes directly because put has no long overload.
        mPrefs.edit().putLong("configDownloadTime", configDownloadTime).commit();
    }

    @Override
    public int getConfigVersion() {
        return mPrefs.getInt("configVersion", 0);
    }

    @Override
    public void saveConfigVersion(int configVersion) {
        put("configVersion", configVersion);
    }

    /** Made and stored on the first read. */
    @Override
    public synchronized String getUniqueId() {
        // synchronized keeps two calls on this instance from each storing a different new id.
        String id = get("uniqueId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // Stored at once, so later reads from any instance return this id unless setUniqueId
            // replaces it.
            setUniqueId(id);
        }
        return id;
    }

    @Override
    public void setUniqueId(String uniqueId) {
        put("uniqueId", uniqueId);
    }

    /** The stored code, else the device language when it is supported, else "en". */
    @Override
    public String getUserLanguageCode() {
        Locale system = getInitialSystemLocale();
        // Prefers the locale stored by setInitialSystemLocale, else the JVM default; lower-cased
        // with Locale.US so the result does not depend on the default locale's case rules.
        String device = (system == null ? Locale.getDefault() : system).getLanguage().toLowerCase(Locale.US);
        // The device code is only the fallback: with no stored userLanguage and a device language
        // of hu, the result is hu if it is supported, else en.
        return get("userLanguage", Localisation.getSupportedLanguageCodes().contains(device) ? device : "en");
    }

    @Override
    public void setUserLanguageCode(String languageCode) {
        put("userLanguage", languageCode);
    }

    @Override
    public int getVersion() {
        // Minus one means no version was ever stored.
        return mPrefs.getInt("version", -1);
    }

    @Override
    public void setVersion(int version) {
        put("version", version);
    }

    @Override
    public Locale getInitialSystemLocale() {
        String language = get("systemLanguage", null);
        // Null means never stored; country and variant fall back to empty strings.
        return language == null ? null
                : new Locale(language, get("systemCountry", ""), get("systemVariant", ""));
    }

    @Override
    public void setInitialSystemLocale(Locale systemLocale) {
        // All three parts go in one edit and one commit.
        mPrefs.edit().putString("systemLanguage", systemLocale.getLanguage())
                .putString("systemCountry", systemLocale.getCountry())
                .putString("systemVariant", systemLocale.getVariant()).commit();
    }
}
