package com.quadeno.inputmethod.labankey.addon;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;

import com.quadeno.inputmethod.labankey.RichInputConnection;

/**
 * Operations the keyboard host offers to an add-on while it is attached.
 */
public interface AddOnActionListener {
    void onAddOnAttached(KeyboardAddOn addOn);
    boolean onStripEvent(int code, Object data);
    boolean canHandle(int keyboardView);
    RichInputConnection getRichInputConnection();
    InputConnection getInputConnection();
    void setKeyboardMode(int mode);
    void commitText(int offset, CharSequence converted);
    void sendData(Uri uri, String mimeType, Bundle options);
    void requestClose();
    void dismiss();

    // Older names the add-ons use for the calls above.

    default boolean onEvent(int eventId, Object data) {
        return onStripEvent(eventId, data);
    }

    default void onAction(int eventId) {
        onStripEvent(eventId, null);
    }

    default void handleKeyCode(int eventId) {
        onStripEvent(eventId, null);
    }

    default void setActiveAddOn(KeyboardAddOn addOn) {
        onAddOnAttached(addOn);
    }

    default void attachAddOn(KeyboardAddOn addOn) {
        onAddOnAttached(addOn);
    }

    default void showDialog(KeyboardAddOn addOn) {
        onAddOnAttached(addOn);
    }

    /** Commits image content with a description for the editor. */
    default void sendContent(Uri uri, String mimeType, String description, Bundle extras) {
        Bundle options = extras == null ? new Bundle() : new Bundle(extras);
        options.putString("description", description);
        sendData(uri, mimeType, options);
    }

    /** The selection panel's collapse button: the panel closes. */
    default void onCollapseClicked() {
        onStripEvent(27, null);
    }

    /** The add-on's work is done: it closes (event 27 closes the attached add-on). */
    default void onActionDone() {
        onStripEvent(27, null);
    }

    /**
     * Opens one of the app's screens from the keyboard (a new task, since the keyboard is no
     * activity) and closes the add-on (event 27).
     */
    default void openActivity(int requestCode, Class<?> activityClass) {
        if (this instanceof Context && activityClass != null) {
            Context context = (Context) this;
            Intent intent = new Intent(context, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        onStripEvent(27, null);
    }

    default void handleAction(int requestCode, Class<?> activityClass) {
        openActivity(requestCode, activityClass);
    }

    /** Sends a sticker or image link to the editor (the name sticker add-ons use for sendContent). */
    default void openLink(Uri uri, String mimeType, String description) {
        sendContent(uri, mimeType, description, null);
    }
}
