/*
 * Runs an in-keyboard panel where typed text goes into the panel's own field and is rewritten as
 * it is typed. Each edit in searchField triggers afterTextChanged, which passes the whole text
 * through the transformer, shows the trimmed result in transformedView and queues a one-shot
 * scroll to its end. The commit button sends that result plus a space to the listener, the clear
 * button empties the field, and any other click just ends the action. createView must run before
 * attachListener and getInputConnection, because both reach searchField.
 */
package com.quadeno.inputmethod.labankey.addon.transformer;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.KeyboardInputAddOn;
import com.quadeno.labankey.note.list.helper.NoteUtils;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

public class KeyboardTextTransformer extends KeyboardInputAddOn implements TextWatcher, View.OnClickListener {
    /**
     * Set only when the listener is a LatinIME; passed to CounterLogger when committing.
     */
    private Context listenerContext;
    private EditText searchField;
    TextView transformedView;
    HorizontalScrollView scrollView;
    /**
     * Built once from searchField on first request and reused afterwards.
     */
    private InputConnection inputConnection;
    private View clearButton;
    private View commitButton;
    private ViewTreeObserver.OnPreDrawListener scrollListener;


    private ITextTransformer transformer;

    public KeyboardTextTransformer(){
        super();
        // Scrolls the result to its end once it has been laid out
        scrollListener = new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removing itself first makes each registration fire once; returning false cancels
                // this draw pass so the frame is redrawn at the new scroll position.
                scrollView.getViewTreeObserver().removeOnPreDrawListener(this);
                scrollView.scrollTo(transformedView.getWidth(), 0);
                return false;
            }
        };

        // Fixed here, so every edit goes through this transformer.
        transformer = new NewVietnameseTransformer();
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.vietnamese_tyqtb, container, false);
        clearButton = rootView.findViewById(R.id.add_ons_clear_button);
        clearButton.setOnClickListener(this);
        commitButton = rootView.findViewById(R.id.add_ons_commit_button);
        commitButton.setOnClickListener(this);
        scrollView = rootView.findViewById(R.id.viet_tyqtb_scroll_view_trans);
        // The back button has no field of its own; onClick reaches it through the final else.
        rootView.findViewById(R.id.add_ons_back_button).setOnClickListener(this);

        searchField = rootView.findViewById(R.id.viet_tyqtb_et_nhap);
        searchField.setLongClickable(false);
        searchField.setTextIsSelectable(false);
        searchField.setClickable(false);
        NoteUtils.disableSelectionActionMode(searchField);
        NoteUtils.moveCursorToEndOnClick(searchField);
        // From here on, every change to the field, including the setText in clearText, runs
        // afterTextChanged.
        searchField.addTextChangedListener(this);
        transformedView = rootView.findViewById(R.id.tvResult);

        return rootView;
    }


    @Override
    public final InputConnection getInputConnection() {
        if (inputConnection == null) {
            inputConnection = createInputConnection(searchField);
        }
        return inputConnection;
    }

    @Override
    public final int mapKeyCode(final int screenHeight) {
        // Fills the container only for the value 2; any other value wraps the content.
        return screenHeight == 2 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public final void attachListener(AddOnActionListener listener, EditorInfo attrs) {
        super.attachListener(listener, attrs);
        if (listener instanceof LatinIME) {
            LatinIME latinIME = (LatinIME) listener;
            latinIME.setAddOnShowing(true);
            listenerContext = (Context)listener;
        }
        // Starting empty hides both buttons and blanks the result, through afterTextChanged.
        clearText();
    }

    @Override
    public final void detachListener() {
        if (listener instanceof LatinIME) {
            LatinIME latinIME = (LatinIME) listener;
            latinIME.setAddOnShowing(false);
        }

        super.detachListener();
    }

    @Override
    public void onClick(View v) {
        if (v == clearButton) {
            clearText();
        } else if (v == commitButton) {
            CounterLogger.logCount(listenerContext, "se_tieq_viet");

            // The trimmed result gets one trailing space, so a result of "xin" is committed as
            // "xin ".
            String transignedText = transformedView.getText() + " ";
            // Insert type 0 commits the text as it is, without a separating space or newline.
            listener.commitText(0, transignedText);
            listener.onActionDone();
        } else {
            // Reached by the back button, the only other view wired to this listener.
            listener.onActionDone();
        }
    }


    private void clearText() {
        searchField.setText("");

        // Besides emptying the field, this resets LatinIME's composing state and refreshes its
        // suggestion strip.
        if (listener instanceof LatinIME) {
            ((LatinIME) listener).clearComposingState();

            ((LatinIME) listener).updateSuggestionStrip();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Buttons show only while the field has text; INVISIBLE keeps their layout space so the
        // row does not shift.
        if (!TextUtils.isEmpty(s)) {
            clearButton.setVisibility(View.VISIBLE);
            commitButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
            commitButton.setVisibility(View.INVISIBLE);
        }

        // The whole field is transformed again on every edit, and trim drops whitespace at both
        // ends, so "  ch " becomes "  c " and is shown as "c".
        String transformed = transformer.transform(s.toString());
        transformedView.setText(transformed.trim());
        // Added again on each edit because the listener removes itself after one pre-draw.
        transformedView.getViewTreeObserver().addOnPreDrawListener(scrollListener);
    }
}
