/*
 * Tracks the selection state of the current editor and carries out cursor, selection, clipboard
 * and key actions through an AddOnActionListener. It extends Observable, and every mode change
 * calls setChanged and notifyObservers, so observers can redraw. refreshMode sets the starting
 * mode from the extracted text. onSelectionChanged then keeps the mode in step as the editor
 * reports new selection bounds. Three flags shape that tracking: navigated, selectAllPending and
 * actionPerformed. The clipboard manager is cached only by hasClipboardContent, so clipboard
 * actions do nothing until that method has run.
 */
package com.quadeno.inputmethod.labankey.addon.selection;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.widget.Toast;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.selection.navigateprocessors.GeneralNavigate;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;

import java.util.Observable;

public class KeyboardSelectionInvoker extends Observable
{
    /**
     * Static, so one value is shared by every invoker. It stays 10 until updateEnterKeyCode finds
     * an enter key, and it keeps the last value found after that.
     */
    private static int enterKeyCode = 10;
    private Context context;
    private AddOnActionListener listener;
    private boolean allowSelection;

    public enum KeyboardSelectionMode
    {
        DISABLE, DISABLE_ALL, NONE, EMPTY, SELECTED
    }

    public enum KeyboardClipboardAction
    {
        SELECT_ALL, COPY, CUT, PASTE
    }

    /**
     * Null until refreshMode or a mode update runs, and performClipboardAction returns early while
     * it is null.
     */
    private KeyboardSelectionMode selectionMode;
    /**
     * Assigned only in hasClipboardContent, so performClipboardAction returns without acting until
     * that method has been called.
     */
    private ClipboardManager clipboardManager;
    /**
     * Set to true by sendKeyCode and reset to false at the start of every clipboard action and
     * navigation, so it reflects the latest kind of action.
     */
    private boolean actionPerformed;
    /**
     * True while a select-all has been requested but the editor has not yet shown a selection. It
     * is cleared by key sends, cuts, toggles and the next selection change.
     */
    private boolean selectAllPending;
    /**
     * Records whether the user entered selection by toggling or extending. A collapsed cursor then
     * maps to EMPTY rather than NONE.
     */
    private boolean navigated;

