/*
 * Grid adapter that shows one array of stickers and turns each touch into either a send or a
 * long-press preview. setStickers must run before binding: it stores the array and span count and
 * builds the shared long-press task, which the touch listener from onBindViewHolder posts on
 * ACTION_DOWN with the touched sticker. A tap that ends before the long-press timeout cancels the
 * task, logs counters and passes the sticker to the action listener. If the timeout elapses first,
 * the task shows a full-screen popup with the sticker, and paging stays off until the popup is
 * tapped. When limited, only two rows are listed and the counters carry the suggestion keyword.
 */
package com.quadeno.labankey.sticker;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.analytics.FirebaseAnalytics;
import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.laban.sticker.provider.ISticker;
import com.quadeno.laban.sticker.provider.RecentStickerProviderInfo;
import com.quadeno.laban.sticker.provider.StickerImageLoader;
import com.quadeno.labankey.gamification.Gamification;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;
import com.quadeno.inputmethod.labankey.sticker.zavatar.Avatar;
import com.quadeno.inputmethod.labankey.sticker.zavatar.ZavatarProviderHelper;

import java.util.ArrayList;

class StickerPaletteView$StickerAdapter extends RecyclerView.Adapter {
    private ISticker[] stickers;
    private int spanCount;
    /**
     * When true, getItemCount caps the list at two rows, and bind and send log suggestion-specific
     * counters.
     */
    boolean limited;

    StickerActionListener actionListener;
    /**
     * Read once per adapter; the same delay is used for every posted long-press task.
     */
    final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    /**
     * Set once the preview has been shown or a send has been handled, so a later ACTION_UP for the
     * same press does not send.
     */
    boolean longPressFired;
    /**
     * One task is shared by all cells; each ACTION_DOWN overwrites its sticker before posting it,
     * so only the latest press is previewed.
     */
    StickerPaletteView$StickerAdapter$StickerRunnable longPressTask;
    /**
     * Kept so the preview's click handler and ACTION_CANCEL can check whether the preview is still
     * showing.
     */
    PopupWindow previewPopup;
    final StickerPaletteView paletteView;

    StickerPaletteView$StickerAdapter(StickerPaletteView paletteView) {
        this.paletteView = paletteView;
    }

    /**
     * A null array is allowed and makes getItemCount report zero; each call builds a new
     * long-press task and refreshes the whole grid.
     */
    public final void setStickers(ISticker[] stickers, int spanCount) {
        this.stickers = stickers;
        this.spanCount = spanCount;
        longPressTask = new StickerPaletteView$StickerAdapter$StickerRunnable(this) {
            @Override
            public void run() {
                // Marks the press as consumed so the matching ACTION_UP does not also send the
                // sticker.
                longPressFired = true;

                previewPopup = new PopupWindow();
                // Half-transparent black backdrop; with the match-parent layout mode the popup
                // covers the whole window.
                previewPopup.setBackgroundDrawable(new ColorDrawable(0x80000000));
                previewPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                final View root = LayoutInflater.from(paletteView.getContext()).inflate(R.layout.layout_auto_delete_preview, null, false);
                // Tapping anywhere on the preview closes it and gives paging back to the pager.
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (previewPopup != null && previewPopup.isShowing()) {
                            previewPopup.dismiss();
                            paletteView.viewPager.setSwipeEnabled(true);
                        }
                    }
                });

