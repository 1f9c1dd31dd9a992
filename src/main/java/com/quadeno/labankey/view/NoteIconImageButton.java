/*
 * Keyboard button whose icon is either the default note drawable or a bitmap for the chosen note.
 * setNotes picks the visible note with the highest priority, loads its icon file once per new
 * note, and swaps the inherited iconDrawable and stateDrawable; with no note it rebuilds the
 * default drawable. The overrides of setAlpha, setColorFilter and setImageDrawable keep a note
 * bitmap untinted and fully opaque. While the isNoteSettingsOpen check is true, the button is
 * disabled, shows its custom icon, is dimmed to 0.15, and ignores new note lists.
 */
package com.quadeno.labankey.view;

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

import com.quadeno.inputmethod.labankey.addon.note.NoteUtils;
import com.quadeno.inputmethod.labankey.addon.note.db.event.NoteEvent;
import com.quadeno.inputmethod.labankey.addon.note.event.NoteEventHelper;
import com.quadeno.inputmethod.labankey.utils.FileUtils;
import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.labankey.LabanKeyApp;
import com.quadeno.labankey.themestore.KeyboardTheme;

import java.util.List;

/**
 * Keyboard note icon.
 */
public class NoteIconImageButton extends AutoChangeStateImageButton {

    /**
     * List last passed to setNotes, kept so applyTheme can re-run the selection.
     */
    private List notes;
    /**
     * Null means the default icon is shown; hasNote tests this.
     */
    private NoteEvent currentNote;
    /**
     * Scaled bitmap of the last loaded note icon; it is kept when later notes have no loadable
     * file.
     */
    private BitmapDrawable noteBitmapDrawable;

    public NoteIconImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setIconScale(float progress) {
        super.setIconScale(progress);
        // Stored for placing the debug marker.
        this.iconScale = progress;

        if(colorFilter != null){
            // Only the default icon is tinted, so a note bitmap keeps its own colors.
            if(!hasNote()){
                getDrawable().setColorFilter(colorFilter);
            }
        }
    }

    /**
     * Icon scale from setIconScale; it stays 1 until first set.
     */
    private float iconScale = 1.0f;

    public static boolean showDebugMarker = false;

    /** Set by the keyboard once the note icon was highlighted for the current input. */
    public static boolean highlighted = false;
    /** Set while the keyboard should show the new-note indicator on the icon. */
    public static boolean showIndicator = false;

    @Override
    protected void refreshState() {
        // While the check holds, the button shows its custom icon and cannot be pressed.
        if(isNoteSettingsOpen()){
            showCustomIcon();
            setEnabled(false);
        }else{
            // Otherwise the icon is only refreshed when activated, but the button is always
            // re-enabled.
            if (isActivated()) {
                showIcon();
            }
            setEnabled(true);
        }
    }

