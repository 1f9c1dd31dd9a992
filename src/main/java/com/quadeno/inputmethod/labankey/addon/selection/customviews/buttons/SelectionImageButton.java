/*
 * An image view that shows one of two drawables depending on its selected state and, as an
 * Observer, hands KeyboardSelectionInvoker notifications to an UpdateStrategy together with
 * itself. The touch-enabled flag is only stored here and is consulted by
 * KeyboardSelectionOnTouchListener.
 */
package com.quadeno.inputmethod.labankey.addon.selection.customviews.buttons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelectionInvoker;

import java.util.Observable;
import java.util.Observer;

public class SelectionImageButton extends AppCompatImageView implements Observer {
    private boolean touchEnabled = true;
    private UpdateStrategy updateStrategy;

    public SelectionImageButton(Context context, int image, int clicked) {
        super(context);

        StateListDrawable drawable = new StateListDrawable();
        Drawable icon = ContextCompat.getDrawable(context, clicked);
        // A StateListDrawable uses the first entry that matches, so the selected entry must come
        // before the wildcard; in the other order the wildcard would match every state and the
        // clicked image would never appear.
        drawable.addState(new int[]{android.R.attr.state_selected}, icon);
        drawable.addState(StateSet.WILD_CARD, ContextCompat.getDrawable(context, image));
        setImageDrawable(drawable);
        // Starts unselected, so the image drawable is the one shown.
        setSelected(false);
    }

    public final boolean isTouchEnabled() {
        return touchEnabled;
    }

    public final void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public final void setUpdateStrategy(UpdateStrategy update) {
        this.updateStrategy = update;
    }

    @Override
    public final void update(Observable observable, Object data) {
        // Nothing happens for other observables or while no strategy is set.
        if (observable instanceof KeyboardSelectionInvoker) {
            if (updateStrategy != null) {
                updateStrategy.updateSelection(this, (KeyboardSelectionInvoker) observable);
            }
        }
    }
}
