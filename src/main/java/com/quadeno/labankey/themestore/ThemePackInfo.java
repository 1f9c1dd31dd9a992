/*
 * Models a theme pack, a stored group of keyboard themes the keyboard rotates through, and
 * converts it to and from JSON, a Parcel and a ThemeInfo store entry. resolveThemeId turns a
 * pack's theme id into one member's id by calling Shuffler.pickItem. pickItem keeps the chosen
 * index and the day of year in default SharedPreferences, so the same member is returned for the
 * rest of that day. pickDailyTheme reads and writes the same two preference keys for a list of
 * store themes, so the two pickers share and overwrite one saved choice. Members are ThemePackItem
 * entries, each checked with isAvailable before it is used.
 */
package com.quadeno.labankey.themestore;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.themestore.customization.CustomizationThemeObject;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;
import com.quadeno.labankey.themestore.model.ExternalThemeObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemePackInfo implements Parcelable {

    /**
     * Database key of the pack; toThemeInfo writes it as the theme id, and resolveThemeId parses
     * that back to load the pack.
     */
    public long id;

    // label might be null when it is absent from the JSON
    public String label;

    /**
     * Preview image path, copied to ThemeInfo.previewPath and kept in the JSON form.
     */
    public String snapshot;

    /**
     * Becomes the lastModified of the ThemeInfo built by toThemeInfo.
     */
    public long timestamp;

    /**
     * The name settings that are kept per theme family are stored under (see forTheme): empty
     * for the built-in themes, the theme's package otherwise.
     */
    public String packName = "";

    /**
     * Member themes in pack order; Shuffler saves an index into this list, so reordering or
     * removing entries changes which theme a saved index points to.
     */
    ArrayList<ThemePackItem> items = new ArrayList<>();

    public static class Shuffler {
        private static final String PREF_KEY_DATE = "THEME_PACK_LAST_DATE";
        private static final String PREF_KEY_THEME = "THEME_PACK_LAST_THEME";

        /**
         * Reuses the saved index on the same day, otherwise draws a new one, then redraws while
         * the drawn member is unavailable.
         */
        @Nullable // Return null if list is empty or there is no available theme
        static ThemePackItem pickItem(Context context, ThemePackInfo pack) {
            if (pack.items.isEmpty()) {
                return null;
            }
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // -1 means no day was saved yet; this keeps the first pick from being counted as a
            // theme change further down.
            int lastDate = sp.getInt(PREF_KEY_DATE, -1);
            int lastThemeIndex = sp.getInt(PREF_KEY_THEME, 0);

            boolean edit = false;


            // Randomly select a theme for new day
            Calendar calendar = Calendar.getInstance();
            int today = calendar.get(Calendar.DAY_OF_YEAR);
            boolean dateChanged = today != lastDate;
            // Example: with three items and a saved index of 5 from an earlier, larger pack, the
            // index is out of range and a new one is drawn even on the same day.
            if (dateChanged || lastThemeIndex < 0 || lastThemeIndex >= pack.items.size()) {
                final Random r = new Random();
                lastThemeIndex = r.nextInt(pack.items.size());
                edit = true;
            }

            // Items already found to be unavailable
            final HashSet<ThemePackItem> themePackItemSet = new HashSet<>();
            // Randomly select again until an available theme is found
            while (!pack.items.get(lastThemeIndex).isAvailable(context) && themePackItemSet.size() < pack.items.size()) {
                themePackItemSet.add(pack.items.get(lastThemeIndex));
                final Random r = new Random();
                lastThemeIndex = r.nextInt(pack.items.size());
            }

            // Return null if there is no available theme
            if (themePackItemSet.size() == pack.items.size()) return null;

            // Saves the day and index when a new pick was made or an unavailable one was replaced,
            // so later calls that day return the same item without redrawing.
            if (edit || themePackItemSet.size() > 0) {
                SharedPreferences.Editor spEditor = sp.edit();
                spEditor.putInt(PREF_KEY_DATE, today);
                spEditor.putInt(PREF_KEY_THEME, lastThemeIndex);
                // This path clears the notify flag, while pickDailyTheme sets it.
                spEditor.putBoolean("THEME_PACK_LAST_THEME_NOTIFY", false);
                spEditor.apply();
            }

            // Log to count how many times theme was changed (in the case of dateChanged = true)
            if (dateChanged && lastDate != -1) {
                CounterLogger.count(context, "thmchg");
            }
            return pack.items.get(lastThemeIndex);
        }

        /**
         * Returns today's store theme from the same saved day and index as pickItem; entries named
         * RANDOM are never returned. A new index is drawn on a new day, when the saved index is
         * out of range, or when it points at a RANDOM entry, and then the theme summary is saved
         * and the notify flag set. The list needs at least one entry not named RANDOM for the draw
         * loop to end.
         */
        public static ExternalThemeObject pickDailyTheme(Context context, ArrayList<ExternalThemeObject> themes) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            int lastSelected = sharedPref.getInt("THEME_PACK_LAST_THEME", 0);
            int lastUpdated = sharedPref.getInt("THEME_PACK_LAST_DATE", -1);

            Calendar calendar = Calendar.getInstance();
            int thisDay = calendar.get(Calendar.DAY_OF_YEAR);
            int random = 0;
            if (thisDay != lastUpdated || lastSelected < 0 || lastSelected >= themes.size()
                    || "RANDOM".equals(themes.get(lastSelected).name)) {
                Random r = new Random();
                do {
                    random = r.nextInt(themes.size());
                } while ("RANDOM".equals(themes.get(random).name));

                // Log to count how many times theme was changed by thmpack
                CounterLogger.count(context, "thmchg");

                SharedPreferences.Editor prefsEdit = sharedPref.edit();
                prefsEdit.putInt("THEME_PACK_LAST_DATE", thisDay);
                prefsEdit.putInt("THEME_PACK_LAST_THEME", random);
                prefsEdit.putString("THEME_PACK_LAST_THEME_SUMMARY", themes.get(random).themeSummary);
                prefsEdit.putBoolean("THEME_PACK_LAST_THEME_NOTIFY", true);
                prefsEdit.apply();
            } else {
                random = lastSelected;
            }
            return themes.get(random);
        }
    }

    /**
     * One pack member: name is a built-in theme name when pkg is empty and a custom theme's
     * database id when pkg is the custom theme id; file is an archive path and may be empty.
     */
    static class ThemePackItem {
        String id;
        String name;
        String pkg;
        String file;

        /**
         * Reads the four strings in the order writeToParcel writes them.
         */
        static ThemePackItem readFromParcel(Parcel source) {
            ThemePackItem item = new ThemePackItem();
            item.id = source.readString();
            item.name = source.readString();
            item.pkg = source.readString();
            item.file = source.readString();
            return item;
        }

        // Returned value is never null, but it may not be valid
        static ThemePackItem fromJson(JSONObject json) {
            ThemePackItem item = new ThemePackItem();
            try {
                item.id = json.getString("id");
                item.name = json.has("name") ? json.getString("name") : "";
                item.pkg = json.has("pkg") ? json.getString("pkg") : "";
                item.file = json.has("file") ? json.getString("file") : "";

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return item;
        }

        static ThemePackItem fromThemeInfo(ThemeInfo info) {
            ThemePackItem item = new ThemePackItem();
            item.id = info.getKey();
            item.name = info.themeId;
            item.pkg = info.packageName;
            item.file = info.archivePath;
            return item;
        }
        /**
         * An empty pkg means a built-in theme, found by name. Otherwise a named archive file must
         * exist, and a custom theme must still have its database record. Any other package counts
         * as available.
         */
        final boolean isAvailable(Context context) {
            if (TextUtils.isEmpty(pkg)) {
                for (KeyboardTheme theme: KeyboardTheme.BUILT_IN_THEMES) {
                    if (theme.name.equals(name)) {
                        return true;
                    }
                }
                return false;
            }
            if (!TextUtils.isEmpty(file) && !new File(file).exists()) {
                return false;
            }
            if (CustomizationThemeObject.customThemeId.equals(pkg)) {
                // name must hold a numeric id here, since Long.parseLong throws
                // NumberFormatException otherwise.
                return CustomizationDb.getInstance(context).themeDao.getTheme(Long.parseLong(name), true) != null;
            }
            return true;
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
         * An unavailable member yields the default theme instead of a theme id built from its
         * fields.
         */
        final KeyboardTheme toKeyboardTheme(Context context) {
            if (!isAvailable(context)) {
                return KeyboardTheme.getDefaultTheme();
            }

            KeyboardTheme$ThemeId themeId = new KeyboardTheme$ThemeId();
            themeId.packageName = pkg;
            themeId.archivePath = file;
            themeId.themeValue = name;
            return KeyboardTheme.fromThemeId(context, themeId);
        }

    }

    public final void addTheme(ThemeInfo theme) {
        items.add(ThemePackItem.fromThemeInfo(theme));
    }

    public final void clearThemes() {
        items.clear();
    }

    /**
     * Matches on ThemeInfo.getKey, the value fromThemeInfo stores as the item id.
     */
    public final boolean containsTheme(ThemeInfo theme) {
        for (ThemePackItem item : items) {
            if (item.id.equals(theme.getKey())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only ids under the pack package name are resolved; the result names one available member,
     * chosen per day by pickItem.
     */
    public static KeyboardTheme$ThemeId resolveThemeId(Context context, KeyboardTheme$ThemeId id) {
        if ("com.quadeno.inputmethod.labankeyPack".equals(id.packageName)) {
            CustomizationDb db = CustomizationDb.getInstance(context);
            // themeValue holds the pack's database id, as written by toThemeInfo.
            ThemePackInfo info = db.themePackDao.getThemePack(Long.parseLong(id.themeValue));
            if (info != null) {
                ThemePackItem item = ThemePackInfo.Shuffler.pickItem(context, info);
                if (item != null) {
                    KeyboardTheme$ThemeId itemId = new KeyboardTheme$ThemeId();
                    itemId.packageName = item.pkg;
                    itemId.archivePath = item.file;
                    itemId.themeValue = item.name;
                    return itemId;
                }
                // No available theme in the pack: fall back to the default theme
                id = new KeyboardTheme$ThemeId();
                id.packageName = "";
                id.archivePath = "";
                id.themeValue = KeyboardTheme.getDefaultTheme().name;
            }
        }
        // Ids from other packages, and pack ids whose pack is not in the database, come back
        // unchanged.
        return id;
    }

    /**
     * snapshot and themes are required and throw JSONException when absent; label is optional.
     * Items are appended to the current list, not replacing it.
     */
    public final void readFromJson(JSONObject json) throws JSONException {
        snapshot = json.getString("snapshot");
        if (json.has("label")) {
            label = json.getString("label");
        }
        JSONArray themes = json.getJSONArray("themes");
        for (int i = 0; i < themes.length(); ++i) {
            items.add(ThemePackItem.fromJson(themes.getJSONObject(i)));
        }
    }

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("snapshot", snapshot);
            // org.json removes the key when the value is null, which is why readFromJson checks
            // has("label").
            json.put("label", label);
            JSONArray arr = new JSONArray();
            for (ThemePackItem item: items) {
                arr.put(item.toJson());
            }
            json.put("themes", arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Lists the pack in the store under the pack package name that resolveThemeId recognizes; a
     * null or empty label shows the resource string instead.
     */
    public final ThemeInfo toThemeInfo(Context context) {
        ThemeInfo themeInfo = new ThemeInfo();
        themeInfo.packageName = "com.quadeno.inputmethod.labankeyPack";
        themeInfo.themeId = String.valueOf(id);
        themeInfo.displayName = TextUtils.isEmpty(label)
                ? context.getString(R.string.theme_myphotos_themes)
                : label;
        themeInfo.previewPath = snapshot;
        themeInfo.versionCode = 24100151;
        themeInfo.lastModified = timestamp;
        return themeInfo;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Layout is id, label, item count, then id, name, pkg and file for each item;
     * ThemePackInfoCreator reads it back in this order, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(label);
        dest.writeInt(items.size());
        for (int i = 0; i < items.size(); ++i) {
            ThemePackItem item = items.get(i);
            dest.writeString(item.id);
            dest.writeString(item.name);
            dest.writeString(item.pkg);
            dest.writeString(item.file);
        }
    }

    public static final Creator<ThemePackInfo> CREATOR = new ThemePackInfoCreator();


    /**
     * The family a keyboard theme belongs to, for settings kept per family (key size, text
     * size): the built-in themes share one, each theme package and the custom themes have their
     * own.
     */
    public static ThemePackInfo forTheme(Context context, KeyboardTheme theme) {
        ThemePackInfo info = new ThemePackInfo();
        if (theme instanceof ExternalKeyboardTheme) {
            ExternalThemeObject object = ((ExternalKeyboardTheme) theme).getThemeObject();
            // A missing theme object or package name keeps the empty name, grouping that theme
            // with the built-in ones.
            info.packName = object != null && object.packageName != null ? object.packageName : "";
        }
        return info;
    }
}
