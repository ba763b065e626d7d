/*
 * Hosts the three-tab settings screen and the handlers its pages call. onCreate injects members
 * and builds the tab titles. createUI then applies the preferred theme, inflates the tab layout,
 * wires a ViewPager filled by SettingsFragmentAdapter to a tab indicator, and opens the tab given
 * by the "tab" intent extra. refresh restarts the activity on the display tab. The View-taking
 * public methods start intents for feedback, error reports, rating, sharing and adding a city, or
 * upload the log on a background thread; adding a city is refused without a valid license.
 */
package hu.garvetro.weatherflow.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.TitleProvider;

import hu.garvetro.weatherflow.FlurryEvents;
import hu.garvetro.weatherflow.Preferences;
import hu.garvetro.weatherflow.R;
import hu.garvetro.weatherflow.SimpleSharedPreferences;
import hu.garvetro.weatherflow.annotation.LogEmailAddress;
import hu.garvetro.weatherflow.log.LogUploader;
import hu.garvetro.weatherflow.log.WFLog;
import hu.garvetro.weatherflow.util.IntentUtils;
import hu.garvetro.weatherflow.util.ThemeUtil;

import roboguice.application.RoboApplication;

public class SettingsActivity extends FragmentActivity {
    private static final String TAG = WFLog.generateTAG(SettingsActivity.class);
    private static final boolean LOCAL_LOGV = false;
    
    @Inject private Preferences mPreferences;
    @Inject private LogUploader mLogUploader;
    /**
     * Injected through the qualifier annotation and used as the recipient in onErrorReport.
     */
    @Inject @LogEmailAddress private String mErrorEmailAddress;
    
    /**
     * Passed to startActivityForResult in onAdd and matched again in onActivityResult.
     */
    public static final int REQUEST_ADDNEWCITY = 1;

    private SettingsFragmentAdapter mAdapter;
    private ViewPager mPager;
    private PageIndicator mIndicator;

    /**
     * Tab titles in page order. Their positions must match the cases in getItem, and the array
     * length sets the page count.
     */
    private String[] mContent;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Injector injector = ((RoboApplication)getApplication()).getInjector();
        
        // Must run before createUI, which reads mPreferences for the license check.
        injector.injectMembers(this);
        
        // Built before createUI because the adapter's getCount reads this array as soon as the
        // pager gets its adapter.
        mContent = new String[] {
                getString(R.string.settings_locations),
                getString(R.string.settings_display),
                getString(R.string.menu_about)
        };
        
