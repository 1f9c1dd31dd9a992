/*
 * Holds the strip's slot count, colors and drawables, and turns a SuggestedWords list into text on
 * the shared SuggestionTextView list. The strip view owns this object and sets actionListener. It
 * calls updateSuggestionViews, or updateSuggestionTexts on long press, after setSuggestionCount
 * has fixed suggestionCount and centerIndex. Rendering first copies each word's formatted text
 * into slotTexts. Then, for each slot, mapSlotIndex picks the word, fitSlotText fits it to the
 * slot width by scaling the view's paint, falling back to the cased word and then to a middle
 * ellipsis, and getSlotColor colors it. slotTexts, wordCount and hasOverflow persist between
 * calls, and the strip view's click handling reads them back.
 */
package com.quadeno.inputmethod.labankey.suggestions;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.android.inputmethod.latin.utils.CollectionUtils;
import com.quadeno.inputmethod.labankey.AutoCorrection;
import com.quadeno.inputmethod.labankey.LatinImeLogger;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.ResourceUtils;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.SuggestedWords;
import com.quadeno.inputmethod.labankey.SuggestedWords$SuggestedEmojiInfo;
import com.quadeno.inputmethod.labankey.SuggestedWords$SuggestedWordInfo;

import java.util.ArrayList;

/**
 * Layout and color parameters of the suggestion strip.
 */
public final class SuggestionStripView$SuggestionStripViewParams {

    // Dynamically changed at the time preference is loaded.
    int suggestionCount;
    /**
     * Parsed from the strip-count preference. When that preference holds -1, readPreferences
     * replaces it with the orientation-based default.
     */
    int suggestionCountSetting;

    final int textSize;
    /**
     * Fraction from the asymmetricality attribute, default 1. The strip view multiplies the
     * popup's maximum width by it to get the minimum width handed to the more-suggestions builder.
     */
    final float minScaleX;

    /**
     * Fraction, default 1, that scales the alpha of every word other than word 0 when the list is
     * a prediction.
     */
    private final float typedAlpha;
    /**
     * Number of fixed-width slots assumed by computeStripWidth. It is read from the slotCount
     * attribute (default 2) and recomputed by fitSlotCount.
     */
    private int slotCount;
    final int slotPadding;
    final int paddingHorizontal;
    final int slotWidth;
    /**
     * Slot position of the middle slot, suggestionCount / 2, which is 1 for three slots and 2 for
     * five. setSuggestionCount keeps it in step.
     */
    int centerIndex;

    /**
     * The same list instance the strip view built and attaches to its container. The constructor
     * reads element 0, so the list must not be empty.
     */
    final ArrayList<SuggestionTextView> views;

    SuggestionStripView$SuggestionStripActionListener actionListener;

    /**
     * Number of words in the last list given to updateSuggestionViews. The click handler only
     * accepts slots whose mapped word index is below it.
     */
    int wordCount = 0;

    int gestureOffset;

    /**
     * True when the last list had more words than slots. It drives the ellipsis drawable on the
     * center slot and the more-suggestions popup on long press.
     */
    boolean hasOverflow;

    int validTypedColor;
    int typedColor;
    int autoCorrectColor;
    int suggestedColor;
    /**
     * Half-alpha version of suggestedColor, used to tint leading text. The color is fixed when the
     * span is built, so the span must be rebuilt whenever suggestedColor changes.
     */
    ForegroundColorSpan suggestedColorSpan;
    Drawable ellipsisDrawable;
    Drawable iconDrawable;

    /**
     * Single shared bold span. pickTypeface recognizes bold text by looking for this exact
     * instance.
     */
    static final CharacterStyle boldStyle = new StyleSpan(Typeface.BOLD);

    /**
     * Formatted text of each word, indexed by word index and padded with nulls at least up to
     * suggestionCount. A slot whose mapped index has no word therefore reads null.
     */
    final ArrayList<CharSequence> slotTexts = CollectionUtils.newArrayList();

