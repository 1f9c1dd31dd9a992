/*
 * An image button whose icon shows whether the gamification feature is unlocked, reading that
 * state from Gamification each time it is needed. updateDrawable picks the icon: the unlocked
 * resource, else the drawable last given to setImageDrawable, else the locked resource, and then
 * reapplies the stored color filter. It runs on the first filter or image set, when the view
 * becomes visible, after a scale change and after resetAchievement.
 */
package com.quadeno.labankey.settings.ui.custom.button;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.gamification.Gamification;

public class SettingsIconImageButton extends AutoChangeStateImageButton {
    /**
     * Set by the first updateDrawable; until then setColorFilter and setImageDrawable force a
     * refresh.
     */
    private boolean initialized = false;
    /**
     * Last drawable passed to setImageDrawable, reused as the locked icon in place of the default
     * locked resource.
     */
    private Drawable originalDrawable;


    public SettingsIconImageButton(Context context) {
        super(context);
    }

    public SettingsIconImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsIconImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            updateDrawable();
        }
    }

    /**
     * Final and empty, so the icon changes only through updateDrawable.
     */
    @Override
    protected final void refreshState() {
    }

    @Override
    public void setAlpha(float alpha) {
        // An unlocked button stays fully opaque whatever alpha is requested.
        if (isUnlocked()) {
            super.setAlpha(1);
        } else {
            super.setAlpha(alpha);
        }
    }

    private void applyColorFilter() {
        if (colorFilter != null) {
            setColorFilter(colorFilter);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Builds normalDrawable first so the tint below has a drawable to act on.
        if (!initialized) {
            updateDrawable();
        }
        // The filter tints only while locked, but it is stored either way so a later lock can
        // reapply it.
        if (!isUnlocked()) {
            normalDrawable.setColorFilter(cf);
            getDrawable().setColorFilter(cf);
        }
        if (tintAltDrawable && altDrawable != null) {
            altDrawable.setColorFilter(cf);
        }
        colorFilter = cf;
    }

    /** Scales the icon (TabImageButton.setScale) and keeps the lock tint on it. */
    public final void setIconScale(float ratio) {
        super.setScale(ratio);
        if (colorFilter != null) {
            getDrawable().setColorFilter(colorFilter);
        }
        updateDrawable();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Kept after the super call so updateDrawable can reuse it as the locked icon.
        originalDrawable = drawable;
        if (!initialized) {
            updateDrawable();
        }
        if (!isUnlocked() && getDrawable() != null) {
            getDrawable().setColorFilter(colorFilter);
        }
    }

    private boolean isUnlocked() {
        Gamification.getInstance();
        return Gamification.isUnlocked(getContext());
    }

    private void restoreNormalDrawable() {
        // When canUpdateIcon is false the displayed drawable and altDrawableShown stay as they
        // are.
        if (!LabanKeyUtils.canUpdateIcon()) {
            return;
        }

        super.setImageDrawable(normalDrawable);
        altDrawableShown = false;
    }

    public final void resetAchievement() {
        if (isUnlocked()) {
            // Claimable IDs are stored before the unlock flag is cleared; the redraw then shows
            // the locked icon.
            AchievementUtils.storeClaimableIds(getContext());
            Gamification.getInstance();
            Gamification.setUnlocked(getContext(), false);
        }
        updateDrawable();
    }

    /**
     * Returns true when the unlocked icon was applied; callers here ignore the result.
     */
    private boolean updateDrawable() {
        initialized = true;

        if (isUnlocked()) {
            setNormalDrawable(getResources().getDrawable(R.drawable.ic_toolbar_gamification_unlocked).mutate());
            super.setImageDrawable(normalDrawable);
            applyColorFilter();
            restoreNormalDrawable();
            return true;
        }
        if (originalDrawable == null) {
            setNormalDrawable(getResources().getDrawable(R.drawable.ic_toolbar_gamification_locked).mutate());
        } else {
            setNormalDrawable(originalDrawable);
        }

        super.setImageDrawable(normalDrawable);
        // A null filter clears any earlier tint here, while applyColorFilter acts only on a
        // non-null filter.
        getDrawable().setColorFilter(colorFilter);
        applyColorFilter();
        return false;
    }
}
