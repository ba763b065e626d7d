/*
 * Vertical settings block with an upper-case title, an optional subtitle, a list of option rows
 * and a footer divider. setOption builds the rows from label–icon pairs using the layout set by
 * setViewItem, with a divider view between consecutive rows. A click gives the clicked row the
 * theme's selected color and every other row the normal color, then forwards the row to the
 * registered item-click listener. setSelected applies the same coloring by data position without
 * notifying the listener.
 */
package hu.garvetro.weatherflow.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.garvetro.weatherflow.R;
import hu.garvetro.weatherflow.util.UIUtil;

import java.util.Iterator;

public class SettingsSection extends LinearLayout implements OnClickListener  {
    private ViewGroup mOptionsContainer;
    private TextView mSubTitleText;
    private TextView mTitleText;
    /**
     * Row layout resource. setViewItem must be called before setOption, which inflates this layout
     * for every row.
     */
    private int mItemLayout;
    private View mFooter;
    private boolean mFootDividerEnabled = true;
    /**
     * Text colors resolved from the theme in the constructor; an attribute the theme lacks leaves
     * its color at 0.
     */
    private int mNormalColor, mSelectedColor;
    private AdapterView.OnItemClickListener mListener;

    public SettingsSection(Context context) {
        this(context, null);
    }

    public SettingsSection(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        TypedValue value = new TypedValue();
        Resources.Theme theme = getContext().getTheme();

        if(theme.resolveAttribute(R.attr.settings_section_item_text, value, true)) {
            mNormalColor = value.data;
        }
        if(theme.resolveAttribute(R.attr.settings_section_item_text_selected, value, true)) {
            mSelectedColor = value.data;
        }

        initComponents();
    }

    private void initComponents() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_settings_section, this, true);
        mOptionsContainer = (ViewGroup)findViewById(R.id.section_options);
        mTitleText = (TextView)findViewById(R.id.section_title);
        mSubTitleText = (TextView)findViewById(R.id.section_subtitle);
        mTitleText.setTypeface(UIUtil.getRobotoBold());
        mSubTitleText.setTypeface(UIUtil.getRobotoCondensed());
        mFooter = findViewById(R.id.footer);
    }

    public void setTitle(String title) {
        // Upper-cased using the default locale.
        mTitleText.setText(title.toUpperCase());
    }

    public void setSubTitle(String subTitle) {
        // Makes the subtitle visible whenever any text is set, even an empty one.
        mSubTitleText.setVisibility(VISIBLE);
        mSubTitleText.setText(subTitle);
    }


    public void setOption(Iterable<Pair<String, Integer>> data) {
        mOptionsContainer.removeAllViews();
        Pair<String, Integer> pair;

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        int i = 0;
        for(Iterator<Pair<String, Integer>> iter = data.iterator();iter.hasNext();) {
            pair = iter.next();
            // Inflated against this section only to get layout params, and not attached; the row
            // is added to the options container below.
            view = inflater.inflate(mItemLayout, this, false);
            TextView tview = ((TextView)view.findViewById(R.id.text));
            tview.setText(pair.first);
            // The icon is set only when the pair has one. A null or -1 leaves the row's image as
            // the layout defines it.
            if(pair.second != null && !pair.second.equals(-1)) {
                ImageView iview = ((ImageView)view.findViewById(R.id.image));
                iview.setImageResource(pair.second);
            }
            tview.setTypeface(UIUtil.getRobotoRegular());
            view.setOnClickListener(this);
            // The tag holds the data position (0 for the first pair), which differs from the child
            // index once dividers exist.
            view.setTag(i++);
            mOptionsContainer.addView(view);
            // Dividers go only between rows, so rows always sit at even child indexes and dividers
            // at odd ones, which refreshState and setSelected rely on.
            if(iter.hasNext()) {
                inflater.inflate(R.layout.view_addnewcity_divider, mOptionsContainer, true);
            }
        }
    }

    public void setViewItem(int resId) {
        mItemLayout = resId;
    }

    @Override
    public void onClick(View v) {
        // This is the child index counting dividers: the third row is child 4, while its tag is 2.
        int index = mOptionsContainer.indexOfChild(v);
        refreshState(v);
        postUpdate(index, v);
    }

    private void refreshState(View v) {
        int childCount = mOptionsContainer.getChildCount();

        for(int i = 0;i < childCount;++i) {
            // Odd children are dividers and have no text view.
            if(i % 2 == 1) continue;
            View view = mOptionsContainer.getChildAt(i);
            TextView tView = (TextView)view.findViewById(R.id.text);

            if(view == v)
                tView.setTextColor(mSelectedColor);
            else
                tView.setTextColor(mNormalColor);
        }
    }

    public void setSelected(int index) {
        // An index past the last row matches nothing and leaves all colors unchanged.
        int itemCount = -1;
        int childCount = mOptionsContainer.getChildCount();
        View child;
        for(int i = 0;i < childCount;++i) {
            // odd views are dividers
            if(i % 2 == 1) continue;
            // increase index and compare
            if(++itemCount == index) {
                // this is a data item
                child = mOptionsContainer.getChildAt(i);
                refreshState(child);
                break;
            }
        }
    }

    private void postUpdate(int index, View v) {
        if(mListener != null) {
            int dataPosition = (Integer)v.getTag();
            // The listener gets no AdapterView, the data position from the tag as position, and
            // the child index as id. With no listener, a click only recolors the rows.
            mListener.onItemClick(null, v, dataPosition, index);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    public void setFootDivider(boolean footDivider) {
        mFootDividerEnabled = footDivider;
        // Hiding uses GONE, so the footer's space is freed as well.
        mFooter.setVisibility(mFootDividerEnabled ? View.VISIBLE : View.GONE);
    }
}
