/*
 * Pager adapter that builds one page view per pack of the palette's current provider. On page 0,
 * when the palette holds search stickers and the provider matches one hard-coded package, the page
 * is a two-row suggestion list. Every other page is a sticker grid whose StickerAdapter is stored
 * by position and filled by a background task. Each page registers a data-set observer, kept in
 * the view's tag, that reloads it whenever notifyDataSetChanged runs; destroyItem unregisters it.
 * A change to recent stickers refreshes only the grid on page 0.
 */
package com.quadeno.inputmethod.labankey.sticker;

import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.ResourceUtils;
import com.quadeno.laban.sticker.provider.IPack;
import com.quadeno.laban.sticker.provider.ISticker;
import com.quadeno.laban.sticker.provider.RecentStickerProvider;
import com.quadeno.laban.sticker.provider.RecentStickerProvider$OnRecentChangedListener;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;

import java.util.HashMap;

class StickerPagerAdapter extends PagerAdapter implements RecentStickerProvider$OnRecentChangedListener {
    /**
     * Maps a position to the StickerAdapter of a grid page; entries are overwritten when a page is
     * rebuilt and stay after destroyItem.
     */
    private HashMap adapters = new HashMap();
    final StickerPaletteView palette;

    StickerPagerAdapter(StickerPaletteView paletteView) {
        super();
        palette = paletteView;
    }

    @Override
    public final void onRecentChanged() {
        // Recent is always page 0, so only that adapter is refreshed. Skipped if page 0 is not a
        // stored grid or no provider is bound.
        // (a provider with a single pack has no recent page: its page 0 is that pack)
        if (adapters.containsKey(0) && palette.providerInfo != null && palette.packs.size() > 1) {
            StickerAdapter adapter = (StickerAdapter) adapters.get(0);
            adapter.replaceStickers(RecentStickerProvider.getInstance().getRecentStickers(palette.providerInfo.packageName));
        }
    }

    /**
     * Rebinds the cell for this id on every stored grid page.
     */
    public final void refreshSticker(String id) {
        for (int i = 0; i < getCount(); i++) {
            if (adapters.containsKey(i)) {
                StickerAdapter adapter = (StickerAdapter) adapters.get(i);
                if (adapter != null)
                    adapter.refreshSticker(id);
            }
        }
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        unregisterDataSetObserver((DataSetObserver) view.getTag());
    }

