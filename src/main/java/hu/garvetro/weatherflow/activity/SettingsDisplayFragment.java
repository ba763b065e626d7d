/*
 * Builds the display-settings screen as a vertical stack of option sections, each of which
 * preselects the item matching its stored preference and writes a new code back when the user taps
 * an item. onCreateView injects the fields, inflates the layout and calls createUI, which clears
 * the container and adds seven sections in a fixed order. Each section maps list positions to
 * preference codes with two switch statements, one to restore and one to save, so both must follow
 * the list order. Five sections keep the last selected position in a field to skip repeated
 * writes, and every click marks the host activity's result as changed through the shared listener
 * base class.
 */
package hu.garvetro.weatherflow.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.internal.Lists;
import com.google.inject.internal.Preconditions;

import hu.garvetro.util.Strings;
import hu.garvetro.weatherflow.FlurryEvents;
import hu.garvetro.weatherflow.Preferences;
import hu.garvetro.weatherflow.R;
import hu.garvetro.weatherflow.SimpleSharedPreferences;
import hu.garvetro.weatherflow.WeatherManager;
import hu.garvetro.weatherflow.device.DeviceType;
import hu.garvetro.weatherflow.localization.Localisation;
import hu.garvetro.weatherflow.util.IntentUtils;
import hu.garvetro.weatherflow.widget.SettingsSection;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import roboguice.application.RoboApplication;

public final class SettingsDisplayFragment extends Fragment {

    /**
     * Raw pixel value that is not passed through DeviceType.scale; some sections add a scaled
     * offset to the top margin on top of it.
     */
    private static final int BOTTOM_MARGIN = 10;

    private static final int TOP_MARGIN = 10;

    /**
     * Filled by injectMembers in onCreateView, so it is null until the view is first created.
     */
    @Inject
    private Localisation mLocalisation;

    @Inject
    private Preferences mPreferences;

    /**
     * Set in onCreateView before createUI runs; createUI refuses to run while it is null.
     */
    private LinearLayout mSectionContainer;

    @Inject
    private WeatherManager mWeatherManager;

    // Remember the previous selections
    private int mUnitSelected;

    /**
     * Position of the theme item last applied; it starts at 0, so if the stored code matches no
     * case a tap on position 0 is ignored until another item is picked.
     */
    private int mThemeSelected;

    /**
     * Last applied lightness position; a tap on this position is not saved again, and it starts at
     * 0 like the other tracked positions.
     */
    private int mLightnessSelected;

    /**
     * Last applied accent position, compared on each click so that only a real change saves, logs
     * and refreshes.
     */
    private int mAccentSelected;

    /**
     * Last applied time-format position; tapping the item already in effect writes nothing.
     */
    private int mTimeSelected;

    public static SettingsDisplayFragment newInstance() {
        return new SettingsDisplayFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        // Requires the application to be a RoboApplication, otherwise the cast throws; injecting
        // here makes the fields ready before createUI reads them.
        final Injector injector = ((RoboApplication) getActivity().getApplication())
                .getInjector();
        injector.injectMembers(this);

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        final View rootView = inflater.inflate(R.layout.fragment_settings_display, container,
                false);

        mSectionContainer = (LinearLayout) rootView.findViewById(R.id.segment_container);

        // Must come after mSectionContainer is assigned, because createUI checks it and builds
        // into it.
        createUI();
        return rootView;
    }

    private void createUI() {
        // Throws IllegalStateException if createUI is reached before the container has been looked
        // up.
        Preconditions.checkState(mSectionContainer != null,
                "The container of the sections cannot be null");

        // Clearing first means a second call rebuilds the sections instead of adding duplicates.
        mSectionContainer.removeAllViews();
        // Create the sections in display order
        addUnitsSection(mSectionContainer);
        addThemeSection(mSectionContainer);
        addThemeLightnessSection(mSectionContainer);
        addThemeColorSection(mSectionContainer);
        addTimeFormatSection(mSectionContainer);
        addRefreshRateSection(mSectionContainer);
        addLanguageSection(mSectionContainer);

    }

