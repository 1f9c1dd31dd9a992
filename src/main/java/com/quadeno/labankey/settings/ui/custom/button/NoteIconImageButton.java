/*
 * Tab button that shows the icon of the newest active note, falls back to the theme's note icon
 * when there is none, and can paint a red dot over the icon. setNoteEvents picks the note, decodes
 * and scales its icon file into noteDrawable and installs it as the normal drawable; applyTheme
 * replays the last list with a new theme. While the note settings screen is current (as
 * LabanKeyApp reports), the button shows the alternative image, is disabled and is held at 0.15
 * alpha. Color filters apply only when no note is shown, so a note bitmap keeps its own colors.
 */
package com.quadeno.labankey.settings.ui.custom.button;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.quadeno.labankey.LabanKeyApp;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;
import com.quadeno.labankey.themestore.model.ExternalThemeObject;
import com.quadeno.labankey.themestore.KeyboardTheme;
import com.quadeno.inputmethod.labankeycloud.FileUtils;
import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.labankey.note.db.event.NoteEvent;
import com.quadeno.labankey.note.event.NoteEventHelper;
import com.quadeno.labankey.note.list.helper.NoteUtils;
import com.quadeno.labankey.settings.ui.activity.NoteSettingsActivity;

import java.util.List;

/**
 * This class/object handles the AutoChangeStateImageButton for displaying note icon
 * as well as a red dot indicating there is newest note available.
 */
public class NoteIconImageButton extends AutoChangeStateImageButton {
	private List<NoteEvent> noteEvents;
    // Saves the latest get note.
    private NoteEvent currentNote;
	private Drawable noteDrawable;
	/**
	 * Scale from setScale; onDraw uses it to place the dot at the edge of the scaled icon.
	 */
	private float noteScale = 1f;
	/**
	 * Static, so one value is shared by all instances; setShowDot changes it but redraws only the
	 * instance it is called on.
	 */
	public static boolean showDot;

	public NoteIconImageButton(final Context context) {
		super(context);
	}

	public NoteIconImageButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public NoteIconImageButton(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		refreshState(); // update state since Alt Drawable is created
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		// By this point the base class has already run refreshState; on becoming visible, a
		// current note is then shown at full alpha unless the settings screen is current.
		if (visibility == VISIBLE) {
			if (!isSettingsActivityShown() && hasNote()) {
				showNoteImage();
			}
		}
	}

	@Override
	protected final void refreshState() {
		// On the settings screen the base alternative image is shown directly and the button is
		// disabled; otherwise an activated button returns to the normal image.
		if (isSettingsActivityShown()) {
			super.setAltImage();
			NoteEventHelper.resetLoadTime();
			setEnabled(false);
		} else {
			if (isActivated()) {
				setNormalImage();
			}
			setEnabled(true);
		}
	}

	private static boolean isSettingsActivityShown() {
		// The simple class name of NoteSettingsActivity is passed to
		// LabanKeyApp.isCurrentLanguage; the result gates the image, alpha and note updates
		// throughout this class.
		String settingsActivityPrefix = NoteSettingsActivity.class.getSimpleName();
		return LabanKeyApp.isCurrentLanguage(settingsActivityPrefix);
	}

