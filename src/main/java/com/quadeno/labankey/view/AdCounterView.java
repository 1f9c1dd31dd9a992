package com.quadeno.labankey.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Small counter beside a suggestion-strip ad: how many times the ad was shown, followed by the
 * click count once the ad has been clicked. The text takes the strip's text colour.
 */
public class AdCounterView extends AppCompatTextView {
    protected long displayCount;
    protected long clickCount;

    public AdCounterView(Context context) {
        super(context);
    }

    public AdCounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdCounterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void applyTextColor(int color) {
        setTextColor(color);
    }

    public final void setDisplayCount(long displayCount) {
        this.displayCount = displayCount;
        refreshText();
    }

    public final void setClickCount(long clickCount) {
        this.clickCount = clickCount;
        refreshText();
    }

    protected void refreshText() {
        if (clickCount > 0) {
            setText(displayCount + " \u00b7 " + clickCount);
        } else {
            setText(String.valueOf(displayCount));
        }
    }
}
