/*
 * Shows and hides floating label previews for strip keys. Each preview is a text view cached in
 * previewViews under an id, which the key handler supplies as the touch pointer id. getPreviewView
 * builds each preview once, inside a PreviewPlacerView that is attached to the window's content
 * view on first use. showPreview styles, measures and places a preview above its key, pinning it
 * to a screen edge when it would overflow, while dismissPreview and hideAllPreviews only change
 * visibility. The owner must set drawParams before showPreview runs.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.keyboard.internal.KeyDrawParams;
import com.android.inputmethod.keyboard.internal.KeyPreviewDrawParams;
import com.android.inputmethod.keyboard.internal.PreviewPlacerView;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.utils.ViewLayoutUtils;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;

class EmojiStripView$KeyPreviewHelper {
    /**
     * Background state sets indexed by horizontal arrangement (0 centered, 1 pinned to the left
     * edge, 2 pinned to the right edge); showPreview reads only column 0, the unfocused set.
     */
    private static final int[][][] STATE_SETS = new int[][][]{
            {{}, {android.R.attr.state_focused}},
            {{android.R.attr.state_first}, {android.R.attr.state_first, android.R.attr.state_focused}},
            {{android.R.attr.state_last}, {android.R.attr.state_last, android.R.attr.state_focused}}};
    /**
     * Scratch buffers shared by all instances and overwritten on each showPreview call.
     */
    private static final int[] windowLocation = {0, 0};
    private static final int[] contentLocation = {0, 0};
    private final View hostView;
    private final KeyPreviewDrawParams previewParams;
    private final int screenWidth;
    /**
     * Cached previews keyed by preview id; an entry is added once and never removed, so
     * hideAllPreviews covers every preview ever created.
     */
    private final SparseArray previewViews = new SparseArray();
    private static final int[] EMPTY_STATE = STATE_SETS[0][0];
    KeyDrawParams drawParams;
    private final PreviewPlacerView placerView;
    /**
     * Previews shown minus previews dismissed, as counted by the key handler.
     */
    int pendingCount = 0;

    EmojiStripView$KeyPreviewHelper(View parentView, Context context, AttributeSet attrs) {
        this.hostView = parentView;
        Resources resources = parentView.getResources();
        this.screenWidth = resources.getDisplayMetrics().widthPixels;
        TypedArray keyPreviewDrawParamsAttrs = context.obtainStyledAttributes(attrs, R.styleable.KeyboardView, 2130969456, 2131951980);
        this.previewParams = new KeyPreviewDrawParams(keyPreviewDrawParamsAttrs);
        keyPreviewDrawParamsAttrs.recycle();
        this.placerView = new PreviewPlacerView(context, attrs);
    }

    /**
     * Returns the cached preview for previewId, or null when none exists and shouldCreate is
     * false; otherwise it builds one, inflating the styled layout with the current background when
     * one is set, adds it to the placer and caches it.
     */
    private KeyPreviewTextView getPreviewView(int previewId, boolean shouldCreate) {
        KeyPreviewTextView previousPreview = (KeyPreviewTextView) this.previewViews.get(previewId);
        if (previousPreview != null) {
            return previousPreview;
        } else if (!shouldCreate) {
            return null;
        } else {
            KeyPreviewTextView preview = null;

            View parentView = this.hostView;
            Context context = parentView.getContext();
            // Inflate the styled preview when a preview background is set
            KeyPreviewDrawParams keyPreviewDrawParams = this.previewParams;
            if (keyPreviewDrawParams != null && keyPreviewDrawParams.previewBackground != null) {
                preview = (KeyPreviewTextView) LayoutInflater.from(context).inflate(2131558571, null);
                preview.setBackgroundDrawable(keyPreviewDrawParams.previewBackground);
            } else {
                preview = new KeyPreviewTextView(context);
            }

            PreviewPlacerView placer = this.placerView;
            // The placer is attached only once, and only when the host already has a nonzero size;
            // if attaching is skipped here, the next preview created retries it because the placer
            // still has no parent.
            if (placer.getParent() == null) {
                int x = parentView.getWidth();
                int y = parentView.getHeight();
                if (x != 0 && y != 0) {
                    int[] coords = new int[2];
                    parentView.getLocationInWindow(coords);

                    View rootView = parentView.getRootView();

                    ViewGroup contentView = rootView == null ? null : (ViewGroup) rootView.findViewById(android.R.id.content);
                    if (contentView != null) {
                        contentView.addView(placer);
                        placer.setGeometry(coords[0], coords[1], x, y);
                    }
                }
            }

            ViewGroup.MarginLayoutParams lp = ViewLayoutUtils.createMarginLayoutParams(placer);
            placer.addView(preview, lp);
            this.previewViews.put(previewId, preview);
            return preview;
        }
    }

    final void updateDrawParams(ExternalKeyboardTheme theme) {
        KeyPreviewDrawParams keyPreviewDrawParams = this.previewParams;
        keyPreviewDrawParams.previewOffset = theme.getPreviewOffset(keyPreviewDrawParams.previewOffset);
    }

    /**
     * Replaces the preview background only when the theme has one; previews already cached keep
     * the background they were created with, since it is applied only at creation.
     */
    final void applyThemeBackground(ExternalKeyboardTheme theme) {
        Drawable previewBackground = theme.findDrawable("keyPreviewBackground");
        if (previewBackground != null) {
            previewParams.previewBackground = previewBackground;
        }
    }

    static void hideAllPreviews(EmojiStripView$KeyPreviewHelper helper) {
        for (int i = 0; i < helper.previewViews.size(); i++) {
            KeyPreviewTextView preview = (KeyPreviewTextView) helper.previewViews.valueAt(i);
            preview.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when popups are off or when a visible preview for keyIndex was hidden, and
     * false when no preview exists for it or it is already gone; on false, the handler hides all
     * previews once no shows are pending.
     */
    final boolean dismissPreview(int keyIndex) {
        if (!SettingsValues.getInstance().popupOn) {
            return true;
        }
        KeyPreviewTextView preview = getPreviewView(keyIndex, false);
        if (preview != null) {
            if (preview.getVisibility() == View.GONE)
                return false;
            preview.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    final void showPreview(EmojiStripView$KeyView keyView, int keyIndex) {
        if (!SettingsValues.getInstance().popupOn) return;
        KeyPreviewTextView previewTextView = getPreviewView(keyIndex, true);
        Drawable background = previewTextView.getBackground();
        if (background != null) {
            background.setState(EMPTY_STATE);
        }

        final CharSequence label = keyView.label;
        if (label != null) {
            previewTextView.setTextColor(drawParams.previewTextColor);
            // Text keys use 1.2 times labelSize, so a labelSize of 30 gives 36 px.
            previewTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyView.isTextKey ?
                    drawParams.labelSize * 1.2f : drawParams.previewTextSize);
            previewTextView.setTypeface(drawParams.typeface);
            previewTextView.setText(label);
        }

        previewTextView.measure(-2, -2);
        int keyViewWidth = keyView.getWidth();
        int measuredPreviewWidth = previewTextView.getMeasuredWidth();
        int measuredPreviewHeight = previewTextView.getMeasuredHeight();
        int measuredPreviewTextContentWidth = measuredPreviewWidth - previewTextView.getPaddingLeft() - previewTextView.getPaddingRight();
        KeyPreviewDrawParams keyPreviewDrawParams = this.previewParams;
        keyPreviewDrawParams.previewVisibleWidth = measuredPreviewTextContentWidth;
        keyPreviewDrawParams.previewVisibleHeight = measuredPreviewHeight - previewTextView.getPaddingTop() - previewTextView.getPaddingBottom();
        keyPreviewDrawParams.previewVisibleOffset = keyPreviewDrawParams.previewOffset - previewTextView.getPaddingBottom();
        View parentView = this.hostView;
        parentView.getLocationInWindow(windowLocation);
        // Centers the preview over the key in host coordinates: key x 100, key width 60 and
        // preview width 80 give 100 - 10 = 90.
        final int marginLeft = ((int) keyView.getX()) - ((measuredPreviewWidth - keyViewWidth) >> 1);
        int xArrangement, xPos;
        // Clamping against the screen: window x plus marginLeft below 0 pins the preview at 0
        // (case 1); going past screenWidth, e.g. 1050 + 80 > 1080, pins it at 1080 - 80 = 1000
        // (case 2); otherwise it stays centered (case 0).
        if (marginLeft + windowLocation[0] < 0) {
            xArrangement = 1;
            xPos = 0;
        } else if ((measuredPreviewWidth) + (marginLeft + windowLocation[0]) > this.screenWidth) {
            xArrangement = 2;
            xPos = this.screenWidth - measuredPreviewWidth;
        } else {
            xArrangement = 0;
            xPos = marginLeft + windowLocation[0];
        }

        View rootView = parentView.getRootView();
        ViewGroup contentView = rootView == null ? null : (ViewGroup) rootView.findViewById(android.R.id.content);
        if (contentView != null)
            contentView.getLocationInWindow(contentLocation);
        // Vertical position in content-view coordinates: the preview's bottom sits at the key top
        // (plus the host's top padding) plus previewOffset, shifted by the host's window y and
        // less the content view's window y.
        int anchorY = parentView.getPaddingTop() + ((int) keyView.getY()) - measuredPreviewHeight + keyPreviewDrawParams.previewOffset + windowLocation[1] - contentLocation[1];
        // When the key top plus the offset passes the host's height, the preview is instead
        // bottom-aligned with the host: height 100 and preview height 60 give 40 before the window
        // shift.
        if (((int) keyView.getY()) + keyPreviewDrawParams.previewOffset > parentView.getHeight()) {
            anchorY = parentView.getHeight() - measuredPreviewHeight + windowLocation[1] - contentLocation[1];
        }

        if (background != null) {
            background.setState(STATE_SETS[xArrangement][0]);
        }

        ViewLayoutUtils.applySizeAndMargins(previewTextView, xPos, anchorY, measuredPreviewWidth, measuredPreviewHeight);
        previewTextView.setVisibility(View.VISIBLE);
    }
}