    /**
     * Shows the time of the last cached weather data as a subtitle and lets the user pick a
     * refresh interval; unlike most sections it does not track the previous position, so every
     * click writes the preference.
     */
    private void addRefreshRateSection(final LinearLayout sectionContainer) {
        final LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Top margin is DeviceType.scale(5) plus 10 raw pixels, and the bottom margin is 10 raw
        // pixels.
        containerParams.setMargins(0, DeviceType.scale(5) + SettingsDisplayFragment.TOP_MARGIN,
                0, SettingsDisplayFragment.BOTTOM_MARGIN);

        final SettingsSection uiPart = new SettingsSection(getActivity());
        uiPart.setTitle(getString(R.string.settings_refresh_rate));

        uiPart.setViewItem(R.layout.settings_section_simple_item);

        // Last update time
        final Date latestCacheDate = mWeatherManager.getLatestCacheDate();

        // The time-format section stores OPTION_TIMEFORMAT_24 for "24h" at position 0, so the
        // last-update date follows that setting. For example, 24h gives "Mar 05. 14:30" and 12h
        // gives "Mar 05. 02:30 PM".
        final boolean t24Format = mPreferences.getTimeFormat() == Preferences.OPTION_TIMEFORMAT_24;
        SimpleDateFormat format;
        if (t24Format) {
            format = new SimpleDateFormat("MMM dd. HH:mm", Locale.US);
        } else {
            // No locale is passed here, so month names and the AM/PM marker follow the device
            // default locale, while the 24h branch fixes Locale.US.
            format = new SimpleDateFormat("MMM dd. hh:mm a");
        }
        final String latestText;
        // getLatestCacheDate gives null when nothing is cached, and the screen then shows the
        // no-data text instead of a date.
        if (latestCacheDate == null) {
            latestText = getString(R.string.settings_no_data);
        } else {
            // The formatted date is passed as argument 0 of the localized pattern.
            latestText = MessageFormat.format(getString(R.string.settings_last_updated_on_format),
                    format.format(latestCacheDate));
        }

        uiPart.setSubTitle(latestText);

        // The Integer in each pair is a drawable id in the image sections; text-only sections pass
        // -1 there.
        final List<Pair<String, Integer>> list = Lists.newArrayList();
        list.add(Pair.create(getString(R.string.settings_1hour), -1));
        list.add(Pair.create(getString(R.string.settings_3hours), -1));
        list.add(Pair.create(getString(R.string.settings_6hours), -1));
        list.add(Pair.create(getString(R.string.settings_manual_refresh), -1));

        uiPart.setOption(list);

        // Restore saved selection
        final Preferences pref = new SimpleSharedPreferences(getActivity().getApplicationContext());

        // Refresh-rate codes follow list order: 1, 3 and 6 hours, then manual. Any other stored
        // code leaves no item selected.
        switch (pref.getRefreshRate()) {
        case Preferences.OPTION_REFRESH_RATE_1_HOUR:
            uiPart.setSelected(0);
            break;
        case Preferences.OPTION_REFRESH_RATE_3_HOUR:
            uiPart.setSelected(1);
            break;
        case Preferences.OPTION_REFRESH_RATE_6_HOUR:
            uiPart.setSelected(2);
            break;
        case Preferences.OPTION_REFRESH_RATE_MANUAL:
            uiPart.setSelected(3);
            break;
        default:
            break;
        }
        // Each tap saves the code for the tapped position, even when that interval is already
        // stored.
        uiPart.setOnItemClickListener(new ChangeOnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                    final int position, final long id) {
                super.onItemClick(parent, view, position, id);
                // The host must be a SettingsActivity or this cast throws ClassCastException.
                final SettingsActivity activity = (SettingsActivity) getActivity();
                final Preferences pref = new SimpleSharedPreferences(activity
                        .getApplicationContext());
                // Inverse of the restore switch above.
                switch (position) {
                case 0:
                    pref.setRefreshRate(Preferences.OPTION_REFRESH_RATE_1_HOUR);
                    break;
                case 1:
                    pref.setRefreshRate(Preferences.OPTION_REFRESH_RATE_3_HOUR);
                    break;
                case 2:
                    pref.setRefreshRate(Preferences.OPTION_REFRESH_RATE_6_HOUR);
                    break;
                case 3:
                    pref.setRefreshRate(Preferences.OPTION_REFRESH_RATE_MANUAL);
                    break;
                default:
                    break;
                }
            }
        });

        sectionContainer.addView(uiPart, containerParams);
    }

    /**
     * Lists the supported languages by their own names; choosing one saves the code, reloads the
     * stored locale and asks the activity to refresh so the screen is rebuilt in the new language.
     */
    private void addLanguageSection(final LinearLayout sectionContainer) {
        final LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerParams.setMargins(0, DeviceType.scale(5) + SettingsDisplayFragment.TOP_MARGIN,
                0, SettingsDisplayFragment.BOTTOM_MARGIN);

        final SettingsSection uiPart = new SettingsSection(getActivity());
        uiPart.setTitle(getString(R.string.settings_language));

        uiPart.setViewItem(R.layout.settings_section_simple_item);

        final List<Pair<String, Integer>> list = Lists.newArrayList();
        // Built from the sorted code list, so item i shows the code at index i of
        // getSortedSupportedLanguageCodes(), which the click handler and getUserLanguageIndex both
        // rely on.
        for (final String langCode : getSortedSupportedLanguageCodes()) {
            list.add(Pair.create(Strings.capitalize(getLanguageDisplay(langCode)), -1));
        }
        uiPart.setOption(list);

        // Restore saved selection
        uiPart.setSelected(getUserLanguageIndex());

        uiPart.setOnItemClickListener(new ChangeOnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                    final int position, final long id) {
                super.onItemClick(parent, view, position, id);
                final SettingsActivity activity = (SettingsActivity) getActivity();
                final Preferences pref = new SimpleSharedPreferences(activity
                        .getApplicationContext());
                // The list is fetched and sorted again here; the position still maps to the right
                // code because the sort gives the same order each time.
                pref.setUserLanguageCode(getSortedSupportedLanguageCodes().get(position));

                // The locale is reloaded after the code is saved so that activity.refresh, which
                // comes after it, builds the UI from the new language.
                mLocalisation.refreshStoredLocale();
                activity.refresh();

            }
        });

        sectionContainer.addView(uiPart, containerParams);
    }

    /**
     * Sorts the codes returned by Localisation alphabetically with Collections.sort, in place, and
     * returns that same list.
     */
    public List<String> getSortedSupportedLanguageCodes() {
        final List<String> supportedLanguageCodes = Localisation.getSupportedLanguageCodes();
        Collections.sort(supportedLanguageCodes);
        return supportedLanguageCodes;
    }

    /**
     * Names the language in its own language, adds the code and lower-cases the whole string, for
     * example "de" gives "Deutsch", then "Deutsch (de)", then "deutsch (de)"; toLowerCase uses the
     * default locale.
     */
    public String getLanguageDisplay(final String code) {
        final Locale locale = new Locale(code);
        return locale.getDisplayLanguage(locale).concat(String.format(" (%s)", code)).toLowerCase();
    }

    /**
     * Linear search through the sorted codes for the stored user language; returns -1 when the
     * stored code is not supported, and reads the stored code once per step.
     */
    private int getUserLanguageIndex() {
        int i = 0;
        for (final String code : getSortedSupportedLanguageCodes()) {
            if (code.equals(mLocalisation.getStoredUserLanguageCode())) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Offers 24h and 12h clock formats and saves the choice only when it differs from the last
     * applied position.
     */
    private void addTimeFormatSection(final LinearLayout sectionContainer) {
        final LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerParams.setMargins(0, DeviceType.scale(5) + SettingsDisplayFragment.TOP_MARGIN,
                0, SettingsDisplayFragment.BOTTOM_MARGIN);

        final SettingsSection uiPart = new SettingsSection(getActivity());
        uiPart.setTitle(getActivity().getString(R.string.settings_timeformat));

        uiPart.setViewItem(R.layout.settings_section_simple_item);

        final List<Pair<String, Integer>> list = Lists.newArrayList();
        // These two labels are fixed strings, not resources, so they are never translated.
        list.add(Pair.create("24h", -1));
        list.add(Pair.create("12h", -1));
        uiPart.setOption(list);

        // Restore saved selection
        final Preferences pref = new SimpleSharedPreferences(getActivity().getApplicationContext());

        // Time-format codes: "24h" is position 0 and "12h" is position 1. The refresh-rate section
        // also tests for OPTION_TIMEFORMAT_24 to choose its date pattern.
        switch (pref.getTimeFormat()) {
        case Preferences.OPTION_TIMEFORMAT_24:
            uiPart.setSelected(0);
            mTimeSelected = 0;
            break;
        case Preferences.OPTION_TIMEFORMAT_12:
            uiPart.setSelected(1);
            mTimeSelected = 1;
            break;
        default:
            break;
        }
        uiPart.setOnItemClickListener(new ChangeOnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                    final int position, final long id) {
                super.onItemClick(parent, view, position, id);
                // Skips the write when the user taps the format already in effect.
                if (position != mTimeSelected) {
                    mTimeSelected = position;
                    final SettingsActivity activity = (SettingsActivity) getActivity();
                    final Preferences pref = new SimpleSharedPreferences(activity
                            .getApplicationContext());
                    switch (position) {
                    case 0:
                        pref.setTimeFormat(Preferences.OPTION_TIMEFORMAT_24);
                        break;
                    case 1:
                        pref.setTimeFormat(Preferences.OPTION_TIMEFORMAT_12);
                        break;
                    default:
                        break;
                    }
                }
            }
        });

        sectionContainer.addView(uiPart, containerParams);
    }

    /**
     * Offers three accent colors as small image items; a changed choice is saved, logged as an
     * analytics event and followed by activity.refresh so the new color is applied.
     */
    private void addThemeColorSection(final LinearLayout sectionContainer) {
        final LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Unlike most sections, the top margin here has no scaled extra, only the 10 raw pixels.
        containerParams.setMargins(0, SettingsDisplayFragment.TOP_MARGIN, 0,
                SettingsDisplayFragment.BOTTOM_MARGIN);

        final SettingsSection uiPart = new SettingsSection(getActivity());
        uiPart.setTitle(getString(R.string.settings_theme_color));

        uiPart.setViewItem(R.layout.settings_section_image_small_item);

        final List<Pair<String, Integer>> list = Lists.newArrayList();
        list.add(Pair.create(Strings.capitalize(getString(R.string.settings_holo_green)),
                R.drawable.color_green));
        list.add(Pair.create(Strings.capitalize(getString(R.string.settings_holo_blue)),
                R.drawable.color_blue));
        list.add(Pair.create(Strings.capitalize(getString(R.string.settings_holo_red)),
                R.drawable.color_red));
        uiPart.setOption(list);

        // Restore saved selection
        final Preferences pref = new SimpleSharedPreferences(getActivity().getApplicationContext());

        // Accent codes follow list order: green, blue and red. A stored code
        // outside these leaves nothing selected and mAccentSelected unchanged.
        switch (pref.getAccent()) {
        case Preferences.OPTION_ACCENT_GREEN:
            uiPart.setSelected(0);
            mAccentSelected = 0;
            break;
        case Preferences.OPTION_ACCENT_BLUE:
            uiPart.setSelected(1);
            mAccentSelected = 1;
            break;
        case Preferences.OPTION_ACCENT_RED:
            uiPart.setSelected(2);
            mAccentSelected = 2;
            break;
        default:
            break;
        }

        uiPart.setOnItemClickListener(new ChangeOnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                    final int position, final long id) {
                super.onItemClick(parent, view, position, id);
                if (position != mAccentSelected) {
                    mAccentSelected = position;
                    final SettingsActivity activity = (SettingsActivity) getActivity();

                    final Preferences pref = new SimpleSharedPreferences(activity
                            .getApplicationContext());
                    switch (position) {
                    case 0:
                        pref.setAccent(Preferences.OPTION_ACCENT_GREEN);
                        // The event names passed to FlurryEvents are fixed English words,
                        // independent of the shown labels.
                        FlurryEvents.colorSelected("green");
                        break;
                    case 1:
                        pref.setAccent(Preferences.OPTION_ACCENT_BLUE);
                        FlurryEvents.colorSelected("blue");
                        break;
                    case 2:
                        pref.setAccent(Preferences.OPTION_ACCENT_RED);
                        FlurryEvents.colorSelected("red");
                        break;
                    default:
                        break;
                    }
                    // Only reached when the position changed, so tapping the current color does
                    // not refresh the activity.
                    activity.refresh();
                }
            }
        });

        sectionContainer.addView(uiPart, containerParams);
    }

    /**
     * Offers the typographic and rich themes as big screenshot items; a changed choice is saved
     * and logged but, unlike accent and lightness, does not call activity.refresh.
     */
    private void addThemeSection(final LinearLayout sectionContainer) {
        final LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerParams.setMargins(0, SettingsDisplayFragment.TOP_MARGIN, 0,
                SettingsDisplayFragment.BOTTOM_MARGIN);

        final SettingsSection uiPart = new SettingsSection(getActivity());
        uiPart.setTitle(getString(R.string.settings_theme));

        uiPart.setViewItem(R.layout.settings_section_image_big_item);

        final List<Pair<String, Integer>> list = Lists.newArrayList();
        list.add(Pair.create(Strings.capitalize(getString(R.string.settings_typographic)),
                R.drawable.screenshot_white));
        list.add(Pair.create(Strings.capitalize(getString(R.string.settings_rich)),
                R.drawable.screenshot_img));
        uiPart.setOption(list);

        // Restore saved selection
        final Preferences pref = new SimpleSharedPreferences(getActivity().getApplicationContext());

        // Theme codes are not in list order: typographic is position 0 and rich (image) is
        // position 1. The click switch below uses the same pairing.
        switch (pref.getTheme()) {
        case Preferences.OPTION_THEME_IMG:
            uiPart.setSelected(1);
            mThemeSelected = 1;
            break;
        case Preferences.OPTION_THEME_TYPO:
            uiPart.setSelected(0);
            mThemeSelected = 0;
            break;
        default:
            break;
        }

        uiPart.setOnItemClickListener(new ChangeOnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                    final int position, final long id) {
                super.onItemClick(parent, view, position, id);
                // The position guard keeps a repeated tap on the current theme from saving and
                // logging again.
                if (position != mThemeSelected) {
                    mThemeSelected = position;
                    final Preferences prefs = new SimpleSharedPreferences(getActivity()
                            .getApplicationContext());
                    switch (position) {
                    case 0:
                        // White
                        prefs.setTheme(Preferences.OPTION_THEME_TYPO);
                        FlurryEvents.themeSelected("typo");
                        break;
                    case 1:
                        // Image
                        prefs.setTheme(Preferences.OPTION_THEME_IMG);
                        FlurryEvents.themeSelected("img");
                        break;
                    default:
                        break;
                    }
                }
            }
        });

        sectionContainer.addView(uiPart, containerParams);
    }

    /**
     * Offers metric and imperial units; metric is position 0 and imperial position 1 in both
     * switches, and a change is saved and logged.
     */
    private void addUnitsSection(final LinearLayout sectionContainer) {
        final LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerParams.setMargins(0, DeviceType.scale(5) + SettingsDisplayFragment.TOP_MARGIN,
                0, SettingsDisplayFragment.BOTTOM_MARGIN);

        final SettingsSection uiPart = new SettingsSection(getActivity());
        uiPart.setTitle(getString(R.string.settings_units));

        uiPart.setViewItem(R.layout.settings_section_simple_item);

        final List<Pair<String, Integer>> list = Lists.newArrayList();
        list.add(Pair.create(Strings.capitalize(getString(R.string.settings_metric)), -1));
        list.add(Pair.create(Strings.capitalize(getString(R.string.settings_imperial)), -1));
        uiPart.setOption(list);
        // Turns off the section's foot divider, as the lightness section also does.
        uiPart.setFootDivider(false);

        // Restore saved selection
        final Preferences pref = new SimpleSharedPreferences(getActivity().getApplicationContext());

        switch (pref.getUnits()) {
        case Preferences.OPTION_UNITS_METRIC:
            uiPart.setSelected(0);
            mUnitSelected = 0;
            break;
        case Preferences.OPTION_UNITS_IMPERIAL:
            uiPart.setSelected(1);
            mUnitSelected = 1;
            break;
        default:
            break;
        }
        uiPart.setOnItemClickListener(new ChangeOnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                    final int position, final long id) {
                super.onItemClick(parent, view, position, id);
                // Equal positions mean the unit already in effect was tapped, so nothing is
                // written or logged.
                if (position != mUnitSelected) {
                    mUnitSelected = position;
                    final Preferences pref = new SimpleSharedPreferences(getActivity()
                            .getApplicationContext());
                    switch (position) {
                    case 0:
                        pref.setUnits(Preferences.OPTION_UNITS_METRIC);
                        FlurryEvents.metricSelected("metric");
                        break;
                    case 1:
                        pref.setUnits(Preferences.OPTION_UNITS_IMPERIAL);
                        FlurryEvents.metricSelected("imperial");
                        break;
                    default:
                        break;
                    }
                }
            }
        });

        sectionContainer.addView(uiPart, containerParams);
    }

    /**
     * Offers light and dark variants; a changed choice is saved, logged and followed by
     * activity.refresh so the new lightness is applied.
     */
    private void addThemeLightnessSection(final LinearLayout sectionContainer) {
        final LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // This section gets a larger top gap: DeviceType.scale(15) plus 10 raw pixels.
        containerParams.setMargins(0, DeviceType.scale(15) + SettingsDisplayFragment.TOP_MARGIN,
                0, SettingsDisplayFragment.BOTTOM_MARGIN);

        final SettingsSection uiPart = new SettingsSection(getActivity());
        uiPart.setTitle(getString(R.string.settings_theme_lightness));

        uiPart.setViewItem(R.layout.settings_section_simple_item);

        final List<Pair<String, Integer>> list = Lists.newArrayList();
        list.add(Pair.create(Strings.capitalize(getString(R.string.settings_light)), -1));
        list.add(Pair.create(Strings.capitalize(getString(R.string.settings_dark)), -1));
        uiPart.setOption(list);
        uiPart.setFootDivider(false);

        // Restore saved selection
        final Preferences pref = new SimpleSharedPreferences(getActivity().getApplicationContext());

        // Lightness codes run opposite to list order: white is position 0 (light) and black is
        // position 1 (dark).
        switch (pref.getLightness()) {
        case Preferences.OPTION_LIGHTNESS_BLACK:
            uiPart.setSelected(1);
            mLightnessSelected = 1;
            break;
        case Preferences.OPTION_LIGHTNESS_WHITE:
            uiPart.setSelected(0);
            mLightnessSelected = 0;
            break;
        default:
            break;
        }
        uiPart.setOnItemClickListener(new ChangeOnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                    final int position, final long id) {
                super.onItemClick(parent, view, position, id);
                if (position != mLightnessSelected) {
                    mLightnessSelected = position;
                    final SettingsActivity activity = (SettingsActivity) getActivity();

                    final Preferences pref = new SimpleSharedPreferences(activity
                            .getApplicationContext());
                    switch (position) {
                    case 0:
                        pref.setLightness(Preferences.OPTION_LIGHTNESS_WHITE);
                        FlurryEvents.lightnessSelected("light");
                        break;
                    case 1:
                        pref.setLightness(Preferences.OPTION_LIGHTNESS_BLACK);
                        FlurryEvents.lightnessSelected("dark");
                        break;
                    default:
                        break;
                    }
                    // Runs only after a real change, so tapping the current lightness does not
                    // rebuild the activity.
                    activity.refresh();
                }
            }
        });

        sectionContainer.addView(uiPart, containerParams);
    }

    /**
     * Base item click listener that marks the settings as changed
     */
    private abstract class ChangeOnItemClickListener implements
            android.widget.AdapterView.OnItemClickListener {

        /**
         * An item was clicked. Sets result code 1 on the hosting activity in this case
         */
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                final long id) {
            // Every subclass calls this first, so the result is set to CHANGED on any tap, even
            // one that saves nothing.
            getActivity().setResult(IntentUtils.CHANGED);
        }
    }
}
