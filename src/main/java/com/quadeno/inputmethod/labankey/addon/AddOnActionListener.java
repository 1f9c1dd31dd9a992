package com.quadeno.inputmethod.labankey.addon;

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
}
