/*
 * Small vertical box in the details panel that shows an icon, a title and a value. Construction
 * inflates the layout and caches the three child views with the Roboto Regular typeface. It then
 * applies any text, title and icon given as XML attributes, using the same setters that code calls
 * later. A title takes one line or up to two, depending on whether it contains whitespace.
 */
package hu.garvetro.weatherflow.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.garvetro.util.CharMatcher;
import hu.garvetro.weatherflow.R;
import hu.garvetro.weatherflow.util.UIUtil;

/**
 * the smallest box on the details side that contains image, title, value
 */
public class DetailsElement extends LinearLayout {

    private TextView mTitle;
    private TextView mValue;
    private ImageView mIcon;

    public DetailsElement(Context context) {
        super(context);
        initView(null);
    }

    public DetailsElement(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    public DetailsElement(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }
    
    /**
     * setMembers has to run after inflation and before the attributes are read, because setValue
     * and setTitle write to the cached views. The padding values are raw pixels, not
     * density-scaled.
     */
    private void initView(AttributeSet attrs) {
        Context ctx = getContext();
        
        setOrientation(LinearLayout.VERTICAL);
        setPadding(8, 5, 8, 5);
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_details_element, this, true);
        setMembers();
        TypedArray a =  getContext().obtainStyledAttributes(attrs, R.styleable.DetailsElement);
        try {
            if(a.hasValue(R.styleable.DetailsElement_text)) {
                String valueText = a.getString(R.styleable.DetailsElement_text);
                setValue(valueText);
            }
            if(a.hasValue(R.styleable.DetailsElement_title)) {
                String titleText = a.getString(R.styleable.DetailsElement_title);
                setTitle(titleText);
            }
            if(a.hasValue(R.styleable.DetailsElement_icon)) {
               Drawable icon = a.getDrawable(R.styleable.DetailsElement_icon);
               mIcon.setImageDrawable(icon);
            }
        } finally {
            // Recycling in finally returns the TypedArray even when one of the setters throws.
            a.recycle();
        }
    }
    
    /**
     * A title without whitespace has no place to wrap, so it is kept to one line; with whitespace
     * it may wrap to two. Either way, overflow ends in an ellipsis: "Humidity" stays on one line,
     * while "Wind speed" may take two.
     */
    public void setTitle(String titleText) {
        if(CharMatcher.WHITESPACE.matchesNoneOf(titleText)) {
            mTitle.setSingleLine(true);
            mTitle.setMaxLines(1);
        } else {
            mTitle.setSingleLine(false);
            mTitle.setMaxLines(2);
        }
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setText(titleText);  
    }
    
    /**
     * Uses the same line rule as the String overload, tested on the plain text, but sets the
     * SpannableString itself so its spans are kept.
     */
    public void setTitle(SpannableString ss) {
        String titleText = ss.toString();
        if(CharMatcher.WHITESPACE.matchesNoneOf(titleText)) {
            mTitle.setSingleLine(true);
            mTitle.setMaxLines(1);
        } else {
            mTitle.setSingleLine(false);
            mTitle.setMaxLines(2);
        }
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setText(ss);  
    }


    public void setValue(SpannableString value) {
        mValue.setText(value);
    }
    public void setValue(String value) {
        mValue.setText(value);
    }

    // find views and init typefaces
    private void setMembers() {
        mTitle = ((TextView) findViewById(R.id.details_title));
        mValue = ((TextView) findViewById(R.id.details_value));
        mIcon = (ImageView) findViewById(R.id.details_icon);

        mTitle.setTypeface(UIUtil.getRobotoRegular());
        mValue.setTypeface(UIUtil.getRobotoRegular());
    }

    
}
