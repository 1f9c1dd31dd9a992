/*
 * Provides the body of a guide dialog with a title, a message and up to two buttons. The caller
 * sets the text and, when needed, reveals the second button with a label. Clicks on either button
 * go to the registered GuideDialogOnclickListener as onFirstClick or onSecondClick, and they are
 * ignored while no listener is set.
 */
package com.quadeno.inputmethod.labankey.addon.note;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.R;

public class GuideDialogView extends RelativeLayout implements View.OnClickListener
{
    private TextView messageView;
    private TextView titleView;
    private Button   firstButton;
    private Button   secondButton;
    private GuideDialogOnclickListener clickListener;

    /**
     * The layout is inflated with attachToRoot true, so its views become children of this
     * RelativeLayout, and both buttons report to this.onClick.
     */
    public GuideDialogView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.guide_dialog_view, this, true);
        titleView = (TextView) rootView.findViewById(R.id.guideline_dialog_title);
        messageView = (TextView) rootView.findViewById(R.id.guideline_dialog_message);
        firstButton = (Button) rootView.findViewById(R.id.guideline_dialog_buttom1);
        secondButton = (Button) rootView.findViewById(R.id.guideline_dialog_buttom2);
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
    }

    public final void setMessage(String msg) {
        messageView.setText(msg);
    }

    public final void setClickListener(GuideDialogOnclickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Makes the second button visible and sets its label in one call.
     */
    public final void showSecondButton(String title) {
        secondButton.setVisibility(View.VISIBLE);
        secondButton.setText(title);
    }

    public final void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public final void onClick(View v) {
        // The button is chosen by view id; any other id falls through and nothing happens.
        switch (v.getId()) {
            case R.id.guideline_dialog_buttom1:
                if(clickListener != null) {
                    clickListener.onFirstClick();
                }
                break;
            case R.id.guideline_dialog_buttom2:
                if(clickListener != null) {
                    clickListener.onSecondClick();
                }
                break;
        }
    }

    public interface GuideDialogOnclickListener
    {
        void onFirstClick();

        void onSecondClick();
    }
}
