package norlazo.com.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view, inflated from its layouts.
 */
public class CLTextView extends TextView {

    public CLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
