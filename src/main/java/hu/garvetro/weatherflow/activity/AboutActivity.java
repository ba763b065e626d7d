/*
 * Builds the About screen and handles its buttons. onCreate first applies a theme chosen from the
 * stored lightness and accent preferences, then inflates the layout and sets Roboto typefaces. It
 * then fills each text with HTML in which "Flow" is tinted with the accent colour, and widens the
 * tap areas of two links. The click handlers onRate, onShare and onEmail launch market, share and
 * email intents and record a FlurryEvents call; onDistinctionClick opens a browser.
 */
package hu.garvetro.weatherflow.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import hu.garvetro.weatherflow.FlurryEvents;
import hu.garvetro.weatherflow.Preferences;
import hu.garvetro.weatherflow.R;
import hu.garvetro.weatherflow.SimpleSharedPreferences;
import hu.garvetro.weatherflow.device.DeviceType;
import hu.garvetro.weatherflow.log.WFLog;
import hu.garvetro.weatherflow.util.ThemeUtil;
import hu.garvetro.weatherflow.util.UIUtil;
import hu.garvetro.weatherflow.widget.TouchDelegates;

import roboguice.inject.InjectView;

public class AboutActivity extends WFActivity {

	private static final String TAG = WFLog.generateTAG(AboutActivity.class);
	private static final boolean LOCAL_LOGV = false;

	@InjectView(R.id.about_page_title) private TextView mTvTextView;
	@InjectView(R.id.about_page_part1) private TextView mTvTpart1;
	@InjectView(R.id.about_page_part2) private TextView mTvTpart2;

	@InjectView(R.id.share_button_tview) private TextView mTvTShareButton;
	@InjectView(R.id.about_page_part4) private TextView mTvTpart4;
	@InjectView(R.id.about_page_email) private TextView mTvTemail;
	@InjectView(R.id.rate_button_tview) private TextView mTvTrate;
	@InjectView(R.id.about_page_teamdistinction_link) private TextView mTvTteamdistLink;
	@InjectView(R.id.share_button_text_tview) private TextView mTvTShare;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setTheme only affects views inflated after it, so it must run before setContentView on
		// the next line.
		setThemeByPref();
		setContentView(R.layout.activity_about);
		mTvTextView.setTypeface(UIUtil.getRobotoBold());
		mTvTpart1.setTypeface(UIUtil.getRobotoRegular());
		mTvTpart2.setTypeface(UIUtil.getRobotoRegular());
		mTvTrate.setTypeface(UIUtil.getRobotoRegular());
		mTvTShare.setTypeface(UIUtil.getRobotoRegular());
		mTvTpart4.setTypeface(UIUtil.getRobotoRegular());
		mTvTteamdistLink.setTypeface(UIUtil.getRobotoRegular());
		mTvTemail.setTypeface(UIUtil.getRobotoRegular());
		mTvTShareButton.setTypeface(UIUtil.getRobotoRegular());

		// Removes the first "ff" so an opaque colour string such as "#ff33b5e5" becomes "#33b5e5",
		// the six-digit form put into every font tag below.
		String color = getColorByTheme().replaceFirst("ff", "");

		String logo = String.format("Weather<font color=\"%s\">Flow</font>", color);
		mTvTextView.setText(Html.fromHtml(logo));

		logo = String.format("Weather<font color=\"%s\">Flow</font> was created for people who wants more then just a weather forecast. You want style!",
				color);
		mTvTpart1.setText(Html.fromHtml(logo));

		logo = String.format("Please take a moment, and rate Weather<font color=\"%s\">Flow</font>:", color);
		mTvTpart2.setText(Html.fromHtml(logo));

		// This text has two placeholders, so color is passed twice.
		logo = String.format("If you like Weather<font color=\"%s\">Flow</font>, please share it with your friends. "
				+ "Weather<font color=\"%s\">Flow</font> is available on Android, iOS, WP7.", color, color);
		mTvTShare.setText(Html.fromHtml(logo));

		logo = String.format("<b>Rate</b> Weather<font color=\"%s\">Flow</font>", color);
		mTvTrate.setText(Html.fromHtml(logo));

		logo = String.format("<b>Share</b> Weather<font color=\"%s\">Flow</font>", color);
		mTvTShareButton.setText(Html.fromHtml(logo));

