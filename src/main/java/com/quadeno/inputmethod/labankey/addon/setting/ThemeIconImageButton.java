/*
 * A toolbar theme button that can show an event icon instead of its normal image. bindEvent stores
 * an EventToolbox and picks the image: the inherited normal drawable when no event is active, an
 * icon fetched in the background from the event's group name, or the theme drawable with a small
 * badge while the event's button is still unclicked. Most overrides consult isEventActive, so
 * while an event is active the alpha is forced to 1, setImageDrawable does not reapply the stored
 * colour filter, and refreshState leaves the image alone.
 */
package com.quadeno.inputmethod.labankey.addon.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.ImageUtils;
import com.quadeno.inputmethod.labankey.utils.drawable.BadgedDrawable;
import com.quadeno.labankey.themestore.KeyboardTheme;
import com.quadeno.labankey.themestore.model.EventToolbox;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;
import com.quadeno.labankey.themestore.utils.ThemeEventHelper;
import com.quadeno.labankey.settings.ui.custom.button.AutoChangeStateImageButton;

import java.util.concurrent.ExecutionException;

public class ThemeIconImageButton extends AutoChangeStateImageButton {
    /**
     * Null until bindEvent is called; while it is null, isEventActive is false and the button
     * behaves as a plain state button.
     */
    private EventToolbox event;

    public ThemeIconImageButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called when the background icon load finishes, to re-run the state logic and restore full
     * opacity for the new icon.
     */
    static void refreshAfterChange(ThemeIconImageButton button) {
        button.refreshState();
        if (button.isEventActive()) {
            button.setAlpha(1.0f);
        }
    }

    final boolean isEventActive() {
        // No event means false. An event whose button has not been clicked means true. After a
        // click it stays true only with a non-empty group name and highlighted false; e.g.
        // clicked, group name set and not highlighted gives true.
        if (event == null) {
            return false;
        }

        if (!ThemeEventHelper.isThemeButtonClicked(getContext(), event))
            return true;

        final String groupName = event.getGroupName();
        return !TextUtils.isEmpty(groupName) && !event.highlighted;
    }

    /**
     * Shows the alternative image while the theme add-on is open and the normal one otherwise. An
     * active event keeps its own icon.
     */
    @Override
    protected final void refreshState() {
        if (isEventActive()) {
            return;
        }
        if (isActivated()) {
            setAltImage();
        } else {
            setNormalImage();
        }
    }

    /** Makes the drawable the normal image and shows it at once. */
    private void setBaseDrawable(Drawable drawable) {
        setNormalDrawable(drawable);
        setImageDrawable(drawable);
    }

    @Override
    public final void setScale(float scale) {
        super.setScale(scale);
        // Rescaling builds a new drawable; the stored filter is put back on it, except while an
        // event is active.
        if (colorFilter != null) {
            if (!isEventActive()) {
                getDrawable().setColorFilter(colorFilter);
            }
        }
    }

    /**
     * Only an activated button is refreshed here; an unactivated one keeps whatever image
     * bindEvent set.
     */
    protected final void refreshIfActivated() {
        if (isActivated()) {
            refreshState();
        }
    }

    public final void setTheme(final KeyboardTheme theme) {
        // With an active event, first stores a true flag in default preferences under a key built
        // from the event title, then rebinds the same event so the image is chosen again.
        if (isEventActive()) {
            Context context = getContext();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("EVENT_CLICKED_ON_THEME_BTN_" + event.getTitle(), true).apply();
        }
        bindEvent(event, theme);
    }

