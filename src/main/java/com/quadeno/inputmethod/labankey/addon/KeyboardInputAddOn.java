/*
 * Base for add-ons that have their own text field, which the keyboard types into in place of the
 * app's editor. Subclasses fill searchEditText and editorInfo, typically in createView.
 * getInputConnection then builds a connection from them once and caches it. setSearchListener
 * sends the field's selection changes to the IME and focuses the field, and clearSearchListener
 * stops that. resetImeState and refreshKeyboard reach the IME by casting the listener to LatinIME.
 */
package com.quadeno.inputmethod.labankey.addon;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import android.widget.EditText;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.SearchSelectionListener;
import com.quadeno.labankey.view.KeyboardSearchEditText;

public abstract class KeyboardInputAddOn extends KeyboardAddOn {
    /**
     * Plain text input that names this app's package and the field's view id, so the keyboard
     * treats the search field as an ordinary text field.
     */
    public static EditorInfo createEditorInfo(KeyboardSearchEditText searchEditText) {
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        editorInfo.packageName = searchEditText.getContext().getPackageName();
        editorInfo.fieldId = searchEditText.getId();
        return editorInfo;
    }

    public KeyboardSearchEditText searchEditText;
    protected InputConnection inputConnection;
    protected EditorInfo editorInfo;

    /**
     * Does nothing until a listener is attached, and any attached listener must be a LatinIME or
     * the casts throw. Gestures are switched off, and the cache is reloaded before the composing
     * text is finished.
     */
    protected final void resetImeState() {
        if (listener != null) {
            ((LatinIME) listener).getGestureLogic().setEnabled(false);
            ((LatinIME) listener).resetKeyboardState();
            ((LatinIME) listener).resetSuggestions();
            ((LatinIME) listener).getRichInputConnection().reloadCache();
            ((LatinIME) listener).getRichInputConnection().finishComposingText();
        }
    }

    /**
     * After the add-on's field was cleared: the keyboard goes back to its start state (shift as
     * for a new field) and the strip is refilled.
     */
    protected final void refreshKeyboard() {
        // Uses actionListener, which detachListener clears, and falls back to listener. Any
        // listener that is not a LatinIME makes this a no-op.
        AddOnActionListener activeListener = actionListener != null ? actionListener : listener;
        if (activeListener instanceof LatinIME) {
            ((LatinIME) activeListener).resetKeyboardState();
            ((LatinIME) activeListener).updateSuggestionStrip();
        }
    }

    /** A connection into the add-on's own text field, for the keyboard to type into. */
    protected final InputConnection createInputConnection(EditText editText) {
        // Without editorInfo, an empty EditorInfo is passed instead of null.
        EditorInfo info = editorInfo != null ? editorInfo : new EditorInfo();
        return editText.onCreateInputConnection(info);
    }

    public InputConnection getInputConnection() {
        // Built on the first call and reused after that. It needs searchEditText set, and it
        // captures editorInfo as it is at that moment.
        if (inputConnection == null) {
            inputConnection = searchEditText.onCreateInputConnection(editorInfo);
        }
        return inputConnection;
    }

    public abstract int mapKeyCode(int keyCode);

    /** The keyboard closes the add-on (event 27). */
    public void onClose() {
    }

    public final void clearSearchListener() {
        searchEditText.selectionListener = null;
    }

    public final void setSearchListener(SearchSelectionListener searchSelectionListener) {
        searchEditText.selectionListener = searchSelectionListener;

        // The field has to be focusable in touch mode before requestFocus can give it focus.
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();
    }
}
