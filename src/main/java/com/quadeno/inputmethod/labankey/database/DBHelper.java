/*
 * Singleton SQLite helper for labankey.db, which holds four record kinds: favorite themes, liked
 * ids, shared ids and downloaded themes. Each table has an autoincrement id, a text key column and
 * a timestamp stored as text millis. The add methods insert a new row per call, while the
 * is-methods report true when at least one matching row exists. Queries catch any exception,
 * return 0, false or an empty collection, and always close their cursor.
 */
package com.quadeno.inputmethod.labankey.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.Utils;
import com.quadeno.labankey.themestore.ThemeInfo;
import com.quadeno.labankey.themestore.model.DownloadableTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * The favorite table stores ThemeInfo.themeId in the themeName column. The liked, shared and
     * downloaded tables all use the themeId column, each with its own kind of key (downloads use
     * the image URL).
     */
    private static final String FAVORITE_THEME_TABLE = "favoriteThemeTb",
                                LIKED_TABLE = "likedTb",
                                SHARED_TABLE = "sharedTb",
                                DOWNLOADED_TABLE = "downloadTb",

                                COL_THEME_PACKAGE = "themePackage",
                                COL_THEME_NAME = "themeName",
                                COL_THEME_ID = "themeId",
                                COL_TIME = "favoriteAt",
                                COL_LIKE_AT = "likeAt",
                                COL_SHARE_AT = "shareAt",
                                COL_DOWNLOAD_AT = "downloadAt",
                                COL_SNAPSHOT_NAME = "snapshotName";

    /**
     * Raising this number runs onUpgrade with the stored version as oldVersion.
     */
    private static final int DATABASE_VERSION = 4;

    private static DBHelper instance = null;

    /**
     * Built from the application context, so the cached instance keeps no reference to the
     * caller's context.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    private SQLiteDatabase database;

    private DBHelper(Context context) {
        super(context, "labankey.db", null, DATABASE_VERSION);
        // Opening the writable database here runs onCreate or onUpgrade at construction; the one
        // connection is kept for every later call.
        database = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install gets the favorite table with snapshotName already present, so
        // onUpgrade's ALTER never runs on it.
        StringBuilder createTableBld = new StringBuilder();
        createTableBld.append("CREATE TABLE IF NOT EXISTS ")
                      .append(FAVORITE_THEME_TABLE).append(' ')
                      .append('(').append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(", ")
                      .append(COL_THEME_PACKAGE).append(" TEXT").append(", ")
                      .append(COL_THEME_NAME).append(" TEXT").append(", ")
                      .append(COL_TIME).append(" TEXT").append(", ")
                      .append(COL_SNAPSHOT_NAME).append(" TEXT ")
                      .append(')');
        db.execSQL(createTableBld.toString());

        createLikedTable(db);
        createSharedTable(db);
        createDownloadTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cases fall through. From 1 the liked and download tables are created, then case 2 adds
        // the shared table, and both reach the ALTER below. Version 3 goes straight to the ALTER,
        // while any other oldVersion returns without changes. Example: oldVersion 2 creates the
        // shared table and adds the snapshot column.
        switch (oldVersion) {
            case 1:
                createLikedTable(db);
                createDownloadTable(db);
            case 2:
                createSharedTable(db);
                break;
            case 3:
                break;
            default:
                return;
        }

        // Favorite tables created before version 4 lack the snapshot column, so it is added for
        // old versions 1 to 3.
        db.execSQL("ALTER TABLE " + FAVORITE_THEME_TABLE + " ADD COLUMN "+ COL_SNAPSHOT_NAME + " TEXT");
    }

    private static void createLikedTable(SQLiteDatabase db) {
        StringBuilder createLikedTableBld = new StringBuilder();
        createLikedTableBld.append("CREATE TABLE IF NOT EXISTS ")
                           .append(LIKED_TABLE).append(' ')
                           .append('(').append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(", ")
                           .append(COL_THEME_ID).append(" TEXT").append(", ")
                           .append(COL_LIKE_AT).append(" TEXT ")
                           .append(')');
        db.execSQL(createLikedTableBld.toString());
    }

    private static void createSharedTable(SQLiteDatabase db) {
        StringBuilder createSharedTableBld = new StringBuilder();
        createSharedTableBld.append("CREATE TABLE IF NOT EXISTS ")
                            .append(SHARED_TABLE).append(' ')
                            .append('(').append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(", ")
                            .append(COL_THEME_ID).append(" TEXT").append(", ")
                            .append(COL_SHARE_AT).append(" TEXT ")
                            .append(')');
        db.execSQL(createSharedTableBld.toString());
    }

    private static void createDownloadTable(SQLiteDatabase db) {
        StringBuilder createDownloadTableBld = new StringBuilder();
        createDownloadTableBld.append("CREATE TABLE IF NOT EXISTS ")
                              .append(DOWNLOADED_TABLE).append(' ')
                              .append('(').append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(", ")
                              .append(COL_THEME_ID).append(" TEXT").append(", ")
                              .append(COL_DOWNLOAD_AT).append(" TEXT ")
                              .append(')');
        db.execSQL(createDownloadTableBld.toString());
    }

    /**
     * An empty or null package is stored as "", matching the "" that the remove and lookup methods
     * substitute. Under SQL "= ?" a NULL column would never match.
     */
    public final void addFavorite(ThemeInfo info) {
        ContentValues cv = new ContentValues();
        cv.put(COL_THEME_PACKAGE, TextUtils.isEmpty(info.packageName) ? "" : info.packageName);
        cv.put(COL_THEME_NAME, info.themeId);
        cv.put(COL_SNAPSHOT_NAME, info.previewPath);
        cv.put(COL_TIME, String.valueOf(System.currentTimeMillis()));
        database.insert(FAVORITE_THEME_TABLE, null, cv);
    }

    public final void removeFavorite(ThemeInfo info) {
        removeFavoriteByName(info.packageName, info.themeId);
    }

    /**
     * An empty themeName deletes every favorite of that package. Example: a null packageName with
     * an empty themeName deletes all favorites stored with package "".
     */
    public final void removeFavoriteByName(String packageName, String themeName) {
        if (TextUtils.isEmpty(themeName)) {
            database.delete(FAVORITE_THEME_TABLE, " " + COL_THEME_PACKAGE + " = ? ",
                            new String[] { TextUtils.isEmpty(packageName) ? "" : packageName });
        } else {
            database.delete(FAVORITE_THEME_TABLE,
                            " " + COL_THEME_PACKAGE + " = ? AND " + COL_THEME_NAME + " = ? ",
                            new String[] { TextUtils.isEmpty(packageName) ? "" : packageName, themeName });
        }
    }

    /**
     * Same rule as removeFavoriteByName, but the second key is the snapshot name, i.e. the
     * previewPath saved by addFavorite.
     */
    public final void removeFavoriteBySnapshot(String packageName, String snapshot) {
        if (TextUtils.isEmpty(snapshot)) {
            database.delete(FAVORITE_THEME_TABLE, " " + COL_THEME_PACKAGE + " = ? ",
                    new String[] { TextUtils.isEmpty(packageName) ? "" : packageName });
        } else {
            database.delete(FAVORITE_THEME_TABLE,
                            " " + COL_THEME_PACKAGE + " = ? AND " + COL_SNAPSHOT_NAME + " = ? ",
                            new String[] { TextUtils.isEmpty(packageName) ? "" : packageName, snapshot });
        }
    }

    /**
     * Counts rows by running a full query and returns 0 when the query fails.
     */
    public final int getFavoriteCount() {
        Cursor c = null;
        try {
            c = database.query(FAVORITE_THEME_TABLE, null, null, null, null, null, null);
            if (c == null) {
                return 0;
            }
            return c.getCount();
        } catch (Exception e) {
            return 0;
        } finally {
            Utils.closeQuietly(c);
        }
    }

    /**
     * themeName is bound as given, unlike packageName, which goes through the same ""-for-empty
     * rule used on insert.
     */
    public final boolean isFavorite(String packageName, String themeName) {
        Cursor c = null;
        try {
            c = database.query(FAVORITE_THEME_TABLE, new String[] { COL_THEME_PACKAGE },
                               " " + COL_THEME_PACKAGE + " = ? AND " + COL_THEME_NAME + " =? ",
                               new String[] { TextUtils.isEmpty(packageName) ? "" : packageName, themeName },
                               null, null, null);
            if (c == null) {
                return false;
            }
            if (c.getCount() <= 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            Utils.closeQuietly(c);
        }
    }

    /**
     * Keys are "package_name" when the package is non-empty, else just the name; for example
     * "com.x" with "dark" gives "com.x_dark". A duplicate key keeps the value of the last row
     * read.
     */
    public final HashMap<String, Long> getFavoriteTimestamps() {
        HashMap<String, Long> timestamps = new HashMap<>();
        Cursor c = null;
        try {
            c = database.query(FAVORITE_THEME_TABLE,
                    new String[] { COL_THEME_PACKAGE, COL_THEME_NAME, COL_TIME },
                    null, null, null, null, null);
            if (c == null) {
                return timestamps;
            }

            if (c.getCount() <= 0) {
                return timestamps;
            }

            while (c.moveToNext()) {
                String packageName = c.getString(0);
                String name = c.getString(1);
                // A time that isn't a number throws, which ends the loop; the map keeps the
                // entries read before that row.
                long time = Long.parseLong(c.getString(2));
                if (!TextUtils.isEmpty(packageName)) {
                    name = packageName + '_' + name;
                }
                timestamps.put(name, time);
            }
        } catch (Exception e) {
        } finally {
            Utils.closeQuietly(c);
        }
        return timestamps;
    }

    public final void addLike(String idx) {
        ContentValues cv = new ContentValues();
        cv.put(COL_THEME_ID, idx);
        cv.put(COL_LIKE_AT, String.valueOf(System.currentTimeMillis()));
        database.insert(LIKED_TABLE, null, cv);
    }

    /**
     * Deletes every row with this id, so the duplicates that repeated addLike calls leave behind
     * are removed too.
     */
    public final void removeLike(String idx) {
        database.delete(LIKED_TABLE, " " + COL_THEME_ID + " = ? ", new String[] { idx });
    }

    public final boolean isLiked(String id) {
        Cursor c = null;
        try {
            c = database.query(LIKED_TABLE, new String[] { COL_THEME_ID },
                               " " + COL_THEME_ID + " = ? ", new String[] { id },
                               null, null, null);
            if (c == null) {
                return false;
            }
            if (c.getCount() <= 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            Utils.closeQuietly(c);
        }
    }

    /**
     * True when at least one row exists for the id, however many addShare calls stored it.
     */
    public final boolean isShared(String id) {
        Cursor c = null;
        try {
            c = database.query(SHARED_TABLE, new String[] { COL_THEME_ID },
                               " " + COL_THEME_ID + " = ? ", new String[] { id },
                               null, null, null);
            if (c == null) {
                return false;
            }
            if (c.getCount() <= 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            Utils.closeQuietly(c);
        }
    }

    public final void addShare(String pkg) {
        ContentValues cv = new ContentValues();
        cv.put(COL_THEME_ID, pkg);
        cv.put(COL_SHARE_AT, String.valueOf(System.currentTimeMillis()));
        database.insert(SHARED_TABLE, null, cv);
    }

    /**
     * Downloads are keyed by the theme's image URL, kept in the themeId column. removeDownload and
     * getDownloadedThemeIds use the same key.
     */
    public final void addDownload(DownloadableTheme info)  {
        ContentValues cv = new ContentValues();
        cv.put(COL_THEME_ID, info.imageUrl);
        cv.put(COL_DOWNLOAD_AT, String.valueOf(System.currentTimeMillis()));
        database.insert(DOWNLOADED_TABLE, null, cv);
    }

    /**
     * Takes the same image URL that addDownload stored and deletes every row with it.
     */
    public final void removeDownload(String thumbnailUrl) {
        database.delete(DOWNLOADED_TABLE, " " + COL_THEME_ID + " = ? ", new String[] { thumbnailUrl });
    }

    /**
     * Returns the stored image URLs, one per row, including any stored more than once.
     */
    public final List<String> getDownloadedThemeIds() {
        List<String> ids = new ArrayList<>();
        Cursor c = null;
        try {
            c = database.query(DOWNLOADED_TABLE,
                               new String[] { COL_THEME_ID },
                               null, null, null, null, null);
            if (c == null) {
                return ids;
            }

            if (c.getCount() <= 0) {
                return ids;
            }

            while (c.moveToNext()) {
                String id = c.getString(0);
                ids.add(id);
            }
        } catch (Exception e) {
        } finally {
            Utils.closeQuietly(c);
        }
        return ids;
    }

}