    @Override
    protected void showCustomIcon() {
        super.showCustomIcon();
        NoteEventHelper.resetLastLoadTime();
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
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(showDebugMarker){
            Paint circlePaint = new Paint();
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setColor(Color.RED);

            // The marker is a red dot with radius height/10 at the icon's upper right; a 100x100
            // view with a 40x40 icon at scale 1 puts its centre at (70, 40) with radius 10.
            float left = getWidth()/2;
            float top = getHeight()*0.6f;

            canvas.drawCircle(left + iconDrawable.getIntrinsicWidth()*iconScale/2, top - iconDrawable.getIntrinsicHeight()*iconScale/2, getHeight()/10, circlePaint);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // On becoming visible with a note, the note icon and full opacity are restored.
        if(visibility == VISIBLE && hasNote() && !isNoteSettingsOpen()){
            showIcon();
            setAlpha(1);
        }

    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        if(isActivated()){
            showIcon();
        }
    }

    @Override
    public void setAlpha(float alpha) {
        // With settings open, alpha is forced to 0.15 whatever value is asked for.
        if(isNoteSettingsOpen()){
            super.setAlpha(0.15f);
        }else if(!hasNote()){
            // Without a note, any value except 1 is applied, while 1 is applied only when
            // activated, so an inactive default icon keeps its earlier alpha.
            if(alpha != 1f){
                super.setAlpha(alpha);
            } else if (isActivated()){
                super.setAlpha(1f);
            }
        }
        else if(!isNoteSettingsOpen() && noteBitmapDrawable != null){
            super.setAlpha(1f);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The tint goes on both the icon and the displayed drawable only when the default icon is
        // showing.
        if(!hasNote()){
            iconDrawable.setColorFilter(colorFilter);
            getDrawable().setColorFilter(colorFilter);
        }
        if(overlayShown){
            if(overlayDrawable != null){
                overlayDrawable.setColorFilter(colorFilter);
            }
        }
        // The filter is stored in every case so a default icon created later can be tinted.
        this.colorFilter = colorFilter;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if(!hasNote()){
            // A null stored filter clears any tint from the new drawable.
            getDrawable().setColorFilter(colorFilter);
        }
    }

    public void applyTheme(KeyboardTheme theme){
        // Re-runs the selection with the stored list, so the default icon is rebuilt and
        // re-tinted.
        setNotes(this.notes);
    }

    private static boolean isNoteSettingsOpen() {
        return LabanKeyApp.isCurrentLanguage("NoteSettingsActivity");
    }

    private boolean hasNote() {
        return currentNote != null;
    }

    public void setNotes(List notes) {
        // While the check holds, the call is ignored and the previous list stays.
        if (isNoteSettingsOpen()) {
            return;
        }
        this.notes = notes;

        // pick the visible note with the highest priority
        NoteEvent current = null;
        if (this.notes != null && !this.notes.isEmpty()) {
            for (int i = 0; i < this.notes.size(); i++) {
                NoteEvent note = (NoteEvent) this.notes.get(i);
                // Keeps the first visible note of highest priority; for A(2, visible), B(5,
                // hidden), C(5, visible) and D(5, visible) the result is C, since B is skipped and
                // D is not strictly higher.
                if (current == null || note.getPriority() > current.getPriority()) {
                    if (note.isVisible()) current = note;
                }
            }
        }

        // The icon file is decoded only when the chosen note differs from the shown one; if the
        // file is missing or fails to decode, the previous bitmap stays.
        if (current != null && current.isDifferentFrom(currentNote)) {
            if (FileUtils.fileExists(NoteUtils.getIconFilePath(current.getId()))) {
                Bitmap bitmap = BitmapFactory.decodeFile(NoteUtils.getIconFilePath(current.getId()));
                if (bitmap != null) {
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, getResources().getDimensionPixelSize(2131166104), getResources().getDimensionPixelSize(2131166103), false);
                    // DENSITY_NONE stops density scaling, so the bitmap draws at the pixel size
                    // taken from the dimension resources.
                    scaledBitmap.setDensity(Bitmap.DENSITY_NONE);
                    noteBitmapDrawable = new BitmapDrawable(scaledBitmap);
                }
            }
        }

        // Assigned only after the comparison above, which needs the old note.
        currentNote = current;

        if(noteBitmapDrawable != null){
            if (hasNote() && !isNoteSettingsOpen()) {
                // The drawables are swapped only once, then the icon is shown at full alpha.
                if (iconDrawable != noteBitmapDrawable) {
                    iconDrawable = noteBitmapDrawable;
                    stateDrawable = noteBitmapDrawable;
                }

                showIcon();
                setAlpha(1.0f);
            }
        }

        if(!hasNote() ){
            // mutate gives this instance its own drawable state, so its tint does not reach other
            // users of the same resource.
            stateDrawable = iconDrawable = getResources().getDrawable(2131231417).mutate();

            if(colorFilter != null){
                setColorFilter(colorFilter);
            }

            // canUpdateIcon gates only the displayed image; the drawables are replaced regardless.
            if (LabanKeyUtils.canUpdateIcon()) {
                setImageDrawable(iconDrawable);
            }
        }
    }
}
