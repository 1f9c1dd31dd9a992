/*
 * Inflates a label, an edit field and an error text into a vertical layout and wraps the field in
 * small accessors. The hint, label text and label color come from the SimpleInputLayout styleable.
 * The label is visible only while the field holds focus, and showError and hideError switch the
 * error text on and off.
 */
package com.quadeno.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quadeno.inputmethod.labankey.R;

/**
 * Support the editext is showed by custom and support show error on this view replace
 * to edittext for easy use.
 */
public class SimpleInputLayout extends LinearLayout {

    private TextView errorView;
    private EditText editText;
    TextView label;

    public SimpleInputLayout(Context context) {
        this(context, null);
    }

    public SimpleInputLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Styleable indices: 0 is the hint, 1 is the label text, and 2 is the label color, which
        // defaults to 0xFF007AFF when unset.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SimpleInputLayout);
        String hint = array.getString(0);
        int textColor = array.getColor(2, 0xFF007AFF);
        String labelText = array.getString(1);
        array.recycle();

        setOrientation(VERTICAL);

        // Inflating into this view attaches the layout's children to it, so the findViewById calls
        // below must come after this line.
        LayoutInflater.from(context).inflate(R.layout.view_input_simple, this);

        label = findViewById(R.id.input_label);
        errorView = findViewById(R.id.input_error);
        editText = findViewById(R.id.input_edit_text);
        if (hint != null) {
            editText.setHint(hint);
        }
        if (labelText != null) {
            label.setText(labelText);
        }
        label.setTextColor(textColor);
        // An EditText holds a single focus listener, so a caller setting its own through
        // getEditText would replace this label toggling.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    label.setVisibility(View.VISIBLE);
                } else {
                    label.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * set cursor position
     */
    public final void setCursorPosition(int position){
        // The position must lie between 0 and the current text length, or EditText's setSelection
        // throws.
        editText.setSelection(position);
    }

    /**
     * add text watcher
     */
    public final void addTextWatcher(TextWatcher textWatcher){
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * get edit text view
     */
    public final EditText getEditText(){
        return editText;
    }

    /**
     * get current text
     */
    public final String getText(){
        return editText.getText().toString();
    }

    /**
     * set text to view
     */
    public final void setText(String text){
        editText.setText(text);
    }

    /**
     * Show error view
     */
    public final void showError(String message) {
        errorView.setVisibility(VISIBLE);
        errorView.setText(message);
    }

    /**
     * hide error view
     */
    public final void hideError() {
        // Clears the message as well as hiding it; showError sets the visibility and the text
        // together, so a shown error always carries the latest message.
        errorView.setText("");
        errorView.setVisibility(GONE);
    }
}
