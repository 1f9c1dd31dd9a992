/*
 * A centred, slightly raised text button that, as an Observer, passes KeyboardSelectionInvoker
 * notifications to an UpdateStrategy along with itself. Its touch-enabled flag is read by
 * KeyboardSelectionOnTouchListener, and KeyboardSelectionLeftContainer.onLabelClick checks it
 * before acting on a click.
 */
package com.quadeno.inputmethod.labankey.addon.selection.customviews.buttons;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;

import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelectionInvoker;

import java.util.Observable;
import java.util.Observer;

public class SelectionTextButton extends AppCompatButton implements Observer {
    private boolean touchEnabled = true;
    private UpdateStrategy updateStrategy;

    public SelectionTextButton(Context context, String title) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(title);
        // Elevation is in pixels.
        ViewCompat.setElevation(this, 2);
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
        // The cast is guarded by the instanceof check; with no strategy set the notification is
        // dropped.
        if (observable instanceof KeyboardSelectionInvoker) {
            if (updateStrategy != null) {
                updateStrategy.updateSelection(this, (KeyboardSelectionInvoker) observable);
            }
        }
    }
}