    @Override
    public final int getCount() {
        // One page per entry in the palette's packs, including the recent entry when it is
        // present.
        return palette.packs.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        StickerPaletteView paletteView = palette;
        View view = LayoutInflater.from(paletteView.getContext()).inflate(R.layout.layout_sticker_pack, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv_stickers);
        View progressBar = view.findViewById(R.id.progress);
        // Without an item animator, data changes redraw with no animation.
        recyclerView.setItemAnimator(null);
        DataSetObserver observer;
        // Suggestion page: needs non-empty search stickers at position 0 and one hard-coded
        // provider package.
        if (position == 0 && paletteView.stickers != null
                && paletteView.stickers.length > 0
                && paletteView.providerInfo.packageName.equals("com.quadeno.laban.zavatar")) {

            progressBar.setVisibility(View.GONE);
            SuggestTabAdapter adapter = new SuggestTabAdapter(paletteView);
            adapter.setActionListener(paletteView.actionListener);
            recyclerView.setLayoutManager(new LinearLayoutManager(paletteView.getContext()));
            recyclerView.setAdapter(adapter);

            try {
                // The first row gets the palette's search stickers and the second the stickers of
                // pack 0; a provider failure is only logged.
                adapter.setStickers(paletteView.stickers, paletteView.stickerProvider.getStickers(((IPack) paletteView.packs.get(position)).getId()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            observer = new DataSetObserver() {
                @Override
                public final void onChanged() {
                    try {
                        adapter.setStickers(paletteView.stickers, paletteView.stickerProvider.getStickers(((IPack) paletteView.packs.get(position)).getId()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // Reloads both rows whenever the pager adapter's notifyDataSetChanged runs.
            registerDataSetObserver(observer);
            view.setTag(observer);
        } else {
            // Example: a 1080 px display at density 3 has 225 px cells, giving 4 columns; tenor
            // mode uses the palette's column count instead.
            int width = ResourceUtils.getDisplayWidth(paletteView.getResources());
            float cellSize = 75 * paletteView.getResources().getDisplayMetrics().density;
            int spanCount = paletteView.tenorMode ? paletteView.columns : (int) (width / cellSize);
            StickerAdapter adapter = new StickerAdapter(paletteView);
            // Stored so that refreshSticker and onRecentChanged can reach this grid.
            adapters.put(position, adapter);
            adapter.setActionListener(paletteView.actionListener);
            recyclerView.setAdapter(adapter);

            // Tenor mode: a staggered grid with a spinner until the first load, plus a
            // LoadMoreScroll wired to LoadMoreListener with this adapter.
            if (paletteView.tenorMode) {
                progressBar.setVisibility(View.VISIBLE);
                final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(paletteView.columns, StaggeredGridLayoutManager.VERTICAL);
                // GAP_HANDLING_NONE stops the layout from moving items between spans to fill gaps.
                layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                recyclerView.setLayoutManager(layoutManager);
                LoadMoreScroll scrollListener = new LoadMoreScroll(layoutManager);
                scrollListener.setLoadMoreListener(new LoadMoreListener(this, adapter, scrollListener));
                recyclerView.addOnScrollListener(scrollListener);
            } else {
                progressBar.setVisibility(View.GONE);
                recyclerView.setLayoutManager(new GridLayoutManager(paletteView.getContext(), spanCount));
            }

            // Loads the page's stickers off the main thread; onPostExecute then fills the grid on
            // the main thread.
            new AsyncTask<Void, Void, ISticker[]>() {
                @Override
                protected final ISticker[] doInBackground(Void... params) {
                    try {
                        // Page 0 reads recents (when there is a recent page: two or more packs),
                        // other pages ask the provider for the pack. Any failure yields an empty set.
                        return position == 0 && paletteView.packs.size() > 1 ? RecentStickerProvider.getInstance().getRecentStickers(paletteView.providerInfo.packageName) : paletteView.stickerProvider.getStickers(((IPack) paletteView.packs.get(position)).getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return new ISticker[0];
                    }
                }

                @Override
                protected final void onPostExecute(ISticker[] stickers) {
                    // Page 0 is shown in full, with no stepwise reveal and no loading cell.
                    boolean showAll = position == 0;
                    adapter.setStickers(stickers, spanCount, showAll);
                    if (paletteView.tenorMode) {
                        // After a tenor load, compares the network state with the palette's flag
                        // and reports any change to the action listener.
                        if (paletteView.online != NetworkUtils.isNetworkAvailable(paletteView.getContext())) {
                            paletteView.online = !paletteView.online;
                            paletteView.actionListener.onEnabledChanged(paletteView.online);
                        }
                    }
                    progressBar.setVisibility(View.GONE);
                }
            }.execute();

            // Reloads this grid whenever notifyDataSetChanged runs, using the same loading steps
            // as the first load.
            observer = new DataSetObserver() {
                @Override
                public final void onChanged() {
                    new AsyncTask<Void, Void, ISticker[]>() {
                        @Override
                        protected final ISticker[] doInBackground(Void... params) {
                            try {
                                return position == 0 && paletteView.packs.size() > 1 ? RecentStickerProvider.getInstance().getRecentStickers(paletteView.providerInfo.packageName) : paletteView.stickerProvider.getStickers(((IPack) paletteView.packs.get(position)).getId());
                            } catch (Exception e) {
                                e.printStackTrace();
                                return new ISticker[0];
                            }
                        }

                        @Override
                        protected final void onPostExecute(ISticker[] stickers) {
                            // Unlike the first load, page 0 is shown in full here only in tenor
                            // mode.
                            boolean showAll = (position == 0) && paletteView.tenorMode;
                            adapter.setStickers(stickers, spanCount, showAll);
                            if (paletteView.tenorMode) {
                                if (paletteView.online != NetworkUtils.isNetworkAvailable(paletteView.getContext())) {
                                    paletteView.online = !paletteView.online;
                                    paletteView.actionListener.onEnabledChanged(paletteView.online);
                                }
                            }
                            progressBar.setVisibility(View.GONE);
                        }
                    }.execute();
                }
            };
            registerDataSetObserver(observer);
            view.setTag(observer);
        }

        container.addView(view);
        return view;
    }

    /**
     * instantiateItem returns the page view itself as the page's key.
     */
    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