    public KeyboardSelectionInvoker(Context context, AddOnActionListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    private void updateSelectionMode(KeyboardSelectionMode selectionMode)
    {
        this.selectionMode = selectionMode;
        setChanged();
        notifyObservers();
    }

    public static int getEnterKeyCode()
    {
        return enterKeyCode;
    }

    /**
     * Scans the keys in layout order and stops at the first one named enter or actionEnter. If
     * none matches, the previous code is kept.
     */
    public static void updateEnterKeyCode(Keyboard keyboard)
    {
        for (Key key : keyboard.getKeys())
        {
            String keyName = Keyboard.getKeyName(key.keyCode);
            if (keyName.equals("enter") || keyName.equals("actionEnter"))
            {
                enterKeyCode = key.keyCode;
                break;
            }
        }
    }

    public final Context getContext()
    {
        return context;
    }

    public final AddOnActionListener getListener()
    {
        return listener;
    }

    public final KeyboardSelectionMode getSelectionMode()
    {
        return selectionMode;
    }

    /**
     * Maps the editor state to a mode. With no listener or connection the mode is DISABLE_ALL.
     * Null or empty text gives DISABLE. Otherwise the mode is NONE or SELECTED. For example, text
     * "abc" with selection 1..1 gives NONE, while 0..2 gives SELECTED. Observers are notified in
     * every case, even when the mode has not changed.
     */
    public final void refreshMode()
    {
        if (listener == null || listener.getRichInputConnection() == null || listener.getInputConnection() == null)
        {
            selectionMode = KeyboardSelectionMode.DISABLE_ALL;
        } else
        {
            ExtractedText extract = listener.getInputConnection().getExtractedText(new ExtractedTextRequest(), 0);
            if (extract == null || extract.text == null || extract.text.length() == 0)
                selectionMode = KeyboardSelectionMode.DISABLE;
            else
            {
                selectionMode = extract.selectionStart == extract.selectionEnd ? KeyboardSelectionMode.NONE : KeyboardSelectionMode.SELECTED;
            }
        }
        setChanged();
        notifyObservers();
    }

    public final boolean isActionPerformed()
    {
        return actionPerformed;
    }

    /**
     * Returns true only when a primary clip with at least one item exists. As a side effect it
     * caches the clipboard manager used by performClipboardAction.
     */
    public final boolean hasClipboardContent()
    {
        if (context == null)
            return false;
        clipboardManager = (ClipboardManager) context.getSystemService("clipboard");
        if (clipboardManager == null)
            return false;
        ClipData primaryClip = clipboardManager.getPrimaryClip();
        if (primaryClip == null)
            return false;
        return primaryClip.getItemCount() != 0;
    }

    public final boolean isAllowSelection()
    {
        return allowSelection;
    }

    /**
     * Acts only when the listener is a LatinIME. It sends the key event and then asks the listener
     * to close. It cancels any pending select-all and marks that an action was performed.
     */
    public final void sendKeyCode(int code)
    {
        if (listener != null && listener instanceof LatinIME)
        {
            selectAllPending = false;
            actionPerformed = true;
            ((LatinIME) listener).onKeyEvent(code, 0, 0);
            listener.requestClose();
        }
    }

    /**
     * Each guard returns quietly, so any missing piece makes the call a no-op. Only the copy and
     * cut branches notify observers.
     */
    public final void performClipboardAction(KeyboardClipboardAction clipboardAction)
    {
        if (listener == null || context == null)
            return;
        if(clipboardManager == null)
            return;
        if(selectionMode == null)
            return;
        if(listener.getRichInputConnection() == null)
            return;
        if(listener.getRichInputConnection().getExtractedText() == null)
            return;
        actionPerformed = false;
        CharSequence selectedText;
        switch (clipboardAction)
        {
            case SELECT_ALL:
                CounterLogger.increment(context, "sl_slis");
                ExtractedText extract = listener.getRichInputConnection().getExtractedText();
                if (extract != null && extract.text != null && extract.text.length() != 0)
                {
                    // Skip when the whole text is already selected
                    if (extract.text.length() != extract.selectionEnd || extract.selectionStart != 0 || extract.selectionEnd == extract.selectionStart)
                    {
                        selectAllPending = true;
                        listener.getRichInputConnection().setSelection(0, extract.text.length());
                    }
                    break;
                }
                break;
            case COPY:
                CounterLogger.increment(context, "sl_cpis");
                selectedText = listener.getRichInputConnection().getSelectedText();
                // A null selection writes nothing to the clipboard. An empty selection is copied
                // but shows no toast.
                if (selectedText != null)
                {
                    ClipData clipData = ClipData.newPlainText("", selectedText);
                    clipboardManager.setPrimaryClip(clipData);
                    if (selectedText.length() > 0)
                    {
                        String copiedMessage = context.getResources().getString(R.string.text_copied);
                        if (context != null)
                        {
                            Toast.makeText(context, copiedMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                    setChanged();
                    notifyObservers();
                }
                break;
            case CUT:
                CounterLogger.increment(context, "sl_ctis");
                selectAllPending = false;
                selectedText = listener.getRichInputConnection().getSelectedText();
                if (selectedText != null)
                {
                    ClipData clipData = ClipData.newPlainText("", selectedText);
                    clipboardManager.setPrimaryClip(clipData);
                    // Committing empty text over the selection deletes the text that was just put
                    // on the clipboard.
                    listener.getRichInputConnection().commitText(1, "");
                    if (selectedText.length() > 0)
                    {
                        String cutMessage = context.getResources().getString(R.string.text_cut);
                        if (context != null)
                        {
                            Toast.makeText(context, cutMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                    setChanged();
                    notifyObservers();
                }
                break;
            case PASTE:
                CounterLogger.increment(context, "sl_ptis");
                if (clipboardManager.getPrimaryClip() == null)
                {
                    return;
                }
                // Only the first clip item is pasted. An item with no text commits an empty
                // string.
                ClipData.Item item = clipboardManager
                        .getPrimaryClip().getItemAt(0);
                if (item != null)
                {
                    CharSequence pastedText = item.getText();
                    if (pastedText == null)
                    {
                        pastedText = "";
                    }
                    listener.commitText(1, pastedText);
                }

                break;
        }
    }

    public final void navigateSelection(GeneralNavigate generalNavigate)
    {
        if (listener == null)
            return;
        if(listener.getRichInputConnection() == null)
            return;
        if(generalNavigate == null)
            return;
        actionPerformed = false;
        generalNavigate.setInvoker(this);
        // With no active selection, the navigator moves the cursor. In every other mode it extends
        // the selection and marks the invoker as navigated.
        if (selectionMode == KeyboardSelectionMode.NONE || selectionMode == KeyboardSelectionMode.DISABLE)
        {
            generalNavigate.moveCursor();
        } else
        {
            navigated = true;
            generalNavigate.extendSelection();
        }
        listener.requestClose();
    }

    /**
     * From NONE it enters EMPTY, ready to extend a selection. From any other mode it returns to
     * NONE, clears the flags and collapses the editor selection.
     */
    public final void toggleSelectionMode()
    {
        if (selectionMode == KeyboardSelectionMode.NONE)
        {
            updateSelectionMode(KeyboardSelectionMode.EMPTY);
            navigated = true;
        } else
        {
            selectAllPending = false;
            updateSelectionMode(KeyboardSelectionMode.NONE);
            navigated = false;
            if (listener != null && listener.getRichInputConnection() != null)
                listener.getRichInputConnection().resetSelection();
        }
    }

    public final void setAllowSelection(boolean selectionEnabled)
    {
        allowSelection = selectionEnabled;
    }

    public final void onSelectionChanged(int selStart, int selEnd)
    {
        if (listener == null)
            return;
        if (listener.getRichInputConnection() == null)
            return;
        // A pending select-all that has not taken effect yet is retried
        if (selectAllPending && listener.getRichInputConnection().getSelectedText() == null)
        {
            performClipboardAction(KeyboardClipboardAction.SELECT_ALL);
            selectAllPending = false;
            return;
        } else
        {
            selectAllPending = false;
        }
        listener.getRichInputConnection().updateSelection(selStart, selEnd);

        // A collapsed cursor at offset 0 switches to DISABLE only when there is no text on either
        // side. With text after it, the mode stays unchanged. A collapsed cursor elsewhere maps to
        // EMPTY if navigated, otherwise NONE. Any range maps to SELECTED.
        if (selEnd == selStart)
        {
            if (selStart == 0)
            {
                CharSequence before = listener.getRichInputConnection().getTextBeforeCursor(1, 0);
                CharSequence after = listener.getRichInputConnection().getTextAfterCursor(1, 0);
                if (before != null && after != null &&
                        before.length() == 0 && after.length() == 0)
                {
                    updateSelectionMode(KeyboardSelectionMode.DISABLE);
                }
            } else if (!navigated)
            {
                updateSelectionMode(KeyboardSelectionMode.NONE);
            } else
            {
                updateSelectionMode(KeyboardSelectionMode.EMPTY);
            }
        } else
            updateSelectionMode(KeyboardSelectionMode.SELECTED);
    }
}