                // Paging stays off while the preview is showing: ACTION_CANCEL leaves it off, and
                // the preview's click handler turns it back on.
                paletteView.viewPager.setSwipeEnabled(false);
                final ImageView iconView = root.findViewById(R.id.autoDeletePreviewIcon);
                // Uses the sticker stored by the latest ACTION_DOWN.
                StickerImageLoader.loadSticker(paletteView.getContext(), sticker, iconView);
                previewPopup.setContentView(root);
                previewPopup.showAtLocation(paletteView, Gravity.CENTER, 0, 0);
            }
        };
        notifyDataSetChanged();
    }

    public final void setLimited(boolean limited) {
        this.limited = limited;
    }

    public final void setActionListener(StickerActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        // No array has been set yet, or a null array was passed.
        if (stickers == null) return 0;
        // Limited mode lists at most two rows: with spanCount 4 and 10 stickers, 8 items are
        // listed; with 6 stickers, all 6 are.
        if (limited && stickers.length > spanCount * 2) {
            return spanCount * 2;
        }
        return stickers.length;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StickerPaletteView$StickerAdapter$StickerViewHolder(
                this,
                LayoutInflater.from(paletteView.getContext()).inflate(R.layout.layout_sticker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only this holder type.
        final StickerPaletteView$StickerAdapter$StickerViewHolder h = (StickerPaletteView$StickerAdapter$StickerViewHolder) holder;
        final ISticker sticker = stickers[position];
        StickerImageLoader.loadSticker(paletteView.getContext(), sticker, h.icon);
        // For this one provider package, a badge marks stickers whose id matches one of the
        // helper's avatars; ids are compared as strings, so avatarId 42 matches sticker id "42".
        if(paletteView.providerInfo.packageName.equals("com.quadeno.laban.zavatar")) {
            String stickerId = sticker.id;
            ArrayList<Avatar> userAvatars = ZavatarProviderHelper.getInstance().getAvatars();
            boolean isUserAvatar = false;
            if (userAvatars != null) {
                for (Avatar avatar : userAvatars) {
                    if (String.valueOf(avatar.avatarId).equals(stickerId)) {
                        isUserAvatar = true;
                        break;
                    }
                }
            }
            if (isUserAvatar) {
                h.badge.setVisibility(View.VISIBLE);
            } else {
                h.badge.setVisibility(View.GONE);
            }
        }

        // Each bind of a limited cell logs a display counter keyed by the normalized keyword and
        // the sticker id, so rebinding a cell counts it again.
        if (limited) {
            CounterLogger.logCount(paletteView.getContext(), "sgtlog_display_keyboard_sticker#" + LabanKeyUtils.normalizeKeyword(paletteView.keyword) + "_" + sticker.id);

        }

        // A new listener per bind captures this position's sticker; returning true on ACTION_DOWN
        // makes the view receive the rest of the gesture.
        h.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Reset for each press; paging is turned off so a sideways drag does not
                        // flip the page while the press is pending.
                        longPressFired = false;
                        view.setPressed(true);
                        paletteView.viewPager.setSwipeEnabled(false);
                        longPressTask.sticker = sticker;
                        // Shows the preview after the system long-press timeout, unless ACTION_UP
                        // or ACTION_CANCEL removes it first.
                        paletteView.postDelayed(longPressTask, longPressTimeout);
                        return true;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        view.setPressed(false);
                        paletteView.removeCallbacks(longPressTask);
                        // Paging is restored only when no preview is showing; with the preview up,
                        // its click handler restores it.
                        if (previewPopup == null || !previewPopup.isShowing())
                            paletteView.viewPager.setSwipeEnabled(true);
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        view.setPressed(false);
                        // Only a press that ends before the long-press task has run counts as a
                        // tap and sends; after a preview, the ACTION_UP is consumed without
                        // sending.
                        if (!longPressFired) {
                            paletteView.removeCallbacks(longPressTask);
                            longPressFired = true;
                            Gamification.getInstance().onStickerSent();
                            // Limited cells log keyword-specific send counters; other cells log a
                            // stroke tagged with the current provider's package.
                            if (limited) {
                                CounterLogger.logCount(paletteView.getContext(), "sgt_send_keyboard");
                                CounterLogger.logCount(paletteView.getContext(), "lbk_touch_sticker");
                                CounterLogger.logCount(paletteView.getContext(), "sgtlog_send_keyboard#" + LabanKeyUtils.normalizeKeyword(paletteView.keyword) + "_" + sticker.id);
                                CounterLogger.logStroke(paletteView.getContext(), "stick_strk#com.quadeno.laban.zavatar#" + sticker.id);
                                // loadSuggestions resets sendCount, so the first-send counters
                                // fire once per suggestion load.
                                if (paletteView.sendCount == 0) {
                                    paletteView.sendCount++;
                                    CounterLogger.logCount(paletteView.getContext(), "sgt_send_keyboard_first");
                                    CounterLogger.logCount(paletteView.getContext(), "sgtlog_send_keyboard_first#" + LabanKeyUtils.normalizeKeyword(paletteView.keyword));
                                }
                            } else {
                                String eventTag = "stick_strk#" + paletteView.providerInfo.packageName + "#" + sticker.id;
                                CounterLogger.logStroke(paletteView.getContext(), eventTag);
                                // The extra touch counters fire for this one provider package, or
                                // for the recent-stickers provider when the id is all digits: id
                                // "123" counts, "abc" does not.
                                if (paletteView.providerInfo.packageName.equals("com.quadeno.laban.zavatar")
                                        || (paletteView.providerInfo instanceof RecentStickerProviderInfo
                                                && TextUtils.isDigitsOnly(sticker.id))) {
                                    CounterLogger.logCount(paletteView.getContext(), "lbk_touch_sticker");
                                    CounterLogger.logCount(paletteView.getContext(), "lbk_send_sticker_" + sticker.id);
                                }
                            }

                            FirebaseAnalytics.logEventWithContent(paletteView.getContext(), "KEYBOARD", "SEND_STCKR");

                            if (actionListener != null) {
                                actionListener.onStickerSelected(sticker);
                            }
                            // Undoes the paging lock set on ACTION_DOWN.
                            paletteView.viewPager.setSwipeEnabled(true);
                        }
                        return true;
                    }
                    // Once the preview is up, moving leaves paging off.
                    case MotionEvent.ACTION_MOVE: {
                        if (longPressFired) {
                            return true;
                        }
                    }
                    // All other actions keep the pending long press.
                }
                // ACTION_MOVE before a preview and any unhandled action end here, so paging is
                // turned back on and the event is left unconsumed.
                paletteView.viewPager.setSwipeEnabled(true);
                return false;
            }
        });
    }

}
