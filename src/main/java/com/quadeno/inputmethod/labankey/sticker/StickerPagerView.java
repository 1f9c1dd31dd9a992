/*
 * Hosts the keyboard's sticker panel: a horizontal tab strip above one content area that switches
 * between an emoji palette in four modes, a sticker palette for one provider at a time, and an app
 * promotion banner. setEditorInfo rebuilds the provider and promotion lists, may show a one-time
 * GIF tip popup, and reopens the tab saved in preferences. selectPage maps a tab position to its
 * content and inflates each content block from its ViewStub the first time it is needed.
 * StickerTabAdapter reads the same positions through getTabCount, getTabType and the static
 * getProvider and getPromotion helpers, all of which depend on tabOffset. stop saves the page and
 * releases palette resources.
 */
package com.quadeno.inputmethod.labankey.sticker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.EmojiPalettesView;
import com.android.inputmethod.keyboard.EmojiViewInterface;
import com.android.inputmethod.keyboard.FullScreenTipClickListener;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.internal.FullScreeTipOverlayView;
import com.android.inputmethod.keyboard.internal.FullScreeTipOverlayView$OnTipCallbackListener;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.SuggestedWords;
import com.quadeno.inputmethod.labankey.sticker.builtin.BuiltInStickerProviderInfo;
import com.quadeno.inputmethod.labankey.sticker.tenor.TenorProviderInfo;
import com.quadeno.inputmethod.labankey.utils.ImageUtils;
import com.quadeno.inputmethod.labankey.ResourceUtils;
import com.quadeno.laban.sticker.provider.ISticker;
import com.quadeno.laban.sticker.provider.RecentStickerProvider;
import com.quadeno.laban.sticker.provider.StickerProviderInfo;
import com.quadeno.labankey.RemoteSettings;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;

import com.quadeno.labankey.sticker.StickerSearchAddon;
import com.quadeno.labankey.sticker.StickerSpec;

import java.util.ArrayList;

public class StickerPagerView extends ConstraintLayout implements EmojiViewInterface, View.OnClickListener, StickerActionListener {
    private KeyboardActionListener keyboardListener;
    private EditorInfo editorInfo;
    private StickerPaletteView stickerPalette;
    private EmojiPalettesView emojiPalette;
    private ImageView iconView;
    private TextView labelView;
    private View promotionView;
    private View overlayButton;
    private RecyclerView tabRecycler;
    private View headerView;
    private View backButton;
    private View searchButton;
    private StickerTabAdapter tabAdapter;
    private PopupWindow tipPopup;
    /**
     * Rebuilt by setEditorInfo; providers occupy tab positions tabOffset through tabOffset + size
     * - 1.
     */
    private ArrayList<StickerProviderInfo> providers = new ArrayList<>();
    /**
     * Promotions follow the providers in the tab strip, so their positions shift whenever the
     * provider count changes.
     */
    private ArrayList<StickerAppPromotion> promotions = new ArrayList<>();
    /**
     * Updated with each EditorInfo; its isRestricted and isSearchAllowed answers decide whether
     * the search button, the overlay and the GIF tip appear.
     */
    private final StickerSpec stickerSpec = new StickerSpec();
    /**
     * True below Android M; such devices get no emoticon tab.
     */
    private final boolean isLegacySdk;
    /**
     * Kind-3 listener that onEnabledChanged attaches to the overlay; onPacksLoaded attaches a new
     * kind-4 listener instead.
     */
    private DialogConfirmListener clickListener;
    /**
     * Selected tab position, -1 until selectPage first runs; the adapter uses it to mark the
     * selected tab, and TabHolder uses it to ignore taps on that tab.
     */
    int currentPage = -1;
    /**
     * Number of fixed tabs before the first provider tab: search, emoji and kaomoji, plus emoticon
     * from Android M.
     */
    private final int tabOffset;
    /**
     * Keyboard scale for the current orientation, refreshed in onSizeChanged and multiplied into
     * every tab and header dimension.
     */
    float scale;
    final int tabWidth;
    private final int barHeight;
    final float selectedPadding;
    final float padding;

