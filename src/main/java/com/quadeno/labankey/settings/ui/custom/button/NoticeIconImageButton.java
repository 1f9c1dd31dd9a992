/*
 * Tab button that shows the first pending notice from a list and hides itself when there is none.
 * setNotices stores the list and runs updateNotice, which picks the first notice with status 4,
 * remembers its index, resolves its local icon path and shows either the normal image or an
 * alternative one. The alternative is a bundled resource for types 6 and 8; for other types it is
 * the icon file, loaded with Glide. removeCurrentNotice drops the shown notice from the stored
 * list, runs type-specific side effects and selects the next notice.
 */
package com.quadeno.labankey.settings.ui.custom.button;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankeycloud.FileUtils;
import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.labankey.CheckVersionInfoAsync;
import com.quadeno.labankey.notice.NoticeUtils;
import com.quadeno.labankey.notice.db.Notice;
import com.quadeno.labankey.notice.event.NoticeEventHelper;
import com.quadeno.labankey.report.statistic.StatisticUtils;

import java.util.List;

/**
 * This class/object handles the AutoChangeStateImageButton for displaying notice icon.
 */
public class NoticeIconImageButton extends AutoChangeStateImageButton {
	private List<Notice> notices;
	/**
	 * Index of currentNotice in notices, or -1 when there is none; removeCurrentNotice uses it to
	 * remove the entry.
	 */
	private int currentIndex = -1;
	private Notice currentNotice;
	/**
	 * Local icon path of the current notice, or null when its file is missing.
	 */
	private String noticeImageUrl;


	public NoticeIconImageButton(final Context context) {
		super(context);
	}

	public NoticeIconImageButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public NoticeIconImageButton(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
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
	protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
	}

	@Override
	protected final void refreshState() {
		// Only a type-1 notice on an activated button is switched back to the normal image;
		// visibility is updated in every case.
		if (isActivated() && currentNotice != null && currentNotice.getType() == 1) {
			setNormalImage();
		}
		updateVisibility();

	}

	@Override
	protected final void setAltImage() {
		// Types 6 and 8 use bundled images centred without scaling. Other types need an icon path
		// and LabanKeyUtils.canChangeTabImage(), and only that Glide branch sets altDrawableShown.
		if (currentNotice != null && currentNotice.getType() == 6) {
			setImageResource(R.drawable.settings_label_label_bar_escape);
            setScaleType(ScaleType.CENTER);
		} else if (currentNotice != null && currentNotice.getType() == 8) {
			setImageResource(R.drawable.settings_label_label_bar_review);
            setScaleType(ScaleType.CENTER);
		} else if (LabanKeyUtils.canChangeTabImage() && !TextUtils.isEmpty(noticeImageUrl)) {
			// Glide keeps the original width, limits the height to note_image_height with
			// fitCenter, and shows the news icon if the file fails to load.
			Glide.with(getContext()).load(noticeImageUrl)
					.override(Target.SIZE_ORIGINAL, getResources().getDimensionPixelSize(R.dimen.note_image_height))
					.fitCenter()
					.error(R.drawable.settings_info_label_label_bar_news).into(this);
			altDrawableShown = true;
		}
		// The load time is reset even when no image was changed.
		NoticeEventHelper.resetLoadTime();
	}

	private boolean hasNotice() {
		return currentNotice != null;
	}

	public final Notice getCurrentNotice() {
		return currentNotice;
	}

	private void updateNotice() {
		Notice getNotice = null;
		currentIndex = -1;
		// Takes the first notice with status 4 in list order; later ones wait until it is removed.
		if (notices != null && !notices.isEmpty()) {
			for (int i = 0; i < notices.size(); i++) {
				Notice currentNotice = notices.get(i);
				if (currentNotice.getStatus() == 4) {
					getNotice = currentNotice;
					currentIndex = i;
					break;
				}
			}
		}

		// The icon path changes only for a different notice: its icon file, or none if the file
		// is missing.
		if (getNotice != null && getNotice.isDifferentFrom(currentNotice)) {
			noticeImageUrl = FileUtils.fileExists(NoticeUtils.getIconPath(getNotice.getId())) ? NoticeUtils.getIconPath(getNotice.getId()) : null;
		}
		// Assigned after the comparison so that isDifferentFrom sees the previous notice; it may
		// become null, which hides the button below.
		currentNotice = getNotice;

		if (currentNotice != null) {
			// Without an icon path the normal image is shown, except for type 6, which always gets
			// its alternative image.
			if (TextUtils.isEmpty(noticeImageUrl) && currentNotice.getType() != 6) {
				setNormalImage();
			} else {
				setAltImage();
			}
		}
		setAlpha(1);
		updateVisibility();
	}

	public final void setNotices(final List<Notice> notices) {
		this.notices = notices;
		updateNotice();
	}

	private void updateVisibility() {
		if (!hasNotice()) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
		}
	}

	public final void removeCurrentNotice() {
		// With no current notice this only refreshes. Otherwise, before removal, type 6 dismisses
		// the update notice and type 9 marks the review as clicked.
		if (currentIndex != -1) {
            if (currentNotice != null) {
                switch (currentNotice.getType()) {
                    case 6: {
                        CheckVersionInfoAsync.dismissUpdateNotice(getContext());
                        break;
                    }
                    case 9: {
                        StatisticUtils.markReviewClicked(getContext());
                        break;
                    }
                    default:
                }
            }
            // Removes from the list passed to setNotices itself, because the field holds that same
            // reference.
            notices.remove(currentIndex);
            currentIndex = -1;
            currentNotice = null;
            noticeImageUrl = null;
        }
		updateVisibility();
		// currentNotice was cleared first, so updateNotice makes the next status-4 notice, if any,
		// the one shown.
		updateNotice();
	}

}
