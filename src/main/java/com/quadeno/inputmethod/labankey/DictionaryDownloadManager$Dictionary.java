/*
 * Describes one downloadable dictionary entry from the server's JSON list and maps each numeric
 * dictionary type to its installed file under the dictionaries folder. fromJson builds an entry
 * and keeps the full source JSON, so it can be stored after install and parsed again later to
 * compare versions; the Parcel constructor restores the same fields. isInstalled and getFilePath
 * share one type-to-file-name table, and both give up with false or null when the dictionaries
 * folder path is empty. knownVersions holds, per entry name, the version that a server entry must
 * exceed before the download service will fetch it.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DictionaryDownloadManager$Dictionary {
    /**
     * Keyed by the JSON "nameId"; the download service ignores any server entry whose name is
     * absent here and queues one only when its versionNumber is strictly greater than the stored
     * value, so a value of 0 accepts any positive version.
     */
    static HashMap knownVersions;

    static {
        knownVersions = new HashMap();
        knownVersions.put("main_vi_ver4_uppercase_v2", 0);
        knownVersions.put("emojiData", 8);
        knownVersions.put("searchEmojiData", 8);
        knownVersions.put("blacklistData", 190612);
        knownVersions.put("emojiRawData", 200901);
        knownVersions.put("stickerData", 0);
        knownVersions.put("main_trend", 0);
        knownVersions.put("gesture_data", 0);
        knownVersions.put("teencode_data_v2", 0);
        knownVersions.put("whitelistCorrectionData", 0);
        knownVersions.put("main_location", 0);
    }

    /**
     * Numeric kind used by isInstalled, getFilePath and the completion broadcast; values with no
     * file mapping, such as 4 and 10, make those lookups return false or null.
     */
    int type;
    String name;
    /**
     * Compared against the downloaded file before anything is installed, whether or not the
     * download is an archive.
     */
    String zipMd5;
    String fileLink;
    /**
     * True means the download is unpacked and one file is taken out of it; false means the
     * downloaded file itself becomes the installed file.
     */
    boolean zipFile;
    /**
     * version is compared with knownVersions and with the stored copy, while versionCode is
     * compared with the app's own code, and an entry whose versionCode is higher is skipped.
     */
    int version;
    int versionCode;
    /**
     * The whole source object, written to preferences under name after install and parsed again by
     * fromJson later, so it must keep every key that fromJson requires.
     */
    String rawJson;

    DictionaryDownloadManager$Dictionary() {
    }

    /** Reads the fields back in declaration order (DictionaryCreator). */
    DictionaryDownloadManager$Dictionary(Parcel parcel) {
        type = parcel.readInt();
        name = parcel.readString();
        zipMd5 = parcel.readString();
        fileLink = parcel.readString();
        // The boolean travels as an int, and any non-zero value reads back as true.
        zipFile = parcel.readInt() != 0;
        version = parcel.readInt();
        versionCode = parcel.readInt();
        rawJson = parcel.readString();
    }

    /**
     * Checks only that the mapped file exists, not its version or content; an unmapped type
     * reports not installed.
     */
    public static boolean isInstalled(Context context, int type) {
        if (TextUtils.isEmpty(DictionaryDownloadManager.getDictionariesPath(context))) {
            return false;
        }
        switch (type) {
            case 1: {
                return new File(DictionaryDownloadManager.getDictionariesPath(context), "main_vi_ver4").exists();
            }
            case 2: {
                return new File(DictionaryDownloadManager.getDictionariesPath(context), "emoji.dict").exists();
            }
            case 3: {
                return new File(DictionaryDownloadManager.getDictionariesPath(context), "search_emoji.dict").exists();
            }
            case 5: {
                return new File(DictionaryDownloadManager.getDictionariesPath(context), "blacklist.dict").exists();
            }
            case 6: {
                return new File(DictionaryDownloadManager.getDictionariesPath(context), "emoji_raw.dict").exists();
            }
            case 7: {
                return new File(DictionaryDownloadManager.getDictionariesPath(context), "stickers.dict").exists();
            }
            case 8: {
                return new File(DictionaryDownloadManager.getDictionariesPath(context), "main_trend").exists();
            }
            case 9: {
                return new File(DictionaryDownloadManager.getDictionariesPath(context), "gesture_data").exists();
            }
            case 11: {
                return new File(DictionaryDownloadManager.getDictionariesPath(context), "teencode_v2.dict").exists();
            }
            case 12: {
                return new File(DictionaryDownloadManager.getDictionariesPath(context), "white_list_correction.dict").exists();
            }
            case 13: {
                return new File(DictionaryDownloadManager.getDictionariesPath(context), "main_location").exists();
            }
        }
        return false;
    }

    /**
     * Each getX call throws JSONException when its key is missing or has the wrong type, so a
     * partial entry fails as a whole instead of leaving fields at their defaults; for example, an
     * object without "zipFile" throws to the caller.
     */
    static DictionaryDownloadManager$Dictionary fromJson(JSONObject json) throws JSONException {
        DictionaryDownloadManager$Dictionary dictionaryObj = new DictionaryDownloadManager$Dictionary();
        dictionaryObj.name = json.getString("nameId");
        dictionaryObj.version = json.getInt("versionNumber");
        // read only to require the field to be present
        json.getInt("binaryVersion");
        dictionaryObj.zipMd5 = json.getString("zipMd5");
        dictionaryObj.type = json.getInt("type");
        dictionaryObj.fileLink = json.getString("fileLink");
        dictionaryObj.zipFile = json.getBoolean("zipFile");
        dictionaryObj.versionCode = json.getInt("versionCode");
        // toString re-serializes the parsed object, so spacing and key order may differ from the
        // server text; only the values matter when fromJson reads it back.
        dictionaryObj.rawJson = json.toString();
        return dictionaryObj;
    }

    /**
     * Uses the same type-to-name table as isInstalled and returns the absolute target path; it
     * returns null when the folder path is empty or the type has no mapping.
     */
    public static String getFilePath(Context ctx, int type) {
        if (TextUtils.isEmpty(DictionaryDownloadManager.getDictionariesPath(ctx))) {
            return null;
        }
        switch (type) {
            case 1: {
                return new File(DictionaryDownloadManager.getDictionariesPath(ctx), "main_vi_ver4").getAbsolutePath();
            }
            case 2: {
                return new File(DictionaryDownloadManager.getDictionariesPath(ctx), "emoji.dict").getAbsolutePath();
            }
            case 3: {
                return new File(DictionaryDownloadManager.getDictionariesPath(ctx), "search_emoji.dict").getAbsolutePath();
            }
            case 5: {
                return new File(DictionaryDownloadManager.getDictionariesPath(ctx), "blacklist.dict").getAbsolutePath();
            }
            case 6: {
                return new File(DictionaryDownloadManager.getDictionariesPath(ctx), "emoji_raw.dict").getAbsolutePath();
            }
            case 7: {
                return new File(DictionaryDownloadManager.getDictionariesPath(ctx), "stickers.dict").getAbsolutePath();
            }
            case 8: {
                return new File(DictionaryDownloadManager.getDictionariesPath(ctx), "main_trend").getAbsolutePath();
            }
            case 9: {
                return new File(DictionaryDownloadManager.getDictionariesPath(ctx), "gesture_data").getAbsolutePath();
            }
            case 11: {
                return new File(DictionaryDownloadManager.getDictionariesPath(ctx), "teencode_v2.dict").getAbsolutePath();
            }
            case 12: {
                return new File(DictionaryDownloadManager.getDictionariesPath(ctx), "white_list_correction.dict").getAbsolutePath();
            }
            case 13: {
                return new File(DictionaryDownloadManager.getDictionariesPath(ctx), "main_location").getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * The download target is the entry's name inside the downloads subfolder of the app's files
     * folder, created on demand, so two entries with the same name share one file.
     */
    final String getDownloadPath(Context context) {
        final File directory = new File(context.getFilesDir(), DictionaryDownloadManager.DOWNLOADS_DIRECTORY);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return new File(directory, name).getAbsolutePath();
    }
}
