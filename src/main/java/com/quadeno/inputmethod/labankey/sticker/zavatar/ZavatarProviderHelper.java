/*
 * A process-wide holder of the user's avatar identity, read from a content provider and used to
 * key sticker suggestions. loadUser fills avatarId and avatarName from the provider's cursor, and
 * getAvatars turns them into at most one Avatar. updateSuggestions calls loadUser first. It then
 * starts a background download only when the id differs from the one last stored in preferences,
 * or when no suggestion JSON is cached.
 */
package com.quadeno.inputmethod.labankey.sticker.zavatar;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.Utils;
import java.util.ArrayList;

public class ZavatarProviderHelper {
    /**
     * The instance is created lazily under a class-wide lock, so concurrent first calls share one
     * instance.
     */
    public static ZavatarProviderHelper getInstance() {
        synchronized (ZavatarProviderHelper.class) {
            if (instance == null) {
                instance = new ZavatarProviderHelper();
            }
        }
        return instance;
    }

    private static ZavatarProviderHelper instance;

    /**
     * Package-visible so the download task can read it. It is null before loadUser runs and ""
     * after loadUser finds no row.
     */
    String avatarId;

    private String avatarName;

    public final String getAvatarId() {
        return this.avatarId;
    }

    public final String getAvatarName() {
        return this.avatarName;
    }

    /** The signed-in avatar's id, the key its stickers are stored under ("" when none). */
    public final String getZavatarKey() {
        return this.avatarId;
    }

    /**
     * The user's own avatars as read by loadUser: one entry, or none when no (numeric) avatar id
     * is known.
     */
    public final ArrayList<Avatar> getAvatars() {
        ArrayList<Avatar> avatars = new ArrayList<>();
        if (!TextUtils.isEmpty(this.avatarId)) {
            try {
                Avatar avatar = new Avatar();
                avatar.avatarId = Integer.parseInt(this.avatarId.trim());
                avatar.name = this.avatarName;
                avatars.add(avatar);
            } catch (NumberFormatException e) {
                // not an avatar of the sticker provider
            }
        }
        return avatars;
    }

    public final void loadUser(Context context) {
        Context ctx = context;
        Uri uri = Uri.parse("content://com.quadeno.laban.zavatar.provider.UserProvider/user");
        Cursor c = ctx.getContentResolver().query(uri, null, null, null, null);
        // With several rows, the values of the last row read win. A failure on any row ends the
        // loop but keeps the values already assigned.
        if (c != null && c.moveToFirst()) {
            boolean flag;
            do {
                try {
                    c.getString(1);
                    this.avatarId = c.getString(2);
                    this.avatarName = c.getString(3);
                    // Flags in the gamification preferences that an avatar exists; this is written
                    // again for each row read.
                    ctx.getSharedPreferences("gamification", Context.MODE_PRIVATE).edit().putBoolean("creat_avatar_zavatar", true).apply();
                    flag = c.moveToNext();
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            } while (flag);
        } else {
            // A null or empty cursor clears the id, but avatarName keeps its previous value.
            this.avatarId = "";
        }
        Utils.closeQuietly(c);
    }

    public final void updateSuggestions(Context context) {
        final Context appContext = context;
        loadUser(appContext);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(appContext);
        // For example, a stored id "12", a current id "12" and cached JSON skip the request; a
        // changed id or an empty cache triggers it.
        if (!pref.getString("ZAVATAR_ID", "").equals(this.avatarId) || TextUtils.isEmpty(pref.getString("ZAVATAR_SUGGESTION_JSON", ""))) {
            // The id is recorded when the request starts, not when it completes.
            pref.edit().putString("ZAVATAR_ID", this.avatarId).commit();
            new ZavatarProviderHelper$1(this, appContext).execute(new Void[0]);
        }
    }
}