        // Android requires requestWindowFeature before setContentView, which createUI calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        createUI();
    }
    
    public void createUI(){
        
        // setTheme affects only views inflated afterwards, so it has to precede setContentView.
        setThemeByPref(); //set theme by preferences
        
        setContentView(R.layout.simple_tabs);
        
        mAdapter = new SettingsFragmentAdapter(getSupportFragmentManager());

        mPager = (ViewPager)findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);

        mIndicator = (TabPageIndicator)findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
        
        // Defaults to 0, the locations tab; refresh passes 1 to reopen on the display tab.
        int indexToGo = getIntent().getIntExtra("tab", 0);
        mIndicator.setCurrentItem(indexToGo);
        mPager.setCurrentItem(indexToGo);
        
        // Here the license state only triggers a warning; onAdd is where adding a city is actually
        // blocked.
        if ((mPreferences.isLicensed() == false) ||  ( mPreferences.isValidByServer() == false) ) {        
            Toast.makeText(this, R.string.dialog_application_is_not_licensed, Toast.LENGTH_SHORT).show();
        }       
    }
    
    /**
     * Restarts the activity, opening it on the display tab.
     */
    public void refresh() {
        // A new instance of the same class runs createUI again, so it picks up the current theme
        // preferences. finish removes this instance from the back stack.
        Intent i = new Intent(this, getClass());
        
        i.putExtra("tab", 1); 
        
        startActivity(i);
        
        finish();
    }

    class SettingsFragmentAdapter extends FragmentPagerAdapter implements TitleProvider {

        public SettingsFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it holds no fragment for a position, so
            // each page is created fresh once per fragment manager.
            Fragment fragment = null;
            switch(position) {
                case 0: // Location
                    fragment = SettingsLocationFragment.newInstance();
                    break;
                case 1: // Display
                    fragment = SettingsDisplayFragment.newInstance();
                    break;
                case 2: // About
                    fragment = SettingsAboutFragment.newInstance();
                    break;
                default:
                    throw new IllegalStateException(String.format("Unknown position request: %d", position));
            }
            
            return fragment;
        }

        @Override
        public int getCount() {
            return mContent.length;
        }
        
        @Override
        public String getTitle(int position) {
            // The modulo keeps the index within the array, for example position 4 with 3 titles
            // gives index 1. toUpperCase uses the default locale.
            return mContent[position % mContent.length].toUpperCase();
        }
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only REQUEST_ADDNEWCITY is handled. Any other request code, or a result other than
        // CHANGED, leaves this activity's result unchanged.
        switch (requestCode) {
        case REQUEST_ADDNEWCITY:
            // pass a successful city addition on to the caller
            if (resultCode == IntentUtils.CHANGED) {
                setResult(IntentUtils.CHANGED);
            }
            break;
        }
    }    

    /*
     * Add button click handler.
     * This method calls the AddNewCityActvity activity
     */
    public void onAdd(View v) {
        // Both checks must pass; failing either one shows the same toast and starts nothing.
        if (! mPreferences.isLicensed() || ! mPreferences.isValidByServer()   ) {
            Toast.makeText(this, R.string.dialog_application_is_not_licensed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent i = new Intent(this, AddNewCityActvity.class);
        startActivityForResult(i, REQUEST_ADDNEWCITY);
    }


    //Theme by preferences
    private void setThemeByPref(){

		// Builds its own SimpleSharedPreferences on the application context instead of using the
		// injected mPreferences.
		Preferences p = new SimpleSharedPreferences(getApplicationContext());
		int accent = p.getAccent();
		int light = p.getLightness();

		// If the lightness or the accent matches no case, setTheme is not called and the activity
		// keeps the theme it already has.
		switch(light){
			case Preferences.OPTION_LIGHTNESS_BLACK: // dark
				switch(accent){
				case Preferences.OPTION_ACCENT_BLUE: // blue
					setTheme(R.style.WFTheme_Black_Blue);
					break;
				case Preferences.OPTION_ACCENT_GREEN: // green
					setTheme(R.style.WFTheme_Black_Green);
					break;	
				case Preferences.OPTION_ACCENT_RED: // red
					setTheme(R.style.WFTheme_Black_Red);
					break;	
				}
				break;
			case Preferences.OPTION_LIGHTNESS_WHITE: // light
				switch(accent){
				case Preferences.OPTION_ACCENT_BLUE: // blue
					setTheme(R.style.WFTheme_Light_Blue);
					break;
				case Preferences.OPTION_ACCENT_GREEN: // green
					setTheme(R.style.WFTheme_Light_Green);
					break;	
				case Preferences.OPTION_ACCENT_RED: // red
					setTheme(R.style.WFTheme_Light_Red);
					break;	
				}
				break;
		}
        // Runs after the theme choice whichever branch was taken.
        ThemeUtil.init(this);
    };

    public void onErrorReport(View view) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_SUBJECT, "[Android] WeatherlFlow error");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mErrorEmailAddress });
        // The body carries the installation id from getUniqueId, so the report identifies this
        // install.
        intent.putExtra(Intent.EXTRA_TEXT, String.format("Installation id: %s", mPreferences.getUniqueId()));
        startActivity(Intent.createChooser(intent, "Send feedback"));
        
        // The toast appears as soon as the chooser starts and does not wait for an email to be
        // sent.
        Toast.makeText(this, R.string.dialog_upload_error_log, Toast.LENGTH_LONG).show();
    }
    
    public void onDistinctionClick(View v) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example/"));
        startActivity(intent);
    }

    public void onRate(View view) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=hu.garvetro.weatherflow"));
        startActivity(intent);
        
        // Logged after the store intent starts, whether or not the user goes on to rate.
        FlurryEvents.marketLinkClicked();
    }
    
    public void onShare(View view) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "WeatherFlow");
        intent.putExtra(Intent.EXTRA_TEXT, "WeatherFlow for android " + "https://market.android.com/details?id=hu.garvetro.weatherflow");
        startActivity(Intent.createChooser(intent, "Share WeatherFlow with friends"));
        
        // Logged once the chooser starts, whatever the user picks.
        FlurryEvents.applicationShared();
    }

    public void onEmail(View view) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_SUBJECT, "[Android]WeatherlFlow feedback");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "info@mail.example" });
        startActivity(Intent.createChooser(intent, "Send feedback"));
        
        // Logged once the chooser starts, whether or not the user sends the email.
        FlurryEvents.infoEmailClicked();
    }

    public void sendLog(View view) {
        // A new task is created and executed on each call, so repeated taps start separate
        // uploads.
        new AsyncTask<Void, Void, Void>() {
            private ProgressDialog mDialog;
            
            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the UI thread, so the dialog appears before the upload
                // begins.
                mDialog = ProgressDialog.show(SettingsActivity.this, null, "Sending log...");
                mDialog.show();
            }
            
            @Override
            protected Void doInBackground(Void... params) {
                // doInBackground runs on a worker thread, so the upload blocks only that thread
                // and not the UI.
                mLogUploader.upload();
                return null;
            }
            
            @Override
            protected void onPostExecute(Void result) {
                // onPostExecute runs on the UI thread after upload returns, which makes it the
                // point where the dialog can be closed.
                mDialog.dismiss();
            }
        }.execute();
    }
}
