/*
 * Defines the settings contract used across the app: integer option codes for each setting with
 * their defaults, plus getters and setters for those values, stored keys, config download time and
 * version, identifiers, language and the initial system locale. It extends LVLStore, so any
 * implementation can act as the licence store, and it also extends
 * ServerValidator.ServerValiditionHandler. Every option code is a distinct power of two, so codes
 * from different settings never share a value.
 */
package hu.garvetro.weatherflow;

import hu.garvetro.licensing.LVLStore;
import hu.garvetro.weatherflow.license.ServerValidator;

import java.util.Locale;

/**
 * Provide access to preferences values. This interface provide a neat way to
 * interact with the preferences and accent that the complete codebase uses the
 * same values (by values adn descriptions).
 */
public interface Preferences extends LVLStore, ServerValidator.ServerValiditionHandler {

    /**
     * Units use the values 1 and 2, and PrefUtils accepts only these two.
     */
    public static final int OPTION_UNITS_METRIC = 1;
    public static final int OPTION_UNITS_IMPERIAL = 1 << 1;
    public static final int DEFAULT_UNITS = OPTION_UNITS_IMPERIAL;

    /**
     * Accents use 64, 128 and 256, while lightness below uses 16 and 32, so the two groups never
     * overlap.
     */
    public static final int OPTION_ACCENT_GREEN = 1 << 6;
    public static final int OPTION_ACCENT_BLUE = 1 << 7;
    public static final int OPTION_ACCENT_RED = 1 << 8;
    public static final int DEFAULT_ACCENT = OPTION_ACCENT_GREEN;

    public static final int OPTION_LIGHTNESS_WHITE = 1 << 5;
    public static final int OPTION_LIGHTNESS_BLACK = 1 << 4;
    public static final int DEFAULT_LIGHTNESS = OPTION_LIGHTNESS_WHITE;

    public static final int OPTION_THEME_IMG = 1 << 9;
    public static final int OPTION_THEME_TYPO = 1 << 10;
    public static final int DEFAULT_THEME = OPTION_THEME_TYPO;

    public static final int OPTION_TIMEFORMAT_24 = 1 << 11;
    public static final int OPTION_TIMEFORMAT_12 = 1 << 12;
    public static final int DEFAULT_TIMEFORMAT = OPTION_TIMEFORMAT_24;

    /**
     * Refresh rates span 8192 to 65536, and PrefUtils.getRefreshHour turns them into 1, 3, 6 and 6
     * hours.
     */
    public static final int OPTION_REFRESH_RATE_1_HOUR = 1 << 13;
    public static final int OPTION_REFRESH_RATE_3_HOUR = 1 << 14;
    public static final int OPTION_REFRESH_RATE_6_HOUR = 1 << 15;
    public static final int OPTION_REFRESH_RATE_MANUAL = 1 << 16;
    public static final int DEFAULT_REFRESH_RATE = OPTION_REFRESH_RATE_1_HOUR;
    
    int getUnits();

    void setUnits(int units);

    int getAccent();

    void setAccent(int accent);

    int getLightness();

    void setLightness(int lightness);

    /**
     * These redeclare the LVLStore methods, so one pair of implementations satisfies both
     * interfaces.
     */
    boolean isLicensed();

    void setLincensed(boolean licenced);

    boolean isInitialized();

    void setInitialized();

    public void setTheme(int theme);

    public int getTheme();

    public void setTimeFormat(int timeFormat);

    public int getTimeFormat();
    
    public void setRefreshRate(int refreshRate);

    public int getRefreshRate();
    
    public String getLastZmw();
    
    public void setLastZmw(String zmw);
    
    public String getFlurry(String key);

    public void saveFlurry(String key);

    public String getWundergroundAPI(String key);

    public void saveWundergroundAPI(String key);
    
	/**
	 * The config download time and config version are stored together with the Flurry and API keys
	 * saved above.
	 */
	public long getConfigDownloadTime();

	public void saveConfigDownloadTime(long configDownloadTime);

	public int getConfigVersion();

	public void saveConfigVersion(int configVersion);

    public String getUniqueId();
    
    public void setUniqueId(String uniqueId);

    public String getUserLanguageCode();

    public void setUserLanguageCode(String languageCode);
    
    public int getVersion();
    
    public void setVersion(int version);

	public Locale getInitialSystemLocale();

	public void setInitialSystemLocale(Locale systemLocale);
    
}
