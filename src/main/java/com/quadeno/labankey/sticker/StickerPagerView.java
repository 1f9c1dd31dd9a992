/*
 * Shows a keyboard panel that pages between an emoji palette, sticker provider palettes and app
 * promotion banners, with a horizontal tab strip for choosing the page. setEditorInfo loads the
 * providers and promotions, detects which image types the editor accepts, and opens a saved or
 * default page through selectPage. Positions follow a fixed layout: 0 is emoji, 1 to
 * providers.size() are providers, and the rest are promotions. A picked sticker is exported as PNG
 * or GIF and committed through the keyboard listener. stop saves the position and the recent
 * stickers for the next setEditorInfo.
 */
package com.quadeno.labankey.sticker;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.inputmethod.keyboard.EmojiPalettesView;
import com.android.inputmethod.keyboard.EmojiViewInterface;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.squareup.picasso.Picasso;
import com.quadeno.inputmethod.PrefUtils;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.ResourceUtils;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.SuggestedWords;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;
import com.quadeno.laban.sticker.provider.IPack;
import com.quadeno.laban.sticker.provider.ISticker;
import com.quadeno.laban.sticker.provider.RecentStickerProvider;
import com.quadeno.laban.sticker.provider.RecentStickerProviderInfo;
import com.quadeno.laban.sticker.provider.StickerExporter;
import com.quadeno.laban.sticker.provider.StickerProviderInfo;
import com.quadeno.labankey.RemoteSettings;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

import java.util.ArrayList;
import java.util.List;

public class StickerPagerView extends LinearLayout implements View.OnClickListener, EmojiViewInterface, StickerActionListener {
    /**
     * Preference key under which stop stores the current page position and setEditorInfo reads it
     * back.
     */
    private static String lastPageKey = "STI_V_LST_PAGE";
    private EmojiPalettesView emojiPalettes;
    private StickerPaletteView paletteView;
    private View promotionView;
    /**
     * Shared recent-sticker instance, set in setEditorInfo; selectPage tells it whether its page
     * is shown or hidden.
     */
    private RecentStickerProvider recentProvider;

    /**
     * Replaced on each setEditorInfo; index i holds the page at position i + 1, with the recent
     * provider at index 0 when it is added.
     */
    private List<StickerProviderInfo> providers = new ArrayList<>();
    /**
     * These pages come after the providers; promotion j sits at position 1 + providers.size() + j.
     */
    private List<StickerAppPromotion> promotions = new ArrayList<>();

    private StickerTabAdapter tabAdapter;
    private RecyclerView recyclerView;

    KeyboardActionListener keyboardListener;
    /**
     * Filled by detectMimeTypes in setEditorInfo; decides whether stickers can be sent and in
     * which format.
     */
    StickerSpec spec = new StickerSpec();

    /**
     * Position of the shown page; it stays -1 until the first selectPage.
     */
    int currentPage = -1;

