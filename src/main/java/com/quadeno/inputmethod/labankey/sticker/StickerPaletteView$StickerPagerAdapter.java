/*
 * Pager adapter that builds one page per pack. A page is either the suggestion list (the first
 * zavatar page when suggestions exist) or a sticker grid whose stickers load on a background task
 * and reload on every notifyDataSetChanged, through a DataSetObserver kept in the page's tag and
 * unregistered in destroyItem. Grid adapters are stored by position so recent-sticker changes and
 * sticker refreshes can reach them. In large mode a LoadMoreScroll calls loadMore, which shows the
 * footer, waits 500 ms on the palette handler, then reveals the next stickers.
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
import com.quadeno.inputmethod.labankey.utils.ResourceUtils;
import com.quadeno.laban.sticker.provider.ISticker;
import com.quadeno.laban.sticker.provider.RecentStickerProvider;
import com.quadeno.labankey.report.actionlog.NetworkUtils;

import java.util.HashMap;

class StickerPaletteView$StickerPagerAdapter extends PagerAdapter implements RecentStickerProvider.OnRecentChangedListener
{
    /**
     * Grid adapters by page position; suggestion pages are not stored here.
     */
    private HashMap<Integer, StickerPaletteView$StickerAdapter> adapters = new HashMap<>();
    final StickerPaletteView palette;

    StickerPaletteView$StickerPagerAdapter(StickerPaletteView palette)
    {
        this.palette = palette;
    }

    public Object instantiateItem(ViewGroup container, int position)
    {

        View page = LayoutInflater.from(palette.getContext()).inflate(R.layout.sticker_pager_item, container, false);

        final RecyclerView recycler = page.findViewById(R.id.recycler);
        final View footer = page.findViewById(R.id.loading_view);
        // With no item animator, notify calls redraw rows without animation.
        recycler.setItemAnimator(null);

        final DataSetObserver observer;

        // The first page of the zavatar provider shows the suggestions when there are any
        if (position == 0 && palette.suggestions != null && palette.suggestions.length > 0 && palette.providerInfo.id.equals("com.quadeno.laban.zavatar"))
        {
            StickerPaletteView$SuggestTabAdapter adapter = new StickerPaletteView$SuggestTabAdapter(palette);
            footer.setVisibility(View.GONE);
            adapter.setListener(palette.listener);
            recycler.setLayoutManager(new LinearLayoutManager(palette.getContext()));
            recycler.setAdapter(adapter);

            try
            {
                // The second array is the stickers of pack 0, shown under the recent title; an
                // exception is printed and leaves the adapter without data.
                adapter.setStickers(palette.suggestions, palette.stickerProvider.getStickers(palette.packs.get(position).getId()));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            observer = new DataSetObserver()
            {
                public void onChanged()
                {
                    try
                    {
                        adapter.setStickers(palette.suggestions, palette.stickerProvider.getStickers(palette.packs.get(position).getId()));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            };

            registerDataSetObserver(observer);
            // The tag carries the observer to destroyItem for unregistering.
            page.setTag(observer);
        }
        else
        {
            int gap = ResourceUtils.getKeyboardWidth(palette.getResources());
            float density = palette.getResources().getDisplayMetrics().density;
            // Outside large mode there is one column per 75 dp of keyboard width, e.g. 1080 px at
            // density 3 gives 1080 / 225, truncated to 4.
            int columns = palette.isLargeMode ? palette.spanCount : (int) (gap / (75 * density));

            final StickerPaletteView$StickerAdapter adapter = new StickerPaletteView$StickerAdapter(palette);
            adapters.put(position, adapter);

            adapter.setListener(palette.listener);
            recycler.setAdapter(adapter);

            if (palette.isLargeMode)
            {
                footer.setVisibility(View.VISIBLE);
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(palette.spanCount, StaggeredGridLayoutManager.VERTICAL);
                // GAP_HANDLING_NONE keeps the staggered layout from moving items to fill gaps.
                layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                recycler.setLayoutManager(layoutManager);

                final StickerPaletteView$LoadMoreScroll scroll = new StickerPaletteView$LoadMoreScroll(layoutManager);
                // The lambda captures this page's adapter and scroll listener, so loadMore acts on
                // the page that was scrolled.
                scroll.setLoadMoreListener(() ->
                {
                    StickerPaletteView$StickerPagerAdapter.this.loadMore(adapter, scroll);
                });

                recycler.addOnScrollListener(scroll);
            }
            else
            {
                footer.setVisibility(View.GONE);
                recycler.setLayoutManager(new GridLayoutManager(palette.getContext(), columns));
            }

            // Stickers load off the main thread: page 0 reads recent stickers, other pages the
            // pack's stickers, and any exception yields an empty array.
            new AsyncTask<Void, Void, ISticker[]>()
            {

                protected ISticker[] doInBackground(Void[] params)
                {
                    return this.loadStickers();
                }

                protected void onPostExecute(ISticker[] stickers)
                {
                    // Page 0 always counts as recent, here and in the reload below.
                    adapter.setStickers(stickers, columns, position == 0);
                    // In large mode each load rechecks connectivity and reports a change to the
                    // palette listener, flipping hasNetwork to match.
                    if (palette.isLargeMode && palette.hasNetwork != NetworkUtils.isNetworkAvailable(palette.getContext()))
                    {
                        palette.hasNetwork = !palette.hasNetwork;
                        palette.listener.onEnabledChanged(palette.hasNetwork);
                    }

                    // Hides the page footer once data arrives.
                    footer.setVisibility(View.GONE);
                }

                private ISticker[] loadStickers()
                {
                    try
                    {
                        if (position == 0)
                        {
                            return RecentStickerProvider.getInstance().getRecentStickers(palette.providerInfo.id);
                        }

                        return palette.stickerProvider.getStickers(palette.packs.get(position).getId());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        return new ISticker[0];
                    }
                }
            }.execute(new Void[0]);

            // On each data set change the page reloads with the same steps as the first load.
            observer = new DataSetObserver()
            {
                public void onChanged()
                {
                    (new AsyncTask<Void, Void, ISticker[]>()
                    {
                        protected ISticker[] doInBackground(Void[] params)
                        {
                            return this.loadStickers();
                        }

                        protected void onPostExecute(ISticker[] stickers)
                        {
                            adapter.setStickers(stickers, columns, position == 0);
                            if (palette.isLargeMode && palette.hasNetwork != NetworkUtils.isNetworkAvailable(palette.getContext()))
                            {
                                palette.hasNetwork = !palette.hasNetwork;
                                palette.listener.onEnabledChanged(palette.hasNetwork);
                            }

                            footer.setVisibility(View.GONE);
                        }

                        private ISticker[] loadStickers()
                        {
                            try
                            {
                                if (position == 0)
                                {
                                    return RecentStickerProvider.getInstance().getRecentStickers(palette.providerInfo.id);
                                }

                                return palette.stickerProvider.getStickers(palette.packs.get(position).getId());
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                return new ISticker[0];
                            }
                        }
                    }).execute(new Void[0]);
                }
            };

            registerDataSetObserver(observer);
            page.setTag(observer);
        }

        container.addView(page);
        return page;
    }

    /**
     * Shows the footer now and reveals stickers 500 ms later; the scroll listener stays blocked
     * until finishLoadMore.
     */
    private void loadMore(StickerPaletteView$StickerAdapter adapter, StickerPaletteView$LoadMoreScroll scroll)
    {
        adapter.showLoading();
        palette.handler.postDelayed(() ->
        {
            StickerPaletteView$StickerPagerAdapter.finishLoadMore(adapter, scroll);
        }, 500);
    }

    private static void finishLoadMore(StickerPaletteView$StickerAdapter adapter, StickerPaletteView$LoadMoreScroll scroll)
    {
        adapter.hideLoading();
        // The footer is hidden and scrolling unblocked before loadMore, which removes the footer
        // row itself when the end is reached.
        scroll.finishLoading();

        adapter.loadMore();
    }

    public void destroyItem(ViewGroup container, int position, Object object)
    {
        View page = (View) object;
        container.removeView(page);
        // Unregistering the observer from the tag stops reloads for the removed page.
        unregisterDataSetObserver((DataSetObserver) page.getTag());
    }

    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    public int getCount()
    {
        return palette.packs.size();
    }

    @Override
    public final void onRecentChanged()
    {
        // Only the page 0 grid adapter is updated, and only once it exists and the palette has a
        // provider.
        if (this.adapters.containsKey(0) && palette.providerInfo != null)
        {
            StickerPaletteView$StickerAdapter adapter = this.adapters.get(0);
            adapter.updateStickers(RecentStickerProvider.getInstance()
                    .getRecentStickers(palette.providerInfo.id));
        }

    }

    public final void refreshSticker(String stickerId)
    {
        // Each stored grid adapter receives the id and redraws only if it holds that sticker.
        for (int i = 0; i < getCount(); i++)
        {
            if (this.adapters.containsKey(i))
            {
                StickerPaletteView$StickerAdapter adapter = this.adapters.get(i);
                if (adapter != null)
                {
                    adapter.refreshSticker(stickerId);
                }
            }
        }
    }
}
