/*
 * Singleton SQLite store with four tables: favorite, liked, shared and downloaded themes. Each row
 * holds a theme key and the time it was added, as text milliseconds. One writable database, opened
 * in the constructor, is shared by every method. Most read methods swallow errors and return
 * false, 0 or an empty result; getSharedThemeCount lets exceptions propagate. Schema version 4 is
 * reached from older versions by the fall-through in onUpgrade.
 */
package com.quadeno.labankey.themestore.database;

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

public class DBHelper extends SQLiteOpenHelper{
	private static String DATABASE_NAME = "labankey.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion.
	 */
	private static int DATABASE_VERSION = 4;
    
	private static DBHelper instance = null;
	private SQLiteDatabase database;

    /**
     * Opens the writable database at construction, so onCreate or onUpgrade runs on the first
     * getInstance call.
     */
    private DBHelper(Context context) {        
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        database = getWritableDatabase();
    }
    
    /**
     * Synchronized so concurrent first calls build one instance; it holds the application context
     * rather than the caller's.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }
    
	/**
	 * Fresh installs get all four tables at once, including snapshotName on favoriteThemeTb, so
	 * onUpgrade is not needed for them.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {		

		// favorite theme table
		String query = "CREATE TABLE IF NOT EXISTS favoriteThemeTb (id INTEGER PRIMARY KEY AUTOINCREMENT, themePackage TEXT, themeName TEXT, favoriteAt TEXT, snapshotName TEXT )";

		db.execSQL(query);

		// liked theme table
		query = "CREATE TABLE IF NOT EXISTS likedTb (id INTEGER PRIMARY KEY AUTOINCREMENT, themeId TEXT, likeAt TEXT )";
		db.execSQL(query);

		// shared theme table
		query = "CREATE TABLE IF NOT EXISTS sharedTb (id INTEGER PRIMARY KEY AUTOINCREMENT, themeId TEXT, shareAt TEXT )";

		db.execSQL(query);

		// downloaded theme table
		query = "CREATE TABLE IF NOT EXISTS downloadTb (id INTEGER PRIMARY KEY AUTOINCREMENT, themeId TEXT, downloadAt TEXT )";
		db.execSQL(query);
	}

	/**
	 * Every table uses IF NOT EXISTS, so re-running a step on a table that already exists does no
	 * harm.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		String query;
		// older versions fall through to create every table added after them
		switch (oldVersion) {
			// Version 1 runs all the steps below it; version 2 starts at sharedTb; version 3 goes
			// straight to the column add. Any other old version returns without change.
			case 1:
				// liked theme table
				query = "CREATE TABLE IF NOT EXISTS likedTb (id INTEGER PRIMARY KEY AUTOINCREMENT, themeId TEXT, likeAt TEXT )";

				db.execSQL(query);

				// downloaded theme table
				query = "CREATE TABLE IF NOT EXISTS downloadTb (id INTEGER PRIMARY KEY AUTOINCREMENT, themeId TEXT, downloadAt TEXT )";

				db.execSQL(query);
			case 2:
			    // shared theme table
				query = "CREATE TABLE IF NOT EXISTS sharedTb (id INTEGER PRIMARY KEY AUTOINCREMENT, themeId TEXT, shareAt TEXT )";
				
				db.execSQL(query);
			case 3:
				break;
			default:
				return;
		}

		// Runs for old versions 1 to 3 and adds the column that onCreate already includes for new
		// databases.
		query = "ALTER TABLE favoriteThemeTb ADD COLUMN snapshotName TEXT";
		db.execSQL(query);
	}

	/*
	 * Favorite
	 */
	
	public final void addFavoriteTheme(ThemeInfo themeInfo) {
		// An empty package is stored as "", which matches how every lookup and delete here
		// normalizes the package.
		ContentValues values = new ContentValues();
	    values.put("themePackage", TextUtils.isEmpty(themeInfo.packageName) ? "" : themeInfo.packageName);
	    values.put("themeName", themeInfo.themeId);
		values.put("snapshotName", themeInfo.previewPath);
	    values.put("favoriteAt", String.valueOf(System.currentTimeMillis()));
	    database.insert("favoriteThemeTb", null, values);
	}

