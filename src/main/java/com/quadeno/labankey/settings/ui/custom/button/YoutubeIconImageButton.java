/*
 * Image button that registers itself as the change listener of the shared suggestion content while
 * attached to a window, and clears that listener on detach. Its state refresh does nothing, and
 * setStateDrawable shows a drawable at full opacity.
 */
package com.quadeno.labankey.settings.ui.custom.button;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.quadeno.labankey.search.functionbar.YoutubeSuggestionChangeListener;
import com.quadeno.labankey.search.functionbar.YoutubeSuggestionContent;

public class YoutubeIconImageButton extends AutoChangeStateImageButton
        implements YoutubeSuggestionChangeListener {

    public YoutubeIconImageButton(final Context context) {
        super(context);
    }

    public YoutubeIconImageButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public YoutubeIconImageButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and cleared in onDetachedFromWindow, so the listener is tied to the
        // view's time in a window.
        YoutubeSuggestionContent.getInstance(getContext()).setChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        YoutubeSuggestionContent.getInstance(getContext()).clearChangeListener();
    }

    @Override
    protected final void refreshState() {
    }

    /** Shows the drawable as the button's image. */
    protected final void setStateDrawable(final Drawable drawable) {
        setImageDrawable(drawable);
        // Resets to fully opaque with every new drawable, undoing any transparency set earlier.
        setAlpha(1f);
    }

}
