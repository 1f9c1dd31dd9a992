/*
 * Confirmation view that inflates a warning layout into itself and offers setters for the message
 * and both button labels. Both buttons report to onClick, which picks the listener's positive or
 * negative callback by the clicked view's id. With no listener set, clicks do nothing.
 */
package com.android.inputmethod.keyboard.suggestions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.R;

public class DeleteContentDialogView extends RelativeLayout implements View.OnClickListener {
    private Button negativeButton;
    private DeleteContentDialogView$DeleteContentDialogOnclickListener listener;
    private TextView messageView;
    private Button positiveButton;
    
    public DeleteContentDialogView(final Context context) {
    	super(context);
    	final LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService("layout_inflater");
        // With attachToRoot true, inflate adds the layout as children of this view and returns
        // this view, so the lookups below search this view's own children.
        final View rootView = layoutInflater.inflate(R.layout.more_suggestion_warning, this, true);
        TextView tittle = (TextView) rootView.findViewById(R.id.warning_tittle);
        messageView = (TextView) rootView.findViewById(R.id.warning_content);
        positiveButton = (Button) rootView.findViewById(R.id.button_ok);
        negativeButton = (Button) rootView.findViewById(R.id.button_cancel);
        // One listener serves both buttons, so onClick must tell them apart by id.
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }
    
    public final void setMessage(final String s) {
        this.messageView.setText(s);
    }
    
    /**
     * Replaces any earlier listener; passing null silences both buttons.
     */
    public final void setListener(final DeleteContentDialogView$DeleteContentDialogOnclickListener listener) {
        this.listener = listener;
    }
    
    public final void setPositiveText(final String s) {
        this.positiveButton.setText(s);
    }
    
    public final void setNegativeText(final String s) {
        this.negativeButton.setText(s);
    }
    
    @Override
    public final void onClick(final View view) {
        final int id = view.getId();
        if (id == R.id.button_ok) {
            if (this.listener != null) {
                this.listener.onPositiveClick();
            }
        } else if (id == R.id.button_cancel) {
            if (this.listener != null) {
                this.listener.onNegativeClick();
            }
        }
    }
}
