/*
 * Builds the in-app sticker catalogue once, in the constructor, from a JSON pack list. A
 * downloaded file is used if it exists and reads non-empty; otherwise the raw resource bundled
 * with the app is used. Each pack yields an IPack from its id and icon, plus an ISticker array
 * stored under the pack id, which getPacks and getStickers return as-is. Search and keywords
 * return empty arrays.
 */
package com.quadeno.inputmethod.labankey.sticker.builtin;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.DictionaryDownloadManager$Dictionary;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.FileUtils;
import com.quadeno.laban.sticker.provider.IPack;
import com.quadeno.laban.sticker.provider.ISticker;
import com.quadeno.laban.sticker.provider.IStickerProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuiltInStickerProvider implements IStickerProvider {
    /**
     * Stays null if anything in the constructor throws, so getPacks can return null.
     */
    private IPack[] packs;
    /**
     * Pack id to its ISticker array; it can hold packs parsed before a failure even though packs
     * stays null.
     */
    private HashMap stickersByPack = new HashMap();

    BuiltInStickerProvider(Context context) {
        String source = null;
        FileInputStream fileInputStream = null;
        try {
            // a downloaded pack list takes precedence over the bundled one
            try {
                File file = new File(DictionaryDownloadManager$Dictionary.getFilePath(context, 7));
                // A missing file is not an error: source stays null and the bundled list is read
                // instead.
                if (file.exists()) {
                    fileInputStream = new FileInputStream(file);
                    source = FileUtils.readStream(fileInputStream);
                    fileInputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Throwable ignored) {
                    }
                }
            }
            // Also covers a downloaded file that was empty or failed to read.
            if (TextUtils.isEmpty(source)) {
                InputStream rawStream = context.getResources().openRawResource(R.raw.sticker_packs);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(rawStream));
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line);
                }
                try {
                    rawStream.close();
                } catch (Throwable ignored) {
                }
                source = sb.toString();
            }
            // Expected shape is an object with a packs array, where each pack has string id and
            // icon and a stickers array of strings; a missing key throws JSONException and ends
            // parsing.
            JSONObject root = new JSONObject(source);
            JSONArray packArray = root.getJSONArray("packs");
            IPack[] parsed = new IPack[packArray.length()];
            for (int i = 0; i < packArray.length(); i++) {
                JSONObject packObject = packArray.getJSONObject(i);
                JSONArray stickerArray = packObject.getJSONArray("stickers");
                IPack pack = new IPack(packObject.getString("id"), packObject.getString("icon"));
                ISticker[] stickers = new ISticker[stickerArray.length()];
                for (int j = 0; j < stickerArray.length(); j++) {
                    // Sticker ids are the pack id plus the index, e.g. pack "cats" gives "cats_0",
                    // "cats_1" and so on.
                    stickers[j] = new ISticker(pack.getId() + "_" + j, stickerArray.getString(j));
                }
                parsed[i] = pack;
                stickersByPack.put(pack.getId(), stickers);
            }
            // Set only once every pack has parsed: a list that breaks off leaves no null entries.
            packs = parsed;
        } catch (Throwable e) {
            // Any error, including bad JSON or an unreadable resource, is only logged, leaving the
            // provider without packs.
            e.printStackTrace();
        }
    }

    @Override
    public final IBinder asBinder() {
        // No Binder: the provider is used in-process.
        return null;
    }

    @Override
    public final ISticker[] getStickers(String packId) {
        // Returns null for an id with no parsed pack.
        return (ISticker[]) stickersByPack.get(packId);
    }

    @Override
    public final ISticker[] searchStickers(String keyword) {
        return new ISticker[0];
    }

    @Override
    public final String[] getKeywords() {
        return new String[0];
    }

    @Override
    public final IPack[] getPacks() {
        return packs;
    }
}