	/**
	 * Counts every favorite row; on a query failure it returns 0.
	 */
	public final int getFavoriteCount() {
		int count = 0;
		Cursor cursor = null;

		try {
			cursor = database.query("favoriteThemeTb", null, null, null, null, null, null);
			if (cursor == null) {
				return count;
			}

			count = cursor.getCount();
		} catch (Exception ignored) {
		}
		finally {
			Utils.closeQuietly(cursor);
		}

		return count;
	}
	
	/**
	 * True when at least one row matches the package and theme id, with an empty package matched
	 * as "". Any error yields false.
	 */
	public final boolean isFavoriteTheme(String pkgName, String themeName) {
		Cursor cursor = null;
		try {
			cursor = database.query("favoriteThemeTb", 
					new String[] { "themePackage" },
					" themePackage = ? AND themeName =? ",
					new String[] { TextUtils.isEmpty(pkgName) ? "" : pkgName, themeName }, null, null, null);
			if (cursor == null) {
                return false;
            }
			
			int rows = cursor.getCount();
			if (rows <= 0) {
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
		finally {
			Utils.closeQuietly(cursor);
		}
	}

	/**
	 * With no theme id, every favorite of the package is deleted; otherwise only the row for that
	 * package and id.
	 */
	public final void removeFavoriteTheme(ThemeInfo themeInfo) {
		String pkgName = themeInfo.packageName;
		String themeName = themeInfo.themeId;
		if(TextUtils.isEmpty(themeName)) {
			database.delete("favoriteThemeTb",
					" themePackage = ? ",
					new String[] { TextUtils.isEmpty(pkgName) ? "" : pkgName });
		} else {
			database.delete("favoriteThemeTb",
					" themePackage = ? AND themeName = ? ",
					new String[] { TextUtils.isEmpty(pkgName) ? "" : pkgName, themeName });
		}
	}

	/**
	 * Same rule keyed by snapshotName: an empty snapshot name deletes all favorites of the
	 * package.
	 */
	public final void removeFavoriteBySnapshot(String pkgName, String snapshotName) {
		if(TextUtils.isEmpty(snapshotName)) {
			database.delete("favoriteThemeTb",
					" themePackage = ? ",
					new String[] { TextUtils.isEmpty(pkgName) ? "" : pkgName });
		} else {
			database.delete("favoriteThemeTb",
					" themePackage = ? AND snapshotName = ? ",
					new String[] { TextUtils.isEmpty(pkgName) ? "" : pkgName, snapshotName });
		}
	}

	/*
	 * Liked
	 */
	
	public final void addLikedTheme(String themeId) {
		// No uniqueness check, so liking a theme twice stores two rows; removeLikedTheme deletes
		// every row for that id.
		ContentValues values = new ContentValues();
	    values.put("themeId", themeId);
	    values.put("likeAt", String.valueOf(System.currentTimeMillis()));
	    database.insert("likedTb", null, values);	    
	}
	
	/**
	 * True when any row holds the id; errors yield false.
	 */
	public final boolean isLikedTheme(String themeId) {
		Cursor cursor = null;
		try {
			cursor = database.query("likedTb", new String[] { "themeId" },
					" themeId = ? ",
					new String[] { themeId }, null, null, null);
			if (cursor == null) {
                return false;
            }
			int rows = cursor.getCount();
			if (rows <= 0) {
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
		finally {
			Utils.closeQuietly(cursor);
		}
	}
	
	public final void removeLikedTheme(String themeId) {
		database.delete("likedTb",
				" themeId = ? ",
				new String[] { themeId });
	}

	/*
	 * Shared
	 */

	public final void addSharedTheme(String themeId) {
		// Adds a row each call, even when the id is already present.
		ContentValues values = new ContentValues();
		values.put("themeId", themeId);
		values.put("shareAt", String.valueOf(System.currentTimeMillis()));
		database.insert("sharedTb", null, values);
	}

	/**
	 * True when any shared row has the id; errors yield false.
	 */
	public final boolean isThemeShared(String themeId) {
		Cursor cursor = null;
		try {
			cursor = database.query("sharedTb", new String[] { "themeId" },
					" themeId = ? ",
					new String[] { themeId }, null, null, null);
			if (cursor == null) {
				return false;
			}

			int rows = cursor.getCount();
			if (rows <= 0) {
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
		finally {
			Utils.closeQuietly(cursor);
		}
	}

	/*
	 * Downloaded
	 */
	
	public final void addDownloadedTheme(DownloadableTheme theme) {
		// Keyed by the theme's id; the download time is stored but no method here reads it.
		ContentValues values = new ContentValues();
	    values.put("themeId", theme.themeId);
	    values.put("downloadAt", String.valueOf(System.currentTimeMillis()));
	    database.insert("downloadTb", null, values);	    
	}
	
	public final void removeDownloadedTheme(String themeId) {
		database.delete("downloadTb",
				" themeId = ? ",
				new String[] { themeId });
	}
	
	/**
	 * Returns ids in cursor order, with duplicates kept. Any error returns the ids read so far.
	 */
	public final ArrayList<String> getDownloadedThemeIds(){
		ArrayList<String> listIds = new ArrayList<>();
		Cursor cursor = null;
		try {
			cursor = database.query("downloadTb", new String [] { "themeId" }, null, null, null, null, null);
			if(cursor != null){
				int rows = cursor.getCount();
				if(rows > 0){
					while (cursor.moveToNext()) {
						listIds.add(cursor.getString(0));						
					}
				}
			}
		} catch (Exception ignored) {
        } finally {
			Utils.closeQuietly(cursor);
		}
		
		return listIds;		
	}
	
	/**
	 * Keys are package_name when a package is set and the bare name otherwise: package "p" with
	 * name "x" gives "p_x". Duplicate keys keep the last row read.
	 */
	public final HashMap<String, Long> getFavoriteTimes() {
		HashMap<String, Long> hashMap = new HashMap<>();
		Cursor cursor = null;
		try {
			cursor = database.query("favoriteThemeTb",
					new String [] { "themePackage", "themeName", "favoriteAt"},
					null, null, null, null, null);
			if (cursor != null){
				int rows = cursor.getCount();
				if(rows > 0){
					while (cursor.moveToNext()) {
						String pkg = cursor.getString(0);
						String name = cursor.getString(1);
						// A favoriteAt value that does not parse as a number ends the scan, and
						// the map holds the rows read before it.
						long time = Long.parseLong(cursor.getString(2));
						if (!TextUtils.isEmpty(pkg)) {
							name = pkg + "_" + name;
						}
						hashMap.put(name, time);
					}
				}
			}
		} catch (Exception ignored) {
        } finally {
			Utils.closeQuietly(cursor);
		}

		return hashMap;		
	}

	// The names the detail screen and the theme lists use.

	public final boolean isShared(String themeId) {
		// The four methods below delegate without change to the shared and liked methods above.
		return isThemeShared(themeId);
	}

	public final boolean isLiked(String themeId) {
		return isLikedTheme(themeId);
	}

	public final void addLike(String themeId) {
		addLikedTheme(themeId);
	}

	public final void removeLike(String themeId) {
		removeLikedTheme(themeId);
	}

	/** Forgets that a theme was shared (the user removed it from the store). */
	public final void removeSharedTheme(DownloadableTheme theme) {
		// Deletes every shared row for the theme's id.
		database.delete("sharedTb", "themeId = ?", new String[] { theme.themeId });
	}

	/**
	 * Counts shared rows including duplicates; unlike the other reads, a query exception reaches
	 * the caller.
	 */
	public final int getSharedThemeCount() {
		Cursor cursor = null;
		try {
			cursor = database.query("sharedTb", new String[] { "themeId" }, null, null, null, null, null);
			return cursor == null ? 0 : cursor.getCount();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
