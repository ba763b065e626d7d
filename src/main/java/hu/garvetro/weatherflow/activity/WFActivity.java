/*
 * Base activity for the app's screens, giving subclasses injected Localisation and Preferences. It
 * refreshes the stored locale on create and shows a not-licensed toast on every start unless both
 * licence flags hold. It also opens an analytics session and page view in onStart and closes them
 * in onStop, and it inflates a shared menu whose items open SettingsActivity for a result.
 */
package hu.garvetro.weatherflow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.inject.Inject;

import hu.garvetro.weatherflow.FlurryEvents;
import hu.garvetro.weatherflow.Preferences;
import hu.garvetro.weatherflow.R;
import hu.garvetro.weatherflow.localization.Localisation;
import hu.garvetro.weatherflow.util.IntentUtils;

import roboguice.activity.RoboActivity;

public abstract class WFActivity extends RoboActivity {
    @Inject protected Localisation mLocalisation;
    @Inject protected Preferences mPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLocalisation.refreshStoredLocale();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        Intent intent = new Intent(this, SettingsActivity.class);
        // Both items open SettingsActivity with the settings request code. About also passes tab 2. Other
        // items are not consumed.
        switch (item.getItemId()) {
            case R.id.menuitem_settings:
                startActivityForResult(intent, IntentUtils.SETTINGS_REQUEST);
                break;
            case R.id.menuitem_about:
                intent.putExtra("tab", 2);
                startActivityForResult(intent, IntentUtils.SETTINGS_REQUEST);
                break;
            default:
                consumed = false;
        }
        return consumed;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This is the same licence condition that SplashScreen uses to decide on demo mode.
        if (!(mPreferences.isLicensed() && mPreferences.isValidByServer())) {
            Toast.makeText(this, R.string.dialog_application_is_not_licensed, Toast.LENGTH_SHORT).show();
        }

        FlurryEvents.onStartSession(this);
        FlurryEvents.startPageView(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The session and page view started in onStart are ended here, so the two callbacks stay
        // paired.
        FlurryAgent.onEndSession(this);
        FlurryEvents.finishPageView(this);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The items inflated here are handled by onOptionsItemSelected above.
        menuInflater.inflate(R.menu.menu_wfmenu, menu);

        return true;
    }
}
