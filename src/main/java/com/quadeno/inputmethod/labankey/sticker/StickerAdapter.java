/*
 * Feeds one page of stickers into a grid and handles touches on its cells. setStickers stores the
 * array, the column count and the show-all flag, builds the id-to-position map used by
 * refreshSticker, and creates the long-press preview runnable that handleTouch posts on
 * touch-down. In tenor mode the grid reveals stickers ten at a time, followed by a loading cell
 * (view type 2) that loadMore, showLoading and hideLoading update; other modes bind every sticker.
 * A tap without a long press logs the send, passes the sticker to the action listener and, if the
 * listener accepts it, marks it sent so the cell shows its overlay.
 */
package com.quadeno.inputmethod.labankey.sticker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.sticker.tenor.TenorProviderInfo;
import com.quadeno.inputmethod.labankey.sticker.tenor.TenorUtils;
import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.laban.sticker.provider.IPack;
import com.quadeno.laban.sticker.provider.ISticker;
import com.quadeno.laban.sticker.provider.StickerImageLoader;
import com.quadeno.labankey.gamification.Gamification;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;

import java.util.HashMap;

/**
 * Adapter for sticker view.
 */
class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * System long-press delay; the preview runnable fires after the finger has been down this
     * long.
     */
    private final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    /**
     * Width of one cell in pixels, recomputed on each bind from the palette's measured width.
     */
    private int cellWidth;
    private PopupWindow previewPopup;
    /**
     * Set by the preview runnable or after a send; while true, ACTION_UP sends nothing and other
     * actions stay consumed.
     */
    boolean longPressed;
    /**
     * Created by setStickers, which must run before any touch reaches handleTouch.
     */
    private StickerRunnable previewRunnable;

    /**
     * Whether the loading cell is shown; when false, the cell is bound as GONE but stays in the
     * item count.
     */
    private boolean loadingVisible = true;
    /**
     * How many stickers tenor mode reveals; grows by ten per loadMore and is capped at the array
     * length.
     */
    private int visibleCount = 10;

    /**
     * Set once loadMore reaches the end; after that the tenor item count no longer includes the
     * loading cell.
     */
    private boolean fullyLoaded = false;
    /**
     * Show-all pages list every sticker and have no loading cell.
     */
    private boolean showAll = false;

    /**
     * Suggestion rows are capped at two rows of columns and log display and send counters.
     */
    private boolean suggestion;
    final StickerPaletteView palette;

    /**
     * Maps a sticker id to its index in stickers, so refreshSticker can find which cell to rebind.
     */
    private HashMap positionById = new HashMap();
    private ISticker[] stickers;

    /**
     * Span count given to setStickers; used for the suggestion cap.
     */
    private int columns;

    private StickerActionListener actionListener;

    StickerAdapter(StickerPaletteView paletteView) {
        super();
        palette = paletteView;
    }

    // Tap sends the sticker, long press shows a preview
    public static boolean handleTouch(StickerAdapter adapter, ISticker sticker, int position, View view, MotionEvent event) {
        StickerPaletteView paletteView = adapter.palette;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                adapter.longPressed = false;
                view.setPressed(true);
                // Swiping stays off while a finger is down so the pager does not take the gesture,
                // and the preview is scheduled for the long-press delay.
                paletteView.viewPager.setSwipeEnabled(false);
                // The single shared runnable is pointed at this cell's sticker before it is
                // posted.
                adapter.previewRunnable.sticker = sticker;
                paletteView.postDelayed(adapter.previewRunnable, adapter.longPressTimeout);
                break;
            case MotionEvent.ACTION_UP:
                view.setPressed(false);
                // A long press already showed the preview, so lifting the finger does not send.
                if (!adapter.longPressed) {
                    // The press ended before the delay, so the pending preview is cancelled.
                    paletteView.removeCallbacks(adapter.previewRunnable);
                    // A sticker already marked sent is not sent again; the tap only re-enables
                    // swiping.
                    if (!StickerPaletteView.isSent(paletteView, sticker.getId())) {
                        // Marks the gesture as handled, so any later events in it are consumed
                        // without sending twice.
                        adapter.longPressed = true;

                        Gamification.getInstance().onStickerSent();

                        if (adapter.suggestion) {
                            CounterLogger.logEvent(paletteView.getContext(), "sgt_send_keyboard");
                            CounterLogger.logEvent(paletteView.getContext(), "lbk_touch_sticker");
                            CounterLogger.logEvent(paletteView.getContext(), "sgtlog_send_keyboard#" + LabanKeyUtils.normalize(paletteView.searchKey) + "_" + sticker.getId());
                            CounterLogger.logStickerEvent(paletteView.getContext(), "stick_strk#com.quadeno.laban.zavatar#" + sticker.getId());
                            // firstSendCount goes from 0 to 1 here, so the first-send events are
                            // logged once per palette instance.
                            if (paletteView.firstSendCount == 0) {
                                paletteView.firstSendCount++;

                                CounterLogger.logEvent(paletteView.getContext(), "sgt_send_keyboard_first");
                                CounterLogger.logEvent(paletteView.getContext(), "sgtlog_send_keyboard_first#" + LabanKeyUtils.normalize(paletteView.searchKey));
                            }
                        } else {
                            // The counter key combines the provider's package name and the sticker
                            // id.
                            String key = "stick_strk#" + paletteView.providerInfo.packageName + "#" + sticker.getId();
                            CounterLogger.logStickerEvent(paletteView.getContext(), key);
                            // One hard-coded provider package also logs touch and per-sticker send
                            // counters.
                            if (paletteView.providerInfo.packageName.equals("com.quadeno.laban.zavatar")) {
                                CounterLogger.logEvent(paletteView.getContext(), "lbk_touch_sticker");
                                CounterLogger.logEvent(paletteView.getContext(), "lbk_send_sticker_" + sticker.getId());
                            }
                        }
                        // For TenorProviderInfo the share is registered under the current pack's
                        // name; any failure is ignored so the send goes on.
                        if (paletteView.providerInfo instanceof TenorProviderInfo) {
                            try {
                                TenorUtils.registerShare(sticker.getId(), ((IPack) paletteView.packs.get(paletteView.viewPager.getCurrentItem())).getName());
                            } catch (Exception e) { /*ignore*/ }
                        }

                        FirebaseAnalytics.logEventWithParam(paletteView.getContext(), "lbk_send_sticker", "provider", paletteView.providerInfo.packageName);

                        // The sticker counts as sent only if a listener exists and returns true;
                        // the overlay then shows after the rebind below.
                        if (adapter.actionListener != null && adapter.actionListener.onStickerSelected(sticker, paletteView.providerInfo.packageName)) {
                            paletteView.sentStickers.put(sticker.getId(), true);
                        }

                        // Rebinds this cell so its overlay matches sentStickers.
                        adapter.notifyItemChanged(position);
                    }
                    paletteView.viewPager.setSwipeEnabled(true);
                }
                break;
            // The parent took the gesture, so the preview is cancelled and swiping returns unless
            // the preview popup is open.
            case MotionEvent.ACTION_CANCEL:
                view.setPressed(false);
                paletteView.removeCallbacks(adapter.previewRunnable);
                if (adapter.previewPopup == null || !adapter.previewPopup.isShowing())
                    paletteView.viewPager.setSwipeEnabled(true);
                break;
            // Other actions, such as moves, re-enable swipe and are not consumed, unless the
            // preview is up.
            default:
                if (adapter.longPressed) {
                    break;
                }
                paletteView.viewPager.setSwipeEnabled(true);
                return false;
        }
        // Down, up, cancel and any moves made during a long press are consumed.
        return true;
    }

    /**
     * Closes the preview popup if it is open and restores pager swiping; otherwise does nothing.
     */
    public static void dismissPreview(StickerAdapter adapter) {
        if (adapter.previewPopup != null && adapter.previewPopup.isShowing()) {
            adapter.previewPopup.dismiss();
            adapter.palette.viewPager.setSwipeEnabled(true);
        }
    }

    /**
     * Builds a new full-screen popup on every call, centred over the palette, with
     * Integer.MIN_VALUE as its background colour (ARGB 0x80000000, half-transparent black).
     * Swiping stays off until dismissPreview runs.
     */
    static void showPreview(StickerAdapter adapter, ISticker sticker) {
        adapter.previewPopup = new PopupWindow();
        adapter.previewPopup.setBackgroundDrawable(new ColorDrawable(Integer.MIN_VALUE));
        adapter.previewPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        StickerPaletteView paletteView = adapter.palette;
        paletteView.viewPager.setSwipeEnabled(false);
        View view = LayoutInflater.from(paletteView.getContext()).inflate(R.layout.cell_sticker_preview, null, false);
        view.setOnClickListener(new DialogConfirmListener(adapter, 5));

        Context context = paletteView.getContext();
        ImageView imageView = view.findViewById(R.id.isp_image);
        StickerImageLoader.load(context, sticker.getImageUrl(), imageView, false);

        adapter.previewPopup.setContentView(view);
        adapter.previewPopup.showAtLocation(paletteView, Gravity.CENTER, 0, 0);
    }

    /**
     * The order of checks matters, because the suggestion cap wins over show-all. Examples with 4
     * columns and 25 stickers: a suggestion row gives 8, show-all gives 25, tenor mode before the
     * end with visibleCount 10 gives 11 (ten stickers plus the loading cell), and any other case
     * gives 25. With only 6 stickers, tenor mode gives 7.
     */
    @Override
    public final int getItemCount() {
        if (stickers == null || stickers.length == 0)
            return 0;

        if (suggestion & stickers.length > columns * 2) {
            return columns * 2;
        } else if (showAll) {
            return stickers.length;
        } else if (palette.tenorMode && !fullyLoaded) {
            if (visibleCount < stickers.length) {
                return visibleCount + 1;
            } else {
                return stickers.length + 1;
            }
        } else {
            return stickers.length;
        }
    }

    /**
     * Type 2 is the loading cell, type 1 a tenor sticker and type 0 a sticker in the other layout.
     * Example: with visibleCount 10 and 25 stickers, position 10 is type 2; with 6 stickers,
     * position 6 is.
     */
    @Override
    public final int getItemViewType(int position) {
        if (palette.tenorMode) {
            // the loading cell follows the visible stickers, also when fewer than visibleCount came
            if (position > Math.min(visibleCount, stickers.length) - 1 && !showAll)
                return 2;
            else
                return 1;
        } else {
            return 0;
        }
    }

    /**
     * Clears loadingVisible and rebinds the last cell so the loading cell turns GONE; does nothing
     * once every sticker is revealed.
     */
    final void hideLoading() {
        loadingVisible = false;
        if (visibleCount == stickers.length) return;
        notifyItemChanged(getItemCount() - 1);
    }

    final void setSuggestion(boolean suggest) {
        suggestion = suggest;
    }

    /**
     * Rebinds the cell at the sticker's stored index; unknown ids are ignored.
     */
    public final void refreshSticker(String id) {
        if (positionById.containsKey(id))
            notifyItemChanged((int) positionById.get(id));
    }

    /**
     * Replaces the whole data set and rebinds every cell.
     */
    final void setStickers(ISticker[] stickerSet, int spanCount, boolean showAllMode) {
        showAll = showAllMode;
        stickers = stickerSet;
        columns = spanCount;
        // Fires after the long-press delay: it marks the press as long so lifting does not send,
        // then shows the preview.
        previewRunnable = new StickerRunnable() {
            @Override
            public final void run() {
                longPressed = true;
                showPreview(StickerAdapter.this, sticker);
            }
        };
        // Fills the id-to-index map used by refreshSticker.
        for (int i = 0; i < stickers.length; i++) {
            positionById.put(stickers[i].getId(), i);
        }
        notifyDataSetChanged();
    }

    final void setActionListener(StickerActionListener listener) {
        actionListener = listener;
    }

    /**
     * Shows the loading cell again and rebinds it, unless every sticker is already revealed.
     */
    final void showLoading() {
        if (visibleCount == stickers.length) return;
        loadingVisible = true;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Example: 10 of 25 visible becomes 20. The next call caps at 25, hides the loader and marks
     * the set fully loaded, so the loading cell is removed. The revealed stickers are inserted
     * before the loading cell. The show-all page has no loading cell and keeps its count.
     */
    final void loadMore() {
        int previousSize = visibleCount;
        visibleCount += 10;
        if (visibleCount >= stickers.length) {
            visibleCount = stickers.length;
            // hideLoading rebinds the last cell before the removal below is announced.
            hideLoading();
            // The loading cell sat at the smaller of previousSize and the total: with 25 stickers
            // and 20 visible it is at 20, and with 6 stickers it is at 6. Its removal is announced
            // once, and never on show-all pages.
            if (!fullyLoaded && !showAll) notifyItemRemoved(Math.min(previousSize, visibleCount));
            fullyLoaded = true;
        }
        if (visibleCount > previousSize && !showAll) {
            // Example: going from 20 to 25 inserts 5 cells at position 20.
            notifyItemRangeInserted(previousSize, visibleCount - previousSize);
        }
    }

    /**
     * Binds either the loading cell or a sticker cell; sticker positions index straight into
     * stickers because the loading cell always comes after them.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A loading cell may have been hidden in an earlier bind, so visibility is reset first.
        holder.itemView.setVisibility(View.VISIBLE);
        // Loading cell: it spans all columns and is GONE while loadingVisible is false.
        if (getItemViewType(position) == 2) { // Is Loading Section
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
            if (!loadingVisible)
                holder.itemView.setVisibility(View.GONE);
            return;
        }

        ISticker sticker = stickers[position];
        StickerPaletteView paletteView = palette;
        // Example: a palette measured at 1080 px with 4 columns gives 270 px cells.
        cellWidth = paletteView.getMeasuredWidth() / paletteView.columns;

        StickerViewHolder stickerHolder = (StickerViewHolder) holder;

        if (paletteView.tenorMode) {
            ViewGroup.LayoutParams layoutParams = stickerHolder.image.getLayoutParams();
            // Keeps the sticker's aspect ratio: a 270 px cell with a 200 × 100 sticker gets 135 px
            // of height. A zero dimension falls back to a square cell.
            if (sticker.getHeight() != 0 && sticker.getWidth() != 0) {
                layoutParams.height = cellWidth * sticker.getHeight() / sticker.getWidth();
            } else {
                layoutParams.height = cellWidth;
            }
            layoutParams.width = cellWidth;
            stickerHolder.image.setLayoutParams(layoutParams);
        }

        StickerImageLoader.load(paletteView.getContext(), sticker.getImageUrl(), stickerHolder.image, paletteView.tenorMode);
        // The overlay marks stickers that have already been sent.
        stickerHolder.overlay.setVisibility(StickerPaletteView.isSent(paletteView, sticker.getId()) ? View.VISIBLE : View.GONE);

        // One hard-coded provider package hides the badge.
        if (paletteView.providerInfo.packageName.equals("com.quadeno.laban.zavatar")) {
            stickerHolder.badge.setVisibility(View.GONE);
        }
        if (suggestion) {
            CounterLogger.logEvent(paletteView.getContext(), "sgtlog_display_keyboard_sticker#" + LabanKeyUtils.normalize(paletteView.searchKey) + '_' + sticker.getId());
        }
        // The listener captures this bind's sticker and position, so each rebind replaces it.
        stickerHolder.itemView.setOnTouchListener((v, event) -> StickerAdapter.handleTouch(this, sticker, position, v, event));
    }

    /**
     * Maps view types to layouts: 2 is the loading cell, 1 a tenor sticker, and anything else the
     * other sticker layout.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        StickerPaletteView paletteView = palette;
        switch (viewType) {
            case 2:
                holder = new LoadingViewHolder(LayoutInflater.from(paletteView.getContext()).inflate(R.layout.cell_sticker_loading, parent, false));
                break;
            case 1:
                holder = new StickerViewHolder(LayoutInflater.from(paletteView.getContext()).inflate(R.layout.cell_sticker, parent, false));
                break;
            default:
                holder = new StickerViewHolder(LayoutInflater.from(paletteView.getContext()).inflate(R.layout.cell_sticker_tgscard, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Swaps the array but keeps the columns, show-all flag, visible count and preview runnable
     * from the last setStickers, so setStickers must have run first.
     */
    final void replaceStickers(ISticker[] stickerSet) {
        stickers = stickerSet;
        for (int i = 0; i < stickers.length; i++) {
            positionById.put(stickers[i].getId(), i);
        }
        notifyDataSetChanged();
    }
}