    /**
     * Reads colors and fractions from the Suggestions styleable, falling back to the
     * SuggestionStrip style, and builds the tinted drawables from them. loadSettings runs here so
     * suggestionCount and centerIndex are set before the first render. The TypedArray is recycled
     * only after the last attribute read.
     */
    public SuggestionStripView$SuggestionStripViewParams(final Context context, final AttributeSet attrs, final int defStyle, final ArrayList<SuggestionTextView> suggestionWords) {
        views = suggestionWords;

        final TextView suggestion = views.get(0);
        paddingHorizontal = suggestion.getPaddingLeft() + suggestion.getPaddingRight();

        final Resources res = suggestion.getResources();
        textSize = res.getDimensionPixelSize(R.dimen.suggestion_tab_padding);

        final TypedArray r = context.obtainStyledAttributes(attrs,
                R.styleable.Suggestions, defStyle, R.style.SuggestionStrip);
        typedAlpha = ResourceUtils.getFraction(r, R.styleable.Suggestions_typedWord_alpha, 1f);
        validTypedColor = r.getColor(R.styleable.Suggestions_validTypedWord_color, 0);
        typedColor = r.getColor(R.styleable.Suggestions_typedWord_color, 0);
        autoCorrectColor = r.getColor(R.styleable.Suggestions_autoCorrect_color, 0);
        suggestedColor = r.getColor(R.styleable.Suggestions_suggested_color, 0);
        suggestedColorSpan = new ForegroundColorSpan(withHalfAlpha(suggestedColor));
        loadSettings(context);
        slotCount = r.getInt(R.styleable.Suggestions_slotCount, 2);
        minScaleX = ResourceUtils.getFraction(r, R.styleable.Suggestions_asymmetricality, 1f);
        r.recycle();

        // The ellipsis is drawn in the auto-correct color at the configured ellipsis size.
        ellipsisDrawable = createEllipsisDrawable(res,
                res.getDimension(R.dimen.keyboard_suggestion_ellipsis_size), autoCorrectColor);

        slotPadding = res.getDimensionPixelOffset(R.dimen.suggestions_strip_slot_padding);
        slotWidth = res.getDimensionPixelSize(R.dimen.suggestion_snippet_width);

        iconDrawable = res.getDrawable(R.drawable.ic_suggestion_vi_sign);
        // SRC_IN keeps the icon's shape but replaces its pixels with autoCorrectColor.
        iconDrawable.setColorFilter(autoCorrectColor, PorterDuff.Mode.SRC_IN);
    }

    public final int getSuggestionCount() {
        return suggestionCount;
    }

    final void setTypeface(final Typeface typeface) {
        final Typeface t = (typeface != null) ? typeface : Typeface.DEFAULT;
        for (final TextView view : views) {
            if (view != null) {
                view.setTypeface(t);
            }
        }
    }

    public final int getSlotCount() {
        return slotCount;
    }

    /**
     * Example: 2 slots of 100 px plus 10 px padding give 210 px.
     */
    private int computeStripWidth() {
        return slotCount * slotWidth + slotPadding;
    }

    /**
     * Recomputes slotCount from a measured width and returns the resulting strip width. With 100
     * px slots and 10 px padding, a 330 px width gives (330 - 10) / 100 = 3 slots and returns 310.
     * When the stored count already matches the width, that width is returned unchanged.
     */
    final int fitSlotCount(int actualWidth) {
        final int calculatedWidth = computeStripWidth();
        if (calculatedWidth != actualWidth) {
            slotCount = (actualWidth - slotPadding) / slotWidth;
            return computeStripWidth();
        }
        return calculatedWidth;
    }

    /**
     * Renders one ellipsis character into a bitmap. Each text bound is rounded up by adding 0.5
     * before Math.round, so a 10.2 px width becomes 11. The bitmap is twice the glyph height, and
     * the baseline sits at one glyph height, so the glyph fills the upper half.
     */
    static Drawable createEllipsisDrawable(final Resources res,
                                               final float textSize, final int color) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setColor(color);

        final Rect bounds = new Rect();
        paint.getTextBounds("\u2026", 0, 1, bounds);
        final int width = Math.round(bounds.width() + 0.5f);
        final int height = Math.round(bounds.height() + 0.5f);
        final Bitmap buffer = Bitmap.createBitmap(width, height * 2, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(buffer);
        canvas.drawText("\u2026", width / 2, height, paint);
        return new BitmapDrawable(res, buffer);
    }

