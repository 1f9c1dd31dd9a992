/*
 * Keeps an in-memory list of up to 20 recently used stickers, newest first, and serves it as a
 * sticker source of type 0 with one default pack. addSticker moves a sticker to the front, marks
 * the list dirty and notifies registered listeners. loadFromDatabase and saveToDatabase copy the
 * list from and to an SQLite table through the Contract helpers, and saving writes only when
 * something changed. pause holds back listener calls, and resume sends one if any were held back.
 * The list and the listener set are each guarded by their own lock, and listeners run while the
 * listener lock is held.
 */
package com.quadeno.laban.sticker.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Gets stickers from recently used list. Can be used as the fake {@link IStickerProvider}.
 */
public class RecentStickerProvider implements IStickerProvider {
    // singleton
    private static RecentStickerProvider instance;

    /**
     * Created on the first call; every later call returns the same object, shared by all callers.
     */
    public static RecentStickerProvider getInstance() {
        if (instance == null)
            instance = new RecentStickerProvider();

        return instance;
    }

    /**
     * Index 0 is the most recent sticker; guarded by synchronizing on the list itself.
     */
    private final List<ISticker> recentStickers = new ArrayList<>();

    private final Set<RecentStickerProvider$OnRecentChangedListener> listeners = new HashSet<>();

    /**
     * Set by addSticker and cleared only by saveToDatabase, so it marks changes not yet written.
     */
    private boolean dirty = false;
    private boolean paused = false;
    private boolean changedWhilePaused = false;

    private RecentStickerProvider() {
    }

    public final void addOnRecentChangedListener(RecentStickerProvider$OnRecentChangedListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public final void removeOnRecentChangedListener(RecentStickerProvider$OnRecentChangedListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private void notifyListeners() {
        // Changes made while paused are not reported here; resume later sends a single call if
        // any change was held back.
        if (paused) {
            changedWhilePaused = true;
            return;
        }

        synchronized (listeners) {
            for (RecentStickerProvider$OnRecentChangedListener listener : listeners)
                listener.onRecentChanged();
        }
    }

    public final void addSticker(ISticker sticker) {
        synchronized (recentStickers) {
            // List.remove drops an entry equal by equals, so a sticker already present moves to
            // the front instead of appearing twice.
            recentStickers.remove(sticker);
            recentStickers.add(0, sticker);
            // Keeps at most 20: a 21st, oldest entry is dropped.
            if (recentStickers.size() > 20) {
                // remove last item
                recentStickers.remove(recentStickers.size() - 1);
            }
            dirty = true;
        }

        // Runs after the list lock is released.
        notifyListeners();
    }

    public final int getType() {
        return 0;
    }

    public final boolean isPackAvailable(String packName, int packType) {
        return true;
    }

    @Override
    public final IPack[] getPacks() {
        return new IPack[]{ new IPack() };
    }

    @Override
    public final ISticker[] getStickers(String path) {
        synchronized (recentStickers) {
            // toArray returns a new array of the current list, newest first; the path argument is
            // not used.
            return recentStickers.toArray(new ISticker[recentStickers.size()]);
        }
    }

    public final ISticker[] getStickersForPack(String packName) {
        return new ISticker[0];
    }

    public final String[] getPackNames() {
        return new String[0];
    }

    @Override
    public final ISticker[] searchStickers(String keyword) {
        // The recent list has no search.
        return new ISticker[0];
    }

    @Override
    public final String[] getKeywords() {
        return new String[0];
    }

    /**
     * The recent list is shared by all providers: the provider argument of the following calls
     * is not used to separate it.
     */
    public final void addSticker(ISticker sticker, String providerPackage) {
        addSticker(sticker);
    }

    public final void addRecentSticker(ISticker sticker, String providerPackage) {
        addSticker(sticker);
    }

    public final ISticker[] getRecentStickers(String providerPackage) {
        return getStickers(providerPackage);
    }

    public final void registerOnRecentChangedListener(RecentStickerProvider$OnRecentChangedListener listener) {
        addOnRecentChangedListener(listener);
    }

    public final void unregisterOnRecentChangedListener(RecentStickerProvider$OnRecentChangedListener listener) {
        removeOnRecentChangedListener(listener);
    }

    /**
     * While the recent page is on screen its grid must not reorder under the user's finger:
     * changes are held back until the page is left.
     */
    public final void onRecentPageShown() {
        pause();
    }

    public final void onRecentPageHidden() {
        resume();
    }

    public final void load(Context context) {
        loadFromDatabase(context);
    }

    public final void save(Context context) {
        saveToDatabase(context);
    }

    public final void loadFromDatabase(Context context) {
        synchronized (recentStickers) {
            // Replaces the in-memory list rather than merging with it, and leaves dirty as it was.
            recentStickers.clear();
            RecentStickerProvider$Contract$DatabaseOpenHelper dbHelper =
                    new RecentStickerProvider$Contract$DatabaseOpenHelper(context);
            final SQLiteDatabase db = dbHelper.getWritableDatabase();

            final String[] selectionArgs = null;
            final String selection = null;
            final String groupBy = null;
            final String having = null;
            final String sortOrder = null;
            // No sort order is given, so the list takes whatever row order the query returns.
            Cursor cursor = db.query(RecentStickerProvider$Contract.TABLE_NAME,
                    RecentStickerProvider$Contract.projection, selection, selectionArgs, groupBy, having, sortOrder);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ISticker sticker = RecentStickerProvider$Contract.fromCursor(cursor);
                    recentStickers.add(sticker);
                } while (cursor.moveToNext());
            }

            if (cursor != null)
                cursor.close();

            db.close();
        }

        notifyListeners();
    }

    public final void saveToDatabase(Context context) {
        synchronized (recentStickers) {
            // Nothing is written when no sticker was added since the last save.
            if (!dirty) return;

            dirty = false;

            RecentStickerProvider$Contract$DatabaseOpenHelper dbHelper =
                    new RecentStickerProvider$Contract$DatabaseOpenHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // The table is emptied and refilled in list order, so after a save it holds exactly
            // the current list.
            db.delete(RecentStickerProvider$Contract.TABLE_NAME, null, null);

            for (ISticker sticker : recentStickers) {
                db.insert(RecentStickerProvider$Contract.TABLE_NAME, null, RecentStickerProvider$Contract.toContentValues(sticker));
            }

            db.close();
        }
    }

    public final void pause() {
        this.paused = true;
    }

    public final void resume() {
        // Only a paused provider resumes; it then reports once if any change was held back.
        if (this.paused) {
            this.paused = false;
            if (changedWhilePaused) {
                changedWhilePaused = false;
                notifyListeners();
            }
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
