/*
 * Paints a tooltip badge over the top-right corner of a scalable image button while the badged
 * flag is on. setBadged stores the flag and schedules a redraw. onDraw draws the button first and
 * then the badge, whose drawable and 8dp top offset are loaded on the first badged draw and
 * cached.
 */
package com.quadeno.inputmethod.labankey.addon.thiepai;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.view.ScalableImageButton;

public class AIBadgedImageButton extends ScalableImageButton {
    private boolean badged = false;
    private Drawable badgeDrawable = null;
    private int badgeTop = 0;

    public AIBadgedImageButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public final boolean getBadged() {
        return badged;
    }

    public final void setBadged(final boolean enabled) {
        badged = enabled;
        postInvalidate();
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // NOTE: badge drawable is loaded lazily on first draw and cached
        if (badged) {
            if (badgeDrawable == null) {
                badgeDrawable = getResources().getDrawable(R.drawable.labankey_keyboardbar_tooltipbadge);
                // At density 2.0 this gives 16 pixels; the cast drops any fraction.
                badgeTop = (int) (8.0f * getResources().getDisplayMetrics().density);  // NOTE: badge at top 8dp
            }

            // The badge keeps its intrinsic size, with its right edge on the view's right edge.
            badgeDrawable.setBounds(getWidth() - badgeDrawable.getIntrinsicWidth(), badgeTop,
                    getWidth(), badgeTop + badgeDrawable.getIntrinsicHeight());
            badgeDrawable.draw(canvas);
        }
    }
}
