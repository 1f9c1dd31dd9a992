/*
 * Keyboard sticker palette: a pager of sticker packs under a tab strip, showing one bound provider
 * at a time. showProvider sets tenor mode and binds the provider info with this view as the
 * OnBindListener. onBound then loads the packs, adds a leading recent entry when there are two or
 * more, resets the pager, shows banners and tabs according to the pack count, and registers for
 * recent changes; onUnbound clears the provider and the packs. The adapters of this package read
 * its fields directly, such as the packs, the provider, the modes, the search data and the
 * sent-sticker map.
 */
package com.quadeno.inputmethod.labankey.sticker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.sticker.tenor.TenorProviderInfo;
import com.quadeno.laban.sticker.provider.IPack;
import com.quadeno.laban.sticker.provider.ISticker;
import com.quadeno.laban.sticker.provider.IStickerProvider;
import com.quadeno.laban.sticker.provider.OnBindListener;
import com.quadeno.laban.sticker.provider.RecentStickerProvider;
import com.quadeno.laban.sticker.provider.StickerProviderInfo;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.view.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Palette.
 */
public class StickerPaletteView extends RelativeLayout implements OnBindListener {
    /**
     * Must be set before an app is launched or a provider is shown in tenor mode, because those
     * paths call it without a check.
     */
    StickerActionListener actionListener;
    /**
     * Info of the provider being shown; null before the first showProvider and after onUnbound.
     */
    StickerProviderInfo providerInfo;
    IStickerProvider stickerProvider = null;
    NonSwipeableViewPager viewPager;
    RecyclerView tabRecycler;
    /**
     * Pack list shared by the pager and tab adapters; index 0 is the recent entry when the
     * provider returned two or more packs.
     */
    ArrayList packs = new ArrayList();
    StickerPaletteView$StickerTabAdapter tabAdapter;
    private StickerPagerAdapter pagerAdapter;
    /**
     * Search results shown on the suggestion page; reset clears them.
     */
    ISticker[] stickers;
    boolean tenorMode = false;
    Handler handler = new Handler();
    /**
     * Last known network state; compared after each tenor load so changes can be reported.
     */
    boolean online;
    /**
     * Search text used in the suggestion counter keys.
     */
    String searchKey;
    /**
     * Counts suggestion sends so the first one is logged separately.
     */
    int firstSendCount;
    /**
     * Grid column count read from resources; tenor grids use it as their span count.
     */
    int columns;
    /**
     * Maps a sticker id to its sent flag; only ids mapped to true show the sent overlay.
     */
    HashMap sentStickers = new HashMap();

