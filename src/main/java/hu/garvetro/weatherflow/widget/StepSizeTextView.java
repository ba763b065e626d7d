/*
 * Text view that picks its text size from the length of the text it is given, using ranges
 * registered with addStep.
 */
package hu.garvetro.weatherflow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.TextView;

import com.google.inject.internal.Maps;

import java.util.Map;

public class StepSizeTextView extends TextView {
    private Map<Pair<Integer, Integer>, Float> mRanges = Maps.newHashMap();

    public StepSizeTextView(Context context) {
        super(context, null, -1);

    }

    public StepSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs, -1);
    }

    public StepSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addStep(Pair<Integer, Integer> range, float size) {
        // Adding the same range again replaces its size, because Pair compares by content.
        mRanges.put(range, size);
    }

    public void setRangedText(String text) {
        setText(text);
        int length = text.length();
        for (Map.Entry<Pair<Integer, Integer>, Float> entry : mRanges.entrySet()) {
            Pair<Integer, Integer> range = entry.getKey();
            // Ranges are inclusive and checked in hash order, so when ranges overlap, any matching
            // one may win. With no match, the size stays as it was. Steps (0,5)→20 and (6,10)→16
            // make an 8-character text 16 sp.
            if (range.first <= length && length <= range.second) {
                setTextSize(entry.getValue());
                break;
            }
        }
    }
}