    public StickerPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One tab per page, using the outer view's position layout, so its count and page types come
     * from the same getItemCount and getPageType.
     */
    private class StickerTabAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TabHolder tabHolder = (TabHolder) holder;
            // Promotion icons load from a URL through Picasso, while emoji and provider icons are
            // set directly.
            switch (getPageType(position)) {
                case 1:
                    tabHolder.icon.setImageResource(R.drawable.ic_sticker_favorite);
                    break;
                case 2:
                    tabHolder.icon.setImageDrawable(getProviderAt(position).icon);
                    break;
                case 3:
                    Picasso.with(getContext())
                            .load(getPromotionAt(position).iconUrl)
                            .into(tabHolder.icon);
                    break;
            }
            // Only the current tab is marked; selectPage calls notifyDataSetChanged so the
            // previously selected tab is rebound unselected.
            holder.itemView.setSelected(position == currentPage);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TabHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.keyboard_tab, parent, false));
        }

        @Override
        public int getItemCount() {
            return StickerPagerView.this.getItemCount();
        }

        private class TabHolder extends RecyclerView.ViewHolder implements OnClickListener {
            ImageView icon;

            TabHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // The tab layout's root is the ImageView itself, so the item view doubles as the
                // icon.
                icon = (ImageView) itemView;
            }

            @Override
            public void onClick(View v) {
                selectPage(getAdapterPosition());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Resources resources = getContext().getResources();
        int mode = resources.getConfiguration().orientation;
        final int maxWidth = ResourceUtils.getDefaultKeyboardWidth(resources);

        final SettingsValues values = SettingsValues.getInstance();
        // With no settings instance the height is taken at 100 percent and no orientation scale is
        // applied.
        int emojiHeight = ResourceUtils.getKeyboardHeight(resources, values != null ? values.getKeyboardHeightPercent() : 100);
        if (values != null && values.isHeightScaled(mode)) {
            float scale = values.getHeightScale(mode);
            // The compound assignment truncates the float result to int; for example a 600 pixel
            // height scaled by 0.9 gives 540, and with a 40 pixel tab strip and no padding the
            // panel becomes 580 pixels tall.
            emojiHeight *= scale;
        }

        final int height = emojiHeight + resources.getDimensionPixelSize(R.dimen.keyboard_tab_height)
                + getPaddingTop() + getPaddingBottom();

        // Both dimensions are forced EXACTLY, ignoring the parent's specs, so the panel takes the
        // keyboard's width and the computed height.
        super.onMeasure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        emojiPalettes = (EmojiPalettesView)findViewById(R.id.emoji_keyboard_palettes);
        recyclerView = (RecyclerView)findViewById(R.id.sticker_keyboard_tab);
        // Tabs are laid out in one horizontal row, left to right.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setPadding(0,0,0,0);
        tabAdapter = new StickerTabAdapter();
        recyclerView.setAdapter(tabAdapter);
        findViewById(R.id.sticker_keyboard_back_button).setOnClickListener(this);
        findViewById(R.id.sticker_keyboard_del_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sticker_keyboard_back_button) {
            // Key code -2 goes out as a full press, input and release sequence, like a real key; a
            // LatinIME listener also tracks it.
            keyboardListener.onPressKey(-2);
            keyboardListener.onCodeInput(-2, -1, -1);
            if (keyboardListener instanceof LatinIME) {
                ((LatinIME) keyboardListener).trackKeyCode(-2);
            }
            keyboardListener.onReleaseKey(-2, false);
        } else if (v.getId() == R.id.sticker_keyboard_del_button) {
            // On the emoji page the button sends key code -28 in the same press, input, release
            // order.
            if (currentPage == 0) {
                keyboardListener.onPressKey(-28);
                keyboardListener.onCodeInput(-28, -1, -1);

                if (keyboardListener instanceof LatinIME) {
                    ((LatinIME) keyboardListener).trackKeyCode(-28);
                }
                keyboardListener.onReleaseKey(-28, false);
            } else {
                // Reachable only on provider pages, since selectPage hides this button on
                // promotion pages; position p maps to provider p - 1, as in getProviderAt.
                StickerProviderInfo info = providers.get(currentPage - 1);
                keyboardListener.onPressKey(-2);
                keyboardListener.onCodeInput(-2, -1, -1);
                keyboardListener.onReleaseKey(-2, false);
                // After sending key code -2, a search addon for this provider goes to the listener
                // as custom request 24, and the event is counted.
                keyboardListener.onCustomRequest(24, new StickerSearchAddon(getContext(), info));
                CounterLogger.count(getContext(), "stick_s");
            }
        }
    }

    private void selectPage(int position) {
        // Positions past the end are clamped to the last page; for example a saved 7 with 5 pages
        // becomes 4.
        if (position >= getItemCount())
            position = getItemCount() - 1;

        currentPage = position;
        // Rebinds every tab so the selected state moves to the new page.
        tabAdapter.notifyDataSetChanged();

        switch (getPageType(position)) {
            case 1:
                // The delete button is shown on the emoji page unless input is restricted.
                findViewById(R.id.sticker_keyboard_del_button)
                        .setVisibility(keyboardListener.isInputRestricted() ? View.GONE : View.VISIBLE);
                hideView(promotionView);
                hideView(paletteView);

                emojiPalettes.setVisibility(View.VISIBLE);
                break;
            case 2:
                final StickerProviderInfo info = getProviderAt(position);
                // The palette is inflated from its ViewStub on the first provider page and reused
                // after that; hideView tolerates the null before then.
                if (paletteView == null) {
                    paletteView = (StickerPaletteView) ((ViewStub) findViewById(R.id.sticker_keyboard_palette)).inflate();
                    paletteView.setActionListener(this);
                }

                hideView(promotionView);
                hideView(emojiPalettes);
                paletteView.setVisibility(View.VISIBLE);
                paletteView.setProviderInfo(info);

                boolean recent = info instanceof  RecentStickerProviderInfo;
                if (recent) {
                    // Tells the recent provider whether its page is the one now visible.
                    recentProvider.onRecentPageShown();
                } else {
                    recentProvider.onRecentPageHidden();
                }

                final View delV = findViewById(R.id.sticker_keyboard_del_button);
                // Delete is hidden on the recent page, when input is restricted, or when the
                // editor accepts no image type.
                delV.setVisibility(keyboardListener.isInputRestricted() || recent || !spec.supportsAnyImage() ?
                                View.GONE : View.VISIBLE);

                break;
            case 3:
                final StickerAppPromotion promotion = getPromotionAt(position);
                // Inflated lazily from its stub, as the palette is.
                if (promotionView == null) {
                    promotionView = ((ViewStub) findViewById(R.id.sticker_keyboard_promotion)).inflate();
                }

                hideView(paletteView);
                hideView(emojiPalettes);
                promotionView.setVisibility(View.VISIBLE);

                Picasso.with(getContext())
                        .load(promotion.bannerUrl)
                        .placeholder(R.drawable.placeholder)
                        .into((ImageView) promotionView.findViewById(R.id.banner));
                ((TextView)promotionView
                        .findViewById(R.id.promotion_text)).setText(promotion.title);

                promotionView.findViewById(R.id.rate_button)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Intent intent;
                                // The promotion's own URL is preferred; when it is empty, a market
                                // details link for the promoted package is opened instead.
                                if (!TextUtils.isEmpty(promotion.url)) {
                                    intent = new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(promotion.url));
                                } else {
                                    intent = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + promotion.appPackage));
                                }
                                // Starting an activity from a non-activity context needs
                                // FLAG_ACTIVITY_NEW_TASK; the intent is handed to the listener as
                                // custom request 22 rather than started here.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                keyboardListener.onCustomRequest(22, intent);
                            }
                        });
                // Promotion pages never show the delete button.
                findViewById(R.id.sticker_keyboard_del_button).setVisibility(GONE);
                break;
        }
    }

    /**
     * True where editors cannot take images through the input connection (commitContent needs
     * Android 7.1), so stickers are saved to storage instead.
     */
    public static boolean shouldExportToFile() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1;
    }

    /**
     * The null check covers views whose stubs have not been inflated yet.
     */
    private static void hideView(View view) {
        if (view != null)
            view.setVisibility(View.GONE);
    }

    @Override
    public final void onStickerSelected(final ISticker sticker) {
        // Returns at once when the editor accepts no image type, so such stickers are neither
        // recorded as recent nor exported.
        if (!spec.supportsAnyImage())
            return;
        RecentStickerProvider.getInstance().addSticker(sticker);

        StickerExporter.GetUriCallbackImpl callback = new StickerExporter.GetUriCallbackImpl() {
            @Override
            public final void onUriReady(Uri uri) {
                // The MIME type follows the same supportsPng check that chose the exporter below,
                // so it matches the exported file.
                keyboardListener.commitContent(uri, spec.supportsPng() ? "image/png" : "image/gif", "Sticker");
            }

            @Override
            public final void onError(Exception e) {
                // Any export failure shows the file-too-large message.
                Toast.makeText(getContext(), R.string.msg_file_exceeds, Toast.LENGTH_LONG).show();
            }
        };
        if (spec.supportsPng()) {
            StickerExporter.exportPng(getContext(), sticker, callback);
        } else {
            StickerExporter.exportGif(getContext(), sticker, callback);
        }
    }

    @Override
    public final void onItemAction(Object data) {
        // Palette item data is forwarded unchanged as custom request 22, the same request the
        // promotion button uses.
        keyboardListener.onCustomRequest(22, data);
    }

    @Override
    public final void onPackSelected(StickerProviderInfo info, IPack[] packs) {
        // Ignores the callback unless the current page is a provider page showing this same
        // provider instance.
        if (getPageType(currentPage) != 2 ||
                getProviderAt(currentPage) != info)
            return;

        View backV = paletteView.findViewById(R.id.sticker_pack_back_button);
        // The pack back button is shown only when input is restricted or the editor accepts no
        // image type.
        backV.setVisibility(!keyboardListener.isInputRestricted() && spec.supportsAnyImage() ?
                View.GONE : View.VISIBLE);

        final View delV = findViewById(R.id.sticker_keyboard_del_button);
        // Beyond the selectPage conditions, delete is also hidden when the provider returned no
        // packs.
        delV.setVisibility(!spec.supportsAnyImage() || info instanceof RecentStickerProviderInfo || packs.length == 0 || keyboardListener.isInputRestricted() ?
                View.GONE : View.VISIBLE);
    }

    /**
     * Must be called before setEditorInfo or any click, since those use keyboardListener without a
     * null check.
     */
    @Override
    public final void setKeyboardActionListener(KeyboardActionListener listener) {
        this.keyboardListener = listener;
        // The emoji palette gets the same listener.
        emojiPalettes.setKeyboardActionListener(this.keyboardListener);
    }

    public final void onAttachContext(Context context) {

    }

    @Override
    public final void setEditorInfo(EditorInfo editorInfo) {
        // MIME types are detected first, so selectPage below sees the current image support when
        // it sets button visibility.
        spec.detectMimeTypes(editorInfo);

        emojiPalettes.setEditorInfo(editorInfo);
        final Context context = getContext();
        promotions = StickerAppPromotion.getActivePromotions(context);
        providers = StickerProviderInfo.getProviders(context);
        recentProvider = RecentStickerProvider.getInstance();
        recentProvider.load(context);

        RemoteSettings settings = RemoteSettings.getInstance(context);
        boolean enableRecent = settings.getBoolean("enable_stickers_recent", true);
        if (!providers.isEmpty() && enableRecent) {
            // The recent page is added only when at least one provider exists and the remote flag
            // is on; it takes position 1 and shifts every provider up by one.
            providers.add(0, new RecentStickerProviderInfo(context, getResources().getDrawable(R.drawable.ic_recent)));
        }
        // The stored value is a page position written by stop, not a page type. -1 means
        // nothing was saved. Positions that are now out of range are clamped in selectPage.
        int pageType = PrefUtils.getInt(getContext(), lastPageKey, -1);
        // With nothing saved, restricted input or no image support opens the emoji page at 0;
        // otherwise position 2, which with recent enabled is the first provider after the recent
        // page, or position 1, the first provider, when recent is disabled.
        int def = 1;
        if(pageType == -1) {
            if(keyboardListener.isInputRestricted() || !spec.supportsAnyImage()) {
                def = 0;
            } else if(enableRecent) {
                def = 2;
            }
        }else {
            def = pageType;
        }
        // Before this call, keyboardListener must be set, since the default choice above and
        // selectPage both use it.
        selectPage(def);
    }

    public final void onThemeChanged(ExternalKeyboardTheme keyboardTheme) {

    }

    /**
     * Saves the page position and the recent stickers, which setEditorInfo reads back.
     */
    @Override
    public final void stop() {
        // Stores the position as is, including -1 when no page was ever selected, which
        // setEditorInfo treats as nothing saved.
        PrefUtils.putIntSync(getContext(), lastPageKey, currentPage);
        RecentStickerProvider.getInstance().save(getContext());

        emojiPalettes.stop();
        // The palette may never have been inflated, so it is released only when it exists.
        if (paletteView != null)
            paletteView.releaseProvider();
    }

    @Override
    public final void setSuggestedWords(SuggestedWords suggestedWords) {
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void onFinishInput() {
    }

    final int getItemCount() {
        // One emoji page plus one per provider and one per promotion; for example 3 providers and
        // 2 promotions give 6 pages.
        return 1 + providers.size() + promotions.size();
    }

    // 1: emoji page, 2: sticker provider page, 3: app promotion page
    final int getPageType(int position) {
        // For example, with 3 providers, position 3 is type 2 and position 4 is past the provider
        // range, so it is type 3.
        if (position == 0)
            return 1;
        else if (position <= providers.size())
            return 2;
        else
            return 3;
    }

    final StickerProviderInfo getProviderAt(int index) {
        // Drops the emoji page at position 0 to get the provider index.
        return providers.get(index - 1);
    }

    final StickerAppPromotion getPromotionAt(int index) {
        // Skips the emoji page and every provider page; for example position 4 with 3 providers
        // maps to promotion 0.
        return promotions.get(index - 1 - providers.size());
    }
}
