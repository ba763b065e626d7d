/*
 * Shows the weather for the town that TownProvider currently points at and lets the user move
 * between towns. onCreate builds a fixed view tree once: location line, clock, title, current
 * conditions, 24 hour tiles, 10 day tiles and a details panel. change() then starts a
 * TownChangeTask, which takes WeatherInfo from the cache or the network off the UI thread and
 * hands it to onPostExecute. A good result is stored in mWeather, the state every refresh method
 * reads, and refreshUI fills each part from it with staggered turn-in animations; a null or failed
 * result goes to handleMissingWeather. Flings, the arrow buttons and the refresh icon all end in
 * change(), and mSwiping blocks them while a task is running. A weak-referenced Handler redraws
 * the clock every 10 seconds until onDestroy sets mStopped.
 */
package hu.garvetro.weatherflow.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.google.inject.internal.Maps;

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
import hu.garvetro.weatherflow.effects.EffectBase;
import hu.garvetro.weatherflow.location.LocManager;
import hu.garvetro.weatherflow.log.WFLog;
import hu.garvetro.weatherflow.rules.NightRule;
import hu.garvetro.weatherflow.rules.WeatherForecastRule;
import hu.garvetro.weatherflow.rules.WeatherRules;
import hu.garvetro.weatherflow.rules.WundergroundNightRule;
import hu.garvetro.weatherflow.util.AnimListAdapter;
import hu.garvetro.weatherflow.util.Anims;
import hu.garvetro.weatherflow.util.Dates;
import hu.garvetro.weatherflow.util.IntentUtils;
import hu.garvetro.weatherflow.util.ThemeUtil;
import hu.garvetro.weatherflow.util.UIUtil;
import hu.garvetro.weatherflow.widget.AdapterUtil;
import hu.garvetro.weatherflow.widget.DayTile;
import hu.garvetro.weatherflow.widget.DetailsElement;
import hu.garvetro.weatherflow.widget.DropDownTextView;
import hu.garvetro.weatherflow.widget.HourTile;
import hu.garvetro.weatherflow.widget.LoadingView;
import hu.garvetro.weatherflow.widget.PagingHorizontalScrollView;
import hu.garvetro.weatherflow.widget.StepSizeTextView;
import hu.garvetro.weatherflow.widget.TouchDelegates;
import hu.garvetro.wundergroundapi.model.AutocompleteItem;
import hu.garvetro.wundergroundapi.model.CurrentObservation;
import hu.garvetro.wundergroundapi.model.DailyForecast;
import hu.garvetro.wundergroundapi.model.DayForecast;
import hu.garvetro.wundergroundapi.model.DayTextForecast;
import hu.garvetro.wundergroundapi.model.HourForecast;
import hu.garvetro.wundergroundapi.model.HourlyForecast;
import hu.garvetro.wundergroundapi.model.Location;
import hu.garvetro.wundergroundapi.model.TimePair;
import hu.garvetro.wundergroundapi.model.WeatherInfo;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class MainActivity extends WFActivity {

	private final static boolean LOCAL_LOGV = false;
	private final static boolean LOCAL_LOGD = false;

	private final static String TAG = WFLog.generateTAG(MainActivity.class);

	/**
	 * Delay in milliseconds between the starts of neighbouring tile animations. The j-th animated
	 * tile starts at j * 25 plus the part's offset, so the third visible day tile (j = 2) at
	 * offset 600 starts at 650.
	 */
	private static final int ITEM_ANIMATION_DELAY = 25;
	/**
	 * Values of mDetailAnimationStart. onLeft picks LEFT and onRight picks RIGHT; the details
	 * slide methods pass the screen width with opposite signs for the two.
	 */
	private static final int DETAIL_ANIM_START_LEFT = 0;
	private static final int DETAIL_ANIM_START_RIGHT = 1;

	/**
	 * Fling limits used by MyGestureListener, in pixels and pixels per second: a town switch needs
	 * more than 120 of horizontal travel, at most 250 of vertical drift and a horizontal speed
	 * above 200.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	private PagingHorizontalScrollView mHourlyScrollView, mDailyScrollView;
	private LoadingView mLoading;
	private View mErrorView, mDetailsViewRoot;
	private Menu mSettingsMenu;
	/**
	 * Animated view inside the current-weather part; replaced on every refreshCurrentWeatherPart
	 * and paused or resumed by the lifecycle methods and the town-change task.
	 */
	private EffectBase effect;
	/**
	 * Built from each successful result in onPostExecute; refreshHourly and
	 * refreshCurrentWeatherPart read it, so it is only usable after the first good result.
	 */
	private NightRule mNightRule;
	private GestureDetector mGestureDetector;
	/**
	 * Style applied by setThemeByPref; onActivityResult compares it with getStyleByPref to decide
	 * whether the screen must be rebuilt.
	 */
	private int mStyle;
	private DropDownTextView mTitleSwitchView;
	/**
	 * Both detail animations are built lazily by animateInForDetail and reused on later calls.
	 */
	private Animation mAnimationDetailsAlpha;
	private Animation mAnimationDetailsTranslate;
	private RelativeLayout mCurrentWeatherRoot;
	private View mScroll;
	private LinearLayout mRootLayout;
	/**
	 * UI language stored when createUI ran; used for town names and cache lookups, and compared in
	 * onActivityResult to detect a language change.
	 */
	private String mCurrentUILanguage;
	/**
	 * Last good weather result. The refresh methods dereference it, so they run only after
	 * onPostExecute has stored a non-null result; getTimeZone and refreshLocationPart also handle
	 * null.
	 */
	private WeatherInfo mWeather;

	/**
	 * Index range of tiles that the last animate-out turned away, -1 for both when none did.
	 * refreshHourly and refreshDaily turn in only tiles inside this range. As int fields they
	 * start at 0, so before any animate-out just tile 0 turns in.
	 */
	private int mHourlyMinAnimated, mHourlyMaxAnimated;
	private int mDailyMinAnimated, mDailyMaxAnimated;
	/**
	 * True from disableSwipe until enableSwipe; while set, onLeft, onRight and onManualRefresh do
	 * nothing and flings are consumed.
	 */
	private boolean mSwiping = false;
	/**
	 * Whether the details panel replaces the hourly and daily scrolls; hideContent, showContent,
	 * refreshUI, animateAllOut and isOnDetailScroll all branch on it.
	 */
	private boolean mDetailedShown = false;
	private int mDetailAnimationStart = DETAIL_ANIM_START_LEFT;
	/**
	 * Stays true until the first TownChangeTask.onPreExecute clears it; while true, or while the
	 * error panel shows, the animate-out step is skipped because no weather content is on screen
	 * to animate away.
	 */
	boolean mChanged = true;

	/**
	 * Second row of the location switcher. refreshLocationPart shows it only for the fixed
	 * current-location entry once weather is known, and change() hides it before each load.
	 */
	private View viewSecondLine;

	@Inject
	private WeatherManager mWManager;
	@Inject
	private LocManager mLocManager;
	@Inject
	private WeatherRules mRule;
	@Inject
	private TownProvider mTownProvider;
	@Inject
	private PrefUtils mPrefUtils;
	@Inject
	private Configurator mConfigurator;

	/**
	 * Set false in onCreate and true in onDestroy; the tick handler checks it so the clock chain
	 * stops with the activity.
	 */
	public boolean mStopped;

	/**
	 * Posts the clock tick. It holds the activity only through a WeakReference, so a queued
	 * message does not keep a finished activity strongly reachable.
	 */
	private static class Handler extends android.os.Handler {
		public final static int TICK = 1;

		private WeakReference<MainActivity> mParentReference;

		public Handler(MainActivity parent) {
			mParentReference = new WeakReference<MainActivity>(parent);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TICK:
				handleTick();
				break;
			default:
				break;
			}

		}

		/**
		 * Redraws the date part without animation, invalidates it and posts the next tick 10
		 * seconds later. The chain starts 1 second after onCreate and ends once the activity has
		 * been collected or mStopped is true, since no new message is posted then.
		 */
		private void handleTick() {
			final MainActivity activity = mParentReference.get();
			if (null != activity && !activity.mStopped) {
				final ViewGroup view = (ViewGroup) activity
						.findViewById(R.id.datetime_root_container);
				activity.refreshDatePart(view, false);
				Rect outRect = new Rect();
				view.getHitRect(outRect);
				view.invalidate(outRect);
				sendEmptyMessageDelayed(TICK, 10000);
			}
		}
	}

	/**
	 * Also runs the 800 ms delayed reveal in TownChangeTask.onPostExecute.
	 */
	private Handler mHandler;

	/**
	 * The effect is resumed and paused together with the activity; it is still null before the
	 * first result.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (effect != null) {
			effect.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (effect != null) {
			effect.pause();
		}
	}

	/**
	 * Called at the start of every TownChangeTask. Sets mSwiping so arrows, refresh and flings are
	 * ignored, and disables both paging scroll views until enableSwipe runs.
	 */
	private void disableSwipe() {
		mSwiping = true;
		mDailyScrollView.disable();
		mHourlyScrollView.disable();
	}

	/**
	 * INVISIBLE keeps the loading view's space; onPostExecute checks for VISIBLE to tell a network
	 * load from a cache hit.
	 */
	private void hideLoading() {
		mLoading.setVisibility(View.INVISIBLE);
	}

	private void showLoading() {
		mLoading.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the error panel after a failed load. Swiping is re-enabled first so the user can still
	 * move to another town, and the location line is refreshed from the provider's current entry.
	 */
	public void handleMissingWeather(ErrorType errorType) {
		enableSwipe();
		hideLoading();
		final String topMsg, bottomMsg;
		LinearLayout rootLayout = (LinearLayout) findViewById(R.id.main_root_layout);
		refreshLocationPart(rootLayout);

		mErrorView.setVisibility(View.VISIBLE);

		// Only a Location error gets its own top line and overwrites the second location row with
		// the not-available text; every other error type gets the network-failure line.
		switch (errorType) {
		case Location:
			topMsg = getString(R.string.mainpage_location_not_available)
					.concat("\n")
					.concat(getString(R.string.mainpage_failed_to_load));

			bottomMsg = locationOrFixedElementName(mTownProvider.current());

			final View view = rootLayout.findViewById(R.id.location_switcher_root);
			final TextView subText1 = (TextView) view.findViewById(R.id.text_town2);
			final TextView subText2 = (TextView) view.findViewById(R.id.text_country2);
			subText2.setText("");
			subText1.setText(R.string.mainpage_location_not_available);

			break;
		default:
			topMsg = getString(R.string.dialog_failed_to_retrieve_network)
					.concat("\n")
					.concat(getString(R.string.mainpage_failed_to_load));
			bottomMsg = locationOrFixedElementName(mTownProvider.current());
		}

		TextView topView = (TextView) mErrorView.findViewById(R.id.topLine);
		TextView bottomView = (TextView) mErrorView
				.findViewById(R.id.bottomLine);

		topView.setText(topMsg);
		bottomView.setText(bottomMsg);

		bottomView.startAnimation(Anims.slideInAnimation());
		topView.startAnimation(Anims.slideInReverseAnimation());
	}

	/**
	 * Handles an intent that carries a town under WFWidget.EXTRA_TOWN. When mTownProvider.to
	 * returns null for it, the town is passed to addTemporary; with or without a town the screen
	 * then reloads through change().
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Log.i(TAG, String.format("Intent= %s", intent));

		final AutocompleteItem town = (AutocompleteItem) intent
				.getSerializableExtra(WFWidget.EXTRA_TOWN);
		if (town != null) {
			if (mTownProvider.to(town) == null) {
				mTownProvider.addTemporary(town);
			}
		}

		this.change();
	}

	public void hideErrorView() {
		mErrorView.setVisibility(View.GONE);
	}

	/**
	 * Reverses disableSwipe; runs after the UI has been refreshed or after an error is shown.
	 */
	private void enableSwipe() {
		mDailyScrollView.enable();
		mHourlyScrollView.enable();
		mSwiping = false;
	}

	/**
	 * The normal dispatch always runs first, and its result is not used. A touch whose raw Y lies
	 * in the hourly or daily band then returns false; any other touch goes to the gesture
	 * detector, so flings elsewhere switch towns.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);

		final boolean isOnDetailScroll = isOnDetailScroll(ev);
		if (isOnDetailScroll) {
			return false;
		} else {
			return mGestureDetector.onTouchEvent(ev);
		}
	}

	/**
	 * With the image theme selected, the activity forwards to ImgMainActivity and finishes without
	 * building any view.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!checkTheme()) {
			Intent i = new Intent(this, ImgMainActivity.class);
			this.startActivity(i);
			finish();
		} else {
			setThemeByPref();

			// requestWindowFeature must run before any content view is set, and createUI calls
			// setContentView, so this order is required.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			createUI();

			// Content stays hidden until the first TownChangeTask result arrives.
			hideContent();

			change();

			mStopped = false;

			mHandler = new Handler(this);
			// First clock tick after 1 second; handleTick then repeats every 10 seconds.
			mHandler.sendEmptyMessageDelayed(Handler.TICK, 1000);

			mGestureDetector = new GestureDetector(this, new MyGestureListener());
		}
	}

	/**
	 * Applies one of six styles chosen from lightness and accent and records it in mStyle. An
	 * unknown lightness or accent leaves both the theme and mStyle unchanged; ThemeUtil.init runs
	 * in every case. createUI calls this again right before setContentView.
	 */
	private void setThemeByPref() {
		final int accent = mPreferences.getAccent();
		switch (mPreferences.getLightness()) {
		case Preferences.OPTION_LIGHTNESS_BLACK:
			switch (accent) {
			case Preferences.OPTION_ACCENT_GREEN: {
				mStyle = R.style.WFTheme_Black_Green;
				setTheme(R.style.WFTheme_Black_Green);
				break;
			}
			case Preferences.OPTION_ACCENT_BLUE: {
				mStyle = R.style.WFTheme_Black_Blue;
				setTheme(R.style.WFTheme_Black_Blue);
				break;
			}
			case Preferences.OPTION_ACCENT_RED: {
				mStyle = R.style.WFTheme_Black_Red;
				setTheme(R.style.WFTheme_Black_Red);
				break;
			}
			default:
				break;
			}
			break;

		case Preferences.OPTION_LIGHTNESS_WHITE:
			switch (accent) {
			case Preferences.OPTION_ACCENT_GREEN: {
				mStyle = R.style.WFTheme_Light_Green;
				setTheme(R.style.WFTheme_Light_Green);
				break;
			}
			case Preferences.OPTION_ACCENT_BLUE: {
				mStyle = R.style.WFTheme_Light_Blue;
				setTheme(R.style.WFTheme_Light_Blue);
				break;
			}
			case Preferences.OPTION_ACCENT_RED: {
				mStyle = R.style.WFTheme_Light_Red;
				setTheme(R.style.WFTheme_Light_Red);
				break;
			}
			default:
				break;
			}
			break;
		default:
			break;
		}
		ThemeUtil.init(this);
	}

	/**
	 * Same lightness and accent mapping as setThemeByPref, without applying it. Unlike
	 * setThemeByPref, an unmatched pair throws IllegalStateException.
	 */
	private int getStyleByPref() {
		final int accent = mPreferences.getAccent();
		switch (mPreferences.getLightness()) {
		case Preferences.OPTION_LIGHTNESS_BLACK:
			switch (accent) {
			case Preferences.OPTION_ACCENT_GREEN: {
				return R.style.WFTheme_Black_Green;
			}
			case Preferences.OPTION_ACCENT_BLUE: {
				return R.style.WFTheme_Black_Blue;
			}
			case Preferences.OPTION_ACCENT_RED: {
				return R.style.WFTheme_Black_Red;
			}
			default:
				break;
			}
			break;

		case Preferences.OPTION_LIGHTNESS_WHITE:
			switch (accent) {
			case Preferences.OPTION_ACCENT_GREEN: {
				return R.style.WFTheme_Light_Green;
			}
			case Preferences.OPTION_ACCENT_BLUE: {
				return R.style.WFTheme_Light_Blue;
			}
			case Preferences.OPTION_ACCENT_RED: {
				return R.style.WFTheme_Light_Red;
			}
			default:
				break;
			}
			break;
		default:
			break;
		}
		throw new IllegalStateException("Unknown accent and theme option");
	}

	/**
	 * Turns every part away with the offsets refreshUI uses to turn them back in: 0, 100 and 200,
	 * then 400 and 600 for the scrolls. With the details panel shown, the panel slides out from
	 * 250 instead of the scrolls. The hourly and daily calls also record which tiles were visible.
	 */
	private void animateAllOut() {
		LinearLayout rootLayout = (LinearLayout) findViewById(R.id.main_root_layout);

		animateOutDatePart(rootLayout);
		animateOutTitlePart(rootLayout, 100);
		animateOutCurrentWeatherPart(rootLayout, 200);
		if (mDetailedShown) {
			animateOutDetails(250);
		} else {
			animateOutHourly(rootLayout, 400);
			animateOutDaily(rootLayout, 600);
		}
	}

	/**
	 * Slides the three detail groups out in turn, 75 ms apart: from offsetStart 250 they start at
	 * 250, 325 and 400. Views in a group share one Animation so they move together. LEFT passes
	 * the positive screen width and RIGHT the negative one.
	 */
	private void animateOutDetails(int offsetStart) {
		final int width = DeviceType.getScreenDimensions()[0];
		final int step = 75;

		final Animation animation;
		if (mDetailAnimationStart == DETAIL_ANIM_START_LEFT) {
			animation = Anims.slideOutAnimations(offsetStart, width);
		} else {
			animation = Anims.slideOutAnimations(offsetStart, width * -1);
		}

		View div1 = mDetailsViewRoot.findViewById(R.id.details_div1);
		div1.startAnimation(animation);
		mDetailsViewRoot.findViewById(R.id.details_root_1).startAnimation(
				animation);
		mDetailsViewRoot.findViewById(R.id.details_div2).startAnimation(
				animation);

		offsetStart += step;

		final Animation animation2;
		if (mDetailAnimationStart == DETAIL_ANIM_START_LEFT) {
			animation2 = Anims.slideOutAnimations(offsetStart, width);
		} else {
			animation2 = Anims.slideOutAnimations(offsetStart, width * -1);
		}
		mDetailsViewRoot.findViewById(R.id.details_root_2).startAnimation(
				animation2);
		mDetailsViewRoot.findViewById(R.id.details_div3).startAnimation(
				animation2);

		offsetStart += step;

		final Animation animation3;
		if (mDetailAnimationStart == DETAIL_ANIM_START_LEFT) {
			animation3 = Anims.slideOutAnimations(offsetStart, width);
		} else {
			animation3 = Anims.slideOutAnimations(offsetStart, width * -1);
		}
		mDetailsViewRoot.findViewById(R.id.details_root_3).startAnimation(
				animation3);
		mDetailsViewRoot.findViewById(R.id.details_div4).startAnimation(
				animation3);
	}

	/**
	 * Mirror of animateOutDetails with a 70 ms step, so offset 300 gives 300, 370 and 440, and
	 * with the opposite width signs. Only the last group's animation gets the listener, so it is
	 * tied to the last group finishing.
	 */
	private void animateInDetails(int offsetStart,
			Animation.AnimationListener mAnimationListener) {
		final int width = DeviceType.getScreenDimensions()[0];
		final int step = 70;

		final Animation animation;
		if (mDetailAnimationStart == DETAIL_ANIM_START_LEFT) {
			animation = Anims.slideInAnimations(offsetStart, width * -1);
		} else {
			animation = Anims.slideInAnimations(offsetStart, width);
		}
		View div1 = mDetailsViewRoot.findViewById(R.id.details_div1);
		div1.startAnimation(animation);
		mDetailsViewRoot.findViewById(R.id.details_root_1).startAnimation(
				animation);
		mDetailsViewRoot.findViewById(R.id.details_div2).startAnimation(
				animation);

		offsetStart += step;

		final Animation animation2;
		if (mDetailAnimationStart == DETAIL_ANIM_START_LEFT) {
			animation2 = Anims.slideInAnimations(offsetStart, width * -1);
		} else {
			animation2 = Anims.slideInAnimations(offsetStart, width);
		}
		mDetailsViewRoot.findViewById(R.id.details_root_2).startAnimation(
				animation2);
		mDetailsViewRoot.findViewById(R.id.details_div3).startAnimation(
				animation2);

		offsetStart += step;

		final Animation animation3;
		if (mDetailAnimationStart == DETAIL_ANIM_START_LEFT) {
			animation3 = Anims.slideInAnimations(offsetStart, width * -1);
		} else {
			animation3 = Anims.slideInAnimations(offsetStart, width);
		}
		animation3.setAnimationListener(mAnimationListener);

		mDetailsViewRoot.findViewById(R.id.details_root_3).startAnimation(
				animation3);
		mDetailsViewRoot.findViewById(R.id.details_div4).startAnimation(
				animation3);

	}

	/**
	 * Turns away the day tiles that overlap the visible window and records their first and last
	 * index. A tile overlaps when its right edge is at or past scrollX and its left edge at or
	 * before scrollX plus the screen width: with scrollX 0 and width 480, a tile at left 400
	 * counts and one at left 500 does not.
	 */
	private void animateOutDaily(LinearLayout rootLayout, long offset) {
		final RelativeLayout rLayout = (RelativeLayout) mDailyScrollView
				.findViewById(R.id.daily_root);
		final LinearLayout layout = (LinearLayout) rLayout
				.findViewById(R.id.daily_text_container);
		final LinearLayout layout2 = (LinearLayout) rLayout
				.findViewById(R.id.daily_title_container);

		final int width = DeviceType.getScreenDimensions()[0];

		int j = 0;
		mDailyMaxAnimated = mDailyMinAnimated = -1;

		// The loop counts the text row's children but reads tiles from the title row; createDaily
		// fills both with 10 views.
		for (int i = 0; i < layout.getChildCount(); i++) {
			final DayTile daytile = (DayTile) layout2.getChildAt(i);

			if (daytile.getLeft() + daytile.getWidth() >= mDailyScrollView
					.getScrollX()
					&& daytile.getLeft() <= mDailyScrollView.getScrollX()
							+ width && !mDetailedShown) {
				mDailyMaxAnimated = i;
				if (mDailyMinAnimated == -1) {
					mDailyMinAnimated = i;
				}
				Animation anim = Anims.getTurnOutAnimations();
				// j counts only animated tiles, so visible tiles turn 25 ms apart whatever their
				// index.
				anim.setStartOffset(j++ * ITEM_ANIMATION_DELAY + offset);
				daytile.startAnimation(anim);
			}
		}
		Animation anim = Anims.getTurnXAxisOutAnimations();
		// The text row turns after the slot of every tile: 10 children at offset 600 start it at
		// 850.
		anim.setStartOffset(layout2.getChildCount() * ITEM_ANIMATION_DELAY
				+ offset);
		layout.startAnimation(anim);
	}

	/**
	 * Same visibility test, index recording and timing as animateOutDaily, for the 24 hour tiles
	 * and the hourly text row.
	 */
	private void animateOutHourly(LinearLayout rootLayout, long offset) {
		final HorizontalScrollView scrollView = (HorizontalScrollView) rootLayout
				.findViewById(R.id.hourly_scroll_root);
		final RelativeLayout rLayout = (RelativeLayout) scrollView
				.findViewById(R.id.hourly_root);
		final LinearLayout layout = (LinearLayout) rLayout
				.findViewById(R.id.hourly_text_container);
		final LinearLayout layout2 = (LinearLayout) rLayout
				.findViewById(R.id.hourly_title_container);

		final int width = DeviceType.getScreenDimensions()[0];

		int j = 0;
		mHourlyMaxAnimated = mHourlyMinAnimated = -1;

		for (int i = 0; i < layout.getChildCount(); i++) {
			final HourTile tile = (HourTile) layout2.getChildAt(i);

			if (tile.getLeft() + tile.getWidth() >= scrollView.getScrollX()
					&& tile.getLeft() <= scrollView.getScrollX() + width) {
				mHourlyMaxAnimated = i;
				if (mHourlyMinAnimated == -1) {
					mHourlyMinAnimated = i;
				}
				Animation anim = Anims.getTurnOutAnimations();
				anim.setStartOffset(j++ * ITEM_ANIMATION_DELAY + offset);
				tile.startAnimation(anim);
			}
		}
		Animation anim = Anims.getTurnXAxisOutAnimations();
		anim.setStartOffset(layout2.getChildCount() * ITEM_ANIMATION_DELAY
				+ offset);
		layout.startAnimation(anim);
	}

	private void animateOutCurrentWeatherPart(LinearLayout rootLayout,
			long offset) {
		final RelativeLayout rView = (RelativeLayout) rootLayout
				.findViewById(R.id.weather_main_root_container);

		Animation anim = Anims.getTurnXAxisOutAnimations();
		anim.setStartOffset(offset);

		rView.startAnimation(anim);
	}

	private void animateOutTitlePart(LinearLayout rootLayout, long offset) {
		final View rootView = rootLayout.findViewById(R.id.weather_title_root);
		final Animation anim = Anims.getTurnXAxisOutAnimations();
		anim.setStartOffset(offset);

		rootView.startAnimation(anim);
	}

	/**
	 * The date part turns away with no start offset, first of all parts.
	 */
	private void animateOutDatePart(LinearLayout rootLayout) {
		final View view = rootLayout.findViewById(R.id.datetime_root_container);
		view.startAnimation(Anims.getTurnXAxisOutAnimations());
	}

	/**
	 * Same split as dispatchTouchEvent, for touches that reach the activity itself.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isOnDetailScroll(event)) {
			return false;
		}
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * True when the touch's raw Y lies between the top and bottom of the hourly or the daily
	 * scroll view's hit rect; X is not compared. With the details panel shown both scrolls are
	 * gone, so it returns false.
	 */
	private boolean isOnDetailScroll(MotionEvent event) {
		if (mDetailedShown) {
			return false;
		}
		final Rect hitRect = new Rect();
		mHourlyScrollView.getHitRect(hitRect);
		boolean isOnHourlyScroll = (event.getRawY() >= hitRect.top && event
				.getRawY() <= hitRect.bottom);
		if (!isOnHourlyScroll) {
			mDailyScrollView.getHitRect(hitRect);
			boolean isOnDailyScroll = (event.getRawY() >= hitRect.top && event
					.getRawY() <= hitRect.bottom);
			if (isOnDailyScroll) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Fills every part from mWeather. cleanup() runs first so the old effect is released before
	 * refreshCurrentWeatherPart replaces it. Tiles animate only when the scrolls are showing. The
	 * shared listener resumes the effect paused in onPreExecute at the end of the last day tile's
	 * turn-in or of the last details group; on the scroll path it is attached only when the last
	 * day tile is among the animated ones.
	 */
	private void refreshUI() {
		cleanup();
		LinearLayout rootLayout = (LinearLayout) findViewById(R.id.main_root_layout);
		refreshLocationPart(rootLayout);
		refreshDatePart(rootLayout, true);
		refreshTitlePart(rootLayout, 100);
		refreshCurrentWeatherPart(rootLayout, 200);

		boolean animate = mDetailedShown ? false : true;
		refreshHourly(rootLayout, 400, animate);

		AnimListAdapter mAnimationListener = new AnimListAdapter() {
			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				if (effect != null) {
					effect.resume();
				}
			}
		};
		refreshDaily(rootLayout, 600, mAnimationListener, animate);
		refreshDetails();

		if (mDetailedShown) {
			animateInDetails(300, mAnimationListener);
		}

		// force building the drawing caches on API level 11 and below
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
			mHourlyScrollView.getDrawingCache();
			mDailyScrollView.getDrawingCache();

			mDetailsViewRoot.getDrawingCache();
		}
	}

	/**
	 * Fills the details panel from mWeather. Index 0 of hourlyForecast, dailyForecast and
	 * dailyTextForecast is read, so each must be non-empty. Units count as metric only for
	 * OPTION_UNITS_METRIC; every other value shows imperial figures.
	 */
	private void refreshDetails() {
		final DetailsElement lengthOfDay;
		final DetailsElement gust;
		final DetailsElement precip;
		final DetailsElement pressure;
		final DetailsElement sunrise;
		final DetailsElement sunset;
		final DetailsElement uv;
		final DetailsElement visibility;

		final TextView t1, t2, t3, t4;
		final TextView tDetails;

		lengthOfDay = (DetailsElement) mDetailsViewRoot
				.findViewById(R.id.details_element_day_length);
		gust = (DetailsElement) mDetailsViewRoot
				.findViewById(R.id.details_element_gust);
		precip = (DetailsElement) mDetailsViewRoot
				.findViewById(R.id.details_element_precip);
		pressure = (DetailsElement) mDetailsViewRoot
				.findViewById(R.id.details_element_pressure);
		sunrise = (DetailsElement) mDetailsViewRoot
				.findViewById(R.id.details_element_sunrise);
		sunset = (DetailsElement) mDetailsViewRoot
				.findViewById(R.id.details_element_sunset);
		uv = (DetailsElement) mDetailsViewRoot
				.findViewById(R.id.details_element_uv);
		visibility = (DetailsElement) mDetailsViewRoot
				.findViewById(R.id.details_element_visibility);

		t1 = (TextView) mDetailsViewRoot.findViewById(R.id.details_main_text1);
		t2 = (TextView) mDetailsViewRoot.findViewById(R.id.details_main_text2);
		t3 = (TextView) mDetailsViewRoot.findViewById(R.id.details_main_text3);
		t4 = (TextView) mDetailsViewRoot.findViewById(R.id.details_main_text4);

		tDetails = (TextView) mDetailsViewRoot
				.findViewById(R.id.details_description_tv);

		final boolean isMetric = mPreferences.getUnits() == Preferences.OPTION_UNITS_METRIC;
		final int lightness = mPreferences.getLightness();
		final HourForecast thisHourForecast = mWeather.hourlyForecast.get(0);
		// The int cast truncates toward zero: 21.7 shows as 21° and -3.6 as -3°.
		int temp = (int) (isMetric ? thisHourForecast.feelslikeC
				: thisHourForecast.feelslikeF);
		t1.setText(UIUtil.getDetailsMain(
				getString(R.string.main_details_feels_like), temp + "°",
				lightness));
		t1.setTypeface(UIUtil.getRobotoRegular());

		final DayForecast todayForecast = mWeather.dailyForecast.get(0);
		int min = (int) (isMetric ? todayForecast.lowTempC
				: todayForecast.lowTempF);
		temp = (int) (isMetric ? todayForecast.highTempC
				: todayForecast.highTempF);
		t2.setText(UIUtil.getDetailsMain(getString(R.string.main_details_min),
				min + "°", lightness));
		t2.setTypeface(UIUtil.getRobotoRegular());

		t3.setText(UIUtil.getDetailsMain(getString(R.string.main_details_max),
				temp + "°", lightness));
		t3.setTypeface(UIUtil.getRobotoRegular());

		// The chance of precipitation is truncated the same way, so 35.9 shows as 35%.
		final int pop = (int) todayForecast.pop;
		t4.setText(UIUtil.getDetailsMain(
				getString(R.string.main_details_chance_of_precip), pop + "%",
				lightness));
		t4.setTypeface(UIUtil.getRobotoRegular());

		final DayTextForecast dayTextForecast = mWeather.dailyTextForecast
				.get(0);
		tDetails.setText(isMetric ? dayTextForecast.metricForecast
				: dayTextForecast.imperialForecast);
		tDetails.setTypeface(UIUtil.getRobotoRegular());

		// Day length is the TimePair returned by sunrise.difference(sunset), shown with h and m
		// units.
		final TimePair difference = mWeather.moonPhase.sunrise
				.difference(mWeather.moonPhase.sunset);
		lengthOfDay.setValue(UIUtil.getDayLengthStyled(difference.hour,
				difference.minute, "h", "m"));

		final CurrentObservation co = mWeather.currentObservation;

		gust.setValue(UIUtil.getDetailsSimple(isMetric ? co.windGustKph
				: co.windGustMph, mPrefUtils.getWindUnit(getResources())
				.toString()));
		precip.setValue(UIUtil.getDetailsSimple(
				isMetric ? co.precipitationTodayMetric
						: co.precipitationTodayImperial, isMetric ? "mm" : "in"));
		pressure.setValue(UIUtil.getDetailsSimple(
				(int) (isMetric ? co.pressureMillibar : co.pressureInch),
				isMetric ? "mb" : "in"));
		// The minute pattern pads to two digits, so hour 6 and minute 5 give 6:05. Sunrise is
		// always labelled am.
		String timeString = MessageFormat.format("{0}:{1,number,00}",
				mWeather.moonPhase.sunrise.hour, mWeather.moonPhase.sunrise.minute);

		sunrise.setValue(UIUtil.getTimeStyled(timeString, "am"));

		final TimePair sunsetTime = mWeather.moonPhase.sunset;
		// Sunset hours above 12 lose 12, so 19:42 becomes 7:42 with pm; an hour of 12 or less is
		// shown unchanged.
		String hourString = sunsetTime.hour > 12 ? Integer
				.toString(sunsetTime.hour - 12) : Integer
				.toString(sunsetTime.hour);
		timeString = MessageFormat.format("{0}:{1,number,00}", hourString,
				sunsetTime.minute);
		sunset.setValue(UIUtil.getTimeStyled(timeString, "pm"));
		uv.setValue(co.UV + "");

		visibility.setValue(UIUtil.getDetailsSimple(
				(int) (isMetric ? co.visibilityKm : co.visibilityMi),
				isMetric ? "km" : "mi"));
	}

	/**
	 * Runs only through onProgressUpdate, that is when doInBackground finds nothing usable in the
	 * cache, so cached results never show the loading screen. The town name sits on its own line
	 * inside the loading message.
	 */
	private void createLoading() {
		showLoading();
		String town = MessageFormat.format("\n{0}\n",
				locationOrFixedElementName(mTownProvider.current()));

		final String loadingText = MessageFormat.format(
				getString(R.string.mainpage_loading_weather_for), town);
		mLoading.setText(loadingText);
		hideContent();
		mLoading.textInAnimation();
	}

	/**
	 * INVISIBLE keeps each part's space during loading. Of the scrolls and the details panel,
	 * whichever is not used in the current mode is GONE so it takes no space.
	 */
	private void hideContent() {

		mScroll.findViewById(R.id.datetime_root_container).setVisibility(
				View.INVISIBLE);
		mScroll.findViewById(R.id.weather_title_root).setVisibility(
				View.INVISIBLE);
		mCurrentWeatherRoot.setVisibility(View.INVISIBLE);

		mHourlyScrollView.setVisibility(mDetailedShown ? View.GONE
				: View.INVISIBLE);
		mDailyScrollView
				.setVisibility(mDetailedShown ? View.GONE : View.INVISIBLE);
		mDetailsViewRoot
				.setVisibility(mDetailedShown ? View.INVISIBLE : View.GONE);
	}

	/**
	 * Mirror of hideContent: the parts of the current mode become VISIBLE and the other mode stays
	 * GONE.
	 */
	private void showContent() {

		mScroll.findViewById(R.id.datetime_root_container).setVisibility(
				View.VISIBLE);
		mScroll.findViewById(R.id.weather_title_root).setVisibility(
				View.VISIBLE);
		mCurrentWeatherRoot.setVisibility(View.VISIBLE);

		mHourlyScrollView.setVisibility(mDetailedShown ? View.GONE
				: View.VISIBLE);
		mDailyScrollView.setVisibility(mDetailedShown ? View.GONE
				: View.VISIBLE);
		mDetailsViewRoot.setVisibility(mDetailedShown ? View.VISIBLE
				: View.GONE);
	}

	/**
	 * Builds the whole view tree. onCreate calls it once and onActivityResult again after a style
	 * or language change; setContentView then discards the previous tree and the detail mode
	 * resets to hidden. The theme is applied before setContentView so inflation uses it, and the
	 * create calls append parts to the root LinearLayout in this top-to-bottom order.
	 */
	private void createUI() {
		mDetailedShown = false;

		mCurrentUILanguage = mLocalisation.getStoredUserLanguageCode();

		createMenu();

		setThemeByPref();
		setContentView(R.layout.activity_main);
		mScroll = findViewById(R.id.main_scroll);
		mErrorView = findViewById(R.id.error);

		ViewGroup frameView = (ViewGroup) findViewById(R.id.main_frame);
		// A new LoadingView is made on every build; onActivityResult hides it right after a
		// rebuild.
		mLoading = new LoadingView(this);
		if (mLoading.getParent() == null) {
			frameView.addView(mLoading);
		}
		mRootLayout = (LinearLayout) findViewById(R.id.main_root_layout);

		createLocationPart(mRootLayout);
		createDatePart(mRootLayout);
		createTitlePart(mRootLayout);

		createCurrentWeatherPart(mRootLayout);

		createHourly(mRootLayout);
		createDaily(mRootLayout);

		createDetailsView(mRootLayout);

		// Small screens get an extra bottom spacer of 10 scaled units.
		if (WeatherFlow.SCREEN_SIZE == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			final View view = new View(this);
			view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, DeviceType.scale(10)));
			mRootLayout.addView(view);
		}
	}

	/**
	 * Inflated against the root for its layout params, then appended to it. The drawing cache is
	 * enabled so refreshUI can force it on older API levels.
	 */
	private void createDetailsView(LinearLayout rootLayout) {

		mDetailsViewRoot = getLayoutInflater().inflate(
				R.layout.view_detail_view, rootLayout, false);
		mDetailsViewRoot.setDrawingCacheEnabled(true);

		rootLayout.addView(mDetailsViewRoot);
	}

	/**
	 * Keeps the menu so createMenu can retitle it; createMenu changes nothing while the menu is
	 * still null.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.mSettingsMenu = menu;
		boolean result = super.onCreateOptionsMenu(menu);
		createMenu();
		return result;
	}

	/**
	 * Retitles item 0 with the About string and item 1 with the Settings string, each with a
	 * capitalised first letter.
	 */
	private void createMenu() {
		if (mSettingsMenu != null) {
			mSettingsMenu.getItem(0).setTitle(
					Strings.capitalize(getString(R.string.menu_about)));
			mSettingsMenu.getItem(1).setTitle(
					Strings.capitalize(getString(R.string.menu_settings)));
		}
	}

	/**
	 * Creates exactly 10 day tiles and 10 day labels; refreshDaily fills them by index, so
	 * dailyForecast must hold at least 10 entries.
	 */
	private void createDaily(LinearLayout rootLayout) {
		mDailyScrollView = (PagingHorizontalScrollView) getLayoutInflater()
				.inflate(R.layout.view_daily, rootLayout, false);
		mDailyScrollView.setDrawingCacheEnabled(true);
		mDailyScrollView.setEnabled(false); // no touch event accepted

		final RelativeLayout rLayout = (RelativeLayout) mDailyScrollView
				.findViewById(R.id.daily_root);
		final LinearLayout layout = (LinearLayout) rLayout
				.findViewById(R.id.daily_text_container);
		final LinearLayout layout2 = (LinearLayout) rLayout
				.findViewById(R.id.daily_title_container);

		for (int i = 0; i < 10; i++) {
			final TextView textView = createDailyTextView(layout);
			final DayTile daytile = createDailyTileView(layout);
			layout2.addView(daytile);

			layout.addView(textView);

		}

		rootLayout.addView(mDailyScrollView);
	}

	/**
	 * Fills the 10 day slots. Each label gets a day name with a week prefix and each tile its icon
	 * and high and low degrees; only the first tile whose high equals the range max gets the high
	 * mark, and only the first whose low equals the range min gets the low mark. Both are exact
	 * double comparisons.
	 */
	private void refreshDaily(LinearLayout rootLayout, long offset,
			Animation.AnimationListener listener, boolean animate) {
		final View scrollView = rootLayout.findViewById(R.id.daily_scrollView);
		final RelativeLayout rLayout = (RelativeLayout) scrollView
				.findViewById(R.id.daily_root);
		final LinearLayout layout = (LinearLayout) rLayout
				.findViewById(R.id.daily_text_container);
		final LinearLayout layout2 = (LinearLayout) rLayout
				.findViewById(R.id.daily_title_container);
		final DailyForecast forecasts = mWeather.dailyForecast;

		// Imperial units compare in Fahrenheit and any other value in Celsius. The same rule is
		// used in refreshHourly.
		final int unit = mPreferences.getUnits() == Preferences.OPTION_UNITS_IMPERIAL
				? DayForecast.TempComparator.FAHRENHEIT : DayForecast.TempComparator.CELSIUS;
		final double max = forecasts.max(unit, DayForecast.TempComparator.HIGH);
		final double min = forecasts.min(unit, DayForecast.TempComparator.LOW);

		boolean maxSet = false, minSet = false;
		int j = 0;
		final Calendar now = Calendar.getInstance();
		now.setFirstDayOfWeek(Calendar.MONDAY);
		// Today's week of the year with weeks starting on Monday, so a Sunday still belongs to the
		// week of the Monday before it.
		final int weekDay = now.get(Calendar.WEEK_OF_YEAR);
		for (int i = 0; i < layout.getChildCount(); i++) {
			final DayForecast current = forecasts.get(i);

			final TextView textView = (TextView) layout.getChildAt(i);
			final DayTile daytile = (DayTile) layout2.getChildAt(i);

			final Calendar c = Calendar.getInstance();
			c.setFirstDayOfWeek(Calendar.MONDAY);
			c.setTime(current.date);
			// Each week after the current one adds a ">" before the day name, shrunk to 0.85. Two
			// weeks ahead gives ">>Mon". A difference of zero or less adds nothing. The week count
			// starts again with a new year, so a smaller week number is in the next year.
			final int week = c.get(Calendar.WEEK_OF_YEAR);
			final int weekDifference = week - weekDay + (week < weekDay ? now.getActualMaximum(Calendar.WEEK_OF_YEAR) : 0);
			final boolean indicatorEnable = weekDifference > 0;
			final String prefix = indicatorEnable ? Strings.repeat(">",
					weekDifference) : "";
			final SpannableString dayTitle = new SpannableString(
					prefix.concat(com.google.inject.internal.Strings.capitalize(current.shortWeekDay
							.toLowerCase())));
			if (indicatorEnable) {
				dayTitle.setSpan(new RelativeSizeSpan(0.85f), 0, prefix
						.length(), 0);
			}
			textView.setText(dayTitle);

			WeatherForecastRule rule = mRule.resolveForecast(current.icon);
			final double degreeHigh = mPrefUtils.getDegreeHighByPref(current);
			final double degreeLow = mPrefUtils.getDegreeLowByPref(current);

			// Tiles are reused on every refresh, so the old marks are cleared first.
			daytile.clearIndicator();
			if (!maxSet) {
				if (max == degreeHigh) {
					daytile.setAsHigh();
					maxSet = true;
				}
			}
			if (!minSet) {
				if (min == degreeLow) {
					daytile.setAsLow();
					minSet = true;
				}
			}
			daytile.setHighDegree(degreeHigh);
			daytile.setLowDegree(degreeLow);

			daytile.setIcon(rule.icon, ThemeUtil.getAccentColor(), false);
			// Only tiles inside the range that animateOutDaily turned away are turned back in, 25
			// ms apart: a range of 2 to 5 at offset 600 starts them at 600, 625, 650 and 675. The
			// listener goes only on the last slot's animation.
			if (animate && i >= mDailyMinAnimated && i <= mDailyMaxAnimated) {
				Animation anim = Anims.getTurnInAnimations();
				if (i == layout.getChildCount() - 1 && listener != null) {
					anim.setAnimationListener(listener);
				}
				anim.setStartOffset(j++ * ITEM_ANIMATION_DELAY + offset);
				daytile.startAnimation(anim);
			}
		}
		// The label row turns in at the part's own offset, together with the first animated tile.
		if (animate) {
			final Animation anim = Anims.getTurnXAxisInAnimations();
			anim.setStartOffset(offset);

			layout.startAnimation(anim);
		}
	}

	/**
	 * Creates 24 hour tiles and 24 hour labels. bringChildToFront moves the tile row to the end of
	 * the RelativeLayout's children, so it is drawn above the label row.
	 */
	private void createHourly(LinearLayout rootLayout) {
		mHourlyScrollView = (PagingHorizontalScrollView) getLayoutInflater()
				.inflate(R.layout.view_hourly, rootLayout, false);
		mHourlyScrollView.setDrawingCacheEnabled(true);
		mHourlyScrollView.setEnabled(false); // no touch event accepted

		final RelativeLayout rLayout = (RelativeLayout) mHourlyScrollView
				.findViewById(R.id.hourly_root);
		final LinearLayout layout = (LinearLayout) rLayout
				.findViewById(R.id.hourly_title_container);
		final LinearLayout layout2 = (LinearLayout) rLayout
				.findViewById(R.id.hourly_text_container);

		for (int i = 0; i < 24; i++) {
			final HourTile hourTile = createHourTileView(layout);
			final TextView hourTextView = createHourTextView(layout);
			layout.addView(hourTile);
			layout2.addView(hourTextView);
		}
		rLayout.bringChildToFront(layout);
		rootLayout.addView(mHourlyScrollView);
	}

	/**
	 * Fills the 24 hour slots from the forecast hours after the current hour in the town's time
	 * zone. Each slot reads its own index of the sublist, so the sublist must hold at least 24
	 * entries.
	 */
	private void refreshHourly(LinearLayout rootLayout, long offset,
			boolean animate) {
		final View scrollView = rootLayout.findViewById(R.id.hourly_scroll_root);
		final RelativeLayout rLayout = (RelativeLayout) scrollView
				.findViewById(R.id.hourly_root);
		final LinearLayout layout = (LinearLayout) rLayout
				.findViewById(R.id.hourly_title_container);
		final LinearLayout layout2 = (LinearLayout) rLayout
				.findViewById(R.id.hourly_text_container);
		final HourlyForecast forecast = mWeather.hourlyForecast;

		final int unit = mPreferences.getUnits() == Preferences.OPTION_UNITS_IMPERIAL
				? HourForecast.TempComparator.FAHRENHEIT : HourForecast.TempComparator.CELSIUS;

		final int currentHour = getLocalDate().get(Calendar.HOUR_OF_DAY);

		// idx ends at the first entry whose hour is at or after the current hour, at the last
		// entry when none is, and at -1 for an empty forecast. The sublist starts after idx: with
		// current hour 14 and hours 13, 14, 15, idx is 1 and the sublist starts at 15.
		int idx = -1;
		for (int i = 0; i < forecast.size(); i++) {
			idx = i;
			final HourForecast hf = forecast.get(idx);
			if (hf.hour >= currentHour) {
				break;
			}
		}

		final HourlyForecast subList = new HourlyForecast();
		for (int i = idx + 1; i < forecast.size(); i++) {
			subList.add(forecast.get(i));
		}

		// The marks and the colour scale use the min and max of the whole sublist in the unit
		// picked above.
		final double min = subList.min(unit);
		final double max = subList.max(unit);

		boolean maxSet = false, minSet = false;
		int j = 0;

		final int color = ThemeUtil.getAccentColor();
		final int minColor = getMinColorByTheme();

		// oldHour keeps the highest hour seen before a drop. Hours 22, 23, 0, 1 set it to 22, then
		// 23, and it stays 23, so 0 and 1 are both marked as the next day with a > prefix.
		int oldHour = Integer.MIN_VALUE;
		for (int i = 0; i < layout.getChildCount(); i++) {
			final HourForecast current = subList.get(i);
			final HourTile hourTile = (HourTile) layout.getChildAt(i);
			final TextView hourTextView = (TextView) layout2.getChildAt(i);

			final int hour = current.hour;
			boolean nextDay = hour < oldHour;
			oldHour = nextDay ? oldHour : hour;

			final double degree = mPrefUtils.getDegreeByPref(current);

			hourTile.clearIndicator();
			// The low mark is checked before the high one, so when all degrees are equal the first
			// tile gets both.
			if (!minSet) {
				if (min == degree) {
					hourTile.setAsLow();
					minSet = true;
				}
			}
			if (!maxSet) {
				if (max == degree) {
					hourTile.setAsHigh();
					maxSet = true;
				}
			}

			final String prefix = nextDay ? ">" : "";
			final SpannableString hourStyle;
			// In the 12-hour time format, hours above 12 lose 12 and get a two-letter suffix that is
			// shrunk to 0.8. For example, 15 becomes "3pm". In every other format, 7 becomes
			// "7:00" with ":00" shrunk.
			if (mPreferences.getTimeFormat() == Preferences.OPTION_TIMEFORMAT_12) {
				
				// Midnight shows as 12 and noon keeps 12, with the suffix chosen by hour < 12: 0
				// gives 12am and 12 gives 12pm.
				String hourString = hour > 12 ? Integer.toString(hour - 12)
						: Integer.toString(hour == 0 ? 12 : hour);

				String suffix = hour < 12 ? "am" : "pm";

				String toBeStyledText = prefix + hourString + suffix;
				hourStyle = new SpannableString(toBeStyledText);
				if (nextDay) {
					hourStyle.setSpan(new RelativeSizeSpan(0.8f), 0, prefix.length(),
							0);
				}
				// The last two characters are the am or pm suffix.
				hourStyle.setSpan(new RelativeSizeSpan(0.8f), toBeStyledText
						.length() - 2, toBeStyledText.length(), 0);
			} else {
				String toBeStyledText = prefix + hour + ":00";
				hourStyle = new SpannableString(toBeStyledText);
				if (nextDay) {
					hourStyle.setSpan(new RelativeSizeSpan(0.8f), 0, prefix.length(),
							0);
				}
				hourStyle.setSpan(new RelativeSizeSpan(0.8f), toBeStyledText
						.length() - ":00".length(), toBeStyledText.length(), 0);
			}

			hourTextView.setText(hourStyle);
			hourTile.setDegree(degree);
			// The tile colour comes from UIUtil.scaleColor given the theme's minimum colour, the
			// accent colour, the sublist's range and this degree.
			hourTile.setColor(UIUtil.scaleColor(minColor, color, min, max, degree));
			// The icon's night variant follows mNightRule for this tile's hour.
			hourTile.setIcon(mRule.resolveForecast(current.icon).icon,
					ThemeUtil.getAccentColor(),
					mNightRule.isNight(current.hour));

			if (animate && i >= mHourlyMinAnimated && i <= mHourlyMaxAnimated) {
				Animation anim = Anims.getTurnInAnimations();
				anim.setStartOffset(j++ * ITEM_ANIMATION_DELAY + offset);
				hourTile.startAnimation(anim);
			}
		}

		if (animate) {
			final Animation anim = Anims.getTurnXAxisInAnimations();
			anim.setStartOffset(offset);
			layout2.startAnimation(anim);
		}
	}

	/**
	 * Current moment in the shown town's time zone, taken from getTimeZone.
	 */
	private Calendar getLocalDate() {
		final Calendar cal = Calendar.getInstance();
		final TimeZone timeZone = getTimeZone();
		cal.setTimeZone(timeZone);
		return cal;
	}

	/**
	 * The white lightness uses the light theme's minimum colour, and any other value uses the
	 * black one.
	 */
	private int getMinColorByTheme() {
		return mPreferences.getLightness() == Preferences.OPTION_LIGHTNESS_WHITE ? getResources()
				.getColor(R.color.hourly_mincolor_wh)
				: getResources().getColor(R.color.hourly_mincolor_bl);
	}

	/**
	 * Inflated without a parent, so the layout XML's own layout params are not applied and addView
	 * gives it the root's default params. The degree view gets two font steps: 0 to 3 with the big
	 * degree size and 4 upward with the small one.
	 */
	private void createCurrentWeatherPart(LinearLayout rootLayout) {

		mCurrentWeatherRoot = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.view_weather_main, null);
		final StepSizeTextView textView = (StepSizeTextView) mCurrentWeatherRoot
				.findViewById(R.id.text1);
		final Resources res = getResources();

		final float biggerText = res.getDimension(R.dimen.degree_font_big);
		final float smallerText = res.getDimension(R.dimen.degree_font_small);
		textView.addStep(Pair.create(0, 3), biggerText);
		textView.addStep(Pair.create(4, Integer.MAX_VALUE), smallerText);

		setTypeFaces(mCurrentWeatherRoot, R.layout.view_weather_main);
		rootLayout.addView(mCurrentWeatherRoot);
	}

	private void refreshCurrentWeatherPart(LinearLayout rootLayout, long offset) {
		final RelativeLayout rView = (RelativeLayout) rootLayout
				.findViewById(R.id.weather_main_root_container);
		final StepSizeTextView degreeTV = (StepSizeTextView) rView
				.findViewById(R.id.text1);
		final TextView windDirTV = (TextView) rView
				.findViewById(R.id.text_wind_subtitle);
		final TextView windTV = (TextView) rView.findViewById(R.id.text_wind);
		final TextView windSecondaryTV = (TextView) rView
				.findViewById(R.id.text_wind_secondary);
		final TextView humidityTV = (TextView) rView
				.findViewById(R.id.text_humidity);

		// The cloud overlay comes from a theme attribute and may be null; the particle overlay is
		// the accent colour.
		final Integer cloudOverlay = getDarkOverlayFromTheme();
		final HashMap<String, Integer> overlays = Maps.newHashMap();
		overlays.put("cloud_overlay", cloudOverlay);
		overlays.put("particle_overlay", ThemeUtil.getAccentColor());

		final CurrentObservation obs = mWeather.currentObservation;
		// The degree is truncated to int before the degree sign is appended.
		degreeTV.setRangedText(new StringBuilder(Integer.toString((int) mPrefUtils
				.getDegreeByPref(obs))).append("°").toString());
		windTV.setText(Integer.toString(mPrefUtils.getWindSpeedByPref(obs)));

		int humidity;
		try {
			// Humidity arrives as text such as 65%: the percent sign is stripped and the rest
			// parsed. Unparseable text, or a null field that makes replace throw, gives 0, and the
			// value is clamped to 0..100, so 120% shows 100.
			humidity = Integer.parseInt(obs.humidity.replace("%", ""));
		} catch (Exception e) {
			humidity = 0;
		}
		if (humidity < 0) {
			humidity = 0;
		} else if (humidity > 100) {
			humidity = 100;
		}
		humidityTV.setText(Integer.toString(humidity));
		windDirTV.setText(this.getString(AdapterUtil.getWindDirectionKey(obs.windDegree))
				.toLowerCase());

		windSecondaryTV.setText(mPrefUtils.getWindUnit(getResources()));

		// The previous effect is removed before the new one is added under the fixed id image1, so
		// the container holds one effect.
		rView.removeView(effect);
		// The effect is chosen from the current icon, the overlays and whether it is night now;
		// when the rule yields none, this is logged and a default effect is used.
		effect = mRule.effectBase(mWeather.getCurrentIcon(), this, overlays,
				mNightRule.isNight());
		if (effect == null) {

			WFLog.e(TAG, String.format("No effect for %s", obs.weather));
			effect = AdapterUtil.getCurrentDefault(this, false);
		}
		FlurryEvents.effectInitialized(effect.getClass().getSimpleName());

		effect.setId(R.id.image1);
		// Sized from DeviceType's effect dimensions and centred in the container.
		final int[] dim = DeviceType.getEffectsDimension();
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dim[0], dim[1]);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		rView.addView(effect, params);

		final Animation anim = Anims.getTurnXAxisInAnimations();
		anim.setStartOffset(offset);
		rView.startAnimation(anim);
	}

	/**
	 * Builds the title row with the dropdown switch. setTypeFaces is given view_weather_title,
	 * whose case sets the font on the passed view itself. Font steps: 0 to 6 biggest, 7 to 13
	 * small, and 13 upward smaller.
	 */
	private void createTitlePart(LinearLayout rootLayout) {
		final View rootView = getLayoutInflater().inflate(
				R.layout.view_weather_title_dropdown, null);

		mTitleSwitchView = (DropDownTextView) rootView
				.findViewById(R.id.weather_title_switch);

		final StepSizeTextView textView = (StepSizeTextView) rootView
				.findViewById(R.id.weather_title);
		setTypeFaces(textView, R.layout.view_weather_title);

		final Resources res = getResources();

		final float biggestFontSize = res
				.getDimension(R.dimen.title_font_biggest);
		final float smallFontSize = res.getDimension(R.dimen.title_font_small);
		final float smallerFontSize = res
				.getDimension(R.dimen.title_font_smaller);
		textView.addStep(Pair.create(0, 6), biggestFontSize);
		textView.addStep(Pair.create(7, 13), smallFontSize);
		textView.addStep(Pair.create(13, Integer.MAX_VALUE), smallerFontSize);

		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = DeviceType.scale(10);
		params.rightMargin = DeviceType.scale(10);

		rootLayout.addView(rootView, params);
	}

	/**
	 * Sets the condition text and decides whether it must sit left of the dropdown switch.
	 * measure(0, 0) uses unspecified specs, giving the text's natural width. Free space is screen
	 * width minus four scaled 10s and twice the switch width: width 480, scale(10) of 15 and a 40
	 * px switch leave 340, so a 360 px title is anchored LEFT_OF the switch and a 300 px one gets
	 * anchor 0. getWidth is 0 before the first layout pass.
	 */
	private void refreshTitlePart(LinearLayout rootLayout, long offset) {
		final View rootView = rootLayout.findViewById(R.id.weather_title_root);
		final StepSizeTextView textView = (StepSizeTextView) rootView
				.findViewById(R.id.weather_title);

		textView.setRangedText(mWeather.getCurrentOrFirst().toUpperCase());

		textView.measure(0, 0);
		final int displayWidth = DeviceType.getScreenDimensions()[0];
		final int freeSpace = displayWidth - 4 * DeviceType.scale(10)
				- mTitleSwitchView.getWidth() * 2;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView
				.getLayoutParams();
		if (freeSpace < textView.getMeasuredWidth()) {
			params.addRule(RelativeLayout.LEFT_OF, mTitleSwitchView.getId());
		} else {
			params.addRule(RelativeLayout.LEFT_OF, 0);
		}

		final Animation anim = Anims.getTurnXAxisInAnimations();
		anim.setStartOffset(offset);
		rootView.startAnimation(anim);
	}

	/**
	 * Toggles the details panel and keeps the dropdown in step: expand after showing, collapse
	 * before hiding.
	 */
	public void onDetialView(View view) {
		if (!mDetailedShown) {
			showDetailView();
			this.mTitleSwitchView.expand();
		} else {
			this.mTitleSwitchView.collapse();
			hideDetailView();
		}
	}

	/**
	 * The slide-in animations start first, then visibility flips back to the scrolls.
	 */
	public void hideDetailView() {
		animateInForDetail();
		mDetailedShown = false;

		mDailyScrollView.setVisibility(View.VISIBLE);
		mHourlyScrollView.setVisibility(View.VISIBLE);

		mDetailsViewRoot.setVisibility(View.GONE);
	}

	/**
	 * Starts the out animations, then hides both scrolls and shows the details panel.
	 */
	public void showDetailView() {
		animateOutForDetail();
		mDetailedShown = true;

		mDailyScrollView.setVisibility(View.GONE);
		mHourlyScrollView.setVisibility(View.GONE);

		mDetailsViewRoot.setVisibility(View.VISIBLE);
	}

	/**
	 * Slides both scrolls 500 px down over 400 ms while the details panel fades from 0 to 1 over
	 * 300 ms after a 200 ms delay. New animation objects are made on every call.
	 */
	private void animateOutForDetail() {

		AnimationSet animationSet = new AnimationSet(true);
		final Animation animation = new TranslateAnimation(0, 0, 0, 500);
		final LinearInterpolator linearInterpolator = new LinearInterpolator();
		animation.setInterpolator(linearInterpolator);
		animation.setDuration(400);

		animationSet.addAnimation(animation);

		mDailyScrollView.startAnimation(animationSet);
		mHourlyScrollView.startAnimation(animationSet);

		final Animation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setInterpolator(linearInterpolator);
		alphaAnimation.setDuration(300);
		alphaAnimation.setStartOffset(200);

		mDetailsViewRoot.startAnimation(alphaAnimation);
	}

	/**
	 * Reverse of animateOutForDetail: the scrolls rise from 500 px below over 400 ms after a 200
	 * ms delay, and the details fade out over 300 ms. Both animations are made once and kept in
	 * fields.
	 */
	private void animateInForDetail() {

		if (mAnimationDetailsTranslate == null) {
			mAnimationDetailsTranslate = new TranslateAnimation(0, 0, 500,
					0);
			final LinearInterpolator linearInterpolator = new LinearInterpolator();
			mAnimationDetailsTranslate.setInterpolator(linearInterpolator);
			mAnimationDetailsTranslate.setDuration(400);
			mAnimationDetailsTranslate.setStartOffset(200);
		}

		mDailyScrollView.startAnimation(mAnimationDetailsTranslate);
		mHourlyScrollView.startAnimation(mAnimationDetailsTranslate);

		if (mAnimationDetailsAlpha == null) {
			final LinearInterpolator linearInterpolator = new LinearInterpolator();
			mAnimationDetailsAlpha = new AlphaAnimation(1, 0);
			mAnimationDetailsAlpha.setInterpolator(linearInterpolator);
			mAnimationDetailsAlpha.setDuration(300);
		}

		mDetailsViewRoot.startAnimation(mAnimationDetailsAlpha);
	}

	private void createDatePart(LinearLayout rootLayout) {
		final View view = getLayoutInflater().inflate(R.layout.view_datetime,
				rootLayout, false);
		setTypeFaces(view, R.layout.view_datetime);
		rootLayout.addView(view);
	}

	/**
	 * Renders clock, am/pm marker, long date and weekday in the town's time zone, all upper-cased.
	 * refreshUI calls it with animation, and the tick handler every 10 seconds without.
	 */
	private void refreshDatePart(ViewGroup rootLayout, boolean animate) {
		final View view = rootLayout.findViewById(R.id.datetime_root_container);
		setTypeFaces(view, R.layout.view_datetime);
		final TimeZone tz = getTimeZone();
		final Dates dates = new Dates(mLocalisation.getCurrentLocale());

		final TextView timeTV = (TextView) view.findViewById(R.id.time);
		final TextView dayTV = (TextView) view.findViewById(R.id.day);
		final TextView date1TV = (TextView) view.findViewById(R.id.date1);
		final TextView ampmTV = (TextView) view.findViewById(R.id.ampm);

		final int timeFormat = mPreferences.getTimeFormat();
		
		// In the 12-hour time format the am/pm marker is shown at alpha 178 of 255. Every other
		// format hides it.
		if (timeFormat == Preferences.OPTION_TIMEFORMAT_12) {
			ampmTV.setVisibility(View.VISIBLE);
			ampmTV.setText(dates.getAmMarker(tz).toUpperCase());
			ampmTV.setTextColor(ampmTV.getTextColors().withAlpha(178));
		} else {
			ampmTV.setVisibility(View.GONE);
		}
		final String dateString = dates.getTime(tz, timeFormat).toUpperCase();
		timeTV.setText(dateString);
		final String prettyName = dates.getPretty(tz).toUpperCase();
		date1TV.setText(prettyName);
		dayTV.setText(dates.getDay(tz).toUpperCase());

		if (animate) {
			view.startAnimation(Anims.getTurnXAxisInAnimations());
		}
	}

	/**
	 * Time zone of the shown town, from the observation's localTz. TimeZone.getTimeZone returns
	 * GMT rather than null for an unknown id, so the device default is used only when the weather,
	 * the observation or the id is missing or empty.
	 */
	private TimeZone getTimeZone() {
		TimeZone timeZone;
		if (mWeather != null && mWeather.currentObservation != null) {
			final String tz = mWeather.currentObservation.localTz;
			timeZone = Strings.isNullOrEmpty(tz) ? null : TimeZone
					.getTimeZone(tz);
			if (timeZone == null) {
				timeZone = TimeZone.getDefault();
			}
		} else {
			timeZone = TimeZone.getDefault();
		}
		return timeZone;
	}

	/**
	 * Builds the location switcher and widens the touch areas of the refresh, settings and arrow
	 * icons by scaled margins: 20 on every side for refresh and settings, mixed values for the two
	 * arrows.
	 */
	private void createLocationPart(LinearLayout rootLayout) {
		final View view = getLayoutInflater().inflate(
				R.layout.view_location_switcher2, rootLayout, false);
		setTypeFaces(view, R.layout.view_location_switcher2);
		final View subView = view.findViewById(R.id.icon_refresh);
		TouchDelegates.add(subView, DeviceType.scale(20), DeviceType.scale(20),
				DeviceType.scale(20), DeviceType.scale(20));

		final View subView2 = view.findViewById(R.id.icon_settings);
		TouchDelegates.add(subView2, DeviceType.scale(20),
				DeviceType.scale(20), DeviceType.scale(20), DeviceType.scale(20));

		final View subView3 = view.findViewById(R.id.left_arrow);
		TouchDelegates.add(subView3, DeviceType.scale(30),
				DeviceType.scale(30), DeviceType.scale(30), DeviceType.scale(40));

		final View subView4 = view.findViewById(R.id.right_arrow);
		TouchDelegates.add(subView4, DeviceType.scale(20),
				DeviceType.scale(20), DeviceType.scale(23), DeviceType.scale(30));

		rootLayout.addView(view);
		// Kept so refreshLocationPart and change() can toggle the second row.
		viewSecondLine = view.findViewById(R.id.text2);
	}

	/**
	 * Writes the town line. For the fixed current-location entry the first row shows the
	 * current-location label and the second row the city and region from the last observation; any
	 * other entry shows its own city and region in the first row.
	 */
	private void refreshLocationPart(LinearLayout rootLayout) {

		View view = rootLayout.findViewById(R.id.location_switcher_root);
		final TextView textView = (TextView) view.findViewById(R.id.text_town);

		final AutocompleteItem item = mTownProvider.current();

		final boolean fixedElement = mTownProvider.isCurrentFixedElement();
		if (fixedElement) {
			viewSecondLine.setVisibility(View.VISIBLE);
			final TextView subText1 = (TextView) view.findViewById(R.id.text_town2);
			final TextView subText2 = (TextView) view.findViewById(R.id.text_country2);

			if (mWeather != null && mWeather.currentObservation != null) {
				final Location location = mWeather.currentObservation.location;
				subText1.setText(location.city + ", ");

				// American locations show the state and fall back to the ISO 3166 country code
				// when it is empty; others show the country code.
				if (location.isAmerica()) {
					final String stateOrCountry = Strings.isNullOrEmpty(location.state) ? location.countryISO3166
							: location.state;
					subText2.setText(stateOrCountry);
				} else {
					subText2.setText(location.countryISO3166);
				}
				// The city may take the screen width minus 140 scaled units, and the region gets
				// what remains after the city: width 480, scale(140) of 210 and a 150 px city
				// leave 120 for the region.
				subText1.measure(0, 0);
				final int width = subText1.getMeasuredWidth();
				final int displayWidth = DeviceType.getScreenDimensions()[0];
				final int diff = displayWidth - DeviceType.scale(140) - width;
				subText2.setMaxWidth(diff);
				subText1.setMaxWidth(displayWidth - DeviceType.scale(140));
			} else {
				viewSecondLine.setVisibility(View.GONE);
			}
		}

		textView.setText(fixedElement ? getString(R.string.mainpage_current_location)
				: item.getCity(mLocalisation.getStoredUserLanguageCode())
						+ ", ");

		final TextView textView1 = (TextView) view.findViewById(R.id.text_country);

		if (fixedElement) {
			textView1.setText("");
		} else {
			// A non-fixed town shows the state for American entries with a non-empty state,
			// otherwise the country, both in the stored UI language.
			textView1.setText(item.isAmerica()
					&& !Strings.isNullOrEmpty(item
							.getState(mCurrentUILanguage)) ? item
					.getState(mCurrentUILanguage) : item
					.getCountry(mCurrentUILanguage));
		}
		// Same remaining-width cap as on the second row, for the first row's region text.
		textView1.measure(0, 0);
		final int width = textView1.getMeasuredWidth();
		final int displayWidth = DeviceType.getScreenDimensions()[0];

		final int diff = displayWidth - DeviceType.scale(140) - width;
		textView1.setMaxWidth(diff);

		view = rootLayout.findViewById(R.id.text_root_container);

		// The container's width is capped at screen width minus 135 scaled units, and below that
		// it wraps its content; the measured width comes from the last layout pass.
		final int measuredWidth = view.getMeasuredWidth();
		final int maxWidth = DeviceType.getScreenDimensions()[0]
				- DeviceType.scale(135);

		final ViewGroup.LayoutParams layoutParams = view
				.getLayoutParams();
		if (measuredWidth > maxWidth) {
			layoutParams.width = maxWidth;
		} else {
			layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
	}

	/**
	 * Uses the current-location label when the current entry is fixed or its name is null or
	 * empty, unless the provider reports a temporary entry; otherwise the item's formatted name. A
	 * temporary entry with an empty name therefore gets its formatted name.
	 */
	private String locationOrFixedElementName(AutocompleteItem item) {
		return (mTownProvider.isCurrentFixedElement()
				|| Strings.isNullOrEmpty(item.name)) && !mTownProvider.isTemp() ? getString(R.string.mainpage_current_location)
				: item.getFormattedName(mCurrentUILanguage);
	}

	/**
	 * Each inflation helper passes the target layout for layout params but does not attach; the
	 * caller adds the view.
	 */
	private HourTile createHourTileView(LinearLayout layout) {
		return (HourTile) getLayoutInflater().inflate(R.layout.hour_tile,
				layout, false);
	}

	private DayTile createDailyTileView(LinearLayout layout) {
		return (DayTile) getLayoutInflater().inflate(R.layout.day_tile, layout,
				false);
	}

	private TextView createDailyTextView(LinearLayout layout) {
		return (TextView) getLayoutInflater().inflate(
				R.layout.view_daily_hour_text, layout, false);
	}

	private TextView createHourTextView(LinearLayout layout) {
		return (TextView) getLayoutInflater().inflate(
				R.layout.view_hourly_hour_text, layout, false);
	}

	/**
	 * Releases the current effect, if any, before a refresh replaces it.
	 */
	private void cleanup() {
		if (effect != null) {
			effect.cleanup();
		}
	}

	/**
	 * Sets the fonts of a part's text views, chosen by the layout id the caller passes; an id
	 * without a case changes nothing.
	 */
	private void setTypeFaces(View view, int id) {
		TextView textView;

		switch (id) {
		case R.layout.view_datetime:
			textView = (TextView) view.findViewById(R.id.time);
			textView.setTypeface(UIUtil.getRobotoCondensed());

			textView = (TextView) view.findViewById(R.id.date1);
			textView.setTypeface(UIUtil.getRobotoRegular());

			textView = (TextView) view.findViewById(R.id.day);
			textView.setTypeface(UIUtil.getRobotoCondensed());
			break;

		case R.layout.view_location_switcher2:
			textView = (TextView) view.findViewById(R.id.text_town);

			textView.setTypeface(UIUtil.getRobotoRegular());

			textView = (TextView) view.findViewById(R.id.text_country);
			textView.setTypeface(UIUtil.getRobotoCondensed());

			textView = (TextView) view.findViewById(R.id.text_town2);

			textView.setTypeface(UIUtil.getRobotoCondensed());

			textView = (TextView) view.findViewById(R.id.text_country2);
			textView.setTypeface(UIUtil.getRobotoCondensed());
			break;

		case R.layout.view_weather_main:
			textView = (TextView) view.findViewById(R.id.text1);
			textView.setTypeface(UIUtil.getRobotoRegular());

			textView = (TextView) view.findViewById(R.id.text_humidity);
			textView.setTypeface(UIUtil.getRobotoRegular());

			textView = (TextView) view
					.findViewById(R.id.text_humidity_secondary);
			textView.setTypeface(UIUtil.getRobotoRegular());

			textView = (TextView) view.findViewById(R.id.text_wind);
			textView.setTypeface(UIUtil.getRobotoRegular());

			textView = (TextView) view.findViewById(R.id.text_wind_secondary);
			textView.setTypeface(UIUtil.getRobotoCondensed());

			textView = (TextView) view.findViewById(R.id.text_wind_subtitle);
			textView.setTypeface(UIUtil.getRobotoRegular());
			break;
		case R.layout.view_weather_title:
			((TextView) view).setTypeface(UIUtil.getRobotoRegular());
			break;
		default:
			break;
		}
	}

	/**
	 * Moves to the previous town. A null view means the call came from a fling and a non-null one
	 * from the arrow, each logged as its own event. The details slide direction is set before the
	 * reload, and the call is ignored while a load runs.
	 */
	public void onLeft(View view) {
		if (!mSwiping) {
			if (view == null) {
				FlurryEvents.leftSwipe();
			} else {
				FlurryEvents.leftArrow();
			}
			mDetailAnimationStart = DETAIL_ANIM_START_LEFT;
			this.mTownProvider.previous();
			change();
		}
	}

	/**
	 * Spins the refresh icon once around its centre over 1.5 s and reloads with forced set, which
	 * lets doInBackground drop cache entries older than five minutes.
	 */
	public void onManualRefresh(View view) {
		if (!mSwiping) {
			final RotateAnimation rotateAnimation = new RotateAnimation(0.0f,
					360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(1500L);
			findViewById(R.id.icon_refresh).startAnimation(rotateAnimation);
			change(true);
		}
	}

	/**
	 * Mirror of onLeft for the next town, using the RIGHT details direction.
	 */
	public void onRight(View view) {
		if (!mSwiping) {
			if (view == null) {
				FlurryEvents.rightSwipe();
			} else {
				FlurryEvents.rightArrow();
			}
			mDetailAnimationStart = DETAIL_ANIM_START_RIGHT;
			this.mTownProvider.next();
			this.change();
		}
	}

	/**
	 * Loads weather for one town. onPreExecute and onPostExecute run on the UI thread and
	 * doInBackground off it; the flags set in the background decide the error type and the toast
	 * in onPostExecute.
	 */
	public class TownChangeTask extends
			AsyncTask<AutocompleteItem, String, WeatherInfo> {
		ProgressDialog dialog;
		/**
		 * Has zero permits, so tryAcquire in doInBackground waits the full 1300 ms unless another
		 * thread releases one.
		 */
		final Semaphore semaphore = new Semaphore(0);
		private boolean mLocationError = false, mToast = false;
		private boolean mForced;

		public TownChangeTask(boolean forced) {
			mForced = forced;
		}

		/**
		 * Blocks navigation and pauses the effect. When content is on screen, with no error panel
		 * and not the first run, every part is animated away; otherwise the error panel is hidden
		 * and mChanged is cleared, as there is nothing to animate.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			disableSwipe();
			if (effect != null) {
				effect.pause();
			}
			if (mErrorView.getVisibility() != View.VISIBLE && !mChanged) {
				animateAllOut();
			} else {
				hideErrorView();
				mChanged = false;
			}
		}

		/**
		 * Resolves weather for params[0]: from the cache first, by device location for the fixed
		 * entry and by zmw otherwise, then from the network when the cache gives nothing. Returns
		 * null on a location failure or a failed non-forced fetch.
		 */
		@Override
		protected WeatherInfo doInBackground(AutocompleteItem... params) {
			WeatherInfo cached;
			// Both checks run even for the fixed entry, so its item must carry a non-null zmw.
			Preconditions.checkState(params.length >= 1);

			final String zmw = params[0].zmw;
			Preconditions.checkNotNull(zmw);

			if (mTownProvider.isCurrentFixedElement()) {
				android.location.Location location = mLocManager.getLocation();
				// No device location means no cache key and no fetch; mLocationError makes
				// onPostExecute show the location error.
				if (location == null) {
					mLocationError = true;
					return null;
				} else {
					cached = mWManager.fromCache(location,
							mCurrentUILanguage); // get Cache by location
				}
			} else {
				cached = mWManager.fromCache(zmw, mCurrentUILanguage);
			}
			
			// A forced refresh ignores cache entries created more than five minutes ago: forced at
			// 10:07, an entry from 10:00 is older than the 10:02 threshold and is dropped, while
			// at 10:03 the threshold is 09:58 and it is kept.
			if (mForced && cached != null) {
				// a forced refresh drops cached data older than five minutes
				final Calendar instance = Calendar.getInstance();
				instance.add(Calendar.MINUTE, -5);
				final Date threshold = instance.getTime();
				if (cached !=null && cached.creationDate != null && cached.creationDate.before(threshold)) {
					cached = null;
				}
			}
			
			try {
				// The wait runs on both the cache and the network path.
				semaphore.tryAcquire(1300, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				WFLog.w(TAG, e.getMessage());
			}

			final WeatherInfo weather;
			if (cached != null) {
				Log.i(TAG, "Weather info retrieved from cache");
				FlurryEvents.cachedData();
				weather = cached;
			} else {
				Log.i(TAG, "Retrieving weather info from network");
				FlurryEvents.internetData();
				// publishProgress shows the loading screen through onProgressUpdate, so only
				// network loads show it.
				publishProgress();
				// The API key is read from the Configurator before every fetch.
				mWManager.setApiKey(mConfigurator.get().getApiKey());
				boolean isGPSdriven = mTownProvider.isCurrentFixedElement();
				if (isGPSdriven) {
					weather = mWManager.fetchWeatherInfo(
							mLocManager.getLocation(), mForced);
				} else {
					weather = mWManager.fetchWeather(zmw, mForced);
				}

				// A forced fetch that fails falls back to the cache without the age filter and
				// sets the toast flag; the fixed entry re-reads the location first. A non-forced
				// failure returns null and ends as a network error.
				if (weather == null && mForced) {
					mToast = true;
					if (mTownProvider.isCurrentFixedElement()) {
						android.location.Location location = mLocManager.getLocation();
						if (location == null) {
							mLocationError = true;
							return null;
						}
						return mWManager.fromCache(location, mCurrentUILanguage);
					} else {

						return mWManager.fromCache(zmw, mCurrentUILanguage);
					}
				}
			}

			return weather;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			MainActivity.this.createLoading();
		}

		/**
		 * Null or errored results go to handleMissingWeather, a location error taking priority; an
		 * errored result is also logged and mConfigurator.submitUpdate is called. A good result
		 * becomes mWeather, updates the current entry's names, gets its own night rule and is
		 * shown.
		 */
		@Override
		protected void onPostExecute(final WeatherInfo result) {
			super.onPostExecute(result);
			// The toast comes first, so a forced fallback both warns and shows the cached data.
			if (mToast) {
				Toast.makeText(MainActivity.this,
						R.string.dialog_failed_to_retrieve_network,
						Toast.LENGTH_SHORT).show();
			}

			if (result == null || result.hasError()) {
				if (mLocationError) {
					handleMissingWeather(ErrorType.Location);
				} else {
					handleMissingWeather(ErrorType.Network);
				}

				if (result != null && result.hasError()) {
					WFLog.e(TAG, String.format("Weather result has an error: %s",
							result.getError()));
					mConfigurator.submitUpdate();
				}
			} else {
				mWeather = result;
				mTownProvider.updateLocationNames(mWeather,
						mTownProvider.current().zmw);
				mNightRule = new WundergroundNightRule(mWeather);
				mLoading.clearAnimation();

				// A visible loading view means the network path ran: its text animates out and the
				// reveal runs 800 ms later. A cache hit is revealed at once.
				final boolean refreshUi = mLoading.getVisibility() == View.VISIBLE;
				if (refreshUi) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							hideLoading();
							showContent();
							if (refreshUi) {
								refreshUI();
							}
							enableSwipe();
						}
					}, 800);
					mLoading.textOutAnimation(null);
				} else {
					showContent();
					MainActivity.this.refreshUI();
					enableSwipe();
				}
			}

		}

	}

	/**
	 * Settings return through onActivityResult with SETTINGS_REQUEST.
	 */
	public void onSettings(View view) {
		Intent i = new Intent(this, SettingsActivity.class);
		startActivityForResult(i, IntentUtils.SETTINGS_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case IntentUtils.SETTINGS_REQUEST:
			// Only the request from onSettings with a changed result is handled. Other results leave the
			// screen as it is.
			if (resultCode == IntentUtils.CHANGED) {
				// Switching to the image theme restarts this activity, whose onCreate then
				// forwards to ImgMainActivity.
				if (!checkTheme()) {
					Intent i = new Intent(this, MainActivity.class);
					this.startActivity(i);
					finish();
				} else {
					// The view tree is rebuilt only when the style or the UI language changed;
					// change() reloads in every case, so preferences read during the refresh, such
					// as units, take effect.
					final int newStyle = getStyleByPref();
					final boolean uiLanguageMatches = mLocalisation
							.getStoredUserLanguageCode().equalsIgnoreCase(
									mCurrentUILanguage);
					if (newStyle != mStyle || !uiLanguageMatches) {
						mStyle = newStyle;
						createUI();
						// createUI made a new loading view, which is hidden here before the
						// reload.
						hideLoading();
					}
					change();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Starts location updates unless the LocManager already has them; onStop cancels them.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (!mLocManager.hasUpdates()) {
			mLocManager.startUpdates();
		}
	}

	/**
	 * Each time the activity stops, WFWidget.UpdateService is started and location updates are
	 * cancelled.
	 */
	@Override
	public void onStop() {
		super.onStop();

		Intent intent = new Intent(this, WFWidget.UpdateService.class);
		startService(intent);

		mLocManager.cancelUpdates();
	}

	/**
	 * mStopped ends the clock chain: a tick still queued sees it and posts no further tick.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		mStopped = true;
	}

	private void change() {
		change(false);
	}

	/**
	 * Shows the town name on the loading view, refreshes the location line, hides the second row
	 * until new data arrives and starts a new TownChangeTask for the current entry.
	 */
	private void change(boolean forced) {
		mLoading.setText(locationOrFixedElementName(mTownProvider.current()));
		LinearLayout rootLayout = (LinearLayout) findViewById(R.id.main_root_layout);
		refreshLocationPart(rootLayout);
		viewSecondLine.setVisibility(View.GONE);
		new TownChangeTask(forced).execute(mTownProvider.current());
	}

	/**
	 * Turns horizontal flings into town switches.
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// During a load, flings are consumed and ignored.
			if (mSwiping) {
				return true;
			}
			try {
				// More than 250 px of vertical drift is not treated as a swipe.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// A finger moving right to left goes to the next town: from x 400 to 250 is
					// 150 px, over the 120 limit, so at 900 px/s onRight runs. The opposite
					// direction goes to the previous town.
					MainActivity.this.onRight(null);
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					MainActivity.this.onLeft(null);
				}
			} catch (Exception e) {
			}
			// Any exception in the checks is swallowed, and false is returned even after a switch.
			return false;
		}
	}

	/**
	 * The rich (image) theme is served by ImgMainActivity. onCreate forwards to it and finishes this activity.
	 */
	private boolean checkTheme() {
		Preferences p = new SimpleSharedPreferences(getApplicationContext());
		final int theme = p.getTheme();
		return theme != Preferences.OPTION_THEME_IMG;
	}

	/**
	 * Colour of the basicOverlayColor attribute in the current theme, or null when the theme does
	 * not resolve it; that null then goes into the overlays map.
	 */
	private Integer getDarkOverlayFromTheme() {
		final Resources.Theme theme = getTheme();
		final TypedValue styleID = new TypedValue();
		return theme.resolveAttribute(R.attr.basicOverlayColor, styleID, true) ? Integer
				.valueOf(styleID.data) : null;
	}
}
