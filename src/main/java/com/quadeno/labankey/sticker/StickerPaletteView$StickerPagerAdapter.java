/*
 * Pager adapter that builds one RecyclerView page per pack of the palette's current provider. Each
 * page loads its stickers from the provider when it is created. It also registers a
 * DataSetObserver that reloads them whenever notifyDataSetChanged runs, which a recent-stickers
 * provider triggers through onRecentChanged. The observer is stored as the page's tag, so
 * destroyItem can unregister it when the page is removed.
 */
package com.quadeno.labankey.sticker;

import android.database.DataSetObserver;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.quadeno.inputmethod.labankey.ResourceUtils;
import com.quadeno.laban.sticker.provider.RecentStickerProvider;
import com.quadeno.laban.sticker.provider.RecentStickerProvider$OnRecentChangedListener;

class StickerPaletteView$StickerPagerAdapter extends PagerAdapter implements RecentStickerProvider$OnRecentChangedListener {
    final StickerPaletteView paletteView;

    StickerPaletteView$StickerPagerAdapter(StickerPaletteView paletteView) {
        this.paletteView = paletteView;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Each page is its own RecyclerView, and that view is also the key object returned to the
        // pager.
        final RecyclerView rv = (RecyclerView) LayoutInflater.from(paletteView.getContext()).inflate(R.layout.layout_sticker_grid, container, false);

        // Must be first pack on zavatar
        if (position == 0 && paletteView.suggestedStickers != null && paletteView.suggestedStickers.length > 0
                && paletteView.providerInfo.packageName.equals("com.quadeno.laban.zavatar")) {
            // When suggestions exist, the first page for this provider becomes a two-row list: the
            // suggestions above and the first pack's stickers below.
            final StickerPaletteView$SuggestTabAdapter suggestTabAdapter = new StickerPaletteView$SuggestTabAdapter(paletteView);
            suggestTabAdapter.setActionListener(paletteView.actionListener);
            rv.setLayoutManager(new LinearLayoutManager(paletteView.getContext()));
            rv.setAdapter(suggestTabAdapter);
            // A failing provider call is only logged and leaves the page empty, so page creation
            // still completes.
            try {
                suggestTabAdapter.setSuggestionLists(paletteView.suggestedStickers, paletteView.stickerProvider.getStickers(paletteView.packs[position].id));
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Rebuilds both rows from the palette's current suggestions each time the pager
            // adapter is notified.
            DataSetObserver observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    try {
                        suggestTabAdapter.setSuggestionLists(paletteView.suggestedStickers, paletteView.stickerProvider.getStickers(paletteView.packs[position].id));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            registerDataSetObserver(observer);
            // destroyItem reads this tag to unregister the observer; without it, observers for
            // removed pages would keep reloading.
            rv.setTag(observer);
        } else {
            // Columns are the screen width divided by 75 density-independent pixels, truncated: a
            // 1080 px screen at density 3 gives 1080 / 225 = 4.8, so 4 columns.
            final int columnCount = (int) (ResourceUtils.getScreenWidth(paletteView.getResources()) / (75 * paletteView.getResources().getDisplayMetrics().density));
            rv.setLayoutManager(new GridLayoutManager(paletteView.getContext(), columnCount));
            final StickerPaletteView$StickerAdapter adapter = new StickerPaletteView$StickerAdapter(paletteView);
            adapter.setActionListener(paletteView.actionListener);
            rv.setAdapter(adapter);
            try {
                // The column count doubles as the adapter's span count, which sets its two-row cap
                // in limited mode.
                adapter.setStickers(paletteView.stickerProvider.getStickers(paletteView.packs[position].id), columnCount);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            final DataSetObserver observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    try {
                        // position is captured, so the reload reads whatever pack sits at that
                        // index in the current packs array.
                        adapter.setStickers(paletteView.stickerProvider.getStickers(paletteView.packs[position].id), columnCount);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            registerDataSetObserver(observer);
            rv.setTag(observer);
        }

        container.addView(rv);
        return rv;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are returned as their own views, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object view) {
        View v = (View) view;
        container.removeView(v);
        // Relies on the observer tag set in instantiateItem.
        unregisterDataSetObserver((DataSetObserver) v.getTag());
    }

    @Override
    public int getCount() {
        // Reads packs on every call; onBound and onUnbound reset the adapter after replacing the
        // array.
        return paletteView.packs.length;
    }

    @Override
    public final void onRecentChanged() {
        // Notifying the pager adapter makes each live page's observer reload its stickers.
        notifyDataSetChanged();
    }
}