    public StickerPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isLegacySdk = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        tabOffset = isLegacySdk ? 3 : 4;
        clickListener = new DialogConfirmListener(this, 3);
        // Read here so that onFinishInflate, which runs before any size change, can hand a scale
        // to the adapter.
        scale = SettingsValues.getKeyboardScale(getResources().getConfiguration().orientation);
        tabWidth = getResources().getDimensionPixelSize(R.dimen.kb_sticker_page_width);
        barHeight = getResources().getDimensionPixelSize(R.dimen.kb_sticker_tab_height);
        selectedPadding = getResources().getDimension(2131166189);
        padding = getResources().getDimension(R.dimen.kb_sticker_card_padding);
    }

    /**
     * Only valid for sticker-type positions; with tabOffset 4, position 5 gives providers.get(1).
     */
    static StickerProviderInfo getProvider(StickerPagerView view, int index) {
        return view.providers.get(index - view.tabOffset);
    }

    /**
     * Only valid for positions past all providers; with tabOffset 4 and 3 providers, position 7
     * gives promotions.get(0).
     */
    static StickerAppPromotion getPromotion(StickerPagerView view, int index) {
        return view.promotions.get(index - view.tabOffset - view.providers.size());
    }

    /**
     * Never below tabOffset, because the fixed tabs exist even with no providers or promotions;
     * for example 4 + 3 providers + 2 promotions = 9.
     */
    final int getTabCount() {
        return promotions.size() + providers.size() + tabOffset;
    }

    /**
     * Resolves positions in strip order. On older SDKs position 3 fails the emoticon test and
     * falls through, so with tabOffset 3 it becomes the first provider. Any position at or beyond
     * tabOffset + providers.size() is reported as a promotion.
     */
    final int getTabType(int pos) {
        if (pos == 0) {
            return StickerTabAdapter.TAB_TYPE_SEARCH;
        } else if (pos == 1) {
            return StickerTabAdapter.TAB_TYPE_EMOJI;
        } else if (pos == 2) {
            return StickerTabAdapter.TAB_TYPE_KAOMOJI;
        } else if (pos == 3 && !isLegacySdk) {
            return StickerTabAdapter.TAB_TYPE_EMOTICON;
        } else if (pos - tabOffset < providers.size()) {
            return StickerTabAdapter.TAB_TYPE_STICKER;
        } else {
            return StickerTabAdapter.TAB_TYPE_PROMOTION;
        }
    }

    /**
     * Accepts null because content blocks are inflated lazily and may not exist yet.
     */
    private static void hide(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }


    /**
     * Returns true only when a showing popup was dismissed, and clears the field so that a later
     * call does nothing.
     */
    final boolean dismissTip() {
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
            tipPopup = null;
            return true;
        }
        return false;
    }

    /**
     * Select a page to show.
     *
     * @param pos position of the item in the array.
     */
    final void selectPage(int pos) {
        // Only the upper bound is clamped; since the count is at least tabOffset, a stale saved
        // page 12 with 9 tabs becomes 8.
        int max = getTabCount();
        if (pos >= max) pos = max - 1;
        Context context = getContext();
        if (context != null) {
            // Saved so setEditorInfo can reopen the same tab next time.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("STI_V_LST_PAGE", pos).apply();
        }
        currentPage = pos;
        tabAdapter.notifyDataSetChanged();
        // getHandler is null while the view is detached from a window, so this method needs an
        // attached view.
        getHandler().postDelayed(new PagerViewTask(this, 1), 50L);

        int type = getTabType(pos);
        switch (type) {
            // Emoji palette modes follow the tab order: 0 search, 1 emoji, 2 kaomoji, 3 emoticon.
            case StickerTabAdapter.TAB_TYPE_SEARCH:
                // On the search tab, the search button shows only while the keyboard's own input
                // view is inactive.
                findViewById(R.id.backspace).setVisibility(keyboardListener.isInputViewActive() ? View.GONE : View.VISIBLE);
                showEmojiPage(0);
                break;

            case StickerTabAdapter.TAB_TYPE_EMOJI:
                findViewById(R.id.backspace).setVisibility(View.GONE);
                showEmojiPage(1);
                break;

            case StickerTabAdapter.TAB_TYPE_STICKER: {
                StickerProviderInfo prov = providers.get(pos - tabOffset);

                if (prov instanceof TenorProviderInfo) {
                    // Opening the GIF provider counts as having seen the GIF tip, so setEditorInfo
                    // will not show it later.
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("SHOW_GIF_TIP", true).apply();
                }
                // ViewStub.inflate replaces the stub, so its id no longer resolves afterwards; the
                // null check keeps inflation to the first sticker tab.
                if (stickerPalette == null) {
                    stickerPalette = (StickerPaletteView) ((ViewStub) findViewById(R.id.sticker_palette_block)).inflate();
                    stickerPalette.setActionListener(this);
                }
                LatinIME.getInstance();
                stickerPalette.reset();

                hide(promotionView);
                hide(emojiPalette);
                stickerPalette.setVisibility(View.VISIBLE);

                stickerPalette.showProvider(prov);

                // Here the button appears only for a TenorProviderInfo provider with the input
                // view inactive; onPacksLoaded re-evaluates it with more conditions once packs
                // arrive.
                boolean canSearch = true;
                canSearch &= !keyboardListener.isInputViewActive();
                canSearch &= prov instanceof TenorProviderInfo;

                findViewById(R.id.backspace).setVisibility(canSearch ? View.VISIBLE : View.GONE);

                // Providers without setupInfo are skipped; the tab-open event is logged only when
                // the setup activity belongs to that one package.
                if (prov.setupInfo != null && prov.setupInfo.activity.getPackageName().equals("com.quadeno.laban.zavatar")) {
                    CounterLogger.logEvent(getContext(), "lbk_open_tab");
                }
                break;
            }

            case StickerTabAdapter.TAB_TYPE_PROMOTION: {
                StickerAppPromotion promotion = promotions.get(pos - tabOffset - providers.size());

                if (promotionView == null) {
                    promotionView = ((ViewStub) findViewById(R.id.app_promotion_block)).inflate();
                }
                hide(stickerPalette);
                hide(emojiPalette);
                promotionView.setVisibility(View.VISIBLE);
                Context ctx = getContext();
                // The banner loads asynchronously into a CustomTarget, which picks the scale type
                // according to success or failure.
                ImageUtils imageUtils = new ImageUtils(ctx);
                imageUtils.loadUrl(promotion.banner);
                imageUtils.setErrorImage();
                imageUtils.intoTarget(new CustomTarget((ImageView) promotionView.findViewById(R.id.image)));
                ((TextView) promotionView.findViewById(R.id.title)).setText(promotion.titleEn);
                promotionView.findViewById(R.id.button).setOnClickListener(new SearchResultClickListener(1, this, promotion));
                findViewById(R.id.backspace).setVisibility(View.GONE);
                break;
            }

            case StickerTabAdapter.TAB_TYPE_KAOMOJI:
                findViewById(R.id.backspace).setVisibility(View.GONE);
                showEmojiPage(2);
                break;

            case StickerTabAdapter.TAB_TYPE_EMOTICON:
                findViewById(R.id.backspace).setVisibility(View.GONE);
                showEmojiPage(3);
                break;
            default:
                break;
        }
    }

    /**
     * Scales the header and buttons from their base pixel sizes and keeps the search button
     * square; for example tabWidth 48 px at scale 0.9 gives a 43 by 43 px search button.
     */
    private void updateLayoutSizes() {
        headerView.getLayoutParams().height = (int) (barHeight * scale);
        backButton.getLayoutParams().width = (int) (tabWidth * scale);
        searchButton.getLayoutParams().width = (int) (tabWidth * scale);
        searchButton.getLayoutParams().height = searchButton.getLayoutParams().width;
        ((LayoutParams) searchButton.getLayoutParams()).bottomMargin = searchButton.getLayoutParams().height;

        int sPadding = (int) (selectedPadding * scale);
        searchButton.setPadding(sPadding, sPadding, sPadding, sPadding);
        int cPadding = (int) (padding * scale);
        backButton.setPadding(cPadding, cPadding, cPadding, cPadding);
    }

    /**
     * The four emoji-style tabs share one EmojiPalettesView and differ only in mode; the listener
     * and EditorInfo are reapplied on each call because they may have changed since inflation.
     */
    private void showEmojiPage(int mode) {
        hide(promotionView);
        hide(stickerPalette);
        if (emojiPalette == null) {
            emojiPalette = (EmojiPalettesView) ((ViewStub) findViewById(R.id.emoji_palette_block)).inflate();
            emojiPalette.disableCustomMeasure();
        }
        emojiPalette.setKeyboardActionListener(keyboardListener);
        emojiPalette.setMode(mode);
        emojiPalette.setEditorInfo(editorInfo);
        emojiPalette.setVisibility(View.VISIBLE);
    }

    /**
     * The popup covers the screen from the top of this view; because it is focusable and not
     * outside-touchable, touches go to the tip until it is dismissed. It is kept in tipPopup so
     * that dismissTip and stop can close it.
     */
    private void showTipPopup(FullScreeTipOverlayView tip) {
        tipPopup = new PopupWindow();
        tipPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tipPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        tipPopup.setFocusable(true);
        tipPopup.setOutsideTouchable(false);

        tipPopup.setContentView(tip);
        tipPopup.showAtLocation(this, Gravity.TOP, 0, 0);
    }

    /**
     * The guide's dismiss and got-it buttons report to the overlay with kinds 0 and 1, and the
     * overlay's dismiss callback closes the popup through dismissTip.
     */
    private void buildGuideTip() {
        LatinIME im = LatinIME.getInstance();
        FullScreeTipOverlayView v = new FullScreeTipOverlayView(im);
        StickerGuideDialogView guide = new StickerGuideDialogView(im);
        guide.findViewById(R.id.sticker_dismiss).setOnClickListener(new FullScreenTipClickListener(v, 0));
        guide.findViewById(R.id.got_it).setOnClickListener(new FullScreenTipClickListener(v, 1));
        v.setTipCallbackListener(new FullScreeTipOverlayView$OnTipCallbackListener() {
            @Override
            public final void onTipDismissed() {
                dismissTip();
            }
        });
        v.addView(guide);
        v.setClickable(true);
        showTipPopup(v);
    }

    /**
     * Saves currentPage, which is -1 if no tab was ever selected; setEditorInfo treats -1 as no
     * saved page and opens tab 0.
     */
    @Override
    public final void stop() {
        Context context = getContext();
        int page = currentPage;
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("STI_V_LST_PAGE", page).apply();
        }
        getContext();
        // Persists recent stickers so that the RecentStickerProvider.load call in setEditorInfo
        // can restore them.
        RecentStickerProvider.getInstance().save(getContext());

        dismissTip();
        if (emojiPalette != null) {
            emojiPalette.stop();
        }
        if (stickerPalette != null) {
            stickerPalette.unbindProvider();
        }
    }

    /**
     * Forwards the result object as strip event 22, the same event that openPromotion sends its
     * Intent with.
     */
    @Override
    public final void onResult(Object intent) {
        keyboardListener.onStripEvent(22, intent);
    }

    @Override
    public final void setKeyboardActionListener(KeyboardActionListener listener) {
        keyboardListener = listener;
    }

    /**
     * Needs the sticker palette, which is inflated on the first sticker tab in selectPage. When
     * enabled it shows the no-result state, and it hides and disables the overlay when the spec is
     * restricted and isFacebookApp is false. When disabled it shows the activation prompt with no
     * click handler.
     */
    @Override
    public final void onEnabledChanged(boolean open) {
        overlayButton = stickerPalette.findViewById(R.id.sticker_palette_loading_panel);
        iconView = stickerPalette.findViewById(R.id.sticker_palette_infor_icon);
        labelView = stickerPalette.findViewById(R.id.information_text_top);
        if (open) {
            iconView.setImageResource(R.drawable.ic_sticker_sad);
            labelView.setText(R.string.sticker_message_no_result);
            overlayButton.setBackgroundResource(R.drawable.bg_togetherpage_opensticker);

            if (stickerSpec.isRestricted() && !isFacebookApp()) {
                overlayButton.setVisibility(View.GONE);
                overlayButton.setClickable(false);
            } else {
                overlayButton.setVisibility(View.VISIBLE);
                overlayButton.setClickable(true);
            }

            overlayButton.setOnClickListener(clickListener);
        } else {
            overlayButton.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.ic_sticker_off);
            iconView.setVisibility(View.VISIBLE);
            labelView.setText(R.string.sticker_activate_panel);
            overlayButton.setBackgroundResource(android.R.color.holo_red_light);
            overlayButton.setOnClickListener(null);
        }
    }

    /**
     * True when the current editor's package is one of two fixed package names.
     */
    public static boolean isFacebookApp() {
        return LatinIME.getInstance().getCurrentEditorInfo().getPackageName().equals("com.facebook.katana")
            || LatinIME.getInstance().getCurrentEditorInfo().getPackageName().equals("com.facebook.lite");
    }

    /**
     * Inflates the emoji palette on first use as showEmojiPage does, but sets mode 0 only when the
     * palette has no mode yet (-1), so suggestions arriving while another emoji tab is shown keep
     * that tab's mode.
     */
    @Override
    public final void setSuggestedWords(SuggestedWords suggestions) {
        if (emojiPalette == null) {
            emojiPalette = (EmojiPalettesView) ((ViewStub) findViewById(R.id.emoji_palette_block)).inflate();
            emojiPalette.disableCustomMeasure();
        }
        emojiPalette.setKeyboardActionListener(keyboardListener);
        if (emojiPalette.getKeyboardMode() == -1) emojiPalette.setMode(0);
        emojiPalette.setEditorInfo(editorInfo);
        emojiPalette.setSuggestedWords(new SuggestedWords(suggestions));
    }

    /**
     * The resource locale is reset to the user's locale on every call. The rest applies only when
     * the current tab is a sticker tab showing this same provider, compared by identity, so loads
     * for a provider the user has left change nothing.
     */
    @Override
    public final void onPacksLoaded(StickerProviderInfo provider, ArrayList stickers) {
        int current = currentPage;
        int type = getTabType(current);
        Context ctx = getContext();
        Resources r = getResources();
        r.getConfiguration().locale = SettingsValues.getUserLocale(ctx, PreferenceManager.getDefaultSharedPreferences(getContext()));
        r.updateConfiguration(r.getConfiguration(), r.getDisplayMetrics());
        if (type != StickerTabAdapter.TAB_TYPE_STICKER) return;
        if (getProvider(this, current) == provider) {
            overlayButton = stickerPalette.findViewById(R.id.sticker_palette_loading_panel);
            iconView = stickerPalette.findViewById(R.id.sticker_palette_infor_icon);
            labelView = stickerPalette.findViewById(R.id.information_text_top);
            iconView.setImageResource(R.drawable.ic_sticker_sad);
            labelView.setText(R.string.sticker_message_no_result);
            overlayButton.setBackgroundResource(R.drawable.bg_togetherpage_opensticker);

            boolean restricted = stickerSpec.isRestricted() && !isFacebookApp();
            overlayButton.setVisibility(restricted ? View.GONE : View.VISIBLE);
            overlayButton.setClickable(!restricted);
            // A new kind-4 listener replaces the one that onEnabledChanged set.
            overlayButton.setOnClickListener(new DialogConfirmListener(this, 4));

            // The search button shows only when all five hold: not restricted, not the built-in
            // provider, at least one sticker, input view inactive, and a TenorProviderInfo
            // provider.
            boolean canSearch = true;
            canSearch &= !stickerSpec.isRestricted();
            canSearch &= !(provider instanceof BuiltInStickerProviderInfo);
            canSearch &= stickers.size() != 0;
            canSearch &= !keyboardListener.isInputViewActive();
            canSearch &= provider instanceof TenorProviderInfo;
            findViewById(R.id.backspace).setVisibility(canSearch ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void onFinishInput() {
    }

    /**
     * stickerSpec is updated first because the tip check reads it, and the provider list must be
     * rebuilt before selectPage indexes into it.
     */
    @Override
    public final void setEditorInfo(EditorInfo info) {
        stickerSpec.setEditorInfo(info);
        // The GIF tip is considered only with the remote flag on (default true), with search
        // allowed or isFacebookApp true, and in portrait.
        boolean canSearch = RemoteSettings.getInstance(getContext()).getBooleanSetting("enable_tenor_gif", true);
        if (canSearch && (stickerSpec.isSearchAllowed() || isFacebookApp())
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            boolean enable = true;
            // The flag is written before the tip is shown, so the tip appears at most once even if
            // it is never confirmed.
            if (!sharedPreferences.getBoolean("SHOW_GIF_TIP", false)) {
                sharedPreferences.edit().putBoolean("SHOW_GIF_TIP", true).apply();
                enable = false;
            }
            // first time only: show the GIF search tip
            if (!enable) {
                final LatinIME im = LatinIME.getInstance();
                FullScreeTipOverlayView tip = new FullScreeTipOverlayView(im);
                View root = LayoutInflater.from(im).inflate(R.layout.first_search_warning, null);
                tip.addView(root);
                tip.setClickable(true);

                // The three buttons report to DialogConfirmListener with kinds 0, 1 and 2.
                tip.findViewById(R.id.first_search_cancel_btn).setOnClickListener(new DialogConfirmListener(this, 0));
                tip.findViewById(R.id.got_it).setOnClickListener(new DialogConfirmListener(this, 1));
                tip.findViewById(R.id.sticker_dismiss).setOnClickListener(new DialogConfirmListener(this, 2));

                showTipPopup(tip);
            }
        }
        editorInfo = info;
        Context ctx = getContext();
        promotions = new ArrayList<>(StickerAppPromotion.getActivePromotions(ctx));
        providers = StickerProviderInfo.loadProviders(ctx);
        RecentStickerProvider.getInstance().load(ctx);

        // Both inserts go to index 0, so with the remote flag on the first provider tabs are the
        // TenorProviderInfo tab, then the built-in one.
        providers.add(0, new BuiltInStickerProviderInfo(ctx, getResources().getDrawable(R.drawable.ic_sticker_recent)));
        if (RemoteSettings.getInstance(ctx).getBooleanSetting("enable_tenor_gif", true)) {
            providers.add(0, new TenorProviderInfo(ctx, getResources().getDrawable(2131231368)));
        }
        Context context = getContext();
        // With no context or no saved page, tab 0 (search) opens. A saved index is reused as it
        // is, so after the provider count changes it may land on a different tab; selectPage
        // clamps it if it is out of range.
        int tmp = context == null ? -1 : PreferenceManager.getDefaultSharedPreferences(context).getInt("STI_V_LST_PAGE", -1);
        selectPage(tmp != -1 ? tmp : 0);
    }

    /**
     * Sharing is delegated to StickerAppUtils; in every outcome the callbacks refresh this
     * sticker's cell in the palette, and only a completed download commits content through the
     * keyboard listener.
     */
    @Override
    public final boolean onStickerSelected(ISticker sticker, String mimeType) {
        return StickerAppUtils.shareSticker(getContext(), sticker, mimeType, keyboardListener.isInputViewActive(), stickerSpec, new StickerAppUtils.StickerDownloadCallBack() {
            @Override
            public final void onDownloadStart() {
                showStatusMessage(StickerPagerView.this, getResources().getString(R.string.sticker_message_in_progress));
                stickerPalette.refreshSticker(sticker.getIdentifier());
            }

            @Override
            public final void onDownloadComplete(Uri uri, String mimeType, String alterText, Bundle options) {
                keyboardListener.commitStickerContent(uri, mimeType, options);
                stickerPalette.refreshSticker(sticker.getIdentifier());
            }

            @Override
            public final void onDownloadFailed() {
                showStatusMessage(StickerPagerView.this, getResources().getString(R.string.sticker_message_fail));
                stickerPalette.refreshSticker(sticker.getIdentifier());
            }
        });
    }

    @Override
    public final void onClick(View v) {
        // The back button sends code -2 as a press, event and release sequence, and also calls
        // handleSpecialKey when the listener is LatinIME.
        if (v.getId() == R.id.back) {
            keyboardListener.onPressKey(-2);
            keyboardListener.onKeyEvent(-2, -1, -1);
            if (keyboardListener instanceof LatinIME) {
                ((LatinIME) keyboardListener).handleSpecialKey(-2);
            }

            keyboardListener.onReleaseKey(-2, false);
        } else if (v.getId() == R.id.backspace) {
            int type = getTabType(currentPage);
            switch (type) {
                case StickerTabAdapter.TAB_TYPE_SEARCH:
                    keyboardListener.onPressKey(-28);
                    keyboardListener.onKeyEvent(-28, -1, -1);
                    if (keyboardListener instanceof LatinIME) {
                        ((LatinIME) keyboardListener).handleSpecialKey(-28);
                    }

                    keyboardListener.onReleaseKey(-28, false);
                    break;
                case StickerTabAdapter.TAB_TYPE_STICKER:
                    // On a sticker tab it sends code -2 without handleSpecialKey, then opens a
                    // StickerSearchAddon for the current provider as strip event 24 and counts the
                    // search.
                    keyboardListener.onPressKey(-2);
                    keyboardListener.onKeyEvent(-2, -1, -1);
                    keyboardListener.onReleaseKey(-2, false);

                    keyboardListener.onStripEvent(
                        24,
                        new StickerSearchAddon(getContext(), getProvider(this, currentPage))
                    );
                    CounterLogger.logCount(getContext(), "stick_s");
                    break;
            }

        }
    }

    /**
     * scale here is the constructor's value until onSizeChanged refreshes it.
     */
    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        tabRecycler = (RecyclerView) findViewById(R.id.tabs);
        tabRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        tabRecycler.setPadding(0, 0, 0, 0);
        tabRecycler.setAdapter(tabAdapter = new StickerTabAdapter(this, scale));
        headerView = findViewById(R.id.top_pane);
        backButton = findViewById(R.id.back);
        searchButton = findViewById(R.id.backspace);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        updateLayoutSizes();
    }

    /**
     * Width is always the screen width. Height starts as the current keyboard height (100 without
     * settings) in landscape, floating or compact layouts, and as 135 otherwise. It is converted
     * by ResourceUtils.getHeightFor, shrunk for split keyboards, and then grows by the scaled
     * sticker padding and the view's vertical padding.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Context ctx = getContext();
        Resources r = ctx.getResources();
        final int orientation = r.getConfiguration().orientation;
        int screenWidth = ResourceUtils.getScreenWidth(r);
        SettingsValues values = SettingsValues.getInstance();
        final int height;
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT || SettingsValues.isFloatingKeyboard(orientation) || (values != null && values.isCompactLayout(orientation))) {
            if (values != null) {
                height = values.getCurrentKeyboardHeight();
            } else {
                height = 100;
            }
        } else {
            height = 135;
        }
        int h = ResourceUtils.getHeightFor(r, height);
        if (values != null && values.isSplitKeyboardFor(orientation)) {
            // The compound assignment truncates back to int; 500 at split scale 0.8 gives 400.
            h *= (values.getSplitScale(orientation));
        }

        int bottom = (int) (r.getDimensionPixelSize(R.dimen.kb_sticker_padding) * SettingsValues.getKeyboardScale(orientation));
        h += bottom;

        h += getPaddingTop();
        h += getPaddingBottom();

        super.onMeasure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    /**
     * Scale is re-read because a size change can come with an orientation change; the adapter then
     * rebinds its tabs and the header is resized.
     */
    @Override
    protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        scale = SettingsValues.getKeyboardScale(getResources().getConfiguration().orientation);
        if (tabAdapter != null) tabAdapter.updateScale(scale);
        updateLayoutSizes();
    }

    public static void showGuide(StickerPagerView view) {
        view.buildGuideTip();
    }

    /**
     * Selects position tabOffset, the first provider tab: the TenorProviderInfo tab when enabled,
     * otherwise the built-in one.
     */
    public static void resetToFirstPage(StickerPagerView view) {
        view.dismissTip();
        view.selectPage(view.tabOffset);
    }

    public static void dismissTipOnClick(StickerPagerView view) {
        view.dismissTip();
    }

    /**
     * Restores the no-result text and icon after a status message, so it needs the same looked-up
     * views as showStatusMessage.
     */
    public static void showDefaultLabel(StickerPagerView view) {
        view.labelView.setText(view.getResources().getString(R.string.sticker_message_no_result));
        view.iconView.setVisibility(View.VISIBLE);
    }

    /**
     * Needs labelView and iconView, which are set only by onEnabledChanged or
     * onPacksLoaded. The message is replaced by the task posted 1.5 s later.
     */
    static void showStatusMessage(final StickerPagerView view, String message) {
        view.labelView.setText(message);
        view.iconView.setVisibility(View.GONE);
        view.labelView.postDelayed(new PagerViewTask(view, 0), 1500);
    }

    public static void scrollToCurrentPage(StickerPagerView view) {
        // Scrolls the strip so that the selected tab comes into view.
        view.tabRecycler.smoothScrollToPosition(view.currentPage);
    }

    /**
     * An explicit URL wins; otherwise a market: details link for the package is built. The intent
     * goes out as strip event 22 with FLAG_ACTIVITY_NEW_TASK, which Android requires for
     * activities started outside an Activity context.
     */
    public static void openPromotion(StickerPagerView view, StickerAppPromotion promotion) {
        Intent intent;
        if (!TextUtils.isEmpty(promotion.url)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(promotion.url));
        } else {
            String packageName = promotion.appPackage;
            if (packageName.equals("com.quadeno.laban.zavatar")) {
                CounterLogger.logEvent(view.getContext(), "lbk_install_app");
            }
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.keyboardListener.onStripEvent(22, intent);
    }

    public static void openGuide(StickerPagerView view) {
        view.buildGuideTip();
    }

    public static void dismissTipOnBack(StickerPagerView view) {
        view.dismissTip();
    }
}
