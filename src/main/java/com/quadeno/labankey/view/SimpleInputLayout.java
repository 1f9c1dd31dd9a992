/*
 * A Material TextInputLayout that inflates its own EditText and wraps it with small helpers to
 * read and set text, add watchers and move the cursor.
 */
package com.quadeno.labankey.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.quadeno.inputmethod.labankey.R;

public class SimpleInputLayout extends TextInputLayout {

    private EditText editText;

    public SimpleInputLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The typed array is obtained and recycled without reading any attribute.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleInputLayout);
        typedArray.recycle();

        LayoutInflater.from(context).inflate(R.layout.view_simle_input_layout, this);
        // getText and the other helpers all depend on this id being found in the inflated layout.
        editText = findViewById(R.id.input_edittext);
    }

    public final void addTextWatcher(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
    }

    public final String getText() {
        return editText.getText().toString();
    }

    public final EditText getTextField() {
        return editText;
    }

    /**
     * setSelection throws IndexOutOfBoundsException when index is outside 0 to the current text
     * length.
     */
    public final void setCursorPosition(int index) {
        editText.setSelection(index);
    }

    public final void setText(String text) {
        // Replacing the text also triggers any watchers added through addTextWatcher.
        editText.setText(text);
    }
}