		logo = String.format("If you have any suggestion, or you want to ask something, "
				+ "please do not hesitate to contact the Weather<font color=\"%s\">Flow</font> team.", color);
		mTvTpart4.setText(Html.fromHtml(logo));

		mTvTemail.setText(Html.fromHtml("<u>contact@mail.example</u>"));

		// Enlarges the touch area of the small email text by DeviceType.scale(15) in all four
		// extents passed to TouchDelegates.add, so taps just outside the text still hit it.
		TouchDelegates.add(mTvTemail, DeviceType.scale(15), DeviceType.scale(15), DeviceType.scale(15),
				DeviceType.scale(15));
		// The first two extents are zero and the last two are DeviceType.scale(20), so this link
		// grows on only two of its sides.
		TouchDelegates.add(mTvTteamdistLink, DeviceType.scale(0), DeviceType.scale(0), DeviceType.scale(20),
				DeviceType.scale(20));
	}

	/**
	 * Reads the accent from the inherited mPreferences, not from the separate instance used by
	 * setThemeByPref, and returns the matching main colour resource as a string.
	 */
	private String getColorByTheme() {
		String colorString;
		// Any accent other than green, blue or red throws IllegalStateException, which aborts
		// onCreate.
		int accent = mPreferences.getAccent();
		switch (accent) {
		case Preferences.OPTION_ACCENT_GREEN:
			colorString = getResources().getString(R.color.theme_green_main_1);
			break;
		case Preferences.OPTION_ACCENT_BLUE:
			colorString = getResources().getString(R.color.theme_blue_main_1);
			break;
		case Preferences.OPTION_ACCENT_RED:
			colorString = getResources().getString(R.color.theme_red_main_1);
			break;
		default:
			throw new IllegalStateException();
		}
		return colorString;
	}

	public void onRate(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=hu.garvetro.weatherflow"));
		startActivity(intent);
		FlurryEvents.marketLinkClicked();
	}

	/**
	 * Sends plain text through a chooser, so the user picks any app that accepts text/plain. The
	 * event is recorded once the chooser starts, not when sharing finishes.
	 */
	public void onShare(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "WeatherFlow");
		intent.putExtra(Intent.EXTRA_TEXT,
				"WeatherFlow for android https://market.android.com/details?id=hu.garvetro.weatherflow");
		startActivity(Intent.createChooser(intent, "Share WeatherFlow with friends"));
		FlurryEvents.applicationShared();
	}

	/**
	 * Pre-fills the subject and the recipient array; the chooser lists only the apps that accept
	 * the set MIME type.
	 */
	public void onEmail(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_SUBJECT, "[Android]WeatherlFlow feedback");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "info@mail.example" });
		startActivity(Intent.createChooser(intent, "Send feedback"));
		FlurryEvents.infoEmailClicked();
	}

	/**
	 * Returning true marks every item as handled without doing anything.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	/**
	 * Adds no items, so no entries appear even though true is returned.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * Unlike the other handlers, this one records no FlurryEvents call.
	 */
	public void onDistinctionClick(View v){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://team.example/"));
		startActivity(intent);
	}

	/**
	 * Reads a fresh SimpleSharedPreferences from the application context and picks one of six
	 * styles from the lightness and accent pair; any other value leaves the current theme
	 * unchanged. ThemeUtil.init runs in every case, after any setTheme call.
	 */
	private void setThemeByPref() {
		Preferences pref = new SimpleSharedPreferences(getApplicationContext());
		int accent = pref.getAccent();

		switch (pref.getLightness()) {
		case Preferences.OPTION_LIGHTNESS_BLACK:
			switch (accent) {
			case Preferences.OPTION_ACCENT_BLUE:
				setTheme(R.style.WFTheme_Black_Blue);
				break;
			case Preferences.OPTION_ACCENT_GREEN:
				setTheme(R.style.WFTheme_Black_Green);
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
			case Preferences.OPTION_ACCENT_BLUE:
				setTheme(R.style.WFTheme_Light_Blue);
				break;
			case Preferences.OPTION_ACCENT_GREEN:
				setTheme(R.style.WFTheme_Light_Green);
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
		ThemeUtil.init(this);
	}
}
