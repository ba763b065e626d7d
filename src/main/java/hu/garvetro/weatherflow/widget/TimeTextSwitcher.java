/*
 * Shows two labels side by side, daily and hourly, and marks one of them as selected. The selected
 * label is underlined, fully opaque and shadowed, while the other is plain and dimmed. The view
 * starts with daily selected. Each change() call swaps the two styles and returns the new
 * selection as DAILY or HOURLY, which getStatus() also returns without changing anything.
 */
package hu.garvetro.weatherflow.widget;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.garvetro.weatherflow.R;
import hu.garvetro.weatherflow.util.UIUtil;

public class TimeTextSwitcher extends LinearLayout {
    public String text_daily;
    public String text_hourly;
    public static final int DAILY = 0;
    public static final int HOURLY = 1;
    public static final String UNDERLINE_PATTERN = "<u>%s</u>";

    /**
     * True means the daily label is selected; change() and getStatus() map it to DAILY and false
     * to HOURLY.
     */
    private boolean dailyEnabled = true;
    private TextView mDailyView;
    private TextView mHoursView;

    public TimeTextSwitcher(Context context) {
        this(context, null);
    }

    public TimeTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);

        mDailyView = new TextView(context);
        mHoursView = new TextView(context);

        text_daily = this.getResources().getString(R.string.main_daily);
        text_hourly = this.getResources().getString(R.string.main_hourly);

        mHoursView.setTypeface(UIUtil.getRobotoRegular());
        mDailyView.setTypeface(UIUtil.getRobotoRegular());

        mHoursView.setTextAppearance(context, R.style.time_switcher_element);
        mDailyView.setTextAppearance(context, R.style.time_switcher_element);
        mDailyView.setShadowLayer(1.0F, 0.0F, 1.0F, 0xff888888);

        mHoursView.setText(text_hourly);
        mDailyView.setText(underline(text_daily));
        // Alpha 153 of 255 leaves the unselected label at 60% opacity.
        mHoursView.setTextColor(mHoursView.getTextColors().withAlpha(153));

        LinearLayout.LayoutParams params = new LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 10-pixel left margin goes only on the hourly label, spacing it from the daily one.
        params.setMargins(10, 0, 0, 0);

        addView(mDailyView);
        addView(mHoursView, params);
    }

    private static Spanned underline(String text) {
        // Wraps the text in a <u> tag and lets Html.fromHtml turn it into an underline span.
        return Html.fromHtml(String.format(UNDERLINE_PATTERN, text));
    }

    public int change() {
        // Flips the state first so the branch below styles the newly selected label; from the
        // start state the first call selects hourly.
        dailyEnabled = !dailyEnabled;
        if (dailyEnabled) {
            mHoursView.setTextColor(mHoursView.getTextColors().withAlpha(153));
            mHoursView.setText(text_hourly);
            mDailyView.setTextColor(mHoursView.getTextColors().withAlpha(0xFF));
            mDailyView.setText(underline(text_daily));
            mDailyView.setShadowLayer(1.0F, 0.0F, 1.0F, 0xff888888);
            // A zero radius removes the shadow from the label that lost the selection.
            mHoursView.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
        } else {
            mDailyView.setTextColor(mHoursView.getTextColors().withAlpha(153));
            mDailyView.setText(text_daily);
            mHoursView.setTextColor(mHoursView.getTextColors().withAlpha(0xFF));
            mHoursView.setText(underline(text_hourly));
            mHoursView.setShadowLayer(1.0F, 0.0F, 1.0F, 0xff888888);
            mDailyView.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
        }
        invalidate();
        return dailyEnabled ? DAILY : HOURLY;
    }

    public int getStatus() {
        return dailyEnabled ? DAILY : HOURLY;
    }
}