    public final void bindEvent(final EventToolbox event, final KeyboardTheme theme) {
        // The event is stored before isEventActive is asked, because that check reads this field.
        this.event = event;

        if (!isEventActive()) {
            // With no active event, the inherited normal drawable is shown and any stored filter
            // is reapplied.
            setImageDrawable(normalDrawable);
            if (colorFilter != null) {
                setColorFilter(colorFilter);
            }
        } else {
            // The icon is fetched when the group name is set and the event is either not
            // highlighted or not yet clicked; otherwise the badged theme drawable is built below.
            if (!TextUtils.isEmpty(event.getGroupName()) && (!event.highlighted || !ThemeEventHelper.isThemeButtonClicked(getContext(), event))) {
                // Load the event icon in the background
                new AsyncTask<EventToolbox, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(EventToolbox... params) {
                        Bitmap resBitmap = null;
                        // A missing event returns null, and failed or interrupted loads are
                        // printed and also end in null, so the current image stays.
                        if (params.length == 0 || params[0] == null) {
                            return resBitmap;
                        }

                        try {
                            ImageUtils imageUtils = new ImageUtils(ThemeIconImageButton.this.getContext());
                            imageUtils.loadUrl(params[0].getGroupName());
                            resBitmap = imageUtils.loadBitmapSync(ThemeIconImageButton.this.getResources().getDimensionPixelSize(R.dimen.event_icon_width),
                                    ThemeIconImageButton.this.getResources().getDimensionPixelSize(R.dimen.event_icon_height));
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (resBitmap != null) {
                            // The bitmap is resized to event_icon_width by event_icon_height
                            // without filtering, and DENSITY_NONE keeps it from being rescaled for
                            // screen density when drawn.
                            Bitmap bitmap = Bitmap.createScaledBitmap(resBitmap, ThemeIconImageButton.this.getResources().getDimensionPixelSize(R.dimen.event_icon_width),
                                    ThemeIconImageButton.this.getResources().getDimensionPixelSize(R.dimen.event_icon_height), false);
                            bitmap.setDensity(Bitmap.DENSITY_NONE);
                            return bitmap;
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        // This runs on the main thread. The active check is repeated because the
                        // event's state may have changed while loading.
                        if (bitmap != null && isEventActive()) {
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            setBaseDrawable(drawable);
                            refreshAfterChange(ThemeIconImageButton.this);
                        }
                    }
                }.execute(event);
            } else {
                Context context = getContext();
                Drawable normalDrawable;
                if (theme instanceof ExternalKeyboardTheme) {
                    normalDrawable = getResources().getDrawable(R.drawable.toolbox_theme).mutate();
                } else {
                    normalDrawable = getResources().getDrawable(R.drawable.toolbox_theme).mutate();
                }
                setBaseDrawable(normalDrawable);

                // An unclicked event gets a badge, and the instanceof check keeps a BadgedDrawable
                // from being wrapped again.
                if (!ThemeEventHelper.isThemeButtonClicked(context, event)) {
                    Drawable drawable = this.normalDrawable;
                    if (!(drawable instanceof BadgedDrawable)) {
                        BadgedDrawable badgedDrawable = new BadgedDrawable(context, drawable);
                        badgedDrawable.removePadding();

                        Drawable badge = context.getResources().getDrawable(R.drawable.event_badge_white);
                        // The badge is 9 dp square, e.g. 27 px at density 3.
                        int size = (int) (9f * context.getResources().getDisplayMetrics().density);
                        badge.setBounds(0, 0, size, size);

                        badgedDrawable.setBadge(badge);
                        badgedDrawable.updateIntrinsicSize();

                        drawable = badgedDrawable;
                    }
                    setBaseDrawable(drawable);
                } else {
                    setBaseDrawable(this.normalDrawable);
                }

                // The filter and state are reapplied because setBaseDrawable replaced the
                // drawables they were set on.
                if (colorFilter != null) {
                    setColorFilter(colorFilter);
                }
                refreshState();

                if (isEventActive()) {
                    setAlpha(1f);
                }

            }
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();

        refreshIfActivated();
    }

    @Override
    protected final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // On becoming visible, only an active event needs work, and setAlpha keeps it opaque.
        if (visibility == VISIBLE) {
            if (isEventActive()) {
                refreshState();

                if (isEventActive()) {
                    setAlpha(1f);
                }
            }
        }
    }

    @Override
    public final void setActivated(boolean activated) {
        super.setActivated(activated);
        // Refreshes only on activation; deactivating leaves the current image until the next
        // refreshState.
        if (isActivated()) {
            refreshState();
        }
    }

    @Override
    public final void setAlpha(final float alpha) {
        if (!isEventActive()) {
            super.setAlpha(alpha);
        } else {
            // Keep the event icon fully opaque
            super.setAlpha(1.0f);
        }
    }

    @Override
    public final void setColorFilter(final ColorFilter colorFilter) {
        // The filter is always stored, but with an active event that has a group name it is not
        // put on the normal or shown drawable, so the fetched icon keeps its own colours. The alt
        // drawable is tinted only when tintAltDrawable is set.
        if (!isEventActive() || TextUtils.isEmpty(event.getGroupName())) {
            normalDrawable.setColorFilter(colorFilter);
            getDrawable().setColorFilter(colorFilter);
        }

        if (tintAltDrawable && altDrawable != null) {
            altDrawable.setColorFilter(colorFilter);
        }
        this.colorFilter = colorFilter;
    }

    @Override
    public final void setImageDrawable(final Drawable drawable) {
        super.setImageDrawable(drawable);

        if (!isEventActive()) {
            // A null stored filter clears any filter on the new drawable, so each image installed
            // outside event mode matches the current filter state.
            getDrawable().setColorFilter(colorFilter);
        }
    }
}
