/*
 * Content provider whose only behaviour is in query: each query passes the provider's context and
 * the URI to StartupHelperUtil.handleQuery and returns no cursor. Inserts, updates, deletes and
 * type lookups do nothing and report null or zero.
 */
package com.quadeno.labankey;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import me.zalo.startuphelper.StartupHelperUtil;

public class StartupHelperProvider extends ContentProvider {
    @Override
    public final boolean onCreate() {
        // Returning true reports that the provider loaded; nothing is set up here.
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        StartupHelperUtil.handleQuery(getContext(), uri);
        return null;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }
}
