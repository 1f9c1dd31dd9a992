/*
 * Shows an enlarged popup above a pressed emoji key. showPreview picks, or lazily creates, a
 * cached image or text popup for the key code, fills it with a scaled bitmap or the label,
 * measures it, and places it centred over the key inside a placer view laid over the window's
 * content group. The placer is attached on the first popup creation once the anchor view has a
 * size. dismissPreview, dismissAll and isAnyPreviewShowing only set or read popup visibility. Draw
 * parameters come from styled attributes, and a theme can replace their background.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.keyboard.internal.EmojiKeyView;
import com.android.inputmethod.keyboard.internal.KeyPreviewDrawParams;
import com.android.inputmethod.keyboard.internal.PreviewPlacerView;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.model.ExternalKeyboardTheme;
import com.quadeno.labankey.LbKeyDevicePerformanceConfigDetector;

class EmojiPalettesView$KeyPreviewHelper {
    private final int previewTextSize;
    private final float previewScale;
    KeyPreviewDrawParams drawParams;
    private final PreviewPlacerView placerView;
    /**
     * Scratch arrays refilled by getLocationInWindow. parentLocation keeps its last value, or
     * zeros, when no content group is found.
     */
    private final int[] windowLocation = new int[]{0, 0};
    private final int[] parentLocation = new int[]{0, 0};
    /**
     * One popup per key code, kept for reuse; no entry is removed in this class.
     */
    private final SparseArray<KeyPreviewTextView> textPreviews = new SparseArray();
    private final SparseArray<KeyPreviewImageView> imagePreviews = new SparseArray();
    private View anchorView;
    final EmojiPalettesView paletteView;

    EmojiPalettesView$KeyPreviewHelper(EmojiPalettesView paletteView, View parent, Context context, @Nullable AttributeSet attrs, int defStyle) {
        this.paletteView = paletteView;
        this.previewTextSize = 45;
        this.previewScale = 1.4f;
        this.anchorView = parent;
        // The typed array is recycled right after KeyPreviewDrawParams reads it, so the params
        // must take what they need in their constructor.
        TypedArray keyAttr = context.obtainStyledAttributes(attrs, R.styleable.EmojiPalettesView, defStyle, R.style.Emoji_EmojiPalettesView);
        this.drawParams = new KeyPreviewDrawParams(keyAttr);
        keyAttr.recycle();
        this.placerView = new PreviewPlacerView(context, attrs);
    }

    final void applyTheme(ExternalKeyboardTheme t) {
        // Only a cached theme drawable is used; with none, the styled background stays.
        Drawable d = t.getCachedDrawable("moreKeysBackground");
        if (d != null) {
            this.drawParams.previewBackground = d;
        }
    }

    final void showPreview(EmojiKeyView emojiKeyView, int code) {
        View popup;
        KeyPreviewDrawParams params = this.drawParams;
        // A non-null icon selects the image popup and a null icon the text popup, each keyed by
        // the same code in its own cache.
        if (emojiKeyView.getIconDrawable() != null) {
            popup = this.getImagePreview(code);
        } else {
            popup = this.getTextPreview(code);
        }
        if (emojiKeyView.getIconDrawable() != null) {
            // The bitmap comes from getBitmapDrawable while the size comes from getIconDrawable. A
            // 64 px wide icon gives (int)(64 * 1.4) = 89 px.
            Bitmap bitmap = Bitmap.createScaledBitmap(emojiKeyView.getBitmapDrawable().getBitmap(), (int)((float)emojiKeyView.getIconDrawable().getIntrinsicWidth() * this.previewScale), (int)((float)emojiKeyView.getIconDrawable().getIntrinsicHeight() * this.previewScale), true);
            ((ImageView) popup).setImageBitmap(bitmap);
        } else if (emojiKeyView.getLabel() != null) {
            TextView text = (TextView) popup;
            // The text colour is taken from the adapter's last inflated page, so it follows that
            // page's draw params.
            int color = this.paletteView.adapter.getCurrentRecyclerView().getKeyDrawParams().textColor;
            text.setTextColor(color);
            text.setTextSize(2, this.previewTextSize);
            text.setText(emojiKeyView.getLabel());
        }
        popup.measure(-2, -2);
        int keyWidth = emojiKeyView.getWidth();
        int popupWidth = popup.getMeasuredWidth();
        int popupHeight = popup.getMeasuredHeight();
        // Visible sizes and offset exclude padding, so drawParams describe the drawn bubble rather
        // than the padded view.
        params.previewVisibleWidth = popupWidth - popup.getPaddingLeft() - popup.getPaddingRight();
        params.previewVisibleHeight = popupHeight - popup.getPaddingTop() - popup.getPaddingBottom();
        params.previewVisibleOffset = params.previewOffset - popup.getPaddingBottom();
        this.anchorView.getLocationInWindow(this.windowLocation);
        // Centres the popup on the key. With key x 100, key width 60 and popup width 90, pointX is
        // 100 - 15 = 85, plus the anchor's window x.
        int pointX = (int)emojiKeyView.getX() - (popupWidth - keyWidth >> 1) + this.windowLocation[0];
        // Clamped to the display: on a 1080 px wide screen, a 90 px popup can start at most at
        // 990.
        if (pointX < 0) {
            pointX = 0;
        } else if (pointX > this.paletteView.getResources().getDisplayMetrics().widthPixels - popupWidth) {
            pointX = this.paletteView.getResources().getDisplayMetrics().widthPixels - popupWidth;
        }
        ViewGroup contentView = this.findContentGroup();
        if (contentView != null) {
            contentView.getLocationInWindow(this.parentLocation);
        }

        // The popup's bottom sits previewOffset below the key top, plus the anchor's top padding.
        // Adding the window y and subtracting the content group's window y converts from anchor to
        // content-group coordinates.
        int pointY = this.anchorView.getPaddingTop() + (int)emojiKeyView.getY() - popupHeight + params.previewOffset + this.windowLocation[1] - this.parentLocation[1];
        int anchorHeight = this.anchorView.getHeight();
        // When the key top plus the offset lies past the anchor's height, the popup is instead
        // pinned so that its bottom meets the anchor's bottom, without the padding term.
        pointY = (int)emojiKeyView.getY() + params.previewOffset > anchorHeight ? anchorHeight - popupHeight + this.windowLocation[1] - this.parentLocation[1] : pointY;
        ViewLayoutUtils.placeViewAt(popup, pointX, pointY, popupWidth, popupHeight);
        // Both popup types take the same draw params and the device-performance popup flag.
        if (popup instanceof KeyPreviewTextView) {
            ((KeyPreviewTextView) popup).showKeyPreview(this.drawParams, LbKeyDevicePerformanceConfigDetector.getInstance().isKeyPressPopupEnabled());
        } else if (popup instanceof KeyPreviewImageView) {
            ((KeyPreviewImageView) popup).showKeyPreview(this.drawParams, LbKeyDevicePerformanceConfigDetector.getInstance().isKeyPressPopupEnabled());
        }
    }

    final void dismissPreview(EmojiKeyView emojiKeyView, int code) {
        View popup;
        // Looking up the popup creates and caches one if the code has none yet, and that popup is
        // then hidden.
        if (emojiKeyView.getIconDrawable() != null) {
            popup = this.getImagePreview(code);
        } else {
            popup = this.getTextPreview(code);
        }
        if (popup != null) {
            popup.setVisibility(View.GONE);
        }
    }

    /**
     * Hides every cached popup that is visible, text ones first, then image ones.
     */
    final void dismissAll() {
        int mapSize = this.textPreviews.size();

        int keyIndex;
        KeyPreviewTextView textView;
        for (keyIndex = 0; keyIndex < mapSize; ++keyIndex) {
            int key = this.textPreviews.keyAt(keyIndex);
            textView = this.textPreviews.get(key);
            if (textView != null && textView.getVisibility() == View.VISIBLE) {
                textView.setVisibility(View.GONE);
            }
        }
        KeyPreviewImageView imageView;
        mapSize = this.imagePreviews.size();
        for (keyIndex = 0; keyIndex < mapSize; ++keyIndex) {
            int key = this.imagePreviews.keyAt(keyIndex);
            imageView = this.imagePreviews.get(key);
            if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true as soon as any cached popup of either kind is visible, and false when both
     * caches are empty.
     */
    final boolean isAnyPreviewShowing() {
        int mapSize = this.textPreviews.size();

        int keyIndex;
        KeyPreviewTextView textView;
        for (keyIndex = 0; keyIndex < mapSize; ++keyIndex) {
            int key = this.textPreviews.keyAt(keyIndex);
            textView = this.textPreviews.get(key);
            if (textView != null && textView.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        KeyPreviewImageView imageView;
        mapSize = this.imagePreviews.size();
        for (keyIndex = 0; keyIndex < mapSize; ++keyIndex) {
            int key = this.imagePreviews.keyAt(keyIndex);
            imageView = this.imagePreviews.get(key);
            if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    private ViewGroup findContentGroup() {
        // Finds the root's view with the fixed id and casts it to ViewGroup. The result is null
        // when the root is null or the id is not found.
        View root = this.anchorView.getRootView();
        if (root != null) {
            View contentView = root.findViewById(16908290);
            return (ViewGroup) contentView;
        } else {
            return null;
        }
    }

    private KeyPreviewTextView getTextPreview(int code) {
        KeyPreviewTextView textView = this.textPreviews.get(code);
        // A new text popup gets the current preview background only at creation. It is added to
        // the placer view even if the placer is not yet attached to the window.
        if (textView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.anchorView.getContext());
            textView = (KeyPreviewTextView) inflater.inflate(R.layout.key_preview_text, null);
            if (this.drawParams.previewBackground != null) {
                textView.setBackgroundDrawable(this.drawParams.previewBackground);
            }
            this.attachPlacer();
            this.placerView.addView(textView, ViewLayoutUtils.newLayoutParams(this.placerView));
            this.textPreviews.put(code, textView);
        }
        return textView;
    }

    private KeyPreviewImageView getImagePreview(int code) {
        KeyPreviewImageView imageView = this.imagePreviews.get(code);
        // Same lazy creation as getTextPreview, using the image cache.
        if (imageView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.anchorView.getContext());
            imageView = (KeyPreviewImageView) inflater.inflate(R.layout.key_preview_image, null);
            if (this.drawParams.previewBackground != null) {
                imageView.setBackgroundDrawable(this.drawParams.previewBackground);
            }
            this.attachPlacer();
            this.placerView.addView(imageView, ViewLayoutUtils.newLayoutParams(this.placerView));
            this.imagePreviews.put(code, imageView);
        }
        return imageView;
    }

    private void attachPlacer() {
        // Attaches the placer once. While the anchor has zero width or height nothing happens, and
        // the next popup creation tries again.
        if (this.placerView.getParent() == null) {
            int x = this.anchorView.getWidth();
            int y = this.anchorView.getHeight();
            if (x != 0 && y != 0) {
                int[] location = new int[]{0, 0};
                this.anchorView.getLocationInWindow(location);
                ViewGroup contentView = this.findContentGroup();
                if (contentView != null) {
                    contentView.addView(this.placerView);
                    // The placer's geometry is the anchor's window position and size at attach
                    // time.
                    this.placerView.setGeometry(location[0], location[1], x, y);
                }
            }
        }
    }
}
