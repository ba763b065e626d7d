/*
 * Builds the About tab of the settings screen. onCreate injects members from the application's
 * injector. onCreateView then inflates the layout, looks up the text views and calls setTexts.
 * setTexts gives every view the same typeface and reads the accent color through getColorByTheme.
 * It then wraps each "Flow" in the localized strings in a font tag of that color and renders the
 * markup with Html.fromHtml. It also underlines the email, log and error-report texts and widens
 * the touch areas of the clickable ones with TouchDelegates.
 */
package hu.garvetro.weatherflow.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.Injector;

import hu.garvetro.weatherflow.Preferences;
import hu.garvetro.weatherflow.R;
import hu.garvetro.weatherflow.device.DeviceType;
import hu.garvetro.weatherflow.util.UIUtil;
import hu.garvetro.weatherflow.widget.TouchDelegates;

import java.text.MessageFormat;

import roboguice.application.RoboApplication;

public final class SettingsAboutFragment extends Fragment {

    /**
     * Filled by injectMembers in onCreate and null before that; getColorByTheme reads it each time
     * the view is built.
     */
    @Inject private Preferences mPreferences; 
    
    /**
     * Assigned in onCreateView and used only by setTexts, so they refer to the most recently
     * inflated view.
     */
    private TextView mTvTpart1;
    private TextView mTvTpart2;
    private TextView mTvTpart4;
    private TextView mTvTrate;
    private TextView mTvTShare;
    private TextView mTvTShareButton;
    private TextView mTvTemail;
    private TextView mTvErrorReport;
    private TextView mTvUploadLog;

