/*
 * Supplies Tenor sticker packs and stickers. The constructor loads categories at once through
 * TenorUtils.loadCategories, so getPacks has data immediately. It then refreshes them on a
 * background thread and swaps in the new pack list and pack-to-URL map when the fetch returns
 * something. getStickers serves "recent" from the shared recent provider and other packs from a
 * per-pack cache filled from each pack's URL.
 */
package com.quadeno.inputmethod.labankey.sticker.tenor;

import android.content.Context;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Pair;

import com.quadeno.laban.sticker.provider.IPack;
import com.quadeno.laban.sticker.provider.ISticker;
import com.quadeno.laban.sticker.provider.IStickerProvider;
import com.quadeno.laban.sticker.provider.RecentStickerProvider;

import java.util.HashMap;

public class TenorProvider implements IStickerProvider {

    private Context context;
    volatile IPack[] packs;
    /**
     * Maps pack id to the URL its stickers are fetched from; the background refresh replaces the
     * whole map.
     */
    volatile HashMap packUrls;
    /**
     * Holds only non-empty sticker arrays per pack id, so an empty fetch is retried on the next
     * call.
     */
    private HashMap stickerCache = new HashMap();

    public TenorProvider(Context context) {
        Pair categories = TenorUtils.loadCategories(context);
        this.packs = (IPack[]) categories.first;
        this.packUrls = (HashMap) categories.second;
        // refresh the cached categories in the background
        new AsyncTask() {
            @Override
            protected final Object doInBackground(Object[] params) {
                Pair fetched = TenorUtils.fetchCategories(context);
                if (fetched != null) {
                    // URLs are published before packs, so a reader that sees the new packs also sees their URLs.
                    TenorProvider.this.packUrls = (HashMap) fetched.second;
                    TenorProvider.this.packs = (IPack[]) fetched.first;
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        // The background task reads the constructor parameter, not this field, so assigning it
        // after the task starts does not affect the fetch.
        this.context = context;
    }

    @Override
    public final IBinder asBinder() {
        return null;
    }

    @Override
    public final ISticker[] getStickers(String packId) {
        if (packId.equals("recent")) {
            return RecentStickerProvider.getInstance().getRecentStickers("tenor.gif");
        }
        if (this.stickerCache.containsKey(packId) && ((ISticker[]) this.stickerCache.get(packId)).length > 0) {
            return (ISticker[]) this.stickerCache.get(packId);
        }
        ISticker[] stickers = TenorUtils.fetchStickersFromUrl((String) this.packUrls.get(packId));
        if (stickers.length > 0) {
            this.stickerCache.put(packId, stickers);
        }
        return stickers;
    }

    @Override
    public final ISticker[] searchStickers(String keyword) {
        return TenorUtils.searchStickers(this.context, keyword);
    }

    @Override
    public final String[] getKeywords() {
        return new String[0];
    }

    @Override
    public final IPack[] getPacks() {
        return this.packs == null ? new IPack[0] : this.packs;
    }
}
