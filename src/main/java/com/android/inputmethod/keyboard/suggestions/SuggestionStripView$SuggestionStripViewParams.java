/*
 * Holds the strip's layout numbers and colours and fills the cell views with words.
 * bindSuggestions stores each word's text in displayTexts by suggestion index and uses mapIndex to
 * choose which suggestion each cell shows. fitWordText then squeezes or shortens the text to the
 * cell width, and pickWordColor colours it; applyWordsToViews later repeats the fitting from the
 * stored texts. stripCount and centerIndex change together through setStripCount, and
 * loadPreferences runs in the constructor so both are set before any binding.
 */
package com.android.inputmethod.keyboard.suggestions;

import com.quadeno.inputmethod.labankey.suggestions.SuggestionTextView;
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
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.SuggestedWords;
import com.quadeno.inputmethod.labankey.ResourceUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class SuggestionStripView$SuggestionStripViewParams
{
    /**
     * One shared bold span; measureTextWidth detects bold text by looking for this exact instance.
     */
    private static final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
    /**
     * The strip's listener, used to suppress autocorrect styling while a gesture can be committed;
     * when it is null, autocorrect styling is always shown.
     */
    SuggestionStripView$SuggestionStripActionListener actionListener;
    // whether there are more suggestions than cells in the strip
    boolean hasOverflow;
    // user configured number of suggestions
    int configuredCount;
    // number of cells currently laid out
    int stripCount;
    /**
     * Cell holding the top suggestion: stripCount / 2, so 1 for 3 cells and 2 for 5.
     */
    private int centerIndex;
    /**
     * Texts of the bound words, indexed by suggestion index and padded with nulls up to
     * stripCount. fitWordText and applyWordsToViews read from it, so it matches only the words of
     * the last bindSuggestions.
     */
    private final ArrayList displayTexts = new ArrayList<>();
    /**
     * Number of bound words; onClick ignores cells whose mapped index is at or past it.
     */
    int wordCount = 0;
    private final ArrayList views;
    // alpha ratio applied to suggested words of a prediction
    private final float textScale;
    int validColor;
    int typedColor;
    int autoCorrectColor;
    int suggestedColor;
    ForegroundColorSpan suggestedSpan;
    private int layoutMode;
    /**
     * Fraction of the popup width used as the minimum key width in the more-suggestions panel.
     */
    final float minTextScale;
    Drawable ellipsisDrawable;
    /**
     * Gap above the strip used to lift the popup; together with columnWidth it is also the unit
     * that computeCountFromWidth works in.
     */
    final int iconGap;
    final int columnWidth;
    Drawable dividerDrawable;

    /**
     * Reads colours, text scale, layout mode and minimum scale from the styled attributes by index
     * and loads the strip count from preferences. It then builds the ellipsis bitmap and tints the
     * divider with the autocorrect colour. The views list must hold at least one view.
     */
    public SuggestionStripView$SuggestionStripViewParams(Context context, AttributeSet attrs, ArrayList views) {
        this.views = views;
        View view = (TextView) views.get(0);
        view.getPaddingLeft();
        view.getPaddingRight();
        Resources res = view.getResources();
        res.getDimensionPixelSize(R.dimen.suggestion_strip_thiep_icon_paddingy);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuggestionStripView, R.attr.suggestionStripViewStyle, R.style.suggestionStripView);
        this.textScale = ResourceUtils.getFractionOrDefault(a, 0, 1.0F);
        this.validColor = a.getColor(5, 0);
        this.typedColor = a.getColor(4, 0);
        this.autoCorrectColor = a.getColor(2, 0);
        this.suggestedColor = a.getColor(3, 0);
        // The suggested span is the suggested colour at half alpha, so alpha 255 becomes 127.
        int color = this.suggestedColor;
        this.suggestedSpan = new ForegroundColorSpan(Color.argb((int) (Color.alpha(color) * 0.5F),
                Color.red(color), Color.green(color), Color.blue(color)));
        loadPreferences(PreferenceManager.getDefaultSharedPreferences(context), context.getResources());
        this.layoutMode = a.getInt(11, 2);
        // Slot 12 (the narrowest share of a cell the more-suggestions keys may take) exists only
        // when the styleable has it; reading past its end would throw.
        this.minTextScale = a.length() > 12 ? ResourceUtils.getFractionOrDefault(a, 12, 1.0F) : 1.0F;
        a.recycle();
        this.ellipsisDrawable = createEllipsisDrawable(res, res.getDimension(R.dimen.ic_key_select_size), this.autoCorrectColor);
        this.iconGap = res.getDimensionPixelOffset(R.dimen.sime_key_suggestion_more_divider_indent);
        this.columnWidth = res.getDimensionPixelSize(R.dimen.suggestion_strip_itemwidth);
        this.dividerDrawable = res.getDrawable(R.drawable.suggestion_xlinebar_diver);
        this.dividerDrawable.setColorFilter(this.autoCorrectColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Measures text width in pixels, switching to bold when the shared bold span is attached and
     * restoring the paint's typeface afterwards. Adding 0.5 before rounding pushes fractions up,
     * so 10.2 becomes 11. Empty or null text measures 0.
     */
    private static int measureTextWidth(TextPaint pt, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        final Typeface tfBC = pt.getTypeface();

        boolean hasStyleSpan = false;
        if (text instanceof Spanned) {
            Spanned sp = (Spanned) text;
            if (sp.getSpanStart(boldSpan) >= 0) {
                hasStyleSpan = true;
            }
        }

        pt.setTypeface(hasStyleSpan ? Typeface.DEFAULT_BOLD : tfBC);
        final int width = Math.round(pt.measureText(text, 0, text.length()) + 0.5f);
        pt.setTypeface(tfBC);
        return width;
    }

    // Maps a strip cell to an index in the suggestion list, centering the shown suggestions
    final int mapIndex(int index, SuggestedWords words) {
        // With 3 cells and 5 words, cell 1 shows word 0, cell 0 word 1 and cell 2 word 2. With 3
        // cells and one word, start is 1, so cell 1 shows word 0 while cells 0 and 2 map to 1 and
        // 2, past the list, and stay empty. With 5 cells and 5 words, cells 0 to 4 show words 3,
        // 1, 0, 2, 4. An empty list maps every cell to itself.
        final int shownCount = Math.min(words.size(), this.stripCount);
        if (shownCount == 0) {
            return index;
        }

        final int stripCount = this.stripCount;
        final int startIndex = (stripCount - shownCount) / 2;
        final int lastIndex = startIndex + shownCount - 1;
        if (index < startIndex) {
            return shownCount + index;
        }
        if (index > lastIndex) {
            return index;
        }
        if (stripCount == 5) {
            if (index == 0) {
                return 3;
            }
            if (index == 3) {
                return 2;
            }
        }

        // When the list will autocorrect, word 1 takes the centre cell instead of word 0.
        final int firstIndex = words.willAutoCorrect ? 1 : 0;
        final int swapIndex = startIndex + firstIndex;
        final int centerIndex = this.centerIndex;
        if (index == centerIndex) {
            return firstIndex;
        }
        if (index == swapIndex) {
            return words.willAutoCorrect ? 0 : centerIndex - startIndex;
        }
        return index - startIndex;
    }

    /**
     * Builds the composing form of a word; when the word has a prefix, leading characters are
     * dimmed with the half-alpha span. With prefix length p, word length t and composing length c,
     * everything is dimmed when p >= t, else the first p + c - t characters when that is positive:
     * p 2, t 5 and c 4 dim the first 1.
     */
    private CharSequence buildDisplayText(int index, SuggestedWords words) {
        final String text = words.getWord(index, SuggestionStripView.suggestionType);
        SuggestedWords.SuggestedWordInfo word = words.getWordInfo(index);

        if (word != null) {
            String prefix = word.prefix;
            String composing = words.getComposingWord(index, SuggestionStripView.suggestionType);

            if (!TextUtils.isEmpty(prefix)) {
                final SpannableString string = new SpannableString(composing);
                final int prefixLength = prefix.length();
                final int textLength = text.length();
                final int compoLength = composing.length();

                if (prefixLength >= textLength) {
                    string.setSpan(suggestedSpan,
                            0, compoLength,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                else if (prefixLength + compoLength > textLength) {
                    string.setSpan(suggestedSpan,
                            0, prefixLength + compoLength - textLength,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                return string;
            }
        }
        return text;
    }

    /**
     * Returns the stored display text, dimming its first prefix-length characters when the word
     * has a prefix.
     */
    private CharSequence buildPlainText(int index, SuggestedWords words) {
        final CharSequence displayText = (CharSequence) displayTexts.get(index);

        SuggestedWords.SuggestedWordInfo word = words.getWordInfo(index);
        if (word != null) {
            String prefix = word.prefix;
            if (!TextUtils.isEmpty(prefix)) {
                final SpannableString spannable = new SpannableString(displayText);
                spannable.setSpan(suggestedSpan,
                        0, prefix.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                return spannable;
            }
        }
        return displayText;
    }

    static int halfAlphaColor(int color) {
        return Color.argb((int) (Color.alpha(color) * 0.5f),
                Color.red(color),
                Color.green(color),
                Color.blue(color));
    }

    /**
     * Redraws cells from the texts of the last bindSuggestions, for example after a long press. It
     * refits each word, bolds an autocorrecting top word, recolours it and appends the divider.
     * Cells mapped past the word list, and emoji cells, keep their current text.
     */
    static void applyWordsToViews(SuggestionStripView$SuggestionStripViewParams params, SuggestedWords words) {
        final int stripCount = params.stripCount;
        final int wordCount = words.size();
        for (int i = 0; i < stripCount; i++) {
            final int suggestIndex = params.mapIndex(i, words);
            if (suggestIndex >= wordCount) {
                continue;
            }
            final SuggestedWords.SuggestedWordInfo wordInfo = words.getWordInfo(suggestIndex);
            final CharSequence wordText = (CharSequence) params.displayTexts.get(suggestIndex);
            final TextView wordView = (TextView) params.views.get(i);

            boolean isAutoCorrect = false;
            if (!TextUtils.isEmpty(wordText) && wordInfo.isAutoCorrection) {
                isAutoCorrect = params.actionListener == null
                        || !params.actionListener.getGestureLogic().canCommitGesture();
            }

            // The divider's width is taken off the cell width because the divider is appended
            // after the text.
            CharSequence text = params.fitWordText(wordView.getWidth() - params.dividerDrawable.getIntrinsicWidth(),
                    wordView.getPaint(), words, suggestIndex);
            if (isAutoCorrect && suggestIndex == 0) {
                final SpannableString spannable = new SpannableString(text);
                spannable.setSpan(boldSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                text = spannable;
            }
            // fitWordText may change the paint's scaleX, so the value is read after fitting and
            // reapplied after setText.
            final float textScaleX = wordView.getPaint().getTextScaleX();
            if (suggestIndex == params.centerIndex) {
                wordView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            wordView.setEnabled(!TextUtils.isEmpty(wordText));
            if (!(wordInfo instanceof SuggestedWords.SuggestedEmojiInfo)) {
                wordView.setTextColor(params.pickWordColor(i, words, suggestIndex));
                // Append the divider icon after the word
                if (!TextUtils.isEmpty(text)) {
                    final SpannableStringBuilder builder = new SpannableStringBuilder(text).append(" ");
                    final Drawable divider = params.dividerDrawable;
                    divider.setBounds(0, 0, divider.getIntrinsicWidth(), params.dividerDrawable.getIntrinsicHeight());
                    builder.setSpan(new ImageSpan(params.dividerDrawable, ImageSpan.ALIGN_BOTTOM),
                            text.length(), text.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    wordView.setText(builder);
                }
                wordView.setTextScaleX(textScaleX);
            }
        }
    }

    /**
     * Draws an ellipsis into a bitmap twice the glyph height with the baseline at mid-height, so
     * the lower half stays empty. bindSuggestions puts it under the centre cell and pulls it up by
     * its height with negative padding.
     */
    static BitmapDrawable createEllipsisDrawable(Resources resources, float textSize, int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setColor(color);

        Rect rect = new Rect();
        final String ellipsis = "\u2026";
        paint.getTextBounds(ellipsis, 0, 1, rect);

        int width = Math.round(rect.width() + 0.5f);
        int height = Math.round(rect.height() + 0.5f);
        Bitmap bitmap = Bitmap.createBitmap(width, height * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(ellipsis, width / 2, height, paint);
        return new BitmapDrawable(resources, bitmap);
    }

    /**
     * Fits a word into widthAvailable pixels, trying in turn: the display text at full width, then
     * squeezed horizontally down to 0.55, then the composing form the same two ways, and finally
     * the composing form squeezed to 0.55 and cut in the middle to width / 1.03. Width 200 and
     * text 300 give scale 0.67; text 400 gives 0.5, too small, so the next form is tried. The
     * paint keeps the chosen scaleX for the caller. Returns null past the word list.
     */
    private CharSequence fitWordText(int widthAvailable, TextPaint paint, SuggestedWords words, int index) {
        if (index >= words.size()) {
            return null;
        }
        final CharSequence displayText = (CharSequence) displayTexts.get(index);

        paint.setTextScaleX(1f);
        int w = measureTextWidth(paint, displayText);
        if (w <= widthAvailable) {
            return buildPlainText(index, words);
        }
        float tx = (float) widthAvailable / w;
        if (tx >= 0.55f) {
            paint.setTextScaleX(tx);
            return buildPlainText(index, words);
        }

        String composing = words.getComposingWord(index, SuggestionStripView.suggestionType);
        w = measureTextWidth(paint, composing);
        if (w <= widthAvailable) {
            return buildDisplayText(index, words);
        }
        tx = (float) widthAvailable / w;
        if (tx >= 0.55f) {
            final CharSequence hybridText = buildDisplayText(index, words);
            paint.setTextScaleX(tx);
            return hybridText;
        }

        // When the word equals its composing form and also matches the typed word ignoring case,
        // the shortened text is dimmed as a whole.
        String typedText = words.getWord(index, SuggestionStripView.suggestionType);
        if (!TextUtils.isEmpty(typedText)
                && !TextUtils.isEmpty(composing)
                && typedText.equals(composing.toString())) {
            final CharSequence hybridText = buildDisplayText(index, words);

            paint.setTextScaleX(0.55f);
            CharSequence outText = TextUtils.ellipsize(hybridText, paint,
                    (float) widthAvailable / 1.03f,
                    TextUtils.TruncateAt.MIDDLE);

            if (typedText.equalsIgnoreCase(words.getTypedWord(index))) {
                final SpannableString spannable = new SpannableString(outText);
                spannable.setSpan(suggestedSpan,
                        0, outText.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return spannable;
            }
            return outText;
        }

        final CharSequence hybridText = buildDisplayText(index, words);
        paint.setTextScaleX(0.55f);
        return TextUtils.ellipsize(hybridText, paint,
                (float) widthAvailable / 1.03f,
                TextUtils.TruncateAt.MIDDLE);
    }

    /**
     * The centre cell uses the autocorrect colour when the list will autocorrect, else the valid
     * colour when the typed word is valid. Other words use the suggested colour, except suggestion
     * 0, which uses the typed colour. For predictions, non-first words get their alpha multiplied
     * by textScale, so 255 at 0.6 becomes 153.
     */
    private int pickWordColor(int cellIndex, SuggestedWords words, int suggestIndex) {
        final boolean showAsSuggested = suggestIndex != 0;

        final int pickedColor;
        if (cellIndex == this.centerIndex && words.willAutoCorrect) {
            pickedColor = this.autoCorrectColor;
        } else if (cellIndex == this.centerIndex && words.typedWordValid) {
            pickedColor = this.validColor;
        } else if (showAsSuggested) {
            pickedColor = this.suggestedColor;
        } else {
            pickedColor = this.typedColor;
        }

        if (words.isPrediction && showAsSuggested) {
            return Color.argb((int) (Color.alpha(pickedColor) * textScale),
                    Color.red(pickedColor),
                    Color.green(pickedColor),
                    Color.blue(pickedColor));
        }

        return pickedColor;
    }

    public final int getStripCount() {
        return stripCount;
    }

    /**
     * Fills every cell from the words. Until the container has a width, it waits for the next
     * pre-draw, removes its listener, cancels that frame and retries. An empty list blanks all
     * cells, and more words than cells puts the ellipsis under the centre cell. Each non-empty
     * cell is enabled, fitted to its width, coloured and bolded when it is the autocorrecting top
     * word; GIF entries show only a tinted icon.
     */
    public final void bindSuggestions(final SuggestedWords suggestions, final ViewGroup cl) {
        SuggestedWords words = suggestions;
        if (cl.getWidth() == 0) {
            // Bind again once the strip has been laid out
            cl.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    cl.getViewTreeObserver().removeOnPreDrawListener(this);
                    bindSuggestions(suggestions, cl);
                    return false;
                }
            });
            return;
        }

        if (suggestions == null) {
            words = SuggestedWords.EMPTY;
        }

        final ArrayList views = this.views;
        if (words.size() <= 0) {
            Iterator it = views.iterator();
            while (it.hasNext()) {
                TextView txt = (SuggestionTextView) it.next();
                if (txt != null) {
                    txt.setText("");
                }
            }
        }
        this.wordCount = words.size();
        final int mapCount = this.stripCount;
        final ArrayList displayTexts = this.displayTexts;
        displayTexts.clear();

        final int loopCount = Math.min(this.wordCount, mapCount);
        for (int i = 0; i < loopCount; i++) {
            displayTexts.add(words.getWord(i, SuggestionStripView.suggestionType));
        }
        if (mapCount > this.wordCount) {
            for (int i = this.wordCount; i < mapCount; i++) {
                displayTexts.add(null);
            }
        }
        for (int i = loopCount; i < mapCount; i++) {
            displayTexts.add(null);
        }

        this.hasOverflow = words.size() > mapCount;

        for (int i = 0; i < mapCount; i++) {
            final int suggestIndex = mapIndex(i, words);
            final CharSequence wordText = (CharSequence) displayTexts.get(suggestIndex);
            final SuggestionTextView wordView = (SuggestionTextView) views.get(i);

            boolean isAutoCorrect = false;
            if (!TextUtils.isEmpty(wordText) && words.getInfo(suggestIndex).isAutoCorrection) {
                isAutoCorrect = actionListener == null
                        || !actionListener.getGestureLogic().canCommitGesture();
            }

            final boolean isGif = !TextUtils.isEmpty(wordText)
                    && words.getInfo(suggestIndex) instanceof SuggestedWords.SuggestedGifInfo;

            final int center = this.centerIndex;
            if (i == center && this.hasOverflow) {
                final Drawable cd = wordView.getCompoundDrawables()[3];
                if (cd != ellipsisDrawable) {
                    wordView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ellipsisDrawable);
                    wordView.setCompoundDrawablePadding(-ellipsisDrawable.getIntrinsicHeight());
                }
            } else if (suggestIndex == center && wordView.getCompoundDrawables()[3] != null) {
                wordView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                wordView.setCompoundDrawablePadding(0);
            }

            if (TextUtils.isEmpty(wordText)) {
                wordView.setEnabled(false);
                wordView.setText("");
                continue;
            }

            wordView.setEnabled(true);

            // The layout width set by relayoutStrip wins over getWidth when the two differ.
            int originalWidth = wordView.getWidth();
            final int layoutWidth = wordView.getLayoutParams().width;
            if (layoutWidth > 0 && layoutWidth != originalWidth) {
                originalWidth = layoutWidth;
            }

            CharSequence actualText = fitWordText(originalWidth, wordView.getPaint(), words, suggestIndex);
            if (isAutoCorrect && suggestIndex == 0) {
                final SpannableString spannable = new SpannableString(actualText);
                spannable.setSpan(boldSpan,
                        0, actualText.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                actualText = spannable;
            }
            final float textScaleX = wordView.getPaint().getTextScaleX();
            wordView.setTextColor(pickWordColor(i, words, suggestIndex));

            if (isGif) {
                final Drawable gifIcon = wordView.getContext().getResources().getDrawable(R.drawable.ic_suggestion_gif).mutate();
                gifIcon.setBounds(0, 0, gifIcon.getIntrinsicWidth(), gifIcon.getIntrinsicHeight());
                gifIcon.setColorFilter(suggestedColor, PorterDuff.Mode.SRC_IN);

                final ImageSpan span = new ImageSpan(gifIcon);
                final SpannableStringBuilder stringBuilder = new SpannableStringBuilder()
                        .append(" ");
                stringBuilder.setSpan(span, 0, stringBuilder.length(), 0);
                wordView.setText(stringBuilder);
            } else {
                // Text is replaced only when its content differs, so an unchanged cell is not
                // reset.
                CharSequence existingText = wordView.getText();
                if (TextUtils.isEmpty(existingText) && !TextUtils.isEmpty(actualText)) {
                    wordView.setText(actualText);
                } else {
                    // Only replace the text when it has changed
                    boolean applyNewText;
                    if (existingText == null && actualText == null) {
                        applyNewText = false;
                    } else if (!TextUtils.isEmpty(existingText) && !TextUtils.isEmpty(actualText)) {
                        applyNewText = !new SpannableString(existingText).equals(new SpannableString(actualText));
                    } else {
                        applyNewText = true;
                    }

                    if (applyNewText) {
                        wordView.setText(actualText);
                    } else if (TextUtils.isEmpty(actualText)) {
                        wordView.setText("");
                    }
                }
            }
            wordView.setTextScaleX(textScaleX);
            wordView.setAutoCorrected(isAutoCorrect);
        }
    }

    /**
     * A stored count of -1 means the default: 3 in one-hand mode, otherwise the configured cell
     * count. The stored string is parsed as an integer, so a non-numeric value throws
     * NumberFormatException.
     */
    final void loadPreferences(SharedPreferences prefs, Resources res) {
        int count = Integer.parseInt(prefs.getString("keyboard_suggestions_count_in_strip",
                res.getString(R.string.keyboard_suggestions_count_in_strip_default)));
        final int defaultActualCount = SettingsValues.isOneHandForKeyboard(res.getConfiguration().orientation)
                ? 3 : res.getInteger(R.integer.config_suggestions_strip_cell_count);
        if (count == -1) {
            count = defaultActualCount;
        }
        this.configuredCount = count;
        this.setStripCount(count);
    }

    /**
     * Derives layoutMode, the number of columns, from the width: columnWidth 100, iconGap 10 and
     * width 365 give 3 and return 310. When the width already matches, nothing changes.
     */
    final int computeCountFromWidth(final int viewWidth) {
        final int stripWidth = layoutMode * columnWidth + iconGap;
        if (stripWidth != viewWidth) {
            layoutMode = (viewWidth - iconGap) / columnWidth;
            return layoutMode * columnWidth + iconGap;
        }
        return stripWidth;
    }

    final void applyTypeface(Typeface typeface) {
        if (typeface == null) {
            typeface = Typeface.DEFAULT;
        }

        for (Object view : views) {
            TextView textView = (TextView) view;
            if (textView != null)
                textView.setTypeface(typeface);
        }
    }

    /**
     * Clears the overflow flag and word count, so later clicks and long presses on the cells find
     * nothing to act on.
     */
    final void resetState() {
        this.hasOverflow = false;
        this.wordCount = 0;
    }

    /**
     * Returns true only on a change, which tells callers to relayout; centerIndex is kept at half
     * the count.
     */
    final boolean setStripCount(int stripCount) {
        if (this.stripCount != stripCount) {
            this.stripCount = stripCount;
            this.centerIndex = stripCount / 2;
            return true;
        }
        return false;
    }

    /** Fixes the number of cells (the demo strip uses 3); true when it changed. */
    public final boolean setSuggestionCount(int count) {
        return setStripCount(count);
    }

    public final int getLayoutMode() {
        return layoutMode;
    }
}
