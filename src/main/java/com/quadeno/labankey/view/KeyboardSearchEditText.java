/*
 * Text field that reports each selection change together with the previous selection, and on API
 * levels below 23 blocks the text-selection action mode.
 */
package com.quadeno.labankey.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class KeyboardSearchEditText extends EditText {

    public interface SearchEditTextListener {
        void onSelectionChanged(int oldSelStart, int oldSelEnd, int selStart, int selEnd);
    }

    /**
     * Selection seen at the previous callback; both start at 0, so the first report carries 0,0 as
     * the old range.
     */
    public int lastSelectionStart = 0, lastSelectionEnd = 0;
    /**
     * Optional; while null, changes are only recorded in the fields above.
     */
    public SearchEditTextListener selectionListener;

    public KeyboardSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The callback's onCreateActionMode returns false, which tells the framework not to start
        // the copy-and-paste action mode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setCustomSelectionActionModeCallback(new MyOwnCallback());
        }
    }

    @Override
    protected final void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        int oldSelLenth = lastSelectionStart;
        int oldSelEnd  = lastSelectionEnd;
        if (selectionListener != null) {
            // The listener is called before the stored range is updated, so the old values it
            // receives come from these fields.
            selectionListener.onSelectionChanged(oldSelLenth, oldSelEnd, selStart, selEnd);
        }
        lastSelectionStart = selStart;
        lastSelectionEnd = selEnd;
    }

    static private class MyOwnCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    }
}