	@Override
	public void setActivated(boolean activated) {
		super.setActivated(activated);
		if (isActivated()) {
			setNormalImage();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showDot) {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.RED);
			// The dot centre sits on the right and top edges of the scaled icon, taking the icon
			// as centred at half the width and 60% of the height. For example, width 100,
			// intrinsic width 40 and scale 1 give x = 50 + 20 = 70; height 80 and intrinsic height
			// 40 give y = 48 - 20 = 28 and radius 80 / 10 = 8. getWidth() / 2 and getHeight() / 10
			// are integer divisions.
			float centerX = (getWidth() / 2) + (normalDrawable.getIntrinsicWidth() * noteScale) / 2;
			float centerY = getHeight() * 0.6f - (normalDrawable.getIntrinsicHeight() * noteScale) / 2;
			canvas.drawCircle(centerX, centerY, getHeight() / 10, paint);
		}
	}

	@Override
	public void setAlpha(float alpha) {
		// Alpha is 0.15 on the settings screen. With no note, any value other than 1 passes, and 1
		// passes only when the button is activated. With a note and a decoded icon, alpha is
		// always 1. With a note but no icon, the call is ignored.
		if (isSettingsActivityShown()) {
			super.setAlpha(0.15f);
		} else if (!hasNote()) {
			if (alpha != 1) {
				super.setAlpha(alpha);
			} else if (isActivated()) {
				super.setAlpha(1);
			}
		} else if (!isSettingsActivityShown() && noteDrawable != null) {
			super.setAlpha(1); // Note always full alpha
		}
	}

	private boolean hasNote() {
		return currentNote != null;
	}

	public final void setNoteEvents(List<NoteEvent> noteEvents, KeyboardTheme currentTheme) {
		if (isSettingsActivityShown()) {
			return;
		}
		this.noteEvents = noteEvents;
		NoteEvent getNote = null;
		if (this.noteEvents != null && !this.noteEvents.isEmpty()) {
			for (int i = 0; i < this.noteEvents.size(); i++) {
				NoteEvent note = this.noteEvents.get(i);
				// Keeps the active note with the latest start time, and on a tie the earlier one
				// in the list wins. For example, A (start 5, active), B (9, inactive) and C (7,
				// active) select A, skip B, then select C.
				if (getNote == null || note.getStartTime() > getNote.getStartTime()) {
					if (note.isActive()) {
						getNote = note;
					}
				}
			}
		}

		// The icon file is decoded only for a note different from the current one and only if its
		// file exists; otherwise noteDrawable keeps whatever it held before.
		if (getNote != null && getNote.isDifferentFrom(currentNote) && FileUtils.fileExists(NoteUtils.getIconFilePath(getNote.getId()))) {
			Bitmap image = BitmapFactory.decodeFile(NoteUtils.getIconFilePath(getNote.getId()));
			if (image != null) {
				image = Bitmap.createScaledBitmap(image, getResources().getDimensionPixelSize(R.dimen.note_image_width),
						getResources().getDimensionPixelSize(R.dimen.note_image_height), false);
				// Density 0 is Bitmap.DENSITY_NONE, so the bitmap carries no density and is drawn
				// at the pixel size it was scaled to above.
				image.setDensity(0);
				noteDrawable = new BitmapDrawable(image);
			}
		}
		// Assigned after the comparison above, so isDifferentFrom always compares against the
		// previous note.
		currentNote = getNote;

		if (noteDrawable != null && hasNote() && !isSettingsActivityShown()) {
			if ((normalDrawable != noteDrawable)) {
				setNormalDrawable(noteDrawable);
			}
			showNoteImage();
		}

		// Without a note, an external theme's drawable replaces the icon when the theme has one;
		// otherwise the app's note resource is used. The stored filter is then reapplied, because
		// tinting applies again once no note is shown.
		if (!hasNote()) {
			if (currentTheme instanceof ExternalKeyboardTheme) {
				Drawable defaultImage = ((ExternalKeyboardTheme) currentTheme).getDrawable(ExternalThemeObject.DRAWABLE_KEYS[2]);
				if (defaultImage != null) {
					defaultImage = defaultImage.mutate();
					setNormalDrawable(defaultImage);
				} // if no externalTheme Drawable available, use normal drawable in xml
			} else {
				setNormalDrawable(getResources().getDrawable(R.drawable.quick_access_label_bar_note).mutate());
			}
			if (colorFilter != null){
				setColorFilter(colorFilter);
			}
			if (LabanKeyUtils.canChangeTabImage()) {
				// The image is swapped in directly here, so the 0.3 dimming in setNormalImage does
				// not happen on this path.
				setImageDrawable(normalDrawable);
			}
		}
	}

	private void showNoteImage() {
		// setNormalImage may set 0.3 alpha; the setAlpha(1) that follows goes through the
		// override, which raises it to 1 when a note and its icon exist.
		setNormalImage();
		setAlpha(1);
	}


	public final void applyTheme(KeyboardTheme mKeyboardTheme) {
		// Replays the last note list with the new theme, unless the settings screen is current. A
		// null list leaves no note, so the themed icon is used.
		setNoteEvents(noteEvents, mKeyboardTheme);
	}

	@Override
	public void setColorFilter(ColorFilter color) {
		// Unlike the base class, super.setColorFilter is not called, and the drawables are tinted
		// only when there is no note; the filter is still stored for later use.
		if (!hasNote()) { // only apply color if no note is specified
			normalDrawable.setColorFilter(color);
			getDrawable().setColorFilter(color);
		}
		if (tintAltDrawable && altDrawable != null) {
			altDrawable.setColorFilter(color);
		}

		colorFilter = color;
	}

	@Override
	public final void setScale(float scale) {
		super.setScale(scale);
		noteScale = scale;
		// Reapplies the stored filter after scaling, so an icon shown without a note keeps its
		// tint.
		if (colorFilter != null && !hasNote()) {
			getDrawable().setColorFilter(colorFilter);
		}
	}

	@Override
	protected final void setAltImage() {
		super.setAltImage();
		// Each switch to the alternative image also resets the note load time through
		// NoteEventHelper.
		NoteEventHelper.resetLoadTime();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (!hasNote()) { // only apply color if no note is specified
			// Reapplies the stored filter to each newly set drawable when no note is shown; a null
			// stored filter clears any filter on it.
			getDrawable().setColorFilter(colorFilter);
		}
	}

	public final void setShowDot(boolean showDot) {
	    // Returns early when the value is unchanged, so no needless invalidate is done.
	    if (NoteIconImageButton.showDot == showDot) {
	        return;
        }
		NoteIconImageButton.showDot = showDot;
		invalidate();
	}
}
