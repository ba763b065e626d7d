package hu.garvetro.weatherflow.localization;

import android.content.Context;
import android.content.res.Configuration;

import com.google.inject.Inject;
import com.google.inject.internal.Lists;

import hu.garvetro.weatherflow.Preferences;

import java.util.List;
import java.util.Locale;

/** Google Guice bean for setting and getting the stored Locale */
public class Localisation {
    private final Preferences mPreferences;
    private final Context mContext;

    @Inject
    public Localisation(Preferences preferences, Context context) {
        mPreferences = preferences;
        // The application context is kept so this bean never holds on to an Activity.
        mContext = context.getApplicationContext();
    }

    /** Writes the given userLanguageCode to storage and sets the fresh Locale */
    public void setStoredUserLanguageCode(String userLanguageCode) {
        mPreferences.setUserLanguageCode(userLanguageCode);
        // The locale is rebuilt from what was read back from storage, so it always matches the
        // stored value.
        setLocale(new Locale(mPreferences.getUserLanguageCode()));
    }

    /** Reads the userLanguageCode from storage */
    public String getStoredUserLanguageCode() {
        return mPreferences.getUserLanguageCode();
    }

    /** Reads the stored userLanguageCode and sets the correct Locale (can be used at onCreate for example) */
    public void refreshStoredLocale() {
        setLocale(new Locale(mPreferences.getUserLanguageCode()));
    }

    private void setLocale(Locale locale) {
        // Only the first call records the system locale, before Locale.setDefault below overwrites
        // it. Later calls keep that first value.
        if (mPreferences.getInitialSystemLocale() == null) {
            mPreferences.setInitialSystemLocale(Locale.getDefault());
        }

        // new Locale("zh-hans") keeps "zh-hans" as its language. Script-tagged codes are mapped to
        // real locales here: Hans to zh_CN, Hant to zh_TW.
        if (locale.getLanguage().equalsIgnoreCase("zh-hans")) {
            locale = Locale.CHINA;
        }

        if (locale.getLanguage().equalsIgnoreCase("zh-hant")) {
            locale = Locale.TAIWAN;
        }

        Locale.setDefault(locale);
        Configuration config = mContext.getResources().getConfiguration();
        config.locale = locale;
        // Passing null display metrics keeps the current metrics and only updates the locale.
        mContext.getResources().updateConfiguration(config, null);
    }

    /** Returns the WF app's supported language codes for UI */
    public static List<String> getSupportedLanguageCodes() {
        // A new list is built on every call, so callers may modify it.
        return Lists.newArrayList("it", "en", "ru", "nl", "pt",
                "es", "sw", "fr", "de", "hu", "zh", "ja");
    }

    public Locale getCurrentLocale() {
        return new Locale(getStoredUserLanguageCode());
    }
}
