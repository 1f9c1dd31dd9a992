/*
 * Keyboard button that shows the first notice in the list whose status is 4, and hides itself with
 * GONE when there is none. refreshNotice makes that choice and decides between the inherited icon
 * and showCustomIcon. showCustomIcon uses a built-in image for types 6 and 8, or loads the
 * notice's local icon file with Glide. dismissCurrentNotice records a preference value for some
 * types, removes the chosen notice from the list by its index, and runs the choice again.
 */
package com.quadeno.labankey.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quadeno.inputmethod.labankey.notice.NoticeUtils;
import com.quadeno.inputmethod.labankey.notice.db.Notice;
import com.quadeno.inputmethod.labankey.notice.event.NoticeEventHelper;
import com.quadeno.inputmethod.labankey.utils.FileUtils;
import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.labankey.report.statistic.StatisticUtils;

import java.util.List;

/**
 * Keyboard notice icon.
 */
public class NoticeIconImageButton extends AutoChangeStateImageButton {

    /**
     * Held by reference, not copied, so dismissing a notice also removes it from the caller's
     * list.
     */
    private List notices;
    private Notice currentNotice;
    private String imageUrl; // local icon path of the current notice
    /**
     * Position of currentNotice in notices, or -1 when none is chosen; dismissCurrentNotice
     * removes by this index, so the list must not change between refreshNotice and a dismiss.
     */
    private int noticeIndex = -1;

    public NoticeIconImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void refreshState() {
        // Only type 1 notices get the inherited icon refreshed here.
        if (isActivated() && currentNotice != null && currentNotice.getType() == 1) {
            showIcon();
        }
        updateVisibility();
    }

    @Override
    protected void showCustomIcon() {
        // Types 6 and 8 use fixed images centred without scaling; other types need a local icon
        // file and the icon-update check.
        if (currentNotice != null && currentNotice.getType() == 6) {
            setImageResource(2131231412);
            setScaleType(ImageView.ScaleType.CENTER);
        } else if (currentNotice != null && currentNotice.getType() == 8) {
            setImageResource(2131231489);
            setScaleType(ImageView.ScaleType.CENTER);
        } else if (LabanKeyUtils.canUpdateIcon() && !TextUtils.isEmpty(imageUrl)) {
            Glide.with(getContext())
                    .load(imageUrl)
                    // Integer.MIN_VALUE keeps the original width
                    .override(Integer.MIN_VALUE,
                            getResources().getDimensionPixelSize(2131166103))
                    .fitCenter()
                    .error(2131231432)
                    .into(this);
            // Set as soon as the load is requested, before Glide delivers the image.
            customIconLoaded = true;
        }
        // Runs on every call, even when no image was set.
        NoticeEventHelper.resetLastCheckTime();
    }

    public void dismissCurrentNotice() {
        // With no chosen notice, nothing is recorded or removed, but the choice is still
        // refreshed.
        if (noticeIndex != -1) {
            if (currentNotice != null) {
                switch (currentNotice.getType()) {
                    case 6:
                        SharedPreferences sharedPreferences = getContext().getSharedPreferences("version_update", Context.MODE_PRIVATE);
                        // Type 6 saves the dismissal time under last_show_update.
                        sharedPreferences.edit().putLong("last_show_update", System.currentTimeMillis()).apply();
                        break;
                    case 9:
                        // touches StatisticUtils so that its static state is set up
                        Pair[] milestones = StatisticUtils.milestones;
                        sharedPreferences = getContext().getSharedPreferences("statistic", Context.MODE_PRIVATE);
                        // Type 9 saves a boolean flag in the statistic preferences.
                        sharedPreferences.edit().putBoolean("2019_REVIEW_CLICKED", true).apply();
                        break;
                }
            }
            notices.remove(noticeIndex);
            noticeIndex = -1;
            currentNotice = null;
            imageUrl = null;
        }
        updateVisibility();
        refreshNotice();
    }

    public Notice getCurrentNotice() {
        return currentNotice;
    }

    private void updateVisibility() {
        boolean visible = currentNotice != null;
        if (!visible) {
            // GONE rather than INVISIBLE, so the button takes no space.
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public void setNotices(List notices) {
        this.notices = notices;
        refreshNotice();
    }

    private void refreshNotice() {
        Notice current = null;
        // Reset before the search, so a list with no status-4 notice leaves -1.
        noticeIndex = -1;
        if (notices != null && !notices.isEmpty()) {
            for (int i = 0; i < notices.size(); i++) {
                Notice notice = (Notice) notices.get(i);
                if (notice.getStatus() == 4) {
                    current = notice;
                    noticeIndex = i;
                    break;
                }
            }
        }

        // pick up the icon of a newly shown notice
        if (current != null && current.differsFrom(currentNotice)) {
            // The path is recomputed only for a different notice; a missing file leaves it null.
            imageUrl = null;
            if (FileUtils.fileExists(NoticeUtils.getIconPath(current.getNoticeId()))) {
                imageUrl = NoticeUtils.getIconPath(current.getNoticeId());
            }
        }

        currentNotice = current;

        if (currentNotice != null) {
            // Type 8 without a file falls to showIcon, while type 8 with a file goes to
            // showCustomIcon and still shows its fixed image; type 6 always uses showCustomIcon.
            if(TextUtils.isEmpty(imageUrl) && currentNotice.getType() != 6){
                showIcon();
            }else{
                showCustomIcon();
            }
        }

        this.setAlpha(1f);
        updateVisibility();
    }
}
