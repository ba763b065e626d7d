/*
 * Compound view that inflates view_ics_textview into itself and adds no state or behaviour of its
 * own.
 */
package hu.garvetro.weatherflow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import hu.garvetro.weatherflow.R;

public class ICSTextView extends RelativeLayout {

   
    public ICSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initComponents();
        
    }

    private void initComponents() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_ics_textview, this, true);
        
    }

    /**
     * Passes a null attribute set; initComponents ignores attributes, so the children are the same
     * as for an XML-inflated instance.
     */
    public ICSTextView(Context context) {
        this(context, null);
    }
    
    

}
