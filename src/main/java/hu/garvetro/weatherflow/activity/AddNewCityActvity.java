/*
 * Activity where the user searches for a city to add, or adds the town at the device's current
 * location. Text of three or more characters is debounced through a Handler and a reused
 * RequestData runnable, which calls retrieveData. retrieveData starts a RetrieveAutoCompleteTask,
 * and its result rebuilds the list of city rows. The list container is rebuilt on every refresh
 * with an indicator view (loading, empty or error) and a current-location row. Tapping a city row,
 * or resolving the current location, saves the item, reloads the TownProvider and finishes the
 * activity, reporting CHANGED when it was the first town.
 */
package hu.garvetro.weatherflow.activity;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.inject.Inject;

import hu.garvetro.util.Preconditions;
import hu.garvetro.util.Strings;
import hu.garvetro.weatherflow.FlurryEvents;
import hu.garvetro.weatherflow.Preferences;
import hu.garvetro.weatherflow.R;
import hu.garvetro.weatherflow.SimpleSharedPreferences;
import hu.garvetro.weatherflow.TownProvider;
import hu.garvetro.weatherflow.WeatherManager;
import hu.garvetro.weatherflow.db.Database;
import hu.garvetro.weatherflow.db.SQLiteDatabase;
import hu.garvetro.weatherflow.db.WidgetLocations;
import hu.garvetro.weatherflow.location.LocManager;
import hu.garvetro.weatherflow.log.WFLog;
import hu.garvetro.weatherflow.util.IntentUtils;
import hu.garvetro.weatherflow.wunderground.NameService;
import hu.garvetro.wundergroundapi.model.AutocompleteItem;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import roboguice.inject.InjectView;

