/*
 * Shows the saved towns as a list in which tapping a name switches to that town and closes the
 * screen, and tapping a delete mark removes that town. Fields are injected in onCreate, so they
 * exist before onCreateView first calls fillData, and onResume calls fillData again to pick up
 * list changes. fillData reads the demo towns or the saved towns from TownProvider, inflates one
 * row per town with dividers between rows, and colors the current town differently. A delete, or a
 * switch to a different town, sets the activity result to CHANGED so the caller can refresh.
 */
package hu.garvetro.weatherflow.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.Injector;

import hu.garvetro.util.Strings;
import hu.garvetro.weatherflow.FlurryEvents;
import hu.garvetro.weatherflow.R;
import hu.garvetro.weatherflow.TownProvider;
import hu.garvetro.weatherflow.db.Database;
import hu.garvetro.weatherflow.db.SQLiteDatabase;
import hu.garvetro.weatherflow.localization.Localisation;
import hu.garvetro.weatherflow.util.IntentUtils;
import hu.garvetro.weatherflow.util.UIUtil;
import hu.garvetro.wundergroundapi.model.AutocompleteItem;

import java.util.Collection;
import java.util.Iterator;

import roboguice.application.RoboApplication;

public final class SettingsLocationFragment extends Fragment implements View.OnClickListener {

    @Inject
    private Localisation mLocalisation;

    /**
     * Holds the town rows; assigned in onCreateView and cleared and refilled by every fillData
     * call.
     */
    private ViewGroup mLocationContainer;
    @Inject
    private TownProvider mTownProvider;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Injector injector = ((RoboApplication) getActivity().getApplication())
                .getInjector();
        // Injection happens here, before onCreateView, because fillData needs mTownProvider and
        // mLocalisation.
        injector.injectMembers(this);
    }

    public static SettingsLocationFragment newInstance() {
        return new SettingsLocationFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_settings_locations, null);

        ((ScrollView) view.findViewById(R.id.scroll1)).setVerticalFadingEdgeEnabled(false);

        mLocationContainer = (ViewGroup) view.findViewById(R.id.cites_container);
        // The first fill happens here and onResume fills again right after; this is harmless
        // because fillData clears the container first.
        fillData(inflater, getActivity().getApplicationContext());

        final TextView tView = (TextView) view.findViewById(R.id.settings_locations_title1);
        tView.setTypeface(UIUtil.getRobotoBold());
        // Upper-casing uses the default locale.
        tView.setText(tView.getText().toString().toUpperCase());

        final Button button = (Button) view.findViewById(R.id.button_addnew_location);
        button.setText(Strings.capitalize(button.getText().toString()));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reflect possible changes on town list
        final Activity a = getActivity();
        // Rebuilds the rows so towns added or removed elsewhere show up when the fragment returns.
        fillData(a.getLayoutInflater(), a.getApplicationContext());
    }

    /**
     * Rebuilds all town rows from TownProvider; the name of each row's town is stored as the tag
     * of its delete views, and the whole item as the tag of its text.
     */
    void fillData(final LayoutInflater inflater, final Context context) {

        final Collection<AutocompleteItem> savedLocation;
        if (mTownProvider.isDemoEnabled()) {
            savedLocation = mTownProvider.getDemoTowns();
        } else {
            savedLocation = mTownProvider.getTowns();
        }

        final Iterator<AutocompleteItem> iter = savedLocation.iterator();

        mLocationContainer.removeAllViews();
        View view;
        TextView tView;

        final String currentName = mTownProvider.current().name;

        // If the theme lacks an attribute, the color stays -1, which as an ARGB int is opaque
        // white.
        int unselectedColor = -1;
        int selectedColor = -1;

        final TypedValue tValue = new TypedValue();
        final Resources.Theme theme = getActivity().getTheme();
        // tValue.data is used directly as the color, so the attribute must resolve to a color
        // value.
        if (theme.resolveAttribute(R.attr.settings_location_item_text, tValue, true)) {
            // we have a custom text color defined in the theme
            unselectedColor = tValue.data;
        }
        if (theme.resolveAttribute(R.attr.settings_location_item_text_selected, tValue, true)) {
            // we have a custom selected text color defined in the theme
            selectedColor = tValue.data;
        }
        while (iter.hasNext()) {
            view = inflater.inflate(R.layout.view_locations_item, mLocationContainer, false);
            tView = (TextView) view.findViewById(R.id.text);
            tView.setTypeface(UIUtil.getRobotoRegular());

            final View deleteMark = view.findViewById(R.id.location_item_image);
            final View pressAreaView = view.findViewById(R.id.location_item_image_press);

            final AutocompleteItem dataItem = iter.next();
            deleteMark.setClickable(true);
            // A town with an empty name stands for the current location; its delete mark is hidden
            // and gets no listener, and its label is the current-location string.
            if (!Strings.isNullOrEmpty(dataItem.name)) {
                deleteMark.setOnClickListener(this);
            }
            deleteMark.setVisibility(Strings.isNullOrEmpty(dataItem.name) ? View.INVISIBLE
                    : View.VISIBLE);
            deleteMark.setTag(dataItem.name);

            // The press area always gets the listener, but for the current-location row its tag is
            // empty, so onClick does nothing.
            pressAreaView.setOnClickListener(this);
            pressAreaView.setClickable(true);
            pressAreaView.setTag(dataItem.name);

            tView.setText(Strings.isNullOrEmpty(dataItem.name) ? getString(R.string.mainpage_current_location)
                    : dataItem.getFormattedName(mLocalisation.getStoredUserLanguageCode()));
            tView.setTag(dataItem);
            tView.setClickable(true);
            tView.setOnClickListener(new LocationItemClickListener());
            mLocationContainer.addView(view);

            if (dataItem.name.equals(currentName)) {
                tView.setTextColor(selectedColor);
            } else {
                tView.setTextColor(unselectedColor);
            }

            // Adds a divider only while more rows follow, so there is none after the last row.
            if (iter.hasNext()) {
                inflater.inflate(R.layout.divider_location, mLocationContainer, true);
            }
        }
    }

    // Listener for the delete mark and its press area
    @Override
    public void onClick(final View v) {
        // The tag is the town name set by fillData, from either the delete mark or its press area.
        final String tag = (String) v.getTag();
        if (!Strings.isNullOrEmpty(tag)) {
            final Database d = new SQLiteDatabase(getActivity().getApplicationContext());
            d.removeLocation(tag);
            FlurryEvents.townRemoved(tag);
            d.close();
            // Refresh list
            mTownProvider.load();
            fillData(getActivity().getLayoutInflater(), getActivity().getApplicationContext());

            // We want to refresh
            getActivity().setResult(IntentUtils.CHANGED);
        }

    }

    /**
     * Handles a tap on a town name: switches to that town if it is not already current, then
     * rebuilds the list and closes the activity.
     */
    public class LocationItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            final AutocompleteItem item = (AutocompleteItem) v.getTag();
            FlurryEvents.listSelection();
            final FragmentActivity activity = getActivity();
            // The result is set only when the town actually changed, so picking the current town
            // closes the screen without asking for a refresh.
            if (!mTownProvider.isCurrent(item)) {
                mTownProvider.to(item);
                // Signal a refresh only if the town changed
                activity.setResult(IntentUtils.CHANGED);
            }
            // Refresh city list
            fillData(activity.getLayoutInflater(), activity);
            activity.finish();
        }
    }
}