    public StickerPaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Builds the provider app's launch intent and hands it to the action listener; any failure,
     * such as no launch intent being found, is only logged.
     */
    public static void launchApp(StickerPaletteView paletteView, StickerProviderInfo info) {
        try {
            if (info.setupInfo.activity.getPackageName().equals("com.quadeno.laban.zavatar")) {
                CounterLogger.logEvent(paletteView.getContext(), "lbk_open_app");
            }
            Intent intent = paletteView.getContext().getPackageManager().getLaunchIntentForPackage(info.setupInfo.activity.getPackageName());
            // NEW_TASK is needed to start an activity from a context that is not an activity, such
            // as a keyboard.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            paletteView.actionListener.onResult(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps as launchApp.
     */
    public static void launchAppFromPalette(StickerPaletteView paletteView, StickerProviderInfo info) {
        try {
            if (info.setupInfo.activity.getPackageName().equals("com.quadeno.laban.zavatar")) {
                CounterLogger.logEvent(paletteView.getContext(), "lbk_open_app");
            }
            Intent intent = paletteView.getContext().getPackageManager().getLaunchIntentForPackage(info.setupInfo.activity.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            paletteView.actionListener.onResult(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ids that are not in the map count as not sent.
     */
    static boolean isSent(StickerPaletteView paletteView, String id) {
        return paletteView.sentStickers.containsKey(id) ? (boolean) paletteView.sentStickers.get(id) : false;
    }

    /**
     * Unbinds the current provider info, if there is one; the fields are cleared only when
     * onUnbound runs.
     */
    public final void unbindProvider() {
        if (providerInfo != null)
            providerInfo.unbind(getContext());
    }

    @Override
    public final void onUnbound() {
        if (stickerProvider instanceof RecentStickerProvider) {
            ((RecentStickerProvider) stickerProvider).unregisterOnRecentChangedListener(pagerAdapter);
        }
        RecentStickerProvider.getInstance().unregisterOnRecentChangedListener(pagerAdapter);
        stickerProvider = null;
        providerInfo = null;
        packs = new ArrayList();
        viewPager.setAdapter(pagerAdapter);
        if (tabAdapter != null) {
            tabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Also runs when showProvider is called again for the same bound provider, so it rebuilds
     * everything from scratch. Any exception stops the rest of the setup and is only logged.
     */
    @Override
    public final void onBound(StickerProviderInfo info, IStickerProvider provider) {
        stickerProvider = provider;
        try {
            packs = new ArrayList(Arrays.asList(stickerProvider.getPacks()));

            // The recent entry is added only when the provider has two or more packs; a single
            // pack is shown on its own.
            if (packs.size() > 1) {
                packs.add(0, new IPack("recent", "", "#recent"));
            }

            // Setting the adapter again makes the pager drop its old pages and build new ones from
            // the new packs.
            viewPager.setAdapter(pagerAdapter);
            if (tabAdapter != null) {
                tabAdapter.notifyDataSetChanged();
            }

            findViewById(R.id.rl_banner).setVisibility(GONE);
            findViewById(R.id.rl_gif_banner).setVisibility(GONE);
            // No packs shows the setup banner if the provider has setup info; one pack hides the
            // tabs; more packs show the tabs and, with setup info, the gif banner.
            switch (packs.size()) {
                case 0: {
                    if (info.setupInfo != null) {
                        findViewById(R.id.rl_banner).setVisibility(VISIBLE);
                        ImageView bannerView = (ImageView) findViewById(R.id.iv_banner);
                        StickerProviderInfo.SetupInfo setupInfo = info.setupInfo;
                        Drawable banner;
                        try {
                            // A banner id of 0 means there is no banner; otherwise the drawable
                            // comes from the provider app's resources.
                            if (setupInfo.bannerResId != 0) {
                                banner = getContext().getPackageManager()
                                        .getResourcesForApplication(setupInfo.activity.getPackageName())
                                        .getDrawable(setupInfo.bannerResId);
                            } else {
                                banner = null;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            banner = null;
                        }
                        bannerView.setImageDrawable(banner);

                        findViewById(R.id.btn_store_pro).setOnClickListener(new PaletteClickListener(this, info, 0));
                    }
                    findViewById(R.id.rl_gif_banner).setVisibility(GONE);
                    tabRecycler.setVisibility(View.GONE);
                    break;
                }

                case 1:
                    findViewById(R.id.rl_gif_banner).setVisibility(GONE);
                    tabRecycler.setVisibility(View.GONE);
                    break;

                default: {
                    tabRecycler.setVisibility(View.VISIBLE);
                    if (info.setupInfo != null) {
                        findViewById(R.id.rl_gif_banner).setVisibility(VISIBLE);
                        findViewById(R.id.rl_gif_banner).setOnClickListener(new PaletteClickListener(this, info, 1));
                    }
                }
            }
            // Registered on every bind; onUnbound removes it.
            RecentStickerProvider.getInstance().registerOnRecentChangedListener(pagerAdapter);

            if (actionListener != null)
                actionListener.onPacksLoaded(info, packs);

            // Opens the recent page if it has stickers, otherwise the first real pack; with no
            // recents, page 1 is selected.
            if (packs.size() > 1) {
                int recentCount = RecentStickerProvider.getInstance().getRecentStickers(providerInfo.packageName).length;
                viewPager.setCurrentItem(recentCount == 0 ? 1 : 0);
            }

            // Tenor mode scrolls the tabs back to the start and reports a disabled state when
            // offline.
            if (tenorMode) {
                tabRecycler.scrollToPosition(0);
                if (!online)
                    actionListener.onEnabledChanged(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the tabs and the pager once the layout is inflated; viewPager and the adapters are
     * null before this.
     */
    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        columns = getResources().getInteger(R.integer.sticker_columns);
        tabRecycler = findViewById(R.id.recycler_tab);
        tabRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        tabAdapter = new StickerPaletteView$StickerTabAdapter(this);
        tabRecycler.setAdapter(tabAdapter);
        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new StickerPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // On a page change, refreshes the tab highlight and scrolls the strip only when the new
        // tab is off-screen and the strip has laid-out items (positions are not -1).
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                tabAdapter.notifyDataSetChanged();
                LinearLayoutManager llm = (LinearLayoutManager) tabRecycler.getLayoutManager();
                if ((llm.findFirstVisibleItemPosition() > position || llm.findLastVisibleItemPosition() < position) && llm.findFirstVisibleItemPosition() >= 0 && llm.findLastVisibleItemPosition() >= 0) {
                    llm.scrollToPosition(position);
                }
            }
        });

        // Initial network state, which later tenor loads compare against.
        online = NetworkUtils.isNetworkAvailable(getContext());
    }

    /**
     * Tenor mode is set before the rebind so the pages are built with it. A provider that is
     * already bound is laid out again directly through onBound; otherwise the old info is unbound
     * and the new one is bound with this view as its listener.
     */
    public final void showProvider(StickerProviderInfo info) {
        tabAdapter.setIconMode(!(info instanceof TenorProviderInfo));
        tenorMode = (info instanceof TenorProviderInfo);
        pagerAdapter.notifyDataSetChanged();
        if (providerInfo == info && stickerProvider != null) {
            onBound(providerInfo, stickerProvider);
        } else {
            if (providerInfo != null) {
                providerInfo.unbind(getContext());
            }

            providerInfo = info;
            providerInfo.bind(getContext(), this);
        }
    }

    /**
     * Clears the search state used by the suggestion page; sent marks and firstSendCount are kept.
     */
    public final void reset() {
        stickers = null;
        searchKey = "";
    }

    /**
     * Clears the sent mark and rebinds every cell that shows this sticker.
     */
    public final void markUnsent(String id) {
        sentStickers.put(id, false);
        pagerAdapter.refreshSticker(id);
    }

    /** Rebinds the cells showing this sticker (its download state changed). */
    public final void refreshSticker(String id) {
        if (pagerAdapter != null) {
            pagerAdapter.refreshSticker(id);
        }
    }

    public final void setActionListener(StickerActionListener listener) {
        actionListener = listener;
    }
}