    private TextView mTvTteamdistLink;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application to be a RoboApplication. Injection has to happen here,
        // before onCreateView, because setTexts reads mPreferences through getColorByTheme.
        Injector injector = ((RoboApplication)getActivity().getApplication()).getInjector();
        injector.injectMembers(this);
    }

    /*
     * factory.
     */
    public static SettingsAboutFragment newInstance() {
        // No arguments bundle is set, because the fragment reads everything it needs from
        // preferences and resources.
        return new SettingsAboutFragment();
    }

    /*
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the inflater applies no parent layout params to the layout's top view;
        // the fragment manager attaches the returned view to the container itself.
        View view =  inflater.inflate(R.layout.activity_about, null);
        
        /* Initializing widgets */
        mTvTpart1 = ((TextView)view.findViewById(R.id.about_page_part1));
        mTvTpart2 = ((TextView)view.findViewById(R.id.about_page_part2));
        mTvTpart4 = ((TextView)view.findViewById(R.id.about_page_part4));
        mTvTrate = ((TextView)view.findViewById(R.id.rate_button_tview));
        mTvTShare = ((TextView)view.findViewById(R.id.share_button_text_tview));
        mTvTShareButton = ((TextView)view.findViewById(R.id.share_button_tview));
        
        mTvTteamdistLink = ((TextView)view.findViewById(R.id.about_page_teamdistinction_link));
        mTvTemail = ((TextView)view.findViewById(R.id.about_page_email));
        mTvErrorReport = ((TextView)view.findViewById(R.id.about_report_error));
        mTvUploadLog = ((TextView)view.findViewById(R.id.about_upload_log));
        
        // Every field above must already be assigned, because setTexts dereferences each one
        // without a null check.
        setTexts();         

        return view;     
    }

     
    /*
     * Set font and texts
     */
    private void setTexts() {
        mTvTpart1.setTypeface(UIUtil.getRobotoRegular());
        mTvTpart2.setTypeface(UIUtil.getRobotoRegular());
        mTvTrate.setTypeface(UIUtil.getRobotoRegular());
        mTvTShare.setTypeface(UIUtil.getRobotoRegular());
        mTvTpart4.setTypeface(UIUtil.getRobotoRegular());
        mTvTteamdistLink.setTypeface(UIUtil.getRobotoRegular());
        mTvTemail.setTypeface(UIUtil.getRobotoRegular());
        mTvTShareButton.setTypeface(UIUtil.getRobotoRegular());  
        mTvErrorReport.setTypeface(UIUtil.getRobotoRegular());  
        mTvUploadLog.setTypeface(UIUtil.getRobotoRegular());        
                
        //theme color
        String colorStr = getColorByTheme(); colorStr = colorStr.replaceFirst("ff", ""); 
        
        /* SetTexts */
        String s = colorizeFlow( getString(R.string.about_weatherflow_was_created_for_people), colorStr);        
        // colorStr is the accent with its first "ff" removed, for example "ff1e88e5" becomes
        // "1e88e5". Each string below goes through colorizeFlow and then Html.fromHtml, so the
        // font tags render as color instead of showing as text.
        mTvTpart1.setText( Html.fromHtml( s ) );
        
        s = colorizeFlow( getString(R.string.about_please_take_a_moment_and_rate), colorStr);
        mTvTpart2.setText( Html.fromHtml(s) );
        
        
        s = colorizeFlow(getString(R.string.about_if_you_like_weatherflow),colorStr);
        mTvTShare.setText( Html.fromHtml(s) );
        
        s = colorizeFlow(getString(R.string.about_rate_weatherflow),colorStr);
        mTvTrate.setText( Html.fromHtml(s) );
        
        s = colorizeFlow(getString(R.string.about_share_weatherflow),colorStr);
        mTvTShareButton.setText( Html.fromHtml(s) );
        
        s=colorizeFlow(getString(R.string.market_subparagraph_contact_us),colorStr);
        mTvTpart4.setText( Html.fromHtml(s) );
        
        // Only underlined, not colorized, so it looks like a link.
        mTvTemail.setText(
                Html.fromHtml("<u>feedback@mail.example</u>")
                );    
        
        // Make upload log text and error report clickable
        mTvUploadLog.setText(Html.fromHtml(MessageFormat.format("<u>{0}</u>", getString(R.string.about_upload_log))));
        
        // The translated label is the MessageFormat argument, not the pattern, so apostrophes or
        // braces in it are inserted unchanged.
        mTvErrorReport.setText(Html.fromHtml(MessageFormat.format("<u>{0}</u>",getString(R.string.about_report_error))));
        
        /*
         * Note: We have to increase the active area of clickable texts.
         */
        
        //upload log
        TouchDelegates.add(mTvUploadLog, 
                            DeviceType.scale(15), 
                            DeviceType.scale(25), 
                            DeviceType.scale(15), 
                            DeviceType.scale(45));    
        
        //error button
        TouchDelegates.add(mTvErrorReport, 
                            DeviceType.scale(15), 
                            DeviceType.scale(25), 
                            DeviceType.scale(45), 
                            DeviceType.scale(15));        
        
        //email link
        TouchDelegates.add(mTvTemail, 
                DeviceType.scale(15), 
                DeviceType.scale(15), 
                DeviceType.scale(15), 
                DeviceType.scale(15));    
        
        //website link
        TouchDelegates.add(mTvTteamdistLink, 
                DeviceType.scale(0), 
                DeviceType.scale(0), 
                DeviceType.scale(20), 
                DeviceType.scale(20));        
    }

    
    /*
     * Replaces 'Flow' with <font color=...>Flow</font> in a text
     * 
     * s - text source
     * accentColor - color string without alpha
     * 
     * return new html source
     */
    public String colorizeFlow(String s, String accentColor) {
        
        // The match is case-sensitive and covers every occurrence. For example, "Rate WeatherFlow"
        // becomes "Rate Weather<font color=\"{0}\">Flow</font>", and the format call below turns
        // that into color="1e88e5" for the accent "1e88e5".
        s = s.replaceAll("Flow", "<font color=\"{0}\">Flow</font>"); 
        // The whole text is used as the MessageFormat pattern, so every {0} takes accentColor. An
        // apostrophe in the text is read as a quote and other braces as placeholders, so source
        // strings must escape them.
        s = MessageFormat.format(s, accentColor);
        return s;
    }


    /*
     * Gets theme color str
     * hexa with alpha ff000000 
     */
    private String getColorByTheme() {
        
        String color; 
        // Read on every call, so a rebuilt view picks up a changed accent.
        int accent = mPreferences.getAccent();
        
        // Only the blue, green and red accents have a color. Any other value throws, and the
        // exception propagates out of onCreateView. The returned string is expected to carry the
        // ff alpha that setTexts strips.
        switch (accent) {
            case Preferences.OPTION_ACCENT_BLUE:
                color = getResources().getString(R.color.theme_blue_main_1);
                break;
            case Preferences.OPTION_ACCENT_GREEN:
                color = getResources().getString(R.color.theme_green_main_1);
                break;
            case Preferences.OPTION_ACCENT_RED:
                color = getResources().getString(R.color.theme_red_main_1);
                break;
            default:
                throw new IllegalStateException();
        }
        return color;
    }
    
    /*
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        // Only delegates; the texts are set when the view is created, not on resume.
        super.onResume();
    }
    
    
}
