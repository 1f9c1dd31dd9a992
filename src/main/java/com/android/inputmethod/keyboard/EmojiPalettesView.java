/*
 * Implements an emoji and kaomoji palette for the keyboard: a horizontal category strip
 * (RecyclerView) above a ViewPager whose pages are emoji grids, a delete button that repeats while
 * held, an optional row of word suggestions, and long-press key previews. setMode, reached through
 * start, builds an EmojiCategory for the mode, creates the pager once and rebuilds the pager
 * adapter; setEditorInfo then attaches that adapter and restores currentPage. Page swipes reach
 * setCategoryPage through onPageSelected, which keeps the category's current id, the pager item
 * and currentPage in step, saving recents when switching away from the recent tab. Key taps reach
 * the KeyboardActionListener as press, input and release calls, and stop saves recents and
 * detaches the pager.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.keyboard.internal.EmojiKeyView;
import com.android.inputmethod.keyboard.internal.EmojiKeyboardRecyclerView;
import com.android.inputmethod.keyboard.internal.EmojiKeyboardRecyclerView$OnKeyClickListener;
import com.android.inputmethod.keyboard.internal.EmojiKeyView$EmojiKey;
import com.android.inputmethod.keyboard.internal.KeyPreviewDrawParams;
import com.android.inputmethod.keyboard.internal.PreviewPlacerView;
import com.quadeno.inputmethod.labankey.suggestions.SuggestionTextView;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.SuggestedWords;
import com.quadeno.inputmethod.labankey.ResourceUtils;
import com.quadeno.inputmethod.labankey.utils.ViewLayoutUtils;
import com.quadeno.labankey.report.KeyLogger;

/**
 * Acts as the page listener of the pager, the click target of every emoji grid and the
 * EmojiViewInterface the input method drives.
 */
