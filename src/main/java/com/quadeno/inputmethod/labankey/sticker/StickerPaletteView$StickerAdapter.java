/*
 * Adapter for one page of stickers, shown either as swipe cells in a plain grid or, in large mode,
 * as a staggered grid that reveals ten stickers at a time with a loading footer. setStickers must
 * run before touch handling: it stores the array, builds the long-press preview runnable and fills
 * the id-to-position map. Binding sizes each cell, loads its image, sets the sent overlay and
 * badge, and installs a touch handler. onStickerTouch drives the preview and sending, sharing
 * longPressHandled and previewPopup with the preview runnable and dismissPreview; a successful
 * send records the sticker in the palette's sent map.
 */
package com.quadeno.inputmethod.labankey.sticker;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.sticker.tenor.TenorProviderInfo;
import com.quadeno.inputmethod.labankey.sticker.tenor.TenorUtils;
import com.quadeno.inputmethod.labankey.sticker.zavatar.Avatar;
import com.quadeno.inputmethod.labankey.sticker.zavatar.ZavatarProviderHelper;
import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.laban.sticker.provider.ISticker;
import com.quadeno.laban.sticker.provider.StickerImageLoader;
import com.quadeno.labankey.gamification.Gamification;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;

import java.util.ArrayList;
import java.util.HashMap;

