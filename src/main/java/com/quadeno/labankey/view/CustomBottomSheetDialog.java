package com.quadeno.labankey.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Bottom sheet with either a caller's content (setContentLayout) or, after init, a single-choice
 * list (setItems) above up to two buttons (setButton with DialogInterface.BUTTON_POSITIVE or
 * BUTTON_NEGATIVE). A button calls its listener with this dialog; it does not dismiss by itself.
 */
public class CustomBottomSheetDialog extends BottomSheetDialog {
    private LinearLayout content;
    private ListView listView;
    private LinearLayout buttonBar;
    private Button positiveButton;
    private Button negativeButton;
    private DialogInterface.OnClickListener itemListener;
    private View contentLayout;
    private int selectedPosition = -1;

    public CustomBottomSheetDialog(Context context) {
        super(context);
    }

    /** Builds the list-and-buttons content. */
    public final void init() {
        Context context = getContext();
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setVisibility(View.GONE);
        content.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setGravity(Gravity.END);
        negativeButton = new Button(context, null, android.R.attr.buttonBarButtonStyle);
        positiveButton = new Button(context, null, android.R.attr.buttonBarButtonStyle);
        negativeButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        buttonBar.addView(negativeButton);
        buttonBar.addView(positiveButton);
        content.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentLayout(content);
    }

    /** Single-choice rows; a tap selects the row and calls the listener with its position. */
    public final void setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        if (listView == null) {
            init();
        }
        itemListener = listener;
        listView.setAdapter(new ArrayAdapter<CharSequence>(getContext(), android.R.layout.simple_list_item_single_choice, items));
        listView.setOnItemClickListener(new DialogItemClickListener(this, 0));
        listView.setVisibility(View.VISIBLE);
    }

    /** A row was tapped. */
    public static void onItemSelected(CustomBottomSheetDialog dialog, int position) {
        dialog.selectedPosition = position;
        dialog.listView.setItemChecked(position, true);
        if (dialog.itemListener != null) {
            dialog.itemListener.onClick(dialog, position);
        }
    }

    /** The selected row, or -1. */
    public final int getSelectedPosition() {
        return selectedPosition;
    }

    public final void setButton(int which, CharSequence text, final DialogInterface.OnClickListener listener) {
        if (buttonBar == null) {
            init();
        }
        final int code = which == DialogInterface.BUTTON_NEGATIVE ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE;
        Button button = code == DialogInterface.BUTTON_NEGATIVE ? negativeButton : positiveButton;
        button.setText(text);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(CustomBottomSheetDialog.this, code);
                }
            }
        });
    }

    /** Uses the caller's view as the whole sheet. */
    public final void setContentLayout(View view) {
        contentLayout = view;
        setContentView(view);
    }

    /** The sheet opens fully expanded and skips the collapsed state. */
    public final void setupBehavior() {
        FrameLayout sheet = findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null) {
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(sheet);
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /** The content changed height: the sheet's peek height follows it. */
    public final void updateLayout() {
        FrameLayout sheet = findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null && contentLayout != null) {
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(sheet);
            behavior.setPeekHeight(contentLayout.getHeight());
        }
    }
}
