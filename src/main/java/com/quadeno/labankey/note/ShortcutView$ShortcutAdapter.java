/*
 * Feeds the ShortcutView's shortcut list into a RecyclerView: each row shows a shortcut and its
 * content, and tapping a row opens a guide dialog in the view's shared PopupWindow. It reads the
 * list from view.shortcuts on every bind and count, so the rows follow whatever list the view
 * holds at that moment.
 */
package com.quadeno.labankey.note;

import com.quadeno.inputmethod.labankey.R;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.ShortcutDefinition;
import com.quadeno.labankey.note.list.GuideDialogView;
import com.quadeno.labankey.note.list.GuideDialogView$GuideDialogOnclickListener;

class ShortcutAdapter extends RecyclerView.Adapter {
    int itemLayoutId;
    /**
     * The owning view, which supplies the list, the context, the window token and the popup.
     */
    final ShortcutView view;
    /**
     * Pixel size for both row texts: the base dimension times the keyboard scale, so 20 px at
     * scale 0.8 gives 16 px.
     */
    private float textSize;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
    {
        ShortcutViewHolder holder = (ShortcutViewHolder) viewHolder;
        final ShortcutDefinition definition = view.shortcuts.get(position);
        holder.titleView.setText(definition.shortcut);
        holder.subtitleView.setText(definition.content);
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Context context = view.getContext();
                // Without a window token the popup cannot be anchored with showAtLocation, so taps
                // on a detached view are ignored.
                if (context == null || view.getWindowToken() == null) {
                    return;
                }

                GuideDialogView guideDialogView = new GuideDialogView(context);
                Resources resources = context.getResources();
                guideDialogView.setTitle(resources.getString(R.string.title_guide));
                guideDialogView.setMessage(resources.getString(R.string.message_guide, definition.shortcut, definition.content));
                guideDialogView.setButtonText(resources.getString(R.string.string_view_holder_normal_01d0));
                // Both dialog buttons only close the popup through the view.
                guideDialogView.setDialogListener(new GuideDialogView$GuideDialogOnclickListener() {
                    @Override
                    public void onCancel() {
                        view.dismissPopup();
                    }

                    @Override
                    public void onConfirm() {
                        view.dismissPopup();
                    }
                });
                // Reuses the view's popup, creating one if the field is null, and replaces its
                // content with this row's guide on each tap.
                if (view.popupWindow == null) {
                    view.popupWindow = new PopupWindow(view.getContext());
                }
                view.popupWindow.setWindowLayoutMode(-1, -1);
                view.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                view.popupWindow.setFocusable(true);
                view.popupWindow.setOutsideTouchable(false);
                view.popupWindow.setContentView(guideDialogView);
                view.popupWindow.setBackgroundDrawable(resources.getDrawable(2131099831));
                view.popupWindow.showAtLocation(view, Gravity.TOP, 0, 0);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return view.shortcuts.size();
    }

    public ShortcutAdapter(ShortcutView view, float scale)
    {
        // Layout resource inflated for each row in onCreateViewHolder.
        itemLayoutId = 2131558557;
        this.view = view;
        float baseSize = view.getResources().getDimension(2131165526);
        textSize = baseSize * scale;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves it to the RecyclerView to attach the row.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
        float textSize = this.textSize;
        ShortcutViewHolder holder = new ShortcutViewHolder(itemView, textSize);
        return holder;
    }
}