    /**
     * Tints the whole text with suggestedColorSpan. It is used when an ellipsized word equals its
     * prefix, ignoring case.
     */
    private CharSequence applyColorSpan(CharSequence titleText) {
        final Spannable sp = new SpannableString(titleText);
        sp.setSpan(suggestedColorSpan, 0, titleText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return sp;
    }


    // colors the leading text of the word
    private CharSequence getSlotText(final SuggestedWords suggestedWords, final int pos) {
        // Text comes from slotTexts, so updateSuggestionViews must have filled it first. The first
        // leadingText.length() characters are tinted; for example, a two-letter leading text tints
        // the first two characters.
        CharSequence suggestion = slotTexts.get(pos);

        SuggestedWords$SuggestedWordInfo wordInfo = suggestedWords.getInfo(pos);
        if (wordInfo != null) {
            String newPrefix = wordInfo.leadingText;
            if (!TextUtils.isEmpty(newPrefix)) {
                final Spannable sp = new SpannableString(suggestion);
                sp.setSpan(suggestedColorSpan, 0, newPrefix.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return sp;
            }
        }
        return suggestion;
    }

    // colors the leading text of the cased word
    private CharSequence getSlotSpannedText(final SuggestedWords suggestedWords, final int pos) {
        // Starts from the formatted word and switches to the cased word when word info exists. The
        // tinted length is leading length plus cased length minus formatted length. So a 5-letter
        // word with a 5-letter cased form and a 2-letter leading text tints 2 characters, while a
        // 2-letter cased form gives 2 + 2 - 5 and no tint. Without word info, the plain formatted
        // word is returned.
        CharSequence suggestion = suggestedWords.getFormattedWord(pos, SuggestionStripView.sourceMode);
        CharSequence casedWord = suggestion;
        SuggestedWords$SuggestedWordInfo wordInfo = suggestedWords.getInfo(pos);
        if (wordInfo != null) {
            String newPrefix = wordInfo.leadingText;
            casedWord = suggestedWords.getCasedWord(pos, SuggestionStripView.sourceMode);
            if (!TextUtils.isEmpty(newPrefix)) {
                final Spannable sp = new SpannableString(casedWord);
                int prefixLength = newPrefix.length();
                int wordLength = suggestion.length();
                int casedWordLength = casedWord.length();
                if (prefixLength >= wordLength) {
                    sp.setSpan(suggestedColorSpan, 0, casedWordLength,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if (prefixLength + casedWordLength > wordLength) {
                    sp.setSpan(suggestedColorSpan, 0, prefixLength + casedWordLength - wordLength
                            , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                return sp;
            }
        }
        return suggestion;
    }

    /**
     * Maps a strip slot to the index of the word shown in it.
     *
     * @param index slot index in the strip
     * @return index of the word in the suggestions
     */
    int mapSlotIndex(int index, SuggestedWords suggestedWords) {
        // With five slots and five words, slots 0 to 4 map to words 3, 1, 0, 2, 4 without
        // auto-correction and to 3, 0, 1, 2, 4 with it. With three slots and three words, the
        // order is 1, 0, 2 or 0, 1, 2.
        int suggestionSize = suggestedWords.size();
        int viewSize = Math.min(suggestionSize, suggestionCount);
        // empty
        if (viewSize == 0) {
            // With no words, the mapping is the identity, which points every slot past the end of
            // the list.
            return index;
        }
        // Fewer words than slots are centered: the empty slots split around the used range, with
        // the odd one on the right. Example: one word in three slots gives start 1 and end 1.
        int numberOfEmptySlot = suggestionCount - viewSize;
        int start = numberOfEmptySlot / 2;
        int end = start + viewSize - 1;

        // Slots left of the used range map to viewSize + index, which is at or past the word
        // count, so they render empty. In the one-word example, slot 0 maps to word 1.
        if (index < start) {
            return viewSize + index;
        }
        // Slots right of the range keep their own index, which is also past the last word.
        if (index > end) {
            return index;
        }

        // In the 5-slot layout, slots 0 and 3 are fixed to words 3 and 2, and with
        // auto-correction slot 1 shows word 0.
        if (suggestionCount == 5) {
            switch (index) {
                case 0:
                    return 3;
                case 1:
                    if (suggestedWords.willAutoCorrect) {
                        return 0;
                    }
                    break;
                case 3:
                    return 2;
            }
        }

        // Here slotIndex is a slot position: the slot that takes the word displaced from the
        // center. It is start without auto-correction and start + 1 with it.
        int slotIndex = start + (suggestedWords.willAutoCorrect ? 1 : 0);

        // The center slot shows word 0, or word 1 when auto-correction is on. The displaced slot
        // takes centerIndex - start, and the remaining slots are offset by start.
        if (index == centerIndex) {
            return suggestedWords.willAutoCorrect ? 1 : 0;
        } else if (index == slotIndex) {
            return centerIndex - start;
        } else {
            return index - start;
        }
    }

    /**
     * index is the slot position and slotIndex the word index. The center slot takes the
     * auto-correct or valid-typed color, a word other than word 0 takes the suggested color, and
     * word 0 elsewhere takes the typed color. For predictions, a word other than word 0 has its
     * alpha multiplied by typedAlpha; alpha 255 with 0.5 gives 127.
     */
    final int getSlotColor(int index, final SuggestedWords suggestedWords, int slotIndex) {
        boolean typeNotSuggested = (slotIndex != 0);
        int color;

        if (index == centerIndex && suggestedWords.willAutoCorrect) {
            color = autoCorrectColor;
        } else if (index == centerIndex && suggestedWords.typedWordValid) {
            color = validTypedColor;
        } else if (typeNotSuggested) {
            color = suggestedColor;
        } else {
            color = typedColor;
        }

        // Forcing auto correction suggestion color
        if (LatinImeLogger.debugMode && suggestedWords.size() > 1 && index == centerIndex
                && AutoCorrection.isAutoCorrection(suggestedWords.getWord(1), suggestedWords.getWord(0))) {
            return 0xFFFF0000;
        }
        // setup alpha to suggestions is predictions
        if (suggestedWords.isPrediction) {
            if (typeNotSuggested) {
                float alpha = typedAlpha;
                return Color.argb((int) (Color.alpha(color) * alpha), Color.red(color),
                        Color.green(color), Color.blue(color));
            }
        }
        return color;
    }

    /**
     * Example: an opaque color with alpha 255 becomes alpha 127, and the RGB channels are kept.
     */
    static int withHalfAlpha(int color) {
        return Color.argb((int) (Color.alpha(color) * 0.5f), Color.red(color),
                Color.green(color), Color.blue(color));
    }

    /**
     * Needs a laid-out container. With width 0 it registers a one-shot pre-draw listener that
     * removes itself, re-enters this method and returns false to skip that frame.
     */
    public final void updateSuggestionViews(final SuggestedWords suggestedWords, final ViewGroup suggestionsContainer) {
        if (suggestionsContainer.getWidth() == 0) {
            suggestionsContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    suggestionsContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                    updateSuggestionViews(suggestedWords, suggestionsContainer);
                    return false;
                }
            });
            return;
        }
        final SuggestedWords words;

        if (suggestedWords != null) {
            words = suggestedWords;
        } else {
            words = SuggestedWords.EMPTY;
        }

        // An empty list blanks every view in the list, including those beyond suggestionCount.
        if (words.size() <= 0) {
            for (TextView view: views) {
                if (view != null) {
                    view.setText("");
                }
            }
        }
        final int wordCount = words.size();
        this.wordCount = wordCount;
        final int suggestionCount = this.suggestionCount;

        // update texts
        slotTexts.clear();
        // Only the first min(wordCount, suggestionCount) words get text. Words beyond that are not
        // placed in slots and are reached through the overflow popup.
        int backgroundIndex = Math.min(wordCount, suggestionCount);
        for (int index = 0; index < backgroundIndex; index++) {
            CharSequence text = words.getFormattedWord(index, SuggestionStripView.sourceMode);
            slotTexts.add(text);

        }
        if (suggestionCount > wordCount) {
            for (int i = wordCount; i < suggestionCount; i++) {
                slotTexts.add(null);
            }
        }
        for (int i = backgroundIndex; i < suggestionCount; i++) {
            slotTexts.add(null);
        }

        // Example: 7 words in 5 slots set overflow.
        hasOverflow = wordCount > suggestionCount;
        for (int i = 0; i < suggestionCount; i++) {
            // map to slot index for size 3 or 5
            int slotIndex = mapSlotIndex(i, words);

            // slotTexts is indexed by word, so the mapped index picks the text. Entries past the
            // words are null and leave the slot disabled.
            final CharSequence text = slotTexts.get(slotIndex);
            // A slot counts as the typed word only if it has text and its word info says typed.
            // When a listener is set, gesture input clears the flag.
            boolean isTypedWord = !TextUtils.isEmpty(text) && words.getWordInfo(slotIndex).isTyped;
            final SuggestionTextView view = views.get(i);
            if (actionListener != null) {
                isTypedWord = isTypedWord && !actionListener.getGestureLogic().isGestureInput();
            }

            // The ellipsis hangs from the center slot as its bottom drawable, with negative
            // padding equal to its height, so it takes no extra vertical space. It is set only
            // when a different drawable is present, and removed from the center slot when there is
            // no overflow.
            if (i == centerIndex && hasOverflow) {
                Drawable drawable = view.getCompoundDrawables()[3];
                if (drawable != ellipsisDrawable) {
                    view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ellipsisDrawable);
                    view.setCompoundDrawablePadding(-ellipsisDrawable.getIntrinsicHeight());
                }
            } else if (i == centerIndex) {
                Drawable drawable = view.getCompoundDrawables()[3];
                if (drawable != null) {
                    view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    view.setCompoundDrawablePadding(0);
                }
            }
            if (TextUtils.isEmpty(text)) {
                view.setEnabled(false);
                view.setText("");
            } else {
                view.setEnabled(true);
                // Prefers a positive layout-params width that differs from the current width.
                // layoutSuggestionViews may have just assigned a width the view has not been laid
                // out with yet.
                int width = view.getWidth();
                int lpWidth = view.getLayoutParams().width;
                if (lpWidth > 0 && lpWidth != width) {
                    width = lpWidth;
                }
                final TextPaint paint = view.getPaint();
                CharSequence titleText = fitSlotText(width, paint, words, slotIndex);

                // set text to bold if suggested word is typed word
                boolean bold = isTypedWord && slotIndex == 0;
                if (bold) {
                    SpannableString s = new SpannableString(titleText);
                    s.setSpan(boldStyle, 0, titleText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    titleText = s;
                }

                // fitSlotText left the fitted scale on the view's paint. It is read here and
                // applied through setTextScaleX after setText.
                float scaleX = paint.getTextScaleX();
                view.setTextColor(getSlotColor(i, words, slotIndex));

                // update view with new text
                CharSequence oldText = view.getText();
                final boolean textChanged;
                // setText is called only when the text is new, differs from the current text, or
                // must be blanked, so identical text is not set again.
                if (oldText == null && titleText == null) {
                    textChanged = false;
                } else if (!TextUtils.isEmpty(oldText) && !TextUtils.isEmpty(titleText)) {
                    textChanged = !new SpannableString(oldText).equals(new SpannableString(titleText));
                } else {
                    textChanged = true;
                }
                if (TextUtils.isEmpty(oldText) && !TextUtils.isEmpty(titleText)) {
                    view.setText(titleText);
                } else if (textChanged) {
                    view.setText(titleText);
                } else if (TextUtils.isEmpty(titleText)) {
                    view.setText("");
                }

                view.setTextScaleX(scaleX);
                view.setTypedWord(isTypedWord);
            }
        }

    }

    /**
     * Fits the word at this word index in stages: formatted text at full width, then compressed
     * down to a 0.55 scale, then the cased word at full width or compressed, and finally a middle
     * ellipsis at 0.55. It returns null past the end of the list and leaves the chosen scale on
     * the paint for the caller.
     */
    final CharSequence fitSlotText(int viewWidth, final TextPaint paint,
                                   final SuggestedWords words, final int index) {
        if (index >= words.size()) {
            return null;
        }

        CharSequence titleText = slotTexts.get(index);
        // The paint belongs to the view and keeps its last scale, so it is reset before measuring;
        // otherwise the measured width would include the old compression.
        paint.setTextScaleX(1.0f);

        final int availableWidth = viewWidth;
        int textWidth = measureTextWidth(titleText, paint);
        if (textWidth <= availableWidth) {
            return getSlotText(words, index);
        }

        // Shrink to fit in available width
        final float scaleX = (float) availableWidth / textWidth;
        if (scaleX >= 0.55f) {
            paint.setTextScaleX(scaleX);
            return getSlotText(words, index);
        }

        titleText = words.getCasedWord(index, SuggestionStripView.sourceMode);
        textWidth = measureTextWidth(titleText, paint);

        // fit original cased word when available
        if (textWidth <= availableWidth) {
            return getSlotSpannedText(words, index);
        }

        // Shrink to fit in available width
        final float scaleXCasedWord = (float) availableWidth / textWidth;
        if (scaleXCasedWord >= 0.55f) {
            titleText = getSlotSpannedText(words, index);
            paint.setTextScaleX(scaleXCasedWord);
            return titleText;
        }

        String original = words.getFormattedWord(index, SuggestionStripView.sourceMode);
        // checking case word might different to original word
        if (!TextUtils.isEmpty(original) && !TextUtils.isEmpty(titleText)
                && original.equals(titleText.toString())) {
            // When the cased and formatted words match, the whole ellipsized text is tinted if the
            // word equals its prefix, ignoring case.
            titleText = ellipsizeSlotText(availableWidth, paint, words, index);
            final String originalText = words.getPrefix(index);
            final boolean needsColorSpan = original.equalsIgnoreCase(originalText);
            if (needsColorSpan) {
                titleText = applyColorSpan(titleText);
            }
        } else {
            titleText = ellipsizeSlotText(availableWidth, paint, words, index);
        }
        return titleText;
    }

    /**
     * Ellipsizes the cased, prefix-tinted word at the minimum 0.55 scale, cutting characters from
     * the middle. The width is divided by 1.03, so 103 px leaves 100 px.
     */
    private CharSequence ellipsizeSlotText(int viewWidth, final TextPaint paint, final SuggestedWords words, final int index) {
        CharSequence titleText = getSlotSpannedText(words, index);
        paint.setTextScaleX(0.55f);
        return TextUtils.ellipsize(titleText, paint , viewWidth / 1.03f,
                TextUtils.TruncateAt.MIDDLE);
    }

    /**
     * Measures with a bold typeface when the text carries boldStyle, adds half a pixel and rounds.
     * It then restores the paint's typeface so the view's font is unchanged. Null or empty text
     * measures 0.
     */
    private static int measureTextWidth(CharSequence text, final TextPaint paint) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        final Typeface originalTypeface = paint.getTypeface();
        final Typeface newTypeface = pickTypeface(text, originalTypeface);
        paint.setTypeface(newTypeface);

        final float additionWidthForSafety = 0.5f;
        final float width = paint.measureText(text, 0, text.length()) + additionWidthForSafety;

        paint.setTypeface(originalTypeface);

        return Math.round(width);
    }

    private static Typeface pickTypeface(CharSequence text, final Typeface defaultTypeface) {
        if (hasStyleSpan(text, boldStyle)) {
            return Typeface.DEFAULT_BOLD;
        }
        return defaultTypeface;
    }

    /**
     * Only Spanned text can carry the span, and getSpanStart returns -1 when this instance is not
     * attached.
     */
    private static boolean hasStyleSpan(CharSequence text, CharacterStyle style) {
        final boolean spanned = text instanceof Spanned;
        if (!spanned) {
            return false;
        }

        final Spanned spannedText = (Spanned) text;
        return spannedText.getSpanStart(style) >= 0;
    }

    /**
     * Count forced in compact suggestion mode.
     */
    static final int DEFAULT_SUGGESTION_COUNT = 3;

    /**
     * Reads the default shared preferences. It runs from the constructor and again when the strip
     * view changes size.
     */
    final void loadSettings(final Context context) {
        final Resources res = context.getResources();
        readPreferences(res, PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * The preference is stored as a string. A value of -1 selects the default: 3 in compact mode
     * for the current orientation, otherwise the configured integer resource.
     * suggestionCountSetting keeps the resolved value, and the active count is updated through
     * setSuggestionCount.
     */
    final void readPreferences(final Resources res, final SharedPreferences prefs) {
        suggestionCountSetting = Integer.parseInt(prefs.getString("keyboard_suggestions_count_in_strip", res.getString(R.string.config_default_suggestion_items)));
        int tmpSuggestionCount = SettingsValues.isCompactSuggestionMode(res.getConfiguration().orientation) ?
                DEFAULT_SUGGESTION_COUNT : res.getInteger(R.integer.config_labankey_suggestions_count);
        if (suggestionCountSetting == -1) {
            suggestionCountSetting = tmpSuggestionCount;
        }
        tmpSuggestionCount = suggestionCountSetting;
        setSuggestionCount(tmpSuggestionCount);
    }

    /**
     * Returns true only when the count changes, so callers rebuild the slot views only then.
     * centerIndex becomes count / 2; for example, 5 gives 2.
     */
    final boolean setSuggestionCount(int newSuggestionSize) {
        if (suggestionCount != newSuggestionSize) {
            this.suggestionCount = newSuggestionSize;
            this.centerIndex = suggestionCount / 2;
            return true;
        }
        return false;
    }

    /**
     * Forgets overflow and word count, so slot taps are ignored until the next render. slotTexts
     * is left as it is.
     */
    final void reset() {
        hasOverflow = false;
        wordCount = 0;
    }

    /**
     * Redraws the slots for a long press. Each word is fitted into the slot width minus the icon
     * width and, unless it is an emoji entry, gets the icon appended. Slots that map past the list
     * are skipped, and slotTexts must already hold the words from updateSuggestionViews.
     */
    void updateSuggestionTexts(SuggestedWords words) {
        final SuggestedWords suggestedWords = words;
        int suggestionCount = this.suggestionCount;
        int size = suggestedWords.size();

        // update slotted word's text
        for (int i = 0; i < suggestionCount; i++) {
            // mapped index can be used to get target word from suggestion
            int mappedIndex = mapSlotIndex(i, suggestedWords);
            if (mappedIndex >= size) {
                continue;
            }
            final SuggestedWords$SuggestedWordInfo wordInfo = suggestedWords.getInfo(mappedIndex);
            final CharSequence text = slotTexts.get(mappedIndex);
            final TextView suggestionView = views.get(i);

            boolean isTypedWord = !TextUtils.isEmpty(text) && wordInfo.isTyped;

            if (actionListener != null) {
                isTypedWord = isTypedWord && !actionListener.getGestureLogic().isGestureInput();
            }

            final int maxWidth = suggestionView.getWidth() - iconDrawable.getIntrinsicWidth();
            TextPaint paint = suggestionView.getPaint();
            // fit text to slot
            CharSequence titleText = fitSlotText(maxWidth, paint, suggestedWords, mappedIndex);
            // set text to bold if suggested word is typed word
            boolean bold = isTypedWord && mappedIndex == 0;
            if (bold) {
                SpannableString s = new SpannableString(titleText);
                s.setSpan(boldStyle, 0, titleText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                titleText = s;
            }
            // backup original scaleX value
            final float scaleX = paint.getTextScaleX();

            // Compares the mapped word index with centerIndex and clears that view's compound
            // drawables, such as the overflow ellipsis.
            if (mappedIndex == centerIndex) {
                suggestionView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            suggestionView.setEnabled(!TextUtils.isEmpty(text));
            // Emoji entries keep their current text and color.
            if (!(wordInfo instanceof SuggestedWords$SuggestedEmojiInfo)) {
                suggestionView.setTextColor(getSlotColor(i, suggestedWords, mappedIndex));

                if (!TextUtils.isEmpty(titleText)) {
                    // The icon rides on an appended space through a bottom-aligned ImageSpan.
                    // Bounds are set first because the span draws the drawable at its bounds.
                    SpannableStringBuilder builder = new SpannableStringBuilder(titleText)
                            .append(" ");
                    iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
                    builder.setSpan(new ImageSpan(iconDrawable, DynamicDrawableSpan.ALIGN_BOTTOM),
                            titleText.length(), titleText.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    suggestionView.setText(builder);
                }
                // restore original scaleX value
                suggestionView.setTextScaleX(scaleX);
            }
        }
    }

}
