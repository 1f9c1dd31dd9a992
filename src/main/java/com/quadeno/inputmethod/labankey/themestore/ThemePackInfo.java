/*
 * A user-built theme pack: an id, label, snapshot and a list of items that point at individual
 * themes. Packs are stored as JSON and passed around as Parcels. Shuffler decides which item is
 * active by drawing a random index at most once per day of the year, and keeps the day and index
 * under shared preference keys that pickTheme, pickDailyTheme and resetDailyTheme all read or
 * clear. getKeyboardTheme and resolveRandomTheme use that pick to turn a pack into one concrete
 * theme, and fall back to the default theme when no item is available.
 */
package com.quadeno.inputmethod.labankey.themestore;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.customization.CustomizationThemeObject;
import com.quadeno.inputmethod.labankey.customization.persistent.CustomizationDb;
import com.quadeno.inputmethod.labankey.themestore.model.ExternalThemeObject;
import com.quadeno.inputmethod.labankey.themestore.utils.KeyboardTheme;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ThemePackInfo implements Parcelable {
    private static String KEY_SNAPSHOT = "snapshot";
    private static String KEY_THEMES = "themes";
    private static String KEY_LABEL = "label";

    /**
     * ThemeInfo entries with this package represent packs, and their themeId holds the pack's
     * numeric id as a string.
     */
    public static String PACK_PACKAGE_NAME = "com.quadeno.inputmethod.labankeyPack";
    public static String RANDOM_THEME_ID = "RANDOM";

    public long id;
    public String snapshot;
    public String label;
    public long installTime;

    List<ThemePackItem> items = new ArrayList<>();

    public static class Shuffler {

        /**
         * The pack must have at least one item. With an empty list the index is out of range, and
         * nextInt(0) throws IllegalArgumentException.
         */
        static ThemePackItem pickTheme(Context context, ThemePackInfo pack) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            int lastDay = prefs.getInt("THEME_PACK_LAST_DATE", -1);
            int lastTheme = prefs.getInt("THEME_PACK_LAST_THEME", 0);
            // Only the day of the year is compared, so day 45 of the next year counts as the same
            // day as a stored 45.
            int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            boolean newDay = today != lastDay;
            boolean changed = newDay || lastTheme < 0 || lastTheme >= pack.items.size();
            if (changed) {
                Random randomizer = new Random();
                lastTheme = randomizer.nextInt(pack.items.size());
            }

            Set<ThemePackItem> blacklist = new HashSet<>();
            // Draws again until an available item is found. The loop stops once every distinct
            // item has been found unavailable, because repeated draws of an item already in the
            // set do not grow it.
            while (!pack.items.get(lastTheme).isAvailable(context)
                    && blacklist.size() < pack.items.size()) {
                blacklist.add(pack.items.get(lastTheme));
                Random randomizer = new Random();
                lastTheme = randomizer.nextInt(pack.items.size());
            }

            // all themes unavailable
            if (blacklist.size() == pack.items.size()) {
                return null;
            }

            // A redraw caused by an unavailable item is saved too, so later calls today start from
            // the working index.
            changed |= blacklist.size() > 0;
            if (changed) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("THEME_PACK_LAST_DATE", today);
                editor.putInt("THEME_PACK_LAST_THEME", lastTheme);
                editor.putBoolean("THEME_PACK_LAST_THEME_NOTIFY", false);
                editor.commit();
            }
            // The change is logged only when a stored day existed, so the very first pick is not
            // counted.
            if (newDay && lastDay != -1) {
                CounterLogger.count(context, "thmchg");
            }

            return pack.items.get(lastTheme);
        }

        public static ExternalThemeObject pickDailyTheme(Context context, List<ExternalThemeObject> themes) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            int lastDay = prefs.getInt("THEME_PACK_LAST_DATE", -1);
            int lastTheme = prefs.getInt("THEME_PACK_LAST_THEME", 0);
            int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            // The || order checks the range before themes.get runs, so an out-of-range index never
            // reaches the RANDOM test.
            boolean changed = (today != lastDay) || lastTheme < 0 || lastTheme >= themes.size()
                    || RANDOM_THEME_ID.equals(themes.get(lastTheme).themeId);
            if (changed) {
                Random randomizer = new Random();
                lastTheme = randomizer.nextInt(themes.size());
                // Needs at least one theme whose id is not RANDOM for this retry loop to end.
                while (RANDOM_THEME_ID.equals(themes.get(lastTheme).themeId)) {
                    lastTheme = randomizer.nextInt(themes.size());
                }
                CounterLogger.count(context, "thmchg");

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("THEME_PACK_LAST_DATE", today);
                editor.putInt("THEME_PACK_LAST_THEME", lastTheme);
                editor.putString("THEME_PACK_LAST_THEME_SUMMARY", themes.get(lastTheme).summary);
                // Unlike pickTheme, this path saves the new theme's summary and sets the notify
                // flag to true, and it counts every change, including the first.
                editor.putBoolean("THEME_PACK_LAST_THEME_NOTIFY", true);
                editor.commit();
            }
            return themes.get(lastTheme);
        }

        public static void resetDailyTheme(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            // With the date removed, the next pick sees lastDay -1 and draws again.
            editor.remove("THEME_PACK_LAST_DATE");
            editor.remove("THEME_PACK_LAST_THEME");
            editor.commit();
        }
    }

    /**
     * Reference to one theme in a pack. id holds the ThemeInfo key, which containsItem compares
     * against; name, pkg and file are what resolution uses.
     */
    static class ThemePackItem {
        String id;
        String name;
        String pkg;
        String file;

        static ThemePackItem fromThemeInfo(ThemeInfo info) {
            ThemePackItem item = new ThemePackItem();
            item.id = info.getKey();
            item.name = info.themeId;
            item.pkg = info.packageName;
            item.file = info.sourcePath;
            return item;
        }

        static ThemePackItem fromJson(JSONObject json) {
            ThemePackItem item = new ThemePackItem();
            try {
                // A missing id throws before the other fields are read, so the item comes back
                // with all fields null.
                item.id = json.getString("id");
                item.name = json.has("name") ? json.getString("name") : "";
                item.pkg = json.has("pkg") ? json.getString("pkg") : "";
                item.file = json.has("file") ? json.getString("file") : "";
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return item;
        }

        final JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("id", id);
                json.put("name", name);
                json.put("pkg", pkg);
                json.put("file", file);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        /**
         * Reads the fields in the order writeToParcel writes them: id, name, pkg, file.
         */
        static ThemePackItem fromParcel(Parcel in) {
            ThemePackItem item = new ThemePackItem();
            item.id = in.readString();
            item.name = in.readString();
            item.pkg = in.readString();
            item.file = in.readString();
            return item;
        }

        // is installed and not removed
        final boolean isAvailable(Context context) {
            boolean available;
            // No package means a built-in theme, which is available when its name is a known
            // built-in.
            if (TextUtils.isEmpty(pkg)) {
                available = KeyboardTheme.indexOf(name) != -1;
            } else {
                // A packaged theme needs its archive to still exist, if it has one. A
                // customization also needs its record to still exist, found by parsing the name as
                // a numeric id.
                available = (TextUtils.isEmpty(file) || new File(file).exists())
                        && (!CustomizationThemeObject.PACKAGE_NAME.equals(pkg)
                        || CustomizationDb.getInstance(context)
                        .customThemes.findCustomization(Long.parseLong(name), true) != null);
            }
            return available;
        }

        final KeyboardTheme getKeyboardTheme(Context context) {
            KeyboardTheme theme;
            if (isAvailable(context)) {
                KeyboardTheme.ThemeId themeId = new KeyboardTheme.ThemeId();
                themeId.packageName = pkg;
                themeId.archivePath = file;
                themeId.id = name;
                theme = KeyboardTheme.resolve(context, themeId);
            } else {
                // Items that are no longer available resolve to the default theme instead of
                // failing.
                theme = KeyboardTheme.getDefault();
            }
            return theme;
        }

        private ThemePackItem() {
        }
    }

    public final boolean containsItem(ThemeInfo info) {
        for (ThemePackItem item : items) {
            // Matches by ThemeInfo key, so a theme's package and id must both match.
            if (item.id.equals(info.getKey())) {
                return true;
            }
        }
        return false;
    }

    public final void clearItems() {
        items.clear();
    }

    public final void addItem(ThemeInfo info) {
        items.add(ThemePackItem.fromThemeInfo(info));
    }

    /**
     * Only snapshot, label and the items are written. The id and install time are not part of the
     * JSON.
     */
    public final JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put(KEY_SNAPSHOT, snapshot);
            result.put(KEY_LABEL, this.label);

            JSONArray arr = new JSONArray();
            for (ThemePackItem item : items) {
                arr.put(item.toJson());
            }
            result.put(KEY_THEMES, arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Items are added to the existing list rather than replacing it, so an object that already has
     * items should be cleared first. Snapshot and the themes array are required and throw
     * JSONException if missing; label is optional.
     */
    public final void fromJson(JSONObject json) throws JSONException {
        this.snapshot = json.getString(KEY_SNAPSHOT);
        if (json.has(KEY_LABEL)) {
            this.label = json.getString(KEY_LABEL);
        }
        JSONArray arr = json.getJSONArray(KEY_THEMES);
        for (int i = 0; i < arr.length(); ++i) {
            JSONObject item = arr.getJSONObject(i);
            items.add(ThemePackItem.fromJson(item));
        }
    }

    public final KeyboardTheme getKeyboardTheme(Context context) {
        KeyboardTheme result;
        ThemePackItem item = Shuffler.pickTheme(context, this);
        if (item == null) {
            result = KeyboardTheme.getDefault();
        } else {
            result = item.getKeyboardTheme(context);
        }

        return result;
    }

    /**
     * The pack id becomes the themeId, and resolveRandomTheme later parses it back.
     */
    public final ThemeInfo toThemeInfo(Context context) {
        ThemeInfo info = new ThemeInfo();
        info.packageName = PACK_PACKAGE_NAME;
        info.themeId = String.valueOf(id);
        info.title = TextUtils.isEmpty(label) ? context.getString(R.string.theme_stats_packpage) : label;
        info.fileUrl = snapshot;
        info.versionCode = 198;
        info.modifiedTime = installTime;
        return info;
    }

    // region implement Parcelable
    public static final Parcelable.Creator<ThemePackInfo> CREATOR = new ThemePackInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only id, label and the items are written; snapshot and installTime are not, so a pack
        // rebuilt from a Parcel has them at their defaults.
        dest.writeLong(this.id);
        dest.writeString(this.label);

        // The count comes first so the creator knows how many items to read back.
        dest.writeInt(items.size());
        for (int i = 0; i < items.size(); ++i) {
            ThemePackItem item = items.get(i);
            dest.writeString(item.id);
            dest.writeString(item.name);
            dest.writeString(item.pkg);
            dest.writeString(item.file);
        }
    }
    // endregion Parcelable

    public static KeyboardTheme.ThemeId resolveRandomTheme(Context context,
                                                           KeyboardTheme.ThemeId themeId) {
        // Any theme id outside the pack package is returned unchanged.
        if (PACK_PACKAGE_NAME.equals(themeId.packageName)) {
            CustomizationDb db = CustomizationDb.getInstance(context);
            ThemePackInfo pack = db.themePack.findThemePack(Long.parseLong(themeId.id));
            // If no pack has this id, the input id is returned as it was.
            if (pack != null) {
                ThemePackItem item = ThemePackInfo.Shuffler.pickTheme(context, pack);
                if (item != null) {
                    themeId = new KeyboardTheme.ThemeId();
                    themeId.packageName = item.pkg;
                    themeId.archivePath = item.file;
                    themeId.id = item.name;
                } else {
                    // When no item is available, the pick becomes the default built-in theme with
                    // an empty package and archive path.
                    themeId = new KeyboardTheme.ThemeId();
                    themeId.packageName = "";
                    themeId.archivePath = "";
                    themeId.id = KeyboardTheme.getDefault().name;
                }
            }
        }
        return themeId;
    }
}