public class AddNewCityActvity extends WFActivity implements View.OnClickListener, TextWatcher,
        TextView.OnEditorActionListener, View.OnTouchListener {

	/**
	 * Intent extra holding a WidgetLocations lightness value that overrides the stored lightness
	 * preference; when absent, -1 is read.
	 */
	public static final String EXTRA_ENFORCE_LIGHTNESS = "hu.garvetro.weatherflow.extra.lightness";
	private static final boolean LOCAL_LOGV = false;
	private static final String TAG = WFLog.generateTAG(AddNewCityActvity.class);

	@InjectView(R.id.addnewcity_edit1)
	private EditText mEditText;

	private Handler mHandler;

	@InjectView(R.id.cites_container)
	private LinearLayout mCityContainer;

	/**
	 * Trimmed text of the last query that actually started a request. Together with
	 * mLastQuerySuccessful it decides whether retrieveData fetches again.
	 */
	private String mLastQuery;
	/**
	 * Set to true in onCreate; becomes false after a null or empty autocomplete result.
	 */
	private boolean mLastQuerySuccessful;
	private View mIndicators;
	private ProgressBar mLoading;
	private TextView mEmptyText;
	private TextView mErrorMsg;
	@Inject
	private WeatherManager mWeatherManager;

	@Inject
	private TownProvider mTownProvider;

	@Inject
	private LocManager mLocManager;

	@Inject
	private NameService mNameService;

	/**
	 * One runnable is reused for every delayed request; only its query changes.
	 */
	private RequestData mRetrieveData;
	private RetrieveAutoCompleteTask mRetrieveDataTask;

	/**
	 * Static, holding the activity through a WeakReference, so a pending Handler callback does not
	 * keep the activity reachable; if the activity is gone, run does nothing.
	 */
	private static class RequestData implements Runnable {

		private String query;
		private WeakReference<AddNewCityActvity> activityRef;

		/**
		 * Returns this so the call can be passed straight to postDelayed.
		 */
		public RequestData setQuery(String query) {
			this.query = query;
			return this;
		}

		public RequestData(AddNewCityActvity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void run() {
			AddNewCityActvity activity = activityRef.get();
			if (activity != null) {
				activity.retrieveData(query);
			}

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final int enforceLightness = getIntent().getIntExtra(EXTRA_ENFORCE_LIGHTNESS, -1);
		// The theme and window feature are set before setContentView, since Android applies them
		// only before the layout is installed.
		setThemeByPref(enforceLightness);
		mLastQuerySuccessful = true;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_city);
		mEditText.addTextChangedListener(this);
		mEditText.setOnEditorActionListener(this);
		mCityContainer.setOnTouchListener(this);
		// Make sure the indicator footer is always at the last place
		addIndicator();
		hideIndicator();
		// The current-location row goes after the indicator, the same order that fillList and
		// clearList rebuild.
		addCurrentLocation();
		bringKeyBoardUp();
		mHandler = new Handler();
		// Created here and used by afterTextChanged and onEditorAction through retrieveData
		// scheduling.
		mRetrieveData = new RequestData(this);
	}

	/**
	 * Set when an autocomplete request starts and reset in either task's onPostExecute; while it
	 * is true, retrieveData drops new queries instead of queuing them.
	 */
	public boolean mIsDownloading = false;

	/**
	 * Non-static so that its callbacks update this activity's views and fields. An AsyncTask runs
	 * only once, so ensureTask creates a new one for every request.
	 */
	public class RetrieveAutoCompleteTask extends AsyncTask<String, Integer, List<AutocompleteItem>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		protected List<AutocompleteItem> doInBackground(String... params) {
			Preconditions.checkNotNull(params);
			Preconditions.checkArgument(params.length > 0);
			return mWeatherManager.fetchAutocomplete(params[0]);
		}

		@Override
		protected void onPostExecute(List<AutocompleteItem> result) {
			super.onPostExecute(result);
			mIndicators.setVisibility(View.INVISIBLE);
			mLoading.setVisibility(View.INVISIBLE);
			mIsDownloading = false;
			// onPostExecute treats null as a network error and an empty list as no results. Both
			// mark the query unsuccessful, which feeds retrieveData's skip rule.
			if (result == null) {
				AddNewCityActvity.this.networkError();
				mLastQuerySuccessful = false;
			} else if (result.isEmpty()) {
				AddNewCityActvity.this.emptyList();
				mLastQuerySuccessful = false;
			} else {
				AddNewCityActvity.this.fillList(result);
				mLastQuerySuccessful = true;
			}
		}

	}

	private void showLoading() {
		mEmptyText.setVisibility(View.GONE);
		mIndicators.setVisibility(View.VISIBLE);
		mLoading.setVisibility(View.VISIBLE);
		mErrorMsg.setVisibility(View.GONE);
	}

	public void locationError() {
		// The list is rebuilt first so the message shows in a fresh indicator, with the
		// current-location row kept below it.
		clearList();
		showError(getString(R.string.mainpage_location_not_available).concat("\n")
		        .concat(getString(R.string.dialog_try_again)));
	}

	public void networkError() {
		clearList();
		showError(getString(R.string.dialog_failed_to_retrieve_network).concat("\n")
		        .concat(getString(R.string.dialog_try_again)));
	}

	private void showError(String msg) {
		mEmptyText.setVisibility(View.GONE);
		mIndicators.setVisibility(View.VISIBLE);
		mLoading.setVisibility(View.GONE);
		mErrorMsg.setVisibility(View.VISIBLE);
		mErrorMsg.setText(msg);
	}

	public void emptyList() {
		clearList();
		showEmpty();
	}

	private void showEmpty() {
		mIndicators.setVisibility(View.VISIBLE);
		mLoading.setVisibility(View.GONE);
		mEmptyText.setVisibility(View.VISIBLE);
		mErrorMsg.setVisibility(View.GONE);
	}

	private Animation createAnimation(long delay) {
		// A 100 ms fade from transparent to opaque, starting after delay milliseconds.
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(100);
		animation.setStartOffset(delay);
		return animation;
	}

	private void bringKeyBoardUp() {
		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The input takes the focus first: the keyboard is shown only for a focused view.
		mEditText.requestFocus();
		mgr.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
	}

	private void hideKeyboard() {
		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	public void fillList(List<AutocompleteItem> result) {
		// Rebuild order: a fresh hidden indicator, the city rows, then the current-location row
		// last.
		mCityContainer.removeAllViews();
		addIndicator();
		hideIndicator();
		LayoutInflater inflater = getLayoutInflater();
		// Fade-ins are staggered: the first city starts at 20 ms, the second at 70 ms, the third
		// at 120 ms. Only city-type items advance the delay.
		long delay = 20L;
		for (Iterator<AutocompleteItem> iterator = result.iterator(); iterator.hasNext();) {
			AutocompleteItem autocompleteItem = iterator.next();
			// Items of any other type get no row.
			if ("city".equalsIgnoreCase(autocompleteItem.type)) {
				// Creating text view
				TextView textView = (TextView) inflater.inflate(R.layout.textview_addnewcity_item, mCityContainer,
				        false);
				textView.setText(autocompleteItem.name);

				// Animating view
				textView.startAnimation(createAnimation(delay));
				mCityContainer.addView(textView);
				// onClick reads this tag back to find the chosen item.
				textView.setTag(autocompleteItem);
				textView.setOnClickListener(this);

				// Adding divider
				if (iterator.hasNext()) {
					View divider = inflater.inflate(R.layout.view_addnewcity_divider, mCityContainer, false);
					// Animating view
					divider.startAnimation(createAnimation(delay));
					mCityContainer.addView(divider);
				}
				delay += 50L;
			}
		}
		addCurrentLocation();
	}

	private void addCurrentLocation() {
		LayoutInflater inflater = getLayoutInflater();
		View currentLocationView = inflater.inflate(R.layout.view_current_location, mCityContainer, false);
		mCityContainer.addView(currentLocationView);
		currentLocationView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap starts a new RetrieveCurrentLocationTask, since a task can run only
				// once.
				RetrieveCurrentLocationTask task = new RetrieveCurrentLocationTask();
				task.execute();
			}
		});
	}

	private void hideIndicator() {
		mEmptyText.setVisibility(View.GONE);
		mIndicators.setVisibility(View.GONE);
		mLoading.setVisibility(View.GONE);
		mErrorMsg.setVisibility(View.GONE);
	}

	/**
	 * Replaces mIndicators, mLoading, mEmptyText and mErrorMsg with the widgets of a newly
	 * inflated view. It must follow removeAllViews so these fields point at the attached view.
	 */
	private void addIndicator() {
		LayoutInflater inflater = getLayoutInflater();
		View indicators = inflater.inflate(R.layout.view_addnewcity_loading, mCityContainer, false);
		mLoading = (ProgressBar) indicators.findViewById(R.id.loading1);
		mEmptyText = (TextView) indicators.findViewById(R.id.empty1);
		mErrorMsg = (TextView) indicators.findViewById(R.id.error1);
		mIndicators = indicators;
		mCityContainer.addView(mIndicators);
	}

	private void clearList() {
		mCityContainer.removeAllViews();
		addIndicator();
		hideIndicator();
		addCurrentLocation();
	}

	private void retrieveData(String query) {
		query = query.trim();
		// Fetches when the query differs from the last one, unless the last query failed and the
		// new one only extends it. With mLastQuery "xyz" having returned nothing, "xyzw" is
		// skipped, while "xy" or "abc" are fetched; a null or empty mLastQuery always allows the
		// fetch.
		if ((Strings.isNullOrEmpty(mLastQuery) || !mLastQuery.equals(query))
		        && (Strings.isNullOrEmpty(mLastQuery) || mLastQuerySuccessful || query.length() <= mLastQuery.length() || !query
		                .startsWith(mLastQuery))) {
			// While a request runs, the query is dropped and mLastQuery is left as it was, so the
			// same text can be sent later.
			if (!mIsDownloading) {
				mIsDownloading = true;
				// we're getting the info from network
				ensureTask();
				mRetrieveDataTask.execute(query);
				// Updated only when a request actually starts.
				mLastQuery = query;
			}
		}
	}

	private void ensureTask() {
		mRetrieveDataTask = new RetrieveAutoCompleteTask();
	}

	@Override
	public void onClick(View v) {
		AutocompleteItem item = (AutocompleteItem) v.getTag();
		// The tag is the AutocompleteItem set in fillList.
		// Saved before the lookup is queued, so the lookup's update finds the row.
		insert(item);
		NameService.NameTask nameTask = new NameService.NameTask(item.zmw);
		mNameService.submit(nameTask);

		// Return 1 if first time added
		if (mTownProvider.size() == 1) {
			setResult(IntentUtils.CHANGED);
		}
		finish();
	}

	private void insert(AutocompleteItem item) {
		// A fresh database is opened and closed for each insert. TownProvider is reloaded so its
		// size includes the new row.
		Database database = new SQLiteDatabase(getApplicationContext());
		database.saveLocation(item);
		mTownProvider.load();
		FlurryEvents.townAdded(item.name);
		database.close();
	}

	private void setThemeByPref(int enforceLightness) {
		Preferences prefs = new SimpleSharedPreferences(getApplicationContext());
		final int accent = prefs.getAccent();
		final int lightness;
		// -1 uses the stored lightness; the WidgetLocations light and dark values map to white and
		// black, and any other value falls back to the stored one. A lightness other than black or
		// white, or an accent outside the three options, leaves the default theme.
		if (enforceLightness == -1) {
			lightness = prefs.getLightness();
		} else {
			switch (enforceLightness) {
			case WidgetLocations.LIGHTNESS_LIGHT:
				lightness = Preferences.OPTION_LIGHTNESS_WHITE;
				break;
			case WidgetLocations.LIGHTNESS_DARK:
				lightness = Preferences.OPTION_LIGHTNESS_BLACK;
				break;
			default:
				lightness = prefs.getLightness();
				break;
			}
		}
		switch (lightness) {
		case Preferences.OPTION_LIGHTNESS_BLACK:
			switch (accent) {
			case Preferences.OPTION_ACCENT_GREEN:
				setTheme(R.style.WFTheme_Black_Green);
				break;
			case Preferences.OPTION_ACCENT_BLUE:
				setTheme(R.style.WFTheme_Black_Blue);
				break;
			case Preferences.OPTION_ACCENT_RED:
				setTheme(R.style.WFTheme_Black_Red);
				break;
			default:
				break;
			}
			break;
		case Preferences.OPTION_LIGHTNESS_WHITE:
			switch (accent) {
			case Preferences.OPTION_ACCENT_GREEN:
				setTheme(R.style.WFTheme_Light_Green);
				break;
			case Preferences.OPTION_ACCENT_BLUE:
				setTheme(R.style.WFTheme_Light_Blue);
				break;
			case Preferences.OPTION_ACCENT_RED:
				setTheme(R.style.WFTheme_Light_Red);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String query = s.toString();
		// Empty text clears the list, drops a pending request and forgets the last query, so
		// typing it again fetches it anew. One or two characters trigger nothing.
		if (query.length() == 0) {
			clearList();
			mHandler.removeCallbacks(mRetrieveData);
			mLastQuery = null;
		}
		// Debounce of 400 ms: each keystroke cancels the pending run, so only text left unchanged
		// for 400 ms is sent. Typing "bud" and then "a" within 400 ms sends only "buda".
		if (query.length() >= 3) {
			// Trigger action

			mHandler.removeCallbacks(mRetrieveData);
			mHandler.postDelayed(mRetrieveData.setQuery(query), 400);
		}

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		boolean consumed = false;
		// Done, Search, or a hardware Enter (IME_NULL) consumes the event and hides the keyboard.
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
		        || actionId == EditorInfo.IME_NULL) {
			consumed = true;
			hideKeyboard();
			String query = v.getText().toString();
			if (query.length() < 3) {
				retrieveData(query);
			}
		}
		return consumed;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideKeyboard();
		// Returns false, so the touch still reaches the container's normal handling after the
		// keyboard is hidden.
		return false;
	}

	public class RetrieveCurrentLocationTask extends AsyncTask<Void, Integer, List<AutocompleteItem>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		protected List<AutocompleteItem> doInBackground(Void... params) {
			Location location = mLocManager.getLocation();
			// With no location fix, the empty list leads onPostExecute to show the location error;
			// a null lookup result shows the network error.
			if (location == null) {
				return Collections.emptyList();
			}
			return mWeatherManager.fetchCurrentLocation(location.getLatitude(), location.getLongitude());
		}

		@Override
		protected void onPostExecute(List<AutocompleteItem> result) {
			super.onPostExecute(result);
			mIndicators.setVisibility(View.GONE);
			mLoading.setVisibility(View.INVISIBLE);
			mIsDownloading = false;
			if (result == null) {
				AddNewCityActvity.this.networkError();
			} else if (result.isEmpty()) {
				AddNewCityActvity.this.locationError();
			} else {
				// Only the first geolookup item is saved, followed by the same first-town check
				// and finish as in onClick.
				final AutocompleteItem autocompleteItem = result.get(0);
				insert(autocompleteItem);
				// Return 1 if first time added
				if (mTownProvider.size() == 1) {
					setResult(IntentUtils.CHANGED);
				}
				finish();
			}
		}
	}
}