public class EmojiPalettesView extends ConstraintLayout implements ViewPager.OnPageChangeListener,
        EmojiKeyboardRecyclerView$OnKeyClickListener, EmojiViewInterface {

    /**
     * Fixed at 0 in the static block; key previews and suggestions are shown only while
     * keyboardMode is 0, since each of those checks compares against the literal 0.
     */
    public static final int DEFAULT_MODE;
    EmojiCategory category;
    EmojiPalettesAdapter adapter;
    /**
     * Starts as the empty listener so that listener is never null before setKeyboardActionListener
     * runs.
     */
    KeyboardActionListener listener = KeyboardActionListener.EMPTY_LISTENER;
    /**
     * Keyboard scale read from settings for the current orientation in onFinishInflate and forced
     * to 1 by enableFullWidth; it multiplies paddings, text sizes and the strip height throughout.
     */
    float scale;

    /**
     * Pager position of the selected page; onPageSelected updates it, each strip cell compares its
     * position against it to set its selected state, and setEditorInfo returns the pager to it.
     */
    int currentPage = 0;
    /**
     * When false, onMeasure passes the parent's specs to ConstraintLayout instead of forcing
     * keyboard-sized exact specs.
     */
    private boolean customMeasure = true;

    RecyclerView categoryList;
    RecyclerView.Adapter categoryAdapter;
    ViewPager viewPager;
    ImageView deleteButton;
    private View progressView;
    private DeleteKeyOnTouchListener deleteKeyListener;

    int iconPaddingTop;

    ViewGroup suggestionContainer;

    /**
     * Set by enableFullWidth; makes onMeasure use the full display width and full-width height,
     * and turns off the one-hand scaling of the palette height.
     */
    boolean useFullWidth = false;
    private boolean animateSuggestions = false;

    /**
     * True from initViewPager until stop, so setMode creates and wires the pager only once per
     * start.
     */
    private boolean viewPagerReady = false;

    private KeyPreviewHelper keyPreviewHelper;

    /**
     * Default keyboard height in pixels, used as the palette strip height and as the box in which
     * the category and delete icons are centred.
     */
    int keyHeight;
    int iconOffset;
    int emojiPadding;
    int emojiTextSize;

    /**
     * Stays -1 until setMode runs; the strip's cell types and every mode-0 check read it.
     */
    int keyboardMode = -1;
    private SuggestedWords suggestedWords = SuggestedWords.EMPTY;

    /**
     * One flag per mode, with mode 0 and any unknown mode sharing the fourth; createCategory
     * passes true to the category's init only while the flag is false, and stop clears all four.
     */
    private boolean categoryOneInitialized = false;
    private boolean categoryTwoInitialized = false;
    private boolean categoryThreeInitialized = false;
    private boolean categoryFourInitialized = false;

    static {
        DEFAULT_MODE = 0;
    }

    public EmojiPalettesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiPalettesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        // Created before any listener is known; setKeyboardActionListener later hands it the same
        // listener.
        deleteKeyListener = new DeleteKeyOnTouchListener(context);
        keyPreviewHelper = new KeyPreviewHelper(this, this, context, attrs);
        // With no background in the draw params, getPreviewView leaves each inflated preview with
        // its layout's own background.
        keyPreviewHelper.drawParams.previewBackground = null;

        keyHeight = getResources().getDimensionPixelSize(R.dimen.config_default_keyboard_height);

        Drawable iconDrawable = getResources().getDrawable(R.drawable.ic_category_recent);
        // Centres the recent icon in a keyHeight-tall cell: keyHeight 120 and an icon width of 72
        // give (120 - 72) / 2 = 24 px, multiplied by scale when applied as padding.
        iconOffset = (keyHeight - iconDrawable.getIntrinsicWidth()) / 2;
        emojiPadding = getResources().getDimensionPixelSize(R.dimen.emoji_item_padding);
        emojiTextSize = getResources().getDimensionPixelSize(R.dimen.emoji_item_text_size);
    }

    /**
     * Touches progressView only when its state really changes between VISIBLE and GONE, and does
     * nothing before onFinishInflate has found the view.
     */
    private void setFooterVisible(boolean visible) {
        if (visible) {
            if (progressView != null && progressView.getVisibility() != VISIBLE) {
                progressView.setVisibility(VISIBLE);
            }
        } else {
            if (progressView != null && progressView.getVisibility() == VISIBLE) {
                progressView.setVisibility(GONE);
            }
        }
    }

    /**
     * Wires the pager to a fresh adapter over the current category and to this view as page
     * listener; called from setMode only while the pager is not ready, and unconditionally from
     * enableFullWidth.
     */
    private void initViewPager() {
        adapter = new EmojiPalettesAdapter(category, this);
        viewPager = findViewById(R.id.emoji_pager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setPersistentDrawingCache(ViewGroup.PERSISTENT_NO_CACHE);

        viewPagerReady = true;
    }

    /**
     * Replaces the pager adapter without attaching it, then forces setCategoryPage back to the
     * category's current id so the pager position and recents state are re-synced even when the id
     * has not changed.
     */
    private void resetAdapter() {
        adapter = new EmojiPalettesAdapter(category, this);
        setCategoryPage(category.getCurrentCategoryId(), true);
    }

    /**
     * Fills suggestionContainer with at most six SuggestionTextView cells, created lazily and
     * reused across calls, hiding surplus cells rather than removing them. Example: four words and
     * six existing cells give cells 0 to 3 showing the words with their SuggestedWordInfo as tag,
     * and cells 4 and 5 set to GONE. A null or empty word list hides the container and its group.
     */
    private void updateSuggestions() {
        if (suggestionContainer == null) return;
        if (suggestedWords != null && suggestedWords.size() > 0) {
            suggestionContainer.setVisibility(VISIBLE);
            findViewById(R.id.suggestion_view_group).setVisibility(VISIBLE);

            // The container's tag is a new object whenever suggestions are shown and null whenever
            // they are hidden.
            suggestionContainer.setTag(new Object());

            // A leading GIF entry is removed from the suggestedWords object itself before
            // counting, so it never takes a cell.
            if (suggestedWords.getInfo(0) instanceof SuggestedWords.SuggestedGifInfo) {
                suggestedWords.remove(0);
            }
            int l = Math.min(suggestedWords.size(), 6);

            while (suggestionContainer.getChildCount() < l) {
                SuggestionTextView textView = new SuggestionTextView(getContext());
                textView.setFocusable(false);
                textView.setGravity(Gravity.CENTER);
                textView.setLines(1);
                textView.setSoundEffectsEnabled(false);
                // This dimension-based size is replaced a few lines below by a pixel size of
                // system density times 28 times scale, which is the size in effect.
                textView.setTextSize(getResources().getDimension(R.dimen.config_suggestions_text_size));

                final float density = getResources().getDisplayMetrics().density;
                // Each new cell is 56 dp wide, for example 112 px at density 2.0, and fills the
                // container's height.
                final int width = (int) (56.0f * density);
                textView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_suggestion));

                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        Resources.getSystem().getDisplayMetrics().density * 28.0f * scale);

                // Every cell gets the same kind of listener with argument 0; what distinguishes
                // cells is the word and the SuggestedWordInfo tag set in the loop below.
                textView.setOnClickListener(new PaletteClickListener(this, 0));
                suggestionContainer.addView(textView);
            }

            int i;
            for (i = 0; i < l; i++) {
                SuggestedWords.SuggestedWordInfo info = suggestedWords.getInfo(i);
                SuggestionTextView textView = (SuggestionTextView) suggestionContainer.getChildAt(i);
                textView.setText(info.word);
                textView.setTag(info);

                textView.setVisibility(VISIBLE);
            }

            // Continues from the index where the filling loop stopped, so only cells beyond the
            // word count are hidden.
            for (; i < suggestionContainer.getChildCount(); i++) {
                suggestionContainer.getChildAt(i).setVisibility(GONE);
            }

            // Visible cells pop in from 85% scale and zero alpha over 150 ms, each starting 15 ms
            // after the previous cell; the flag is set only at the end of onFinishInflate.
            if (animateSuggestions) {
                for (int idx = 0; idx < suggestionContainer.getChildCount(); idx++) {
                    View child = suggestionContainer.getChildAt(idx);
                    if (child.getVisibility() == VISIBLE) {
                        child.setScaleX(0.85f); child.setScaleY(0.85f);
                        child.setAlpha(0);
                        child.animate().scaleX(1.0f).scaleY(1.0f)
                                .alpha(1.0f).setDuration(150).setStartDelay(idx * 15)
                                .setInterpolator(new AccelerateDecelerateInterpolator());
                    }
                }
            }

        } else {
            suggestionContainer.setVisibility(GONE);
            findViewById(R.id.suggestion_view_group).setVisibility(GONE);
            suggestionContainer.setTag(null);
        }
    }

    @Override
    public final void setKeyboardActionListener(final KeyboardActionListener listener) {
        this.listener = listener;
        deleteKeyListener.setActionListener(listener);
    }

    @Override
    public final void onKeyClick(final EmojiKeyView emojiKeyView) {
        final EmojiKeyView$EmojiKey key = emojiKeyView.getKey();

        adapter.recordKey(key);

        if (!key.isEmoji) {
            KeyLogger.getInstance().recordKaomoji();
        } else {
            KeyLogger.getInstance().recordEmojiKey();
        }

        int code = key.code;

        // -3: the key outputs its text
        if (code == Key.CODE_OUTPUT_TEXT) {
            listener.onPressKey(code);
            listener.onTextInput(key.outputText);
            listener.onReleaseKey(code, false);
        } else {
            listener.onPressKey(code);
            listener.onCodeInput(code, -1, -1);
            if (listener instanceof LatinIME) {
                ((LatinIME) listener).onEmojiInput(code);
            }
            listener.onReleaseKey(code, false);
        }
    }

    @Override
    public final void onKeyLongClick(EmojiKeyView key, final int position) {
        // key previews are only shown in the default mode
        if (keyboardMode != 0) return;

        keyPreviewHelper.showPreview(key, position);
        // The progress footer shows while a preview shows. onPointerReleased hides it only once no
        // preview is visible.
        setFooterVisible(true);
    }

    @Override
    public final void onPointerReleased(final int position) {
        // key previews are only shown in the default mode
        if (keyboardMode != 0) return;

        keyPreviewHelper.hidePreview(position);
        if (!keyPreviewHelper.isAnyPreviewShowing()) setFooterVisible(false);
    }

    @Override
    public final void setSuggestedWords(SuggestedWords words) {
        suggestedWords = words;
        if (keyboardMode == 0) updateSuggestions();
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void onFinishInput() {
        category.reset();
        resetAdapter();

        adapter.notifyDataSetChanged();
    }

    @Override
    public final void setEditorInfo(EditorInfo info) {
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPage);
        if (category != null) {
            category.refresh();
        }
    }

    public final int getKeyboardMode() {
        return keyboardMode;
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();

        final Resources res = getResources();
        scale = SettingsValues.getKeyboardScale(res.getConfiguration().orientation);
        paletteContainer = findViewById(R.id.palette_container);
        // Only in portrait, in one-hand mode and without full width is the palette container's
        // height set here, to keyHeight times scale; other layouts keep the inflated height until
        // updatePaletteLayout runs.
        if (res.getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            if (SettingsValues.isOneHandForKeyboard(res.getConfiguration().orientation)
                    && !useFullWidth) {
                LayoutParams layoutParams =
                        (LayoutParams) paletteContainer.getLayoutParams();
                layoutParams.height = (int) (keyHeight * scale);
                paletteContainer.setLayoutParams(layoutParams);
            }
        }
        categoryList = findViewById(R.id.palette_category_list);
        categoryList.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                // The strip is empty until createCategory has built a category.
                if (category == null) return 0;
                return category.getCategoryIds().size();
            }

            @Override
            public int getItemViewType(int position) {
                switch (keyboardMode) {
                    case 1:
                    case 2:
                    case 3:
                        return position == 0 ? 0 : 1;
                }
                return 0;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                boolean selected = (position == currentPage);
                switch (getItemViewType(position)) {
                    case 0: // icon cell
                        ((ImageView) holder.itemView).setSelected(selected);
                        // Position 0 shows the recent icon; other icon cells look up the icon of
                        // the category id stored at that position.
                        if (position == 0) { // Recent
                            ((ImageView) holder.itemView).setImageResource(R.drawable.ic_category_recent);
                        } else {
                            int recentOrIndex = category.getCategoryIds().get(position);
                            ((ImageView) holder.itemView).setImageResource(category.getCategoryIcon(recentOrIndex));
                        }
                        ((ImageView) holder.itemView).setPadding(0, (int) (iconOffset * scale),
                                0, (int) (iconOffset * scale));
                        // Each icon cell is one seventh of the strip's current width, so seven
                        // icons span it; before the strip is laid out that width is 0.
                        holder.itemView.getLayoutParams().width = categoryList.getWidth() / 7;
                        break;
                    default:
                        ((TextView) holder.itemView).setSelected(selected);
                        int categoryId = category.getCategoryId(position);
                        String label = "(T_T)";
                        // Ids 34 to 69 index CATEGORY_LABELS from 0, for example id 40 gives
                        // CATEGORY_LABELS[40 - 33 - 1] = CATEGORY_LABELS[6]; any other unlisted id
                        // falls out of the default branch into the empty label of ids 0 to 7 and
                        // 33, while ids 17 and 23 keep the initial label.
                        switch (categoryId) {
                            default:
                                if (categoryId > 33 && categoryId <= 69) {
                                    label = EmojiCategory.CATEGORY_LABELS[categoryId - 33 - 1];
                                    break;
                                }
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 33:
                                label = "";
                                break;
                            case 8:
                                label = ":-)";
                                break;
                            case 9:
                                label = "(\uff3e\u25bd\uff3e)";
                                break;
                            case 10:
                                label = "(\uff61\u2661\u203f\u2661\uff61)";
                                break;
                            case 11:
                                label = "(*\u2022\u0300\u1d17\u2022\u0301*)\u0648";
                                break;
                            case 12:
                                label = "(\u3063.\u275b \u1d17 \u275b.)\u3063";
                                break;
                            case 13:
                                label = "(\u30fbo\u30fb)";
                                break;
                            case 14:
                                label = "(`A\u00b4)";
                                break;
                            case 15:
                                label = "(\uff3e3\uff3e\u266a";
                                break;
                            case 16:
                                label = "\u0ca0_\u0ca0";
                                break;
                            case 17:
                            case 23:
                                break;
                            case 18:
                                label = "(;\u014f\ufe4f\u014f)";
                                break;
                            case 19:
                                label = "(=^\uff65\u03c9\uff65^=)";
                                break;
                            case 20:
                                label = "\u00af\\_(\u30c4)_/\u00af";
                                break;
                            case 21:
                                label = "\uff08\uff3e\u25bd\uff3e\uff09\uff0f\uff3c\uff08\uff3e\u25bd\uff3e\uff09";
                                break;
                            case 22:
                                label = getContext().getString(2131886210).toUpperCase();
                                break;
                            case 24:
                                label = "\u2661 ";
                                break;
                            case 25:
                                label = " \u06e3\u06dcA ";
                                break;
                            case 26:
                                label = " \u2468 ";
                                break;
                            case 27:
                                label = " \u03a3 ";
                                break;
                            case 28:
                                label = " \u30c4 ";
                                break;
                            case 29:
                                label = "\u3008\u3009";
                                break;
                            case 30:
                                label = " \u2605 ";
                                break;
                            case 31:
                                label = " \u25a3 ";
                                break;
                            case 32:
                                label = " \u27a9 ";
                                break;
                        }
                        ((TextView) holder.itemView).setText(label);
                        ((TextView) holder.itemView).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                emojiTextSize * scale);
                        ((TextView) holder.itemView).setPadding(emojiPadding, (int) (emojiPadding * scale),
                                emojiPadding, (int) (emojiPadding * scale));
                        break;
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v;
                // Type 0 inflates the recents icon cell and any other type the text cell; each
                // cell view gets a click listener holding this palette and the new holder.
                switch (viewType) {
                    case 0: // icon cell
                        v = LayoutInflater.from(getContext()).inflate(
                                R.layout.emoji_keyboard_palettes_cell_recents, parent, false);
                        break;
                    default:
                        v = LayoutInflater.from(getContext()).inflate(
                                R.layout.emoji_keyboard_palettes_cell_text, parent, false);
                }
                final RecyclerView.ViewHolder viewHolder;
                viewHolder = new RecyclerView.ViewHolder(v) {
                };
                v.setOnClickListener(new EmojiItemClickListener(EmojiPalettesView.this, viewHolder));
                return viewHolder;
            }
        };
        categoryList.setAdapter(categoryAdapter);
        viewPager = findViewById(R.id.emoji_pager);

        deleteButton = findViewById(R.id.emoji_keyboard_delete);
        // Tagged with -4, the same code the delete touch handler sends through onCodeInput.
        deleteButton.setTag(-4);
        deleteButton.setOnTouchListener(deleteKeyListener);
        Drawable icon = deleteButton.getDrawable();
        // Centres the delete icon in a keyHeight box using its intrinsic height, falling back to
        // iconOffset when the button has no drawable; keyHeight 120 and an icon height of 64 give
        // 28 px above and below before scaling.
        if (icon != null) {
            iconPaddingTop = (keyHeight - icon.getIntrinsicHeight()) / 2;
        } else {
            iconPaddingTop = iconOffset;
        }
        deleteButton.setPadding(0, (int) (iconPaddingTop * scale),
                0, (int) (iconPaddingTop * scale));

        progressView = findViewById(R.id.palette_progress);
        suggestionContainer = findViewById(R.id.suggestions_container);

        animateSuggestions = true;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!customMeasure) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        final Resources res = getContext().getResources();
        final int orientation = res.getConfiguration().orientation;

        int keyboardWidth;
        if (useFullWidth) {
            keyboardWidth = res.getDisplayMetrics().widthPixels;
        } else {
            keyboardWidth = ResourceUtils.getDefaultKeyboardWidth(res);
        }
        int width = keyboardWidth + getPaddingLeft() + getPaddingRight();


        final SettingsValues currentValues = SettingsValues.getInstance();
        int keyboardHeight;
        if (currentValues != null)
            keyboardHeight = currentValues.getCurrentKeyboardHeight();
        else
            keyboardHeight = 100;

        if (useFullWidth) {
            keyboardHeight =
                    ResourceUtils.getFullWidthKeyboardHeight(res, keyboardHeight);
        } else {
            keyboardHeight =
                    ResourceUtils.getDefaultKeyboardHeight(res, keyboardHeight);
        }
        if (currentValues != null && currentValues.isSplitKeyboardFor(orientation)) {
            keyboardHeight = (int) (keyboardHeight
                    * currentValues.getSplitScale(orientation));
        }

        // the palettes keyboard plus the top bar
        int extraHeight = res.getDimensionPixelSize(R.dimen.config_default_keyboard_height);
        int height = keyboardHeight + (int) (extraHeight * scale) + getPaddingTop() + getPaddingBottom();
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        setCategoryPage(category.getCategoryId(position), false);
        currentPage = position;
        categoryAdapter.notifyDataSetChanged();
        LinearLayoutManager llm = (LinearLayoutManager) categoryList.getLayoutManager();
        if (llm.findFirstVisibleItemPosition() > position
                || llm.findLastVisibleItemPosition() < position) {
            llm.scrollToPosition(position);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The work is posted to run 10 ms later instead of inside the size callback.
        postDelayed(new DeferredTask(this, 1), 10);
    }

    View paletteContainer;

    /**
     * Every call builds a new EmojiCategory over the default shared preferences; the boolean given
     * to the mode's init is true only on the first call for that mode since construction or the
     * last stop.
     */
    public final void createCategory(int mode) {
        switch (mode) {
            case 1:
                category = new EmojiCategory(PreferenceManager
                        .getDefaultSharedPreferences(getContext()));
                category.initFirstModeCategories(!categoryOneInitialized);
                categoryOneInitialized = true;
                break;
            case 2:
                category = new EmojiCategory(PreferenceManager
                        .getDefaultSharedPreferences(getContext()));
                category.initSecondModeCategories(!categoryTwoInitialized);
                categoryTwoInitialized = true;
                break;
            case 3:
                category = new EmojiCategory(PreferenceManager
                        .getDefaultSharedPreferences(getContext()));
                category.initThirdModeCategories(!categoryThreeInitialized);
                categoryThreeInitialized = true;
                break;
            default:
                category = new EmojiCategory(PreferenceManager
                        .getDefaultSharedPreferences(getContext()));
                category.initDefaultCategories(!categoryFourInitialized);
                categoryFourInitialized = true;
        }

    }

    /**
     * Re-applies scale-dependent sizing: the palette height is keyHeight, multiplied by scale only
     * in one-hand mode without full width; the strip is rebound so its cells pick up the scale,
     * and the delete padding is recomputed from iconPaddingTop.
     */
    final void updatePaletteLayout() {
        final Resources resources = getResources();
        float paletteHeight = keyHeight;
        int orientation = resources.getConfiguration().orientation;

        if (SettingsValues.isOneHandForKeyboard(orientation) && !useFullWidth) {
            paletteHeight *= scale;
        }
        categoryList.getAdapter().notifyDataSetChanged();
        deleteButton.setPadding(0, (int) (iconPaddingTop * scale),
                0, (int) (iconPaddingTop * scale));
        LayoutParams layoutParams = (LayoutParams) paletteContainer.getLayoutParams();
        layoutParams.height = (int) paletteHeight;
        paletteContainer.setLayoutParams(layoutParams);
    }

    /**
     * Previews and the progress footer are hidden on every call, even when nothing else changes,
     * and without force a request for the current id returns right after that. When the category
     * is on the recent tab before the switch, the recents are saved and reloaded into the category
     * before the id changes; the pager then moves without animation to the page given by
     * getPagePosition.
     */
    final void setCategoryPage(int categoryId, boolean force) {
        int oldCategoryPage = category.getCurrentCategoryId();

        keyPreviewHelper.hideAllPreviews();

        if (progressView != null) progressView.setVisibility(GONE);
        if (oldCategoryPage == categoryId && !force) return;

        // if we're currently on recent emoji list, save it before switching page.
        if (category.isInRecentTab()) {
            adapter.saveCategory();

            category.loadRecentKeys(getContext());

            if (category != null) {
                category.refresh();
            }
        }

        category.setCurrentCategoryId(categoryId);

        // locate the viewpager page associated with the given categoryId
        int newPosition = category.getPagePosition(categoryId);

        // Compares the category of the pager's current item rather than the id stored above, so a
        // pager already on the target page is not moved again unless forced.
        if (!force && category.getCategoryId(viewPager.getCurrentItem()) == categoryId) return;
        viewPager.setCurrentItem(newPosition, false);
    }

    @Override
    public final void stop() {
        adapter.saveCategory();

        keyPreviewHelper.hideAllPreviews();
        if (progressView != null) progressView.setVisibility(GONE);

        viewPager.setAdapter(null);
        deleteKeyListener.cancelRepeat();

        viewPagerReady = false;

        categoryOneInitialized = false;
        categoryTwoInitialized = false;
        categoryThreeInitialized = false;
        categoryFourInitialized = false;
    }

    /**
     * Order matters: the category must exist before initViewPager and resetAdapter build adapters
     * over it, and categoryAdapter is notified afterwards so the strip counts the new category's
     * ids with the new mode's cell types. In any mode other than 0 the suggestions are hidden.
     */
    public final void setMode(int mode) {
        keyboardMode = mode;

        createCategory(mode);

        if (!viewPagerReady) {
            initViewPager();
        }

        // resetAdapter builds a new pager adapter but does not attach it. setEditorInfo attaches it
        // to the pager.
        resetAdapter();
        categoryAdapter.notifyDataSetChanged();

        if (keyboardMode == 0) {
            updateSuggestions();
        } else {
            suggestionContainer.setVisibility(GONE);
        }
    }

    /**
     * From now on onMeasure uses the parent's specs as given, and postInvalidate requests a
     * redraw.
     */
    public final void disableCustomMeasure() {
        customMeasure = false;
        postInvalidate();
    }

    /**
     * Builds a mode 0 category and a new pager, turns on recents in the pager adapter, and sets
     * scale to 1 before updatePaletteLayout so the palette height and delete padding use unscaled
     * sizes; keyboardMode itself is left unchanged.
     */
    public final void enableFullWidth() {
        useFullWidth = true;

        createCategory(0);
        initViewPager();
        resetAdapter();
        categoryAdapter.notifyDataSetChanged();
        adapter.setRecentEnabled(useFullWidth);

        if (useFullWidth) {
            scale = 1.0f;
        }

        updatePaletteLayout();
        postInvalidate();
    }

    /**
     * Pager adapter over one EmojiCategory: getPageCount pages, each an EmojiKeyboardRecyclerView
     * inflated in instantiateItem to show the category id at its position and removed again in
     * destroyItem.
     */
    final static class EmojiPalettesAdapter extends PagerAdapter {
        private final EmojiCategory category;

        private final EmojiKeyboardRecyclerView$OnKeyClickListener listener;
        private boolean recentEnabled = false;

        /**
         * Holds whichever page instantiateItem created last; showPreview reads the preview text
         * colour from it.
         */
        private EmojiKeyboardRecyclerView recyclerView;

        EmojiPalettesAdapter(final EmojiCategory category,
                             final EmojiKeyboardRecyclerView$OnKeyClickListener listener) {
            this.category = category;
            this.listener = listener;
        }

        final void recordKey(final EmojiKeyView$EmojiKey key) {
            // Routes the key to addRecentKeyInPlace while the category is on the recent tab,
            // otherwise to addRecentKey.
            if (category.isInRecentTab()) {
                category.addRecentKeyInPlace(key);
            } else {
                category.addRecentKey(key);
            }
        }

        final void saveCategory() {
            if (category != null) {
                category.saveRecentKeys();
            }
        }

        final EmojiKeyboardRecyclerView getRecyclerView() {
            return recyclerView;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View)
                container.removeView((View) object);
            else {
                Log.w("EmojiPalettesView", "Warning!!! Emoji palette may be" + " leaking. " + object);
            }
        }

        final void setRecentEnabled(boolean recentEnabled) {
            this.recentEnabled = recentEnabled;
        }

        @Override
        public final int getCount() {
            // Zero pages when the adapter was built without a category.
            return category == null ? 0 : category.getPageCount();
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            recyclerView = (EmojiKeyboardRecyclerView) LayoutInflater.from(container.getContext()).inflate(
                    R.layout.emoji_keyboard_page, container, false);
            // recentEnabled is read when a page is created, so setRecentEnabled affects only pages
            // instantiated afterwards.
            recyclerView.showCategory(category, category.getCategoryId(position), listener,
                    recentEnabled);
            container.addView(recyclerView);
            return recyclerView;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // matches a page to its key.
            return view == object;
        }
    }

    /**
     * Shows the key preview popups of the emoji keys.
     */
    private static class KeyPreviewHelper {

        /**
         * Draw parameters for {@link KeyPreviewTextView}.
         */
        private KeyPreviewDrawParams drawParams;

        /**
         * Preview views keyed by grid position, created on demand by getPreviewView and kept for
         * reuse until this helper goes away.
         */
        private final SparseArray previewViews;
        private final PreviewPlacerView placerView;

        // Working variable
        private final int[] rootLocation;
        private final int[] windowLocation;

        private final EmojiPalettesView view;
        private View anchor;

        KeyPreviewHelper(final EmojiPalettesView view,
                                final View anchor, final Context context, final AttributeSet attrs) {
            this.view = view;
            rootLocation = new int[2];
            windowLocation = new int[2];
            previewViews = new SparseArray();

            this.anchor = anchor;

            final TypedArray keyPreviewStyle = context.obtainStyledAttributes(attrs, R.styleable.KeyboardView, R.attr.emojiKeyPreviewViewStyle, R.style.KeyboardView);
            drawParams = new KeyPreviewDrawParams(keyPreviewStyle);
            keyPreviewStyle.recycle();

            placerView = new PreviewPlacerView(context, attrs);
        }

        /**
         * Returns the cached preview for the position or inflates one; the first time the anchor
         * has a non-zero size, the shared placer is attached to the root's content view at the
         * anchor's window position. If the anchor is not yet laid out the placer stays detached,
         * yet the new preview is still added to it and cached.
         */
        private KeyPreviewTextView getPreviewView(final int position) {
            final SparseArray texts = previewViews;
            KeyPreviewTextView previewView = (KeyPreviewTextView) texts.get(position);
            if (previewView != null) return previewView;
            previewView = (KeyPreviewTextView) LayoutInflater.from(
                    anchor.getContext()).inflate(R.layout.keyboard_key_preview_text,
                    null);

            final Drawable previewBackground = drawParams.previewBackground;
            if (previewBackground != null)
                previewView.setBackgroundDrawable(previewBackground);

            final PreviewPlacerView placer = this.placerView;
            if (placer.getParent() == null) {
                final int width = anchor.getWidth();
                final int height = anchor.getHeight();
                if (width != 0 && height != 0) {// proceed only with sane
                    // measures
                    final int[] pos = new int[2];
                    anchor.getLocationInWindow(pos);
                    final View rootView = anchor.getRootView();
                    ViewGroup contentView = null;
                    if (rootView != null)
                        contentView = rootView.findViewById(android.R.id.content);
                    if (contentView != null) {
                        contentView.addView(placer);
                        placer.setGeometry(pos[0], pos[1], width, height);
                    }
                }
            }
            placer.addView(previewView, ViewLayoutUtils.createMarginLayoutParams(placer));
            texts.put(position, previewView);
            return previewView;
        }

        /**
         * Previews are only set to GONE here; they stay cached for the next showPreview.
         */
        final void hideAllPreviews() {
            final SparseArray texts = previewViews;
            final int count = texts.size();
            for (int i = 0; i < count; i++) {
                final KeyPreviewTextView textView
                        = (KeyPreviewTextView) texts.get(texts.keyAt(i));
                if (textView != null) {
                    if (textView.getVisibility() == View.VISIBLE) {
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Goes through getPreviewView, so hiding a position that never showed a preview inflates
         * and caches one first.
         */
        final void hidePreview(final int position) {
            final KeyPreviewTextView previewTextView = getPreviewView(position);
            if (previewTextView != null) previewTextView.setVisibility(View.GONE);
        }

        final boolean isAnyPreviewShowing() {
            final SparseArray texts = previewViews;
            final int count = texts.size();
            for (int i = 0; i < count; i++) {
                final KeyPreviewTextView textView
                        = (KeyPreviewTextView) texts.get(texts.keyAt(i));
                if (textView != null) {
                    if (textView.getVisibility() == View.VISIBLE) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Sizes the preview from its content, records the visible size and offset in drawParams,
         * then places it over the key. X centres the preview on the key and clamps it to the
         * screen: key x 10, key width 40 and preview width 100 at window x 0 give 10 - 30 = -20,
         * clamped to 0. Y is the key top minus the preview height plus previewOffset, shifted from
         * window into content coordinates.
         */
        final void showPreview(final EmojiKeyView key, int position) {
            final KeyPreviewDrawParams params = drawParams;
            final KeyPreviewTextView view = getPreviewView(position);
            final Rect previewTextPadding = new Rect();
            previewTextPadding.left = view.getPaddingLeft();
            previewTextPadding.right = view.getPaddingRight();
            previewTextPadding.bottom = view.getPaddingBottom();
            previewTextPadding.top = view.getPaddingTop();

            if (key.getLabel() != null) {
                final TextView previewText = view;
                // The text colour comes from the last instantiated page and the size is fixed at
                // 45 sp; a key with a null label keeps whatever text the cached view held before.
                previewText.setTextColor(this.view.adapter.getRecyclerView().getDrawParams().textColor);
                previewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);
                previewText.setText(key.getLabel());
            }

            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final int previewViewWidth = view.getMeasuredWidth();
            final int previewViewHeight = view.getMeasuredHeight();

            // Record the visible size of the preview text, without its padding.
            params.previewVisibleWidth = previewViewWidth - previewTextPadding.left - previewTextPadding.right;
            params.previewVisibleHeight = previewViewHeight - previewTextPadding.top - previewTextPadding.bottom;
            params.previewVisibleOffset = params.previewOffset - previewTextPadding.bottom;

            // Place the preview image and label.
            final int keyWidth = key.getWidth();
            final EmojiPalettesView parentView = this.view;

            final int[] windowLocation = this.windowLocation;
            anchor.getLocationInWindow(windowLocation);
            final int eventX = (int) key.getX();
            final int keyDrawX = eventX - ((previewViewWidth - keyWidth) >> 1)
                    + 0 + windowLocation[0];
            final int lastKeyboardX = parentView.getResources().getDisplayMetrics().widthPixels
                    -previewViewWidth;
            final int previewX = keyDrawX < 0 ? 0 : keyDrawX <= lastKeyboardX ? keyDrawX
                    : lastKeyboardX;

            final View rootView = anchor.getRootView();
            ViewGroup contentView = null;
            if (rootView != null)
                contentView = rootView.findViewById(android.R.id.content);
            final int[] rootLocation = this.rootLocation;
            if (contentView != null) {
                contentView.getLocationInWindow(rootLocation);
            }
            final int anchorTopY = (int) key.getY() + anchor.getPaddingTop() - previewViewHeight + params.previewOffset  + windowLocation[1] - rootLocation[1];

            final int anchorHeight = this.anchor.getHeight();

            // When key y plus previewOffset passes the anchor's height, the preview is
            // bottom-aligned to the anchor instead of drawn above the key.
            final int previewY = (int) key.getY() + params.previewOffset > anchorHeight ? anchorHeight
                    - previewViewHeight + windowLocation[1] - rootLocation[1] : anchorTopY;

            ViewLayoutUtils.applySizeAndMargins(view, previewX, previewY, previewViewWidth, previewViewHeight);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Touch handler for the delete button: a press sends one delete at once and, unless key repeat
     * is disabled, starts a timer thread whose messages deliver further deletes on the main thread
     * until release or cancel.
     */
    private static final class DeleteKeyOnTouchListener implements OnTouchListener {
        final ColorDrawable background;
        final long initialDelay;
        final long repeatInterval;

        private DummyRepeatKeyRepeatTimer repeatTimer;

        /**
         * Runs on the main looper; messages arriving after cancelRepeat has cleared repeatTimer
         * are dropped.
         */
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int count = msg.arg1;
                if (repeatTimer != null) {
                    onRepeat(count);
                }
            }
        };

        private KeyboardActionListener actionListener = KeyboardActionListener.EMPTY_LISTENER;

        DeleteKeyOnTouchListener(Context context) {
            Resources res = context.getResources();
            //noinspection deprecation
            background = new ColorDrawable(res.getColor(R.color.key_preview));
            initialDelay = res.getInteger(R.integer.config_delete_key_initial_repeat_interval);
            repeatInterval = res.getInteger(R.integer.config_delete_key_skipping_repeat_interval);
        }

        /**
         * This sets the flag, drops the reference and the queued repeats. The thread finishes its
         * current sleep and then leaves the loop on the next check.
         */
        final synchronized void cancelRepeat() {
            if (repeatTimer != null) {
                repeatTimer.cancelled = true;
                repeatTimer = null;
            }
            // Passing null removes every pending message and callback on this handler, so queued
            // repeats stop at once.
            handler.removeCallbacksAndMessages(null);
        }

        // -4: the delete key code
        final void onRepeat(int count) {
            // Only counts of 0 or 1 send onPressKey; touch down uses 0, and timer messages start
            // at 2 or higher when the initial delay is not negative, so a held key sends one press
            // followed by repeated input and release pairs.
            if (count <= 1) {
                actionListener.onPressKey(-4);
            }
            actionListener.onCodeInput(-4, -1, -1);
            actionListener.onReleaseKey(-4, false);
        }

        final void setActionListener(KeyboardActionListener actionListener) {
            this.actionListener = actionListener;
        }

        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    view.setBackgroundDrawable(background);
                    onRepeat(0);
                    // Any running timer is cancelled before a new one starts, so a second press
                    // does not leave an earlier thread feeding the handler.
                    if (actionListener.isKeyRepeatDisabled() == false) {
                        synchronized (this) {
                            if (repeatTimer != null) {
                                cancelRepeat();
                            }
                            repeatTimer = new DummyRepeatKeyRepeatTimer(this);
                            repeatTimer.start();
                        }
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Up and cancel both clear the pressed background and stop repeats.
                    view.setBackgroundDrawable(null);
                    cancelRepeat();
                    return true;
            }
            return false;
        }


        private final static class DummyRepeatKeyRepeatTimer extends Thread {

            private final DeleteKeyOnTouchListener listener;
            volatile boolean cancelled = false;

            DummyRepeatKeyRepeatTimer(DeleteKeyOnTouchListener listener) {
                this.listener = listener;
            }

            /**
             * time counts slept intervals rather than wall time: with an initial delay of 400 and
             * an interval of 50, the first message goes out at time 450 with count 10, then one
             * follows each 50 ms sleep until time reaches 30000 or cancelled is set; interrupts
             * are swallowed and the loop continues.
             */
            public final void run() {
                int count = 1;
                for (int time = 0; time
                        < 30000
                        && !cancelled; count++) {
                    if (time > listener.initialDelay) {
                        Message msg = Message.obtain();
                        msg.arg1 = count;

                        listener.handler.sendMessage(msg);
                    }

                    long delay = listener.repeatInterval;
                    time += delay;
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException ignored) {
                    }
                }
            }

        }
    }


    /** Shows the palette with the categories of the emoji mode. */
    public final void start(final int mode) {
        setMode(mode);
    }
}
