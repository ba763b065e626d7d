/*
 * Shows the weather for the town provider's current town as an image page: a drifting wallpaper
 * chosen by condition and by day or night, the current conditions with a scaled condition image, a
 * clock, and a strip of daily or hourly forecast tiles. Every town change goes through change(),
 * which starts a TownChangeTask; this includes flings, arrows, manual refresh and settings
 * results. The task's onPreExecute locks input and animates the old content out, doInBackground
 * waits for that animation through a semaphore and then reads the cache or the network, and
 * onPostExecute either calls refreshUI or shows the error view. Input stays locked until the new
 * wallpaper has faded in, no swap is needed, or the error view appears. A weakly referenced
 * handler redraws the clock every second until onDestroy, and the typographic theme hands control
 * to MainActivity.
 */
package hu.garvetro.weatherflow.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.util.TimingLogger;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;

import hu.garvetro.util.Preconditions;
import hu.garvetro.util.Strings;
import hu.garvetro.weatherflow.ErrorType;
import hu.garvetro.weatherflow.FlurryEvents;
import hu.garvetro.weatherflow.PrefUtils;
import hu.garvetro.weatherflow.Preferences;
import hu.garvetro.weatherflow.R;
import hu.garvetro.weatherflow.SimpleSharedPreferences;
import hu.garvetro.weatherflow.TownProvider;
import hu.garvetro.weatherflow.WFWidget;
import hu.garvetro.weatherflow.WeatherFlow;
import hu.garvetro.weatherflow.WeatherManager;
import hu.garvetro.weatherflow.configurator.Configurator;
import hu.garvetro.weatherflow.device.DeviceType;
import hu.garvetro.weatherflow.location.LocManager;
import hu.garvetro.weatherflow.log.WFLog;
import hu.garvetro.weatherflow.rules.NiceImage;
import hu.garvetro.weatherflow.rules.NightRule;
import hu.garvetro.weatherflow.rules.Wallpaper;
import hu.garvetro.weatherflow.rules.WeatherConditionRule;
import hu.garvetro.weatherflow.rules.WeatherForecastRule;
import hu.garvetro.weatherflow.rules.WeatherRules;
import hu.garvetro.weatherflow.rules.WundergroundNightRule;
import hu.garvetro.weatherflow.util.AnimListAdapter;
import hu.garvetro.weatherflow.util.Anims;
import hu.garvetro.weatherflow.util.Dates;
import hu.garvetro.weatherflow.util.IntentUtils;
import hu.garvetro.weatherflow.util.UIUtil;
import hu.garvetro.weatherflow.widget.AdapterUtil;
import hu.garvetro.weatherflow.widget.DriftingWallpaper;
import hu.garvetro.weatherflow.widget.ImgDayTile;
import hu.garvetro.weatherflow.widget.LoadingView;
import hu.garvetro.weatherflow.widget.StepSizeTextView;
import hu.garvetro.weatherflow.widget.TimeTextSwitcher;
import hu.garvetro.weatherflow.widget.TouchDelegates;
import hu.garvetro.wundergroundapi.model.AutocompleteItem;
import hu.garvetro.wundergroundapi.model.CurrentObservation;
import hu.garvetro.wundergroundapi.model.DailyForecast;
import hu.garvetro.wundergroundapi.model.DayForecast;
import hu.garvetro.wundergroundapi.model.HourForecast;
import hu.garvetro.wundergroundapi.model.Location;
import hu.garvetro.wundergroundapi.model.WeatherInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class ImgMainActivity extends WFActivity {

	/** Timing logger output tags**/
	private final static String TAG = WFLog.generateTAG(ImgMainActivity.class);

	private final static boolean LOCAL_LOGV = false;
	private final static boolean LOCAL_LOGD = false;

	/**
	 * Rebuilt from each successful weather result in onPostExecute; picks day or night wallpapers
	 * and images and marks night hours on hourly tiles.
	 */
	private NightRule mNightRule;
	/**
	 * Refreshed on every onResume from the localisation helper and used by refreshDatePart to
	 * format the clock texts.
	 */
	private Locale mLocale;
	private LoadingView mLoading;
	/**
	 * Reassigned by createDaily and refreshDaily to the switcher inside the current layout,
	 * because createUI can replace the whole view tree.
	 */
	private TimeTextSwitcher mSwitcher;
	private Menu mSettingsMenu;

	@Inject
	private Configurator mConfigurator;

	@Inject
	private LocManager mLocManager;

	@Inject
	private TownProvider mTownProvider;

	@Inject
	WeatherManager mWManager;

	@Inject
	private WeatherRules mRules;

	@Inject
	PrefUtils mPrefUtil;

	/**
	 * Drives the once-a-second clock tick and runs work that must wait until an animation callback
	 * has returned.
	 */
	private Handler mHandler;
	private FrameLayout mRootFrameLayout;
	private ScrollView mScroll;
	private View mCurrentWeatherRoot;
	private View mErrorView;
	/**
	 * Second location line, shown only for the fixed location element once an observation with a
	 * location is known.
	 */
	private View viewSecondLine;
	/**
	 * Language code captured by createUI; onActivityResult compares it with the stored code to
	 * decide whether the UI must be rebuilt.
	 */
	private String mCurrentUILanguage;
	/**
	 * Lowercased name of the wallpaper on screen; null makes the next refreshUI swap the wallpaper
	 * whatever it picks.
	 */
	private String mCurrentWallpaper;
	private DriftingWallpaper mWallpaper;
	/**
	 * Last successful weather result; stays null until the first task succeeds and is kept when a
	 * later task fails.
	 */
	private WeatherInfo mWeather;

	/**
	 * Fling thresholds: minimum horizontal travel and maximum vertical drift in pixels, and
	 * minimum horizontal speed in pixels per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	/**
	 * Replaces the content with the error view when no weather could be loaded. Input is unlocked
	 * here because no wallpaper fade follows to unlock it.
	 */
	public void handleMissingWeather(ErrorType type) {
		enableSwipe();
		hideContent();

		mLoading.setVisibility(View.GONE);
		// Looked up again because createUI may have replaced the layout since the field was last
		// set.
		mErrorView = findViewById(R.id.error);
		mErrorView.setVisibility(View.VISIBLE);
		
		ViewGroup rootLayout = (ViewGroup) findViewById(R.id.main_root_layout);
		refreshLocationPart(rootLayout);

		String topMsg;
		String bottomMsg;

		switch (type) {
		// For a location failure, the sub-line of the location header also says the location is
		// unavailable and the country text is cleared.
		case Location:
			topMsg = getString(R.string.mainpage_location_not_available).concat("\n").concat(getString(R.string.mainpage_failed_to_load));
			bottomMsg = locationOrFixedElementName(mTownProvider.current());

			View view = rootLayout.findViewById(R.id.location_switcher_root);
			TextView subText1 = (TextView) view.findViewById(R.id.text_town2);
			TextView subText2 = (TextView) view.findViewById(R.id.text_country2);

			subText2.setText("");
			subText1.setText(R.string.mainpage_location_not_available);

			break;
		case Network:
		default:
			topMsg = getString(R.string.dialog_failed_to_retrieve_network).concat("\n").concat(getString(R.string.mainpage_failed_to_load));
			bottomMsg = locationOrFixedElementName(mTownProvider.current());
			break;
		}

		TextView topView = (TextView) mErrorView.findViewById(R.id.topLine);
		TextView bottomView = (TextView) mErrorView.findViewById(R.id.bottomLine);
		topView.setText(topMsg);
		bottomView.setText(bottomMsg);

		// Before any weather has loaded there is no wallpaper view yet, so one is created and the
		// scroll view is raised above it.
		if (mWallpaper == null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.TOP;
			mWallpaper = new DriftingWallpaper(this);
			mRootFrameLayout.addView(mWallpaper, params);
			mRootFrameLayout.bringChildToFront(mScroll);
		}

		mWallpaper.setImage("overcast.jpg");
		// Recording the name means a later refreshUI that picks this same image skips the fade.
		mCurrentWallpaper = "overcast.jpg";

		mErrorView.bringToFront();
		topView.startAnimation(Anims.slideInReverseAnimation());
		bottomView.startAnimation(Anims.slideInAnimation());
	}

	public void hideErrorView() {
		mErrorView = findViewById(R.id.error);
		mErrorView.setVisibility(View.GONE);
	}

	/**
	 * True while a town change is in progress; while set, flings are swallowed and the arrow and
	 * refresh handlers do nothing.
	 */
	private boolean mSwiping = false;
	private GestureDetector mGestureDetector;

	private void disableSwipe() {
		mSwiping = true;
	}

	private void enableSwipe() {
		mSwiping = false;
	}

	/**
	 * The event is dispatched to the view tree first so buttons still work, then fed to the
	 * gesture detector, whose result is returned.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);

		return mGestureDetector.onTouchEvent(ev);
	}

	private void animateAllOut(AnimListAdapter adapter) {
		ViewGroup rootLayout = (ViewGroup) findViewById(R.id.main_content_layout);
		animateOutCurrentWeatherPart(rootLayout, adapter);
	}

	/**
	 * Turns the date, title, image, sub-container, degree text, forecast tiles and day switcher
	 * out in a staggered sequence; the listener fires when the switcher's animation ends.
	 */
	private void animateOutCurrentWeatherPart(ViewGroup rootLayout, Animation.AnimationListener adapter) {
		RelativeLayout rView = (RelativeLayout) rootLayout.findViewById(R.id.weather_main_root_container);

		TextView degreeTV = (TextView) rView.findViewById(R.id.text1);
		ImageView imageIV = (ImageView) rView.findViewById(R.id.image1);
		View view = rView.findViewById(R.id.datetime_root_container);
		Animation anim = Anims.getTurnXAxisOutAnimations();

		view.startAnimation(anim);
		TextView titleView = (TextView) rootLayout.findViewById(R.id.weather_title);
		anim = Anims.getTurnXAxisOutAnimations();
		anim.setStartOffset(200);
		titleView.startAnimation(anim);

		anim = Anims.getTurnXAxisOutAnimations();
		anim.setStartOffset(300);
		view = rView.findViewById(R.id.weather_main_subcontainer);
		imageIV.startAnimation(anim);
		view.startAnimation(anim);
		degreeTV.startAnimation(anim);

		for (int i = 0; i < mForecastViewDrawer.getChildCount(); i++) {
			View childView = mForecastViewDrawer.getChildAt(i);
			Animation anim2 = Anims.getTurnOutAnimations();
			// Tiles start 25 ms apart after 400 ms: with 5 tiles they start at 400, 425, 450, 475
			// and 500 ms.
			anim2.setStartOffset(i * 25 + 400);
			childView.startAnimation(anim2);
		}

		anim = Anims.getTurnXAxisOutAnimations();
		rView.findViewById(R.id.daily_root);
		// With 5 tiles this gives 525 ms, later than every tile.
		anim.setStartOffset(mForecastViewDrawer.getChildCount() * 25 + 400);
		// The switcher's animation ends last, so it carries the listener.
		anim.setAnimationListener(adapter);
		mSwitcher.startAnimation(anim);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLocale = mLocalisation.getCurrentLocale();
	}

	public boolean mStopped;

	private Random mRandom = new Random();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The typographic theme is shown by MainActivity, so this activity starts it and finishes
		// without building its own UI.
		if (!checkTheme()) {
			Intent i = new Intent(this, MainActivity.class);
			startActivity(i);
			finish();
		} else {
			setTheme(R.style.WFTheme_Img);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// createUI must come first because hideContent and change() look up views in the
			// layout it sets.
			createUI();
			hideContent();
			change();
			mStopped = false;
			// The handler is assigned after change() starts the task; this works because the
			// task's onPostExecute, which uses mHandler, runs on the main thread only after
			// onCreate returns.
			mHandler = new Handler(this);
			// First clock tick after one second; handleTick reschedules itself from then on.
			mHandler.sendEmptyMessageDelayed(Handler.TICK, 1000);
			mGestureDetector = new GestureDetector(this, new MyGestureListener());
		}
	}

	/**
	 * Returns false only for the typographic theme; every other stored theme value is drawn by
	 * this activity.
	 */
	private boolean checkTheme() {
		Preferences p = new SimpleSharedPreferences(getApplicationContext());
		int theme = p.getTheme();

		boolean result;

		switch (theme) {
		// The typographic theme belongs to MainActivity, so this activity hands over to it and finishes.
		case Preferences.OPTION_THEME_TYPO:
			result = false;
			break;
		default:
			result = true;
			break;
		}

		return result;
	}

	/**
	 * When true, the next TownChangeTask skips the out animation once and clears this flag.
	 */
	public boolean mChanged = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// The request code used by onSettings.
		case IntentUtils.SETTINGS_REQUEST:
			// The theme may have been changed in settings, so the same hand-over to MainActivity
			// as in onCreate is checked first.
			if (!checkTheme()) {
				Intent i = new Intent(this, MainActivity.class);
				startActivity(i);
				finish();
			} else if (resultCode == IntentUtils.CHANGED) {
				String languageStoredCode = mLocalisation.getStoredUserLanguageCode();
				boolean uiLanguageMatches = languageStoredCode.equalsIgnoreCase(mCurrentUILanguage);

				// A new UI language needs the layout rebuilt; clearing the wallpaper name forces
				// refreshUI to fade in a wallpaper over the new layout.
				if (!uiLanguageMatches) {
					mCurrentWallpaper = null;
					createUI();
				}

				mChanged = true;

				change();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Turns horizontal flings into town changes while no town change is running.
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (mSwiping) {
				return true;
			}
			try {
				// Flings that drift more than 250 px vertically are treated as scrolling and
				// ignored.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					ImgMainActivity.this.onRight(null);
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					ImgMainActivity.this.onLeft(null);
				}
			} catch (Exception e) {
				// nothing
			}
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	private void cleanup() {
	}

	/**
	 * Picks a wallpaper for the current condition, swaps it in if it differs from the one on
	 * screen, then fills the location header and the current weather block. Requires mWeather and
	 * mNightRule to be set.
	 */
	private void refreshUI() {
		ViewGroup rootLayout = (ViewGroup) findViewById(R.id.main_content_layout);

		String condition = mWeather.getCurrentIcon();
		WeatherConditionRule rule = mRules.resolve(condition);

		List<Wallpaper> wallpapers;

		if (mNightRule.isNight()) {
			wallpapers = rule.getNightOrDayWallpaper();
		} else {
			wallpapers = rule.getDayWallpaper();
		}

		// One wallpaper is drawn at random from the rule's list; with three entries nextInt(3)
		// returns 0, 1 or 2.
		String newWallpaper = wallpapers.get(mRandom.nextInt(wallpapers.size())).name.toLowerCase();

		if (mCurrentWallpaper == null || !newWallpaper.matches(mCurrentWallpaper)) {
			changeWallpaper(newWallpaper);
		} else {
			// No fade will run, so input is unlocked here instead of in the fade listener.
			enableSwipe();
		}

		refreshLocationPart(rootLayout);
		refreshCurrentWeatherPart(rootLayout, rule);
	}

	/**
	 * Adds the new wallpaper above the old one and fades it in. When the fade ends, the old view
	 * is removed and cleaned up, and the new one starts drifting and becomes mWallpaper.
	 */
	private void changeWallpaper(final String newWallpaper) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.TOP;

		final DriftingWallpaper wallpaper = new DriftingWallpaper(this);
		wallpaper.stopDriftingAnimation();

		if (mWallpaper != null) {
			mWallpaper.stopDriftingAnimation();
		}

		wallpaper.setImage(newWallpaper);
		mRootFrameLayout.addView(wallpaper, params);
		// Children added later draw on top, so the scroll view is raised again to stay above the
		// new wallpaper.
		mRootFrameLayout.bringChildToFront(mScroll);

		Animation anim = Anims.getFadeInAnimations();

		anim.setAnimationListener(new AnimListAdapter() {
			@Override
			public void onAnimationStart(Animation animation) {
				super.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
                // The swap is posted to the handler so the view tree is changed after the
                // animation callback has returned.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRootFrameLayout.removeView(mWallpaper);

                        if (mWallpaper != null) {
                            mWallpaper.cleanup();
                        }

                        mWallpaper = wallpaper;

                        mWallpaper.startDriftingAnimation();
                        mCurrentWallpaper = newWallpaper;
                        enableSwipe();
                    }
                });
			}
		});

		wallpaper.startAnimation(anim);
	}

	/**
	 * Shows the loading view with a message naming the town; it is called through onProgressUpdate
	 * only when the task goes to the network.
	 */
	private void createLoading() {
		mLoading.setVisibility(View.VISIBLE);
		// The name is wrapped in line breaks so it sits on its own line inside the loading
		// message.
		String town = MessageFormat.format("\n{0}\n", locationOrFixedElementName(mTownProvider.current()));
		String loadingText = MessageFormat.format(getString(R.string.mainpage_loading_weather_for), town);

		mLoading.setText(loadingText);
		hideContent();
		mLoading.textInAnimation();
		mLoading.bringToFront();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mSettingsMenu = menu;
		boolean result = super.onCreateOptionsMenu(menu);
		createMenu();
		return result;
	}

	/**
	 * Re-titles the first two menu items in the current language; does nothing before
	 * onCreateOptionsMenu has stored the menu.
	 */
	private void createMenu() {
		if (mSettingsMenu != null) {
			mSettingsMenu.getItem(0).setTitle(Strings.capitalize(getString(R.string.menu_about)));
			mSettingsMenu.getItem(1).setTitle(Strings.capitalize(getString(R.string.menu_settings)));
		}
	}

	/**
	 * Builds the whole view tree from the layout, so every view reference taken from the old
	 * layout must be looked up again afterwards.
	 */
	private void createUI() {
		cleanup();
		mCurrentUILanguage = mLocalisation.getStoredUserLanguageCode();
		createMenu();
		setContentView(R.layout.activity_img_main);

		mRootFrameLayout = (FrameLayout) findViewById(R.id.main_root_layout);
		mErrorView = mRootFrameLayout.findViewById(R.id.error);

		mLoading = new LoadingView(this);

		// Adds the new loading view to the root frame only if it has no parent yet.
		if (mLoading.getParent() == null) {
			mRootFrameLayout.addView(mLoading);
		}

		mScroll = (ScrollView) findViewById(R.id.main_root_scroll);

		ViewGroup rootLayout = (ViewGroup) findViewById(R.id.main_content_layout);

		createLocationPart(rootLayout);
		createCurrentWeatherPart(rootLayout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mStopped = true;
	}

	/**
	 * Inflates the current weather block, sets up the size steps of its title and degree texts and
	 * the forecast tiles, then adds it to the content layout.
	 */
	private void createCurrentWeatherPart(ViewGroup rootLayout) {
		mCurrentWeatherRoot = (RelativeLayout) getLayoutInflater().inflate(R.layout.view_weather_main_img, null);

		final StepSizeTextView textView = (StepSizeTextView) mCurrentWeatherRoot.findViewById(R.id.weather_title);
		Resources resources = getResources();
		float biggest = resources.getDimension(R.dimen.title_font_biggest);
		float small = resources.getDimension(R.dimen.title_font_small);
		float smaller = resources.getDimension(R.dimen.title_font_smaller);

		// Each call pairs a range of integers with a font dimension; the three ranges 0–10, 11–16
		// and 17 upward meet without gaps.
		textView.addStep(Pair.create(0, 10), biggest);
		textView.addStep(Pair.create(11, 16), small);
		textView.addStep(Pair.create(17, Integer.MAX_VALUE), smaller);

		final StepSizeTextView textView1 = (StepSizeTextView) mCurrentWeatherRoot.findViewById(R.id.text1);
		float bigTextSize = resources.getDimension(R.dimen.degree_font_big);
		float smallTextSize = resources.getDimension(R.dimen.degree_font_small);
		textView1.addStep(Pair.create(0, 3), bigTextSize);
		textView1.addStep(Pair.create(4, Integer.MAX_VALUE), smallTextSize);

		setTypeFaces(mCurrentWeatherRoot, R.layout.view_weather_main_img);

		View dateView = mCurrentWeatherRoot.findViewById(R.id.datetime_root_container);
		setTypeFaces(dateView, R.layout.view_datetime);
		createDaily(mCurrentWeatherRoot);
		rootLayout.addView(mCurrentWeatherRoot);

		// The drawing cache is enabled and built once, right after the block is added.
		mCurrentWeatherRoot.setDrawingCacheEnabled(true);
		mCurrentWeatherRoot.buildDrawingCache();
	}

	/**
	 * Fills the current weather block from mWeather and the rule's image, then turns the parts in
	 * and refreshes the forecast tiles.
	 */
	private void refreshCurrentWeatherPart(ViewGroup rootLayout, WeatherConditionRule rule) {
		RelativeLayout rView = (RelativeLayout) rootLayout.findViewById(R.id.weather_main_root_container);
		StepSizeTextView degreeTV = (StepSizeTextView) rView.findViewById(R.id.text1);
		TextView windDirTV = (TextView) rView.findViewById(R.id.text_wind_subtitle);
		TextView windTV = (TextView) rView.findViewById(R.id.text_wind);
		TextView humidityTV = (TextView) rView.findViewById(R.id.text_humidity);
		TextView humiditySecondaryTV = (TextView) rView.findViewById(R.id.text_humidity_secondary);
		ImageView imageIV = (ImageView) rView.findViewById(R.id.image1);
		TextView windSecondaryTV = (TextView) rView.findViewById(R.id.text_wind_secondary);

		windTV.setTypeface(UIUtil.getRobotoBold());
		humidityTV.setTypeface(UIUtil.getRobotoBold());
		humiditySecondaryTV.setTypeface(UIUtil.getRobotoBold());
		windSecondaryTV.setTypeface(UIUtil.getRobotoBold());
		degreeTV.setTypeface(UIUtil.getRobotoRegular());

		windDirTV.setTypeface(UIUtil.getRobotoBold());
		refreshDatePart(rView, true);

		StepSizeTextView titleView = (StepSizeTextView) rootLayout.findViewById(R.id.weather_title);
		Animation anim = Anims.getTurnXAxisInAnimations();
		anim.setStartOffset(200);
		titleView.setRangedText(mWeather.getCurrentOrFirst().toUpperCase());
		titleView.startAnimation(anim);
		CurrentObservation obs = mWeather.currentObservation;

		degreeTV.setRangedText(Integer.toString((int) mPrefUtil.getDegreeByPref(obs)) + '°');
		windTV.setText(Integer.toString(mPrefUtil.getWindSpeedByPref(obs)));
		windSecondaryTV.setText(mPrefUtil.getWindUnit(getResources()));

		// Humidity arrives as text such as "85%"; the percent sign is removed and the number is
		// parsed. Text that does not parse becomes 0, and results are clamped to 0–100.
		int humidity = 0;
		try {
			humidity = Integer.parseInt(obs.humidity.replace("%", ""));
		} catch (Exception e) {
			// nothing
		}
		if (humidity < 0) {
			humidity = 0;
		} else if (humidity > 100) {
			humidity = 100;
		}

		humidityTV.setText(Integer.toString(humidity));
		windDirTV.setText(getString(AdapterUtil.getWindDirectionKey(obs.windDegree)).toLowerCase());

		Drawable drawable = imageIV.getDrawable();

		// The old drawable is detached from the view before a new one replaces it.
		if (drawable != null) {
			drawable.setCallback(null);
		}

		Matrix matrix = new Matrix();

		float scale = getNiceImageScale();

		matrix.setScale(scale, scale);

		try {
			NiceImage niceImage = rule.niceImage;

			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inDither = false;
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

			String niceImageFileName = niceImage.name;
			String path;

			// At night the "_night" variant is tried first. If it cannot be opened, the catch
			// below loads the day image with the same name.
			if (mNightRule.isNight()) {
				path = getNiceImageNightPath(niceImageFileName);
			} else {
				path = getNiceImagePath(niceImageFileName);
			}

			Bitmap bitmap;
			
			// fall back to the day image when there is no night variant
			try {
				InputStream in = getAssets().open(path);
				bitmap = BitmapFactory.decodeStream(in, null, opt);
				in.close();
			} catch (Exception e) {
				InputStream in = getAssets().open(getNiceImagePath(niceImageFileName));
				bitmap = BitmapFactory.decodeStream(in, null, opt);
				in.close();
			}

			BitmapDrawable imageMain = new BitmapDrawable(getResources(), bitmap);
			imageMain.setDither(false);

			if (niceImage.hasSecondary()) {
				String secondaryPath = getNiceImagePath(niceImage.getSecondary());
				InputStream in = getAssets().open(secondaryPath);
				BitmapDrawable secondary = new BitmapDrawable(getResources(), BitmapFactory.decodeStream(in, null, opt));
				in.close();
				secondary.setDither(false);

				// A LayerDrawable draws its layers in array order, so the secondary image lies
				// beneath the main image.
				LayerDrawable complexImage = new LayerDrawable(new Drawable[] { secondary, imageMain });
				complexImage.setDither(false);

				imageIV.setImageDrawable(complexImage);
			} else {
				// no need for a layer
				imageIV.setImageDrawable(imageMain);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		anim = Anims.getTurnXAxisInAnimations();
		anim.setStartOffset(300);
		View view = rView.findViewById(R.id.weather_main_subcontainer);

		imageIV.setImageMatrix(matrix);
		// The view is sized to the drawable's intrinsic size times the scale, and the matrix
		// scales the image to fill it.
		ViewGroup.LayoutParams params = imageIV.getLayoutParams();
		params.width = (int) (imageIV.getDrawable().getIntrinsicWidth() * scale);
		params.height = (int) (imageIV.getDrawable().getIntrinsicHeight() * scale);
		imageIV.setScaleType(ImageView.ScaleType.MATRIX);

		imageIV.startAnimation(anim);
		view.startAnimation(anim);
		degreeTV.startAnimation(anim);
		refreshDaily(rView);

		degreeTV.bringToFront();
	}

	/**
	 * Builds ImgCurrent/<device folder>/<name> with ".png" replaced by "_night.png", so
	 * "cloud.png" becomes "cloud_night.png".
	 */
	private String getNiceImageNightPath(String name) {
		StringBuilder b = new StringBuilder("ImgCurrent").append(File.separator);
		b.append(DeviceType.getFolder(WeatherFlow.SCREEN_SIZE)).append(File.separator);
		b.append(name.replace(".png", "_night.png"));

		return b.toString();
	}

	/**
	 * Scales the bundled image, whose width is the device type's nice image size, to a fixed
	 * fraction of the screen width. Example: on a 1080 px screen the target is 787.5 px, and a 600
	 * px image gets a scale of 1.3125.
	 */
	private float getNiceImageScale() {
		float givenImageWd = DeviceType.getNiceImageSize(WeatherFlow.SCREEN_SIZE);

		float screenWd = DeviceType.getScreenDimensions()[0];

		float desiredImgWd = screenWd * 0.7291666666666666650f;

		return desiredImgWd / givenImageWd;
	}

	/**
	 * Builds ImgCurrent/<device folder>/<fileName> inside the assets.
	 */
	private String getNiceImagePath(String fileName) {
		StringBuilder b = new StringBuilder("ImgCurrent").append(File.separator);
		b.append(DeviceType.getFolder(WeatherFlow.SCREEN_SIZE)).append(File.separator);
		b.append(fileName);

		return b.toString();
	}

	/**
	 * Writes time, day, date and, in 12-hour mode, the AM/PM marker in the town's time zone, all
	 * uppercased; the tick calls it without animation every second.
	 */
	private void refreshDatePart(ViewGroup rView, boolean animate) {

		View view = rView.findViewById(R.id.datetime_root_container);
		Dates dates = new Dates(mLocale);

		TextView timeTV = (TextView) view.findViewById(R.id.time);
		TextView dayTV = (TextView) view.findViewById(R.id.day);
		TextView date1TV = (TextView) view.findViewById(R.id.date1);
		TextView ampmTV = (TextView) view.findViewById(R.id.ampm);

		TimeZone tz = getTimeZone();

		if (mPreferences.getTimeFormat() == Preferences.OPTION_TIMEFORMAT_12) {
			ampmTV.setVisibility(View.VISIBLE);
			ampmTV.setText(dates.getAmMarker(tz).toUpperCase());
		} else {
			ampmTV.setVisibility(View.GONE);
		}

		timeTV.setText(dates.getTime(tz, mPreferences.getTimeFormat()).toUpperCase());
		date1TV.setText(dates.getPretty(tz).toUpperCase());
		dayTV.setText(dates.getDay(tz).toUpperCase());

		if (animate) {
			view.startAnimation(Anims.getTurnXAxisInAnimations());
		}

	}

	private LinearLayout mForecastViewDrawer;

	/**
	 * Refills the existing tiles with daily forecasts, shows only as many as there are forecasts,
	 * and turns them in with staggered offsets.
	 */
	private void refreshDaily(ViewGroup rView) {
		View view = rView.findViewById(R.id.daily_root);
		mSwitcher = (TimeTextSwitcher) view.findViewById(R.id.daily_day_switcher);
		mForecastViewDrawer = (LinearLayout) view.findViewById(R.id.daily_container);

		// The switcher is put back into daily mode, because a new town always starts with the
		// daily view.
		if (mSwitcher.getStatus() != TimeTextSwitcher.DAILY) {
			mSwitcher.change();
		}

		DailyForecast forecasts = mWeather.dailyForecast;
		int i;

		// Stops at whichever runs out first: with 6 tiles and 4 forecasts, tiles 0–3 are filled
		// and the loop below hides tiles 4 and 5.
		for (i = 0; i < mForecastViewDrawer.getChildCount() && i < forecasts.size(); i++) {
			DayForecast current = forecasts.get(i);

			ImgDayTile daytile = (ImgDayTile) mForecastViewDrawer.getChildAt(i);
			WeatherForecastRule rule = mRules.resolveForecast(current.icon);
			daytile.setVisibility(View.VISIBLE);
			daytile.switchToDaily();
			daytile.setTitle(com.google.inject.internal.Strings.capitalize(current.shortWeekDay.toLowerCase()));
			daytile.setHighDegree(mPrefUtil.getDegreeHighByPref(current));
			daytile.setLowDegree(mPrefUtil.getDegreeLowByPref(current));
			daytile.setIcon(rule.icon, -1, false);

			Animation anim2 = Anims.getTurnInAnimations();
			anim2.setStartOffset(i * 25 + 400);
			daytile.startAnimation(anim2);
		}

		for (; i < mForecastViewDrawer.getChildCount(); i++) {
			ImgDayTile daytile = (ImgDayTile) mForecastViewDrawer.getChildAt(i);
			daytile.setVisibility(View.GONE);
		}

		Animation anim = Anims.getTurnXAxisInAnimations();
		anim.setStartOffset(400);
		mSwitcher.startAnimation(anim);
	}

	/**
	 * Creates the forecast tiles once per layout; all later refreshes reuse them and only change
	 * their content and visibility.
	 */
	private void createDaily(View rootView) {
		View view = rootView.findViewById(R.id.daily_root);
		mSwitcher = (TimeTextSwitcher) view.findViewById(R.id.daily_day_switcher);
		mForecastViewDrawer = (LinearLayout) view.findViewById(R.id.daily_container);

		if (mSwitcher.getStatus() != TimeTextSwitcher.DAILY) {
			mSwitcher.change();
		}

		int elementsNumber;

		// Large screens get 6 tiles and others 5; this count also bounds the forecasts shown in
		// daily and hourly mode.
		if (DeviceType.isLargeScreen()) {
			elementsNumber = 6;
		} else {
			elementsNumber = 5;
		}

		for (int i = 0; i < elementsNumber; i++) {
			ImgDayTile daytile = createDailyTile(mForecastViewDrawer);
			mForecastViewDrawer.addView(daytile);
		}

		setTypeFaces(view, R.layout.view_weather_main_img);
	}

	private ImgDayTile createDailyTile(ViewGroup cont) {
		return (ImgDayTile) getLayoutInflater().inflate(R.layout.day_img_tile, cont, false);

	}

	/**
	 * Inflates the location header, widens the touch areas of its refresh, settings and arrow
	 * icons, and adds it to the content layout.
	 */
	private void createLocationPart(ViewGroup rootLayout) {
		View view = getLayoutInflater().inflate(R.layout.view_location_switcher2, rootLayout, false);
		setTypeFaces(view, R.layout.view_location_switcher2);

		View subView = view.findViewById(R.id.icon_refresh);
		TouchDelegates.add(subView, DeviceType.scale(20), DeviceType.scale(20), DeviceType.scale(20), DeviceType.scale(20));

		subView = view.findViewById(R.id.icon_settings);
		TouchDelegates.add(subView, DeviceType.scale(20), DeviceType.scale(20), DeviceType.scale(20), DeviceType.scale(20));

		subView = view.findViewById(R.id.left_arrow);
		TouchDelegates.add(subView, DeviceType.scale(30), DeviceType.scale(30), DeviceType.scale(30), DeviceType.scale(40));

		subView = view.findViewById(R.id.right_arrow);
		TouchDelegates.add(subView, DeviceType.scale(20), DeviceType.scale(20), DeviceType.scale(23), DeviceType.scale(30));

		rootLayout.addView(view);
		// Taken from the content layout after the header has been added, so it finds the header's
		// second line.
		viewSecondLine = rootLayout.findViewById(R.id.text2);
	}

	/**
	 * Fills the location header. For the fixed location element the first line is a fixed label
	 * and the second line shows city and state or country from the observation. For a chosen town
	 * the first line shows city and country.
	 */
	private void refreshLocationPart(ViewGroup rootLayout) {
		View view = rootLayout.findViewById(R.id.location_switcher_root);
		TextView textView = (TextView) view.findViewById(R.id.text_town);
		AutocompleteItem item = mTownProvider.current();
		boolean fixedElement = mTownProvider.isCurrentFixedElement();

		if (fixedElement) {
			viewSecondLine.setVisibility(View.VISIBLE);
			TextView subText1 = (TextView) view.findViewById(R.id.text_town2);
			TextView subText2 = (TextView) view.findViewById(R.id.text_country2);
			
			if (mWeather != null && mWeather.currentObservation != null) {
				Location location = mWeather.currentObservation.location;
				subText1.setText(location.city + ", ");

				// For places in America the state is shown when present, with the country code as
				// fallback; elsewhere the country code is shown.
				if (location.isAmerica()) {
					String stateOrCountry;
					
					if(Strings.isNullOrEmpty(location.state)) {
						stateOrCountry = location.countryISO3166;
					} else {
						stateOrCountry = location.state;						
					}
					
					subText2.setText(stateOrCountry);
				} else {
					subText2.setText(location.countryISO3166);
				}

				subText1.measure(0, 0);

				int width = subText1.getMeasuredWidth();
				int displayWidth = DeviceType.getScreenDimensions()[0];
				// The country text gets the room left after the city text and a scaled margin.
				// Example: with a 1080 px screen, a 280 px margin and a 400 px city, it may use
				// 400 px.
				int diff = displayWidth - DeviceType.scale(140) - width;

				subText2.setMaxWidth(diff);

				subText1.setMaxWidth(displayWidth - DeviceType.scale(140));
			} else {
				viewSecondLine.setVisibility(View.GONE);
			}

		}

		String text;
		
		if (fixedElement) {
			text = getString(R.string.mainpage_current_location);
		} else {
			text = item.getCity(mLocalisation.getStoredUserLanguageCode()) + ", ";			
		}

		textView.setText(text);

		TextView textView1 = (TextView) view.findViewById(R.id.text_country);
		if (fixedElement) {
			textView1.setText("");
		} else {
			// For American towns a non-empty state is shown in place of the country; texts use the
			// UI language captured by createUI.
			textView1.setText(item.isAmerica() && !Strings.isNullOrEmpty(item.getState(mCurrentUILanguage)) ? item.getState(mCurrentUILanguage) : item.getCountry(mCurrentUILanguage));
		}

		textView1.measure(0, 0);

		int width = textView1.getMeasuredWidth();
		int displayWidth = DeviceType.getScreenDimensions()[0];
		int diff = displayWidth - DeviceType.scale(140) - width;

		textView1.setMaxWidth(diff);

		view = rootLayout.findViewById(R.id.text_root_container);
		int measuredWidth = view.getMeasuredWidth();
		width = DeviceType.getScreenDimensions()[0] - DeviceType.scale(135);
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

		// The text block is capped at the screen width minus a scaled margin; when it measures
		// narrower it wraps its content.
		if (measuredWidth > width) {
			layoutParams.width = width;
		} else {
			layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Location updates are restarted here because onStop cancels them.
		if (!mLocManager.hasUpdates()) {
			mLocManager.startUpdates();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// On leaving the screen the widget update service is started and location updates stop.
		Intent intent = new Intent(this, WFWidget.UpdateService.class);
		startService(intent);
		mLocManager.cancelUpdates();
	}

	/** Sets the Roboto typefaces on the text views of the given layout. **/
	private void setTypeFaces(View view, int id) {
		TextView textView;

		// Each case matches the layout resource id passed in; for any other id nothing is changed.
		switch (id) {
		case R.layout.view_location_switcher2:
			TextView textView1 = (TextView) view.findViewById(R.id.text_town);
			textView1.setTypeface(UIUtil.getRobotoRegular());
			textView1 = (TextView) view.findViewById(R.id.text_country);
			textView1.setTypeface(UIUtil.getRobotoCondensed());
			textView1 = (TextView) view.findViewById(R.id.text_town2);
			textView1.setTypeface(UIUtil.getRobotoCondensed());
			textView1 = (TextView) view.findViewById(R.id.text_country2);
			textView1.setTypeface(UIUtil.getRobotoCondensed());
			break;
		case R.layout.view_weather_title:
			textView = (TextView) view;
			textView.setTypeface(UIUtil.getRobotoBold());
			break;
		case R.layout.view_datetime:
			textView1 = (TextView) view.findViewById(R.id.time);
			textView1.setTypeface(UIUtil.getRobotoCondensed());
			textView1 = (TextView) view.findViewById(R.id.date1);
			textView1.setTypeface(UIUtil.getRobotoRegular());
			textView1 = (TextView) view.findViewById(R.id.day);
			textView1.setTypeface(UIUtil.getRobotoBold());
		}
	}

	public void onSettings(View view) {
		Intent i = new Intent(this, SettingsActivity.class);
		startActivityForResult(i, IntentUtils.SETTINGS_REQUEST);
	}

	/**
	 * change() toggles the switcher and returns the new status; status 0 loads daily tiles, any
	 * other status hourly tiles.
	 */
	public void onSwitch(View view) {
		int newStatus = mSwitcher.change();

		if (newStatus == 0) {
			switchToDaily();
		} else {
			switchToHourly();
		}
	}

	/**
	 * Current time as a calendar in the town's time zone, so hours compare with the forecast hours
	 * of that place.
	 */
	private Calendar getLocalDate() {
		Calendar cal = Calendar.getInstance();
		TimeZone timeZone = getTimeZone();
		cal.setTimeZone(timeZone);
		return cal;
	}

	/**
	 * Slides the tiles out, refills them with hourly forecasts spaced evenly through the list, and
	 * slides them back in.
	 */
	private void switchToHourly() {
		Animation anim = Anims.slideOutAnimation();

		anim.setAnimationListener(new AnimListAdapter() {
			@Override
			public void onAnimationEnd(Animation animation) {
				List<HourForecast> forecasts = mWeather.hourlyForecast;
				int childCount = mForecastViewDrawer.getChildCount();
				int i = 0;
				int viewIndex = 0;
				int currentHour = getLocalDate().get(Calendar.HOUR_OF_DAY);
				int firstValidHourIndex = -1;

				// Finds the first forecast whose hour is not before the current hour; if none is,
				// the index ends on the last entry, and on an empty list it stays -1.
				for (int j = 0; j < forecasts.size(); j++) {
					firstValidHourIndex = j;

					if (forecasts.get(j).hour >= currentHour) {
						break;
					}

				}
				
				// The step between shown hours is at most 4. Example: 36 forecasts, 5 tiles and
				// the first valid index 2 give 37/5 + 1 + 2 = 10, so the step is 4.
				int increment = Math.min(4, (forecasts.size() + 1) / childCount + 1 + firstValidHourIndex);

				// The first step's worth of entries is dropped. With a step of 4, tiles show
				// entries 0, 4, 8, 12 and 16 of the rest, which are entries 4, 8, 12, 16 and 20 of
				// the full list.
				forecasts = forecasts.subList(increment, forecasts.size());

				for (; i < forecasts.size() && viewIndex < childCount; i += increment, viewIndex++) {
					ImgDayTile element = (ImgDayTile) mForecastViewDrawer.getChildAt(viewIndex);
					element.setVisibility(View.VISIBLE);
					element.switchToHourly();

					HourForecast hourForecast = forecasts.get(i);
					WeatherForecastRule rule = mRules.resolveForecast(hourForecast.icon);

					int hour = hourForecast.hour;
					String msg;

					if (mPreferences.getTimeFormat() == Preferences.OPTION_TIMEFORMAT_12) {
						// 12-hour labels map hour 0 to 12am, 12 to 12pm and 13 to 1pm; the small
						// tag shrinks the suffix when the tile renders the title.
						msg = String.format("%d<small>%s</small>", hour > 12 ? hour - 12 : hour == 0 ? 12 : hour, hour < 12 ? "am" : "pm");
					} else {
						msg = String.format("%d<small>:00</small>", hour);
					}

					element.setTitle(msg);

					double hourDegree = mPrefUtil.getDegreeByPref(hourForecast);
					element.setHourDegree(hourDegree);

					double feelsLike = mPrefUtil.getFeelslikeByPref(hourForecast);
					element.setHourFeelslike(feelsLike);

					if (Math.abs(feelsLike) > 5000) {
					}

					element.setIcon(rule.icon, -1, mNightRule.isNight(hourForecast.hour));
				}

				// Tiles left over after the forecasts run out are hidden.
				for (; viewIndex < mForecastViewDrawer.getChildCount(); viewIndex++) {
					ImgDayTile element = (ImgDayTile) mForecastViewDrawer.getChildAt(viewIndex);
					element.setVisibility(View.GONE);
				}

				mForecastViewDrawer.startAnimation(Anims.slideInAnimation());
			}
		});

		mForecastViewDrawer.startAnimation(anim);
	}

	/**
	 * Slides the tiles out, refills as many as there are daily forecasts, hides the rest, and
	 * slides them back in.
	 */
	private void switchToDaily() {
		Animation anim = Anims.slideOutAnimation();

		anim.setAnimationListener(new AnimListAdapter() {
			@Override
			public void onAnimationEnd(Animation animation) {
				int i = 0;
				int childCount = mForecastViewDrawer.getChildCount();

				DailyForecast forecasts = mWeather.dailyForecast;

				for (; i < forecasts.size() && i < childCount; i++) {
					ImgDayTile element = (ImgDayTile) mForecastViewDrawer.getChildAt(i);
					element.setVisibility(View.VISIBLE);
					element.switchToDaily();

					DayForecast dayForecast = forecasts.get(i);
					WeatherForecastRule rule = mRules.resolveForecast(dayForecast.icon);

					element.setTitle(dayForecast.shortWeekDay);
					element.setIcon(rule.icon, -1, false);

					double low = mPrefUtil.getDegreeLowByPref(dayForecast);
					element.setLowDegree(low);

					double high = mPrefUtil.getDegreeHighByPref(dayForecast);
					element.setHighDegree(high);
				}

				for (; i < mForecastViewDrawer.getChildCount(); i++) {
					ImgDayTile element = (ImgDayTile) mForecastViewDrawer.getChildAt(i);
					element.setVisibility(View.GONE);
				}

				mForecastViewDrawer.startAnimation(Anims.slideInAnimation());
			}
		});

		mForecastViewDrawer.startAnimation(anim);
	}

	/**
	 * Spins the refresh icon for 1.5 s and reloads with forced set, so cached data older than five
	 * minutes is not used.
	 */
	public void onManualRefresh(View view) {
		if (!mSwiping) {
			RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(1500);
			findViewById(R.id.icon_refresh).startAnimation(rotateAnimation);
			change(true);
		}
	}

	public void onDetialView(View view) {
	}

	/**
	 * A null view means the call came from a fling, which is logged as a swipe rather than an
	 * arrow tap; the provider then steps back one town.
	 */
	public void onLeft(View view) {
		if (!mSwiping) {
			if (view == null) {
				FlurryEvents.leftSwipe();
			} else {
				FlurryEvents.leftArrow();
			}

			mTownProvider.previous();
			change();
		}
	}

	/**
	 * Same as onLeft, but the provider steps forward to the next town.
	 */
	public void onRight(View view) {
		if (!mSwiping) {
			if (view == null) {
				FlurryEvents.rightSwipe();
			} else {
				FlurryEvents.rightArrow();
			}

			mTownProvider.next();
			change();
		}
	}

	private void change() {
		change(false);
	}

	/**
	 * Updates the location header and loading text for the new current town at once, then loads
	 * its weather in a TownChangeTask.
	 */
	private void change(boolean forced) {
		ViewGroup rootLayout = (ViewGroup) findViewById(R.id.main_content_layout);
		refreshLocationPart(rootLayout);
		viewSecondLine.setVisibility(View.GONE);
		mLoading.setText(locationOrFixedElementName(mTownProvider.current()));

		new TownChangeTask(forced).execute(mTownProvider.current());
	}

	private String locationOrFixedElementName(AutocompleteItem item) {
		// The current-location label is used when the fixed element is selected or the town has no
		// name, unless the provider's current item is temporary; otherwise the formatted town name
		// is used.
		return (mTownProvider.isCurrentFixedElement() || Strings.isNullOrEmpty(item.name)) && !mTownProvider.isTemp() ? getString(R.string.mainpage_current_location) : item.getFormattedName(mLocalisation.getStoredUserLanguageCode());
	}

	/**
	 * Uses the time zone reported with the current observation, and the device's default zone when
	 * there is no weather, no observation or an empty zone id.
	 */
	private TimeZone getTimeZone() {
		TimeZone timeZone;
		if (mWeather != null && mWeather.currentObservation != null) {
			String tz = mWeather.currentObservation.localTz;
			if (Strings.isNullOrEmpty(tz)) {
				timeZone = TimeZone.getDefault();
			} else {
				timeZone = TimeZone.getTimeZone(tz);
				timeZone = timeZone != null ? timeZone : TimeZone.getDefault();
			}
		} else {
			timeZone = TimeZone.getDefault();
		}

		return timeZone;
	}

	private void showContent() {
	    mScroll.findViewById(R.id.weather_main_root_container).setVisibility(View.VISIBLE);
	}

	private void hideContent() {
	    mScroll.findViewById(R.id.weather_main_root_container).setVisibility(View.GONE);
	}

	/**
	 * Static so it holds the activity only through a WeakReference and a queued tick does not keep
	 * a destroyed activity alive.
	 */
	private static class Handler extends android.os.Handler {
		public static final int TICK = 1;
		private WeakReference<ImgMainActivity> mParentReference;

		public Handler(ImgMainActivity parent) {
			mParentReference = new WeakReference<ImgMainActivity>(parent);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case TICK:
				handleTick();
			}
		}

		private void handleTick() {
			ImgMainActivity activity = mParentReference.get();

			// Ticking stops for good once the activity is collected or onDestroy has set mStopped;
			// nothing restarts it.
			if (activity != null && !activity.mStopped) {
				ViewGroup view = (ViewGroup) activity.findViewById(R.id.datetime_root_container);
				activity.refreshDatePart(view, false);
				view.invalidate();
				sendEmptyMessageDelayed(TICK, 1000);
			}
		}
	}

	/**
	 * Loads weather for one town off the main thread. The semaphore links it to the out animation
	 * started in onPreExecute, and flags set in the background tell onPostExecute which toast or
	 * error to show.
	 */
	public class TownChangeTask extends AsyncTask<AutocompleteItem, String, WeatherInfo> {

		ProgressDialog dialog;
		/**
		 * Starts with no permits, so doInBackground waits until the out animation ends or
		 * onPreExecute releases the permit directly.
		 */
		Semaphore semaphore = new Semaphore(0);
		TimingLogger tLogger = new TimingLogger(TAG, this.getClass().getSimpleName());

		private boolean mLocationError = false;
		private boolean mToast = false;

		private boolean mForced;

		public TownChangeTask(boolean forced) {
			mForced = forced;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			disableSwipe();
			tLogger.reset();

			// The out animation runs only when content is on screen; after an error or a settings
			// change the permit is released at once.
			if (mErrorView.getVisibility() != View.VISIBLE && !mChanged) {
				animateAllOut(new AnimListAdapter() {
					@Override
					public void onAnimationEnd(Animation animation) {
						semaphore.release();
					}
				});
			} else {
				hideErrorView();
				mChanged = false;
				semaphore.release();
			}
		}

		@Override
		protected WeatherInfo doInBackground(AutocompleteItem... params) {
			// Exactly the first item is used; its zmw must be set even for the fixed location
			// element.
			Preconditions.checkState(params.length >= 1);
			String zmw = params[0].zmw;
			Preconditions.checkNotNull(zmw);

			tLogger.addSplit("doInBackground()");

			WeatherInfo result;

			// The fixed element means the device location; without a location fix the task stops
			// with a location error.
			if (mTownProvider.isCurrentFixedElement()) {
				android.location.Location location = mLocManager.getLocation();

				if (location == null) {
					mLocationError = true;
					return null;
				}

				result = mWManager.fromCache(location, mLocalisation.getStoredUserLanguageCode());
			} else {
				result = mWManager.fromCache(zmw, mLocalisation.getStoredUserLanguageCode());
			}

			// if forced, drop cached info older than five minutes
			if (mForced) {
				Calendar instance = Calendar.getInstance();
				instance.add(Calendar.MINUTE, -5);

				Date threshold = instance.getTime();

				// Example with forced set: data cached six minutes ago is dropped and fetched
				// again, data cached three minutes ago is kept.
				if (result != null && result.creationDate != null && result.creationDate.before(threshold)) {
					result = null;
				}
			}

			tLogger.addSplit("fromCache");

			// wait for the out animation, at most 800 ms
			try {
				semaphore.tryAcquire(800, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				WFLog.w(TAG, e.getMessage());
			}

			tLogger.addSplit("lock acquired");

			WeatherInfo weather;

			if (result != null) {
				Log.i(TAG, "Weather info retrieved from cache");
				FlurryEvents.cachedData();
				weather = result;
			} else {
				Log.i(TAG, "Retrieving weather info from network");
				FlurryEvents.internetData();

				// Switches the screen to the loading view on the main thread only when a network
				// fetch is needed.
				publishProgress();

				// The API key is set before every network fetch, using the value the configurator
				// holds at that moment.
				mWManager.setApiKey(mConfigurator.get().getApiKey());
				boolean isGPSdriven = mTownProvider.isCurrentFixedElement();

				if (isGPSdriven) {
					weather = mWManager.fetchWeatherInfo(mLocManager.getLocation(), mForced);
				} else {
					weather = mWManager.fetchWeather(zmw, mForced);
				}

				tLogger.addSplit("weatherfetched");

				// if the forced fetch failed, read data from cache
				if (weather == null && mForced) {
					// The fallback to cache is flagged so onPostExecute tells the user the network
					// fetch failed.
					mToast = true;

					if (mTownProvider.isCurrentFixedElement()) {
						android.location.Location location = mLocManager.getLocation();

						if (location == null) {
							mLocationError = true;
							weather = null;
						} else {
							weather = mWManager.fromCache(location, mLocalisation.getStoredUserLanguageCode());
						}
					} else {
						weather = mWManager.fromCache(zmw, mLocalisation.getStoredUserLanguageCode());
					}
				}
			}

			return weather;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			createLoading();
		}

		@Override
		protected void onPostExecute(final WeatherInfo result) {
			super.onPostExecute(result);
			tLogger.addSplit("onPostExecute");

			if (mToast) {
				Toast.makeText(ImgMainActivity.this, R.string.dialog_failed_to_retrieve_network, Toast.LENGTH_SHORT).show();
			}

			// A result that exists but reports an error is treated like a failed load.
			if (result != null && !result.hasError()) {
				mWeather = result;
				mNightRule = new WundergroundNightRule(mWeather);
				mLoading.clearAnimation();
				showContent();
                // The loading view is hidden 800 ms later, after its text-out animation has
                // started.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLoading.setVisibility(View.INVISIBLE);
                    }
                }, 800);
				mLoading.textOutAnimation(null);
				refreshUI();
				tLogger.addSplit("onPost end");
				tLogger.dumpToLog();
			} else {
				if (mLocationError) {
					handleMissingWeather(ErrorType.Location);
				} else {
					handleMissingWeather(ErrorType.Network);
				}

				tLogger.dumpToLog();

				// A result that carries an error makes the configurator submit an update, and the
				// error is logged.
				if (result != null && result.hasError()) {
					mConfigurator.submitUpdate();
					WFLog.e(TAG, String.format("Weather result has an error: %s", result.getError()));
				}
			}
		}
	}
}