class StickerPaletteView$StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    final StickerPaletteView palette;

    /**
     * Column count, used only to cap limited mode at two rows.
     */
    private int columns;
    private ISticker[] stickers;
    /**
     * Maps sticker id to its adapter position so refreshSticker can redraw a single cell.
     */
    private HashMap<String, Integer> stickerPositions = new HashMap<>();
    /**
     * When set, at most columns * 2 stickers are shown and each display and send is logged through
     * the counter logger.
     */
    private boolean limitedMode;
    private StickerActionListener listener;
    private int itemWidth;
    private final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private StickerPaletteView$StickerAdapter$StickerRunnable longPressRunnable;
    /**
     * Set when the preview opens or a sticker is sent on touch up; further events of the same
     * gesture are then consumed without sending again.
     */
    boolean longPressHandled;
    PopupWindow previewPopup;
    /**
     * Whether the footer shows; a footer bound while this is false is set to GONE.
     */
    private boolean loadingVisible = true;
    /**
     * Stickers revealed so far in large mode; loadMore grows it by ten.
     */
    private int visibleCount = 10;
    /**
     * Set once the last stickers are revealed; from then on getItemCount leaves out the footer
     * row.
     */
    private boolean allLoaded = false;
    /**
     * Recent page: no footer, and every sticker is shown at once.
     */
    private boolean isRecent = false;

    StickerPaletteView$StickerAdapter(StickerPaletteView palette)
    {
        this.palette = palette;
    }

    /**
     * Replaces the data and the preview runnable; touch handling needs the runnable built here.
     */
    final void setStickers(ISticker[] stickers, int columns, boolean isRecent)
    {
        this.isRecent = isRecent;
        this.stickers = stickers;
        this.columns = columns;

        // Shows the pressed sticker in a popup on long press
        longPressRunnable = new StickerPaletteView$StickerAdapter$StickerRunnable(this)
        {
            public void run()
            {
                longPressHandled = true;
                previewPopup = new PopupWindow();
                // Integer.MIN_VALUE as an ARGB color is 0x80000000, a half transparent black
                // behind the preview.
                previewPopup.setBackgroundDrawable(new ColorDrawable(Integer.MIN_VALUE));
                previewPopup.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                View layout = LayoutInflater.from(adapter.palette.getContext()).inflate(R.layout.sticker_preview_popup, null, false);
                // Tapping anywhere on the preview dismisses it and turns swiping back on.
                layout.setOnClickListener((view) -> StickerPaletteView$StickerAdapter.this.dismissPreview(view));

                // Pager swiping stays off while the preview is up; dismissPreview turns it back
                // on.
                adapter.palette.viewPager.setSwipeEnabled(false);
                ImageView imageView = layout.findViewById(R.id.refresh_button);
                StickerImageLoader.load(adapter.palette.getContext(), sticker, imageView);
                adapter.previewPopup.setContentView(layout);
                adapter.previewPopup.showAtLocation(adapter.palette, Gravity.CENTER, 0, 0);
            }
        };

        // A duplicate id keeps the index of its later occurrence.
        for (int i = 0; i < this.stickers.length; i++)
        {
            stickerPositions.put(this.stickers[i].getId(), i);
        }

        this.notifyDataSetChanged();
    }

    /**
     * Swaps only the array and positions; columns, mode and the runnable stay as set by
     * setStickers.
     */
    final void updateStickers(ISticker[] stickers)
    {
        this.stickers = stickers;
        for (int i = 0; i < this.stickers.length; i++)
        {
            stickerPositions.put(this.stickers[i].getId(), i);
        }

        this.notifyDataSetChanged();
    }

    final void setLimitedMode(boolean limitedMode)
    {
        this.limitedMode = limitedMode;
    }

    final void setListener(StickerActionListener listener)
    {
        this.listener = listener;
    }

    final void showLoading()
    {
        // Once every sticker is revealed there is no footer to redraw; otherwise the last row, the
        // footer, is rebound.
        if (visibleCount == stickers.length)
        {
            return;
        }
        loadingVisible = true;
        notifyItemChanged(getItemCount() - 1);
    }

    final void hideLoading()
    {
        // Cleared even when everything is revealed, so a footer bound later stays hidden.
        loadingVisible = false;

        if (visibleCount == stickers.length)
        {
            return;
        }
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Reveals ten more stickers, capped at the list length, inserted before the footer. Reaching
     * the end hides the footer and sets allLoaded, so getItemCount drops the footer row, which is
     * removed. With 25 stickers: 10, then 20, then 25. The recent page has no footer and keeps its
     * count.
     */
    final void loadMore()
    {
        int oldCount = visibleCount;
        visibleCount += 10;

        if (visibleCount >= stickers.length)
        {
            visibleCount = stickers.length;
            hideLoading();
            if (!allLoaded && !isRecent)
            {
                // The footer sat right after the previously revealed stickers; with 25 stickers
                // and oldCount 20 the footer at 20 is removed, then 5 rows are inserted at 20.
                notifyItemRemoved(Math.min(oldCount, visibleCount));
            }
            allLoaded = true;
        }

        // A call after the end caps visibleCount back to oldCount, so nothing is inserted.
        if (visibleCount > oldCount && !isRecent)
        {
            notifyItemRangeInserted(oldCount, visibleCount - oldCount);
        }
    }

    /**
     * Checks run in order: empty, limited cap, recent, then large mode with footer. With 25
     * stickers, large mode and visibleCount 10 this gives 11 rows, ten stickers and the footer;
     * limited mode with 4 columns and 20 stickers gives 8.
     */
    public int getItemCount()
    {
        if (stickers == null || stickers.length == 0)
        {
            return 0;
        }
        else if (limitedMode && stickers.length > columns * 2)
        {
            return columns * 2;
        }

        if (isRecent)
        {
            return stickers.length;
        }
        else if (palette.isLargeMode && !allLoaded)
        {
            if (visibleCount < stickers.length)
            {
                return visibleCount + 1;
            }
            else
            {
                // The end is revealed but allLoaded is not yet set, so the footer row is still
                // counted.
                return stickers.length + 1;

            }
        }

        return stickers.length;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        switch (viewType)
        {
        case 1:
            return new StickerPaletteView$StickerAdapter$StickerViewHolder(this, LayoutInflater.from(palette.getContext())
                    .inflate(R.layout.sticker_item_grid, parent, false));

        case 2:
            return new StickerPaletteView$StickerAdapter$LoadingViewHolder(this, LayoutInflater.from(palette.getContext())
                    .inflate(R.layout.sticker_view_item_loading, parent, false));

        default:
            return new StickerPaletteView$StickerAdapter$StickerViewHolder(this, LayoutInflater.from(palette.getContext())
                    .inflate(R.layout.sticker_item_swipe, parent, false));

        }
    }

    // 0: swipe item, 1: grid item, 2: loading footer
    public int getItemViewType(int position)
    {
        if (palette.isLargeMode)
        {
            // Past the revealed stickers every position is the footer, except on the recent page;
            // a pack with fewer than visibleCount stickers has its footer right after them.
            if (position > Math.min(visibleCount, stickers.length) - 1 && !isRecent)
            {
                return 2;
            }

            return 1;
        }

        return 0;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Reset because a recycled footer may have been set to GONE.
        holder.itemView.setVisibility(View.VISIBLE);

        int type = getItemViewType(position);
        switch (type)
        {
        case 1:
            break;
        case 2:
        {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            // The footer spans every column of the staggered grid.
            params.setFullSpan(true);

            if (!loadingVisible)
            {
                holder.itemView.setVisibility(View.GONE);
            }
            return;
        }
        default:
            break;
        }

        // Only sticker rows get this far, so position indexes the array directly.
        ISticker sticker = stickers[position];
        // Cell width is the palette width split over spanCount, e.g. 1080 px over 3 spans gives
        // 360.
        itemWidth = palette.getMeasuredWidth() / palette.spanCount;
        StickerPaletteView$StickerAdapter$StickerViewHolder stickerHolder = (StickerPaletteView$StickerAdapter$StickerViewHolder) holder;
        if (palette.isLargeMode)
        {
            ViewGroup.LayoutParams params = stickerHolder.imageView.getLayoutParams();
            if (sticker.getHeight() == 0 || sticker.getWidth() == 0)
            {
                params.height = itemWidth;
            }
            else
            {
                // Height keeps the sticker's aspect ratio in integer math: a 200 by 100 sticker in
                // a 360 px cell gets 360 * 100 / 200 = 180; a zero dimension falls back to a
                // square.
                params.height = itemWidth * sticker.getHeight() / sticker.getWidth();
            }

            params.width = itemWidth;
            stickerHolder.imageView.setLayoutParams(params);
        }

        StickerImageLoader.load(palette.getContext(), sticker, stickerHolder.imageView, palette.isLargeMode);
        stickerHolder.selectedOverlay.setVisibility(
                palette.sentStickers.containsKey(sticker.getId()) && palette.sentStickers.get(sticker.getId()) ? View.VISIBLE : View.GONE
        );

        // The badge shows only on the zavatar provider, and only when the sticker id equals an
        // avatar id from the helper.
        if (palette.providerInfo.id.equals("com.quadeno.laban.zavatar"))
        {
            String stickerId = sticker.getId();
            ZavatarProviderHelper zavatarProviderHelper = ZavatarProviderHelper.getInstance();
            ArrayList<Avatar> avatars = zavatarProviderHelper.getAvatars();
            boolean isBadgeSticker = false;
            if (avatars != null)
            {
                for (Avatar avatar : avatars)
                {
                    if (String.valueOf(avatar.id).equals(stickerId))
                    {
                        isBadgeSticker = true;
                        break;
                    }
                }
            }

            if (isBadgeSticker)
            {
                stickerHolder.badgeView.setVisibility(View.VISIBLE);
            }
            else
            {
                stickerHolder.badgeView.setVisibility(View.GONE);
            }

        }

        if (limitedMode)
        {
            // Logged on every bind, so rebinding the same cell logs another display.
            CounterLogger.logZvtCount(palette.getContext(), "sgtlog_display_keyboard_sticker#" +
                    LabanKeyUtils.toLogKey(palette.keyword) + "_" + sticker.getId());
        }

        // position is captured at bind time, so the handler redraws the cell it was bound at.
        stickerHolder.itemView.setOnTouchListener((view, event) -> StickerPaletteView$StickerAdapter.this.onStickerTouch(sticker, position, view, event));
    }

    /**
     * Down starts the long press timer and blocks pager swiping. Up sends the sticker unless the
     * preview opened or it was already sent. Cancel stops the timer. Any other action re-enables
     * swiping and returns false, unless the preview is up.
     */
    private boolean onStickerTouch(ISticker sticker, int position, View view, MotionEvent event)
    {
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            longPressHandled = false;
            view.setPressed(true);
            palette.viewPager.setSwipeEnabled(false);

            // The shared runnable is pointed at this sticker, then posted after the system long
            // press timeout; an up or cancel before then removes it.
            longPressRunnable.sticker = sticker;
            palette.postDelayed(longPressRunnable, longPressTimeout);

            return true;
        case MotionEvent.ACTION_CANCEL:
            view.setPressed(false);
            palette.removeCallbacks(longPressRunnable);
            if (previewPopup == null || !previewPopup.isShowing())
            {
                palette.viewPager.setSwipeEnabled(true);
            }
            return true;
        case MotionEvent.ACTION_UP:
            view.setPressed(false);
            // After a long press, lifting the finger does not send; the preview stays until
            // tapped.
            if (longPressHandled)
            {
                return true;
            }

            palette.removeCallbacks(longPressRunnable);
            // A sticker already marked as sent is not sent again.
            if (palette.sentStickers.containsKey(sticker.getId()) && palette.sentStickers.get(sticker.getId()))
            {
                palette.viewPager.setSwipeEnabled(true);
                return true;
            }

            // Set before sending so any further events of this gesture are consumed.
            longPressHandled = true;
            Gamification.getInstance().onStickerSent();
            if (limitedMode)
            {
                CounterLogger.logZvtCount(palette.getContext(), "sgt_send_keyboard");
                CounterLogger.logZvtCount(palette.getContext(), "lbk_touch_sticker");
                CounterLogger.logZvtCount(palette.getContext(), "sgtlog_send_keyboard#" +
                        LabanKeyUtils.toLogKey(palette.keyword) + "_" + sticker.getId());
                CounterLogger.logCount(palette.getContext(), "stick_strk#com.quadeno.laban.zavatar#" +
                        sticker.getId());

                // sendCount makes the first-send counters fire only on the first limited-mode send
                // of this palette.
                if (palette.sendCount == 0)
                {
                    palette.sendCount++;
                    CounterLogger.logZvtCount(palette.getContext(), "sgt_send_keyboard_first");
                    CounterLogger.logZvtCount(palette.getContext(), "sgtlog_send_keyboard_first#" +
                            LabanKeyUtils.toLogKey(palette.keyword));
                }
            }
            else
            {
                String action = "stick_strk#" + palette.providerInfo.id + "#" + sticker.getId();
                CounterLogger.logCount(palette.getContext(), action);

                if (palette.providerInfo.id.equals("com.quadeno.laban.zavatar"))
                {
                    CounterLogger.logZvtCount(palette.getContext(), "lbk_touch_sticker");
                    CounterLogger.logZvtCount(palette.getContext(), "lbk_send_sticker_" + sticker.getId());
                }
            }

            if (palette.providerInfo instanceof TenorProviderInfo)
            {
                try
                {
                    // Share registration failures are swallowed so sending continues.
                    TenorUtils.registerShare(sticker.getId(), palette.packs.get(palette.viewPager.getCurrentItem()).getName());
                }
                catch (Exception ignored)
                {
                }
            }

            FirebaseAnalytics.logEventWithParam(palette.getContext(), "lbk_send_sticker",
                    "provider", palette.providerInfo.id);

            if (listener != null)
            {
                // The sticker is marked sent only when the listener returns true; the rebind below
                // then shows its overlay.
                if (listener.onStickerSelected(sticker, palette.providerInfo.id))
                {
                    palette.sentStickers.put(sticker.getId(), true);
                }
            }

            this.notifyItemChanged(position);
            palette.viewPager.setSwipeEnabled(true);

            return true;
        }
        // Moves and other actions after a long press or send are consumed.
        if (longPressHandled)
        {
            return true;
        }

        palette.viewPager.setSwipeEnabled(true);

        return false;
    }

    private void dismissPreview(View view)
    {
        // Does nothing when no popup exists or it is already closed.
        if (previewPopup != null && previewPopup.isShowing())
        {
            previewPopup.dismiss();
            palette.viewPager.setSwipeEnabled(true);
        }
    }

    public final void refreshSticker(String packId)
    {
        // The argument is looked up among sticker ids; an id not in the map is ignored.
        if (stickerPositions.containsKey(packId))
        {
            notifyItemChanged(stickerPositions.get(packId));
        }
    }
}
