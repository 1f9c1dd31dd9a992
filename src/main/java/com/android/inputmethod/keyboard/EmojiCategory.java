/*
 * Tracks the emoji, kaomoji and symbol category tabs, loads the keys shown in each tab, and keeps
 * the list of recently used keys. Each of the three load methods does the same setup for its
 * group: it appends that group's tab order to recentIds, restores the last selected category from
 * preferences, picks a matching RecentEmojiSupporter and rebuilds emojiKeys from the supporter's
 * recent list. Callers then ask getEmojiKeys for the keys of a category id. That method reads
 * string arrays, raw text resources or the shared recents list, depending on the group and the
 * platform level. Used keys reach the recents in one of two ways: directly through
 * recordRecentKey, or by being queued with queuePendingKey and later drained by flushPendingKeys.
 * Both paths hold lock while they write, and both save to sharedPreferences.
 */
package com.android.inputmethod.keyboard;

import com.quadeno.inputmethod.labankey.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.android.inputmethod.keyboard.internal.CodesArrayParser;
import com.android.inputmethod.keyboard.internal.EmojiKeyView$EmojiKey;
import com.android.inputmethod.latin.utils.CollectionUtils;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.utils.EmojiCompatChecker;
import com.quadeno.labankey.search.emoji.RecentEmojiSupporter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class EmojiCategory {
    /**
     * Indexed by category id: 0 to 6 are emoji, 7 to 22 are kaomoji and 23 to 32 are symbols. The
     * first id of each group (0, 7 and 23) is that group's recents tab. The constructor maps each
     * name back to its index, so a name listed twice ends up mapped to its last index, which is 22
     * here.
     */
    private final static String[] categoryNames = {
        "recents", "faces", "food", "activities",
        "travel", "nature", "object",
        "recentkaomoji",
        "kaomojiclassic",
        "kaomojihappy",
        "kaomojilove",
        "kaomojisuccess",
        "kaomojihug",
        "kaomojisurprise",
        "kaomojiangry",
        "kaomojidance",
        "kaomojidisapproval",
        "kaomojicry",
        "kaomojinervous",
        "kaomojianimal",
        "kaomojishruggie",
        "kaomojiloncaiban",
        "kaomojiloncaiban",
        "recentsymbol",
        "symbolgeneral",
        "symbolmath",
        "symbolbrackets",
        "symbolarrows",
        "symbolalphabel",
        "symbolnumbers",
        "symbolstars",
        "symbolshapes",
        "symbolfancy"
    };

    // Only the emoji categories have tab icons
    private final static int[] categoryIconIds = {
            2131231398,
            2131231394,
            2131231395,
            2131231393,
            2131231399,
            2131231396,
            2131231397,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * Per-instance copy of categoryIconIds, made in the constructor. The constructor reads
     * categoryIconIds at every index of categoryNames, so the two arrays must keep the same length
     * (33).
     */
    private final int[] categoryIcons = new int[categoryNames.length];
    /**
     * Filled once in the constructor from categoryNames and read only by getCategoryIndex.
     */
    private final HashMap<String, Integer> categoryIndexByName = CollectionUtils.newHashMap();
    /**
     * Category ids of the loaded group's tabs, in display order. indexOfRecentId and getRecentIdAt
     * translate between positions in this list and category ids. The load methods only append to
     * it, so resetCategories clears it before reloading.
     */
    private final ArrayList<Integer> recentIds = CollectionUtils.newArrayList();
    /**
     * Keys of the recents tab. The list is cleared and refilled in place and never replaced, so
     * the list that getEmojiKeys hands out for a recents id stays live. recordRecentKey writes to
     * it under lock.
     */
    private final List<EmojiKeyView$EmojiKey> emojiKeys;

    /**
     * Stays -1 until a load method restores the last saved category for its group.
     */
    private int currentCategory = -1;
    private final SharedPreferences sharedPreferences;

    /**
     * When true, createRecentKeys turns recent strings into keys with fromText rather than
     * fromEmoji. Both the kaomoji loader and the symbol loader set it to true.
     */
    private boolean kaomojiMode = false;

    /**
     * Sets up the emoji group: tabs 0 to 6 in numeric order, the last saved emoji category and the
     * shared RecentEmojiSupporter instance. Unlike the other two loaders, it does not call
     * loadRecentKeys, so emojiKeys is built from whatever that instance already holds.
     * initRecentSupporter can load that instance from the default preferences. Returns this so
     * calls can be chained.
     */
    final EmojiCategory loadEmojiCategories() {
        addRecentCategory(0);
        addRecentCategory(1);
        addRecentCategory(2);
        addRecentCategory(3);
        addRecentCategory(4);
        addRecentCategory(5);
        addRecentCategory(6);
        currentCategory = SettingsValues.getLastEmojiCategory(this.sharedPreferences);
        this.recentSupporter = RecentEmojiSupporter.getInstance();
        kaomojiMode = false;
        refreshEmojiKeys();

        return this;
    }

    /**
     * Sets up the kaomoji group. The order of the addRecentCategory calls is the tab order, so it
     * is not numeric (12 comes before 11), and only the ids added here get a tab. A fresh emoticon
     * supporter is created and loaded from sharedPreferences before refreshEmojiKeys runs, because
     * refreshEmojiKeys builds the list from those recents.
     */
    final EmojiCategory loadKaomojiCategories() {
        addRecentCategory(7);
        addRecentCategory(8);
        addRecentCategory(9);
        addRecentCategory(10);
        addRecentCategory(12);
        addRecentCategory(11);
        addRecentCategory(15);
        addRecentCategory(13);
        addRecentCategory(20);
        addRecentCategory(18);
        addRecentCategory(14);
        addRecentCategory(17);
        addRecentCategory(21);
        addRecentCategory(19);
        addRecentCategory(22);

        currentCategory = SettingsValues.getLastKaomojiCategory(this.sharedPreferences);
        this.recentSupporter = RecentEmojiSupporter.newEmoticonInstance();
        kaomojiMode = true;
        recentSupporter.loadRecentKeys(sharedPreferences);
        refreshEmojiKeys();

        return this;
    }

    /**
     * Same steps as loadKaomojiCategories, applied to the symbol group with a symbol supporter.
     * kaomojiMode is set to true here as well, so recent symbols become text keys.
     */
    final EmojiCategory loadSymbolCategories() {
        addRecentCategory(23);
        addRecentCategory(24);
        addRecentCategory(28);
        addRecentCategory(25);
        addRecentCategory(26);
        addRecentCategory(27);
        addRecentCategory(29);
        addRecentCategory(32);
        addRecentCategory(30);
        addRecentCategory(31);

        currentCategory = SettingsValues.getLastSymbolCategory(this.sharedPreferences);
        this.recentSupporter = RecentEmojiSupporter.newSymbolInstance();
        kaomojiMode = true;
        recentSupporter.loadRecentKeys(sharedPreferences);
        refreshEmojiKeys();

        return this;
    }

    /**
     * Maps a kaomoji category id to its string-array resource and wraps every entry as a text key,
     * with no support filtering. Ids not listed in the switch, including the recents id 7, fall
     * through to the default array.
     */
    private static List<EmojiKeyView$EmojiKey> loadCategoryKeys(final Context context, final int categoryId) {
        final CharSequence[] emoji;
        switch (categoryId) {
            case 22: {
                emoji = context.getResources().getTextArray(2130903068);
                break;
            }
            case 21: {
                emoji = context.getResources().getTextArray(2130903063);
                break;
            }
            case 20: {
                emoji = context.getResources().getTextArray(2130903069);
                break;
            }
            case 19: {
                emoji = context.getResources().getTextArray(2130903058);
                break;
            }
            case 18: {
                emoji = context.getResources().getTextArray(2130903067);
                break;
            }
            case 17: {
                emoji = context.getResources().getTextArray(2130903060);
                break;
            }
            case 16: {
                emoji = context.getResources().getTextArray(2130903062);
                break;
            }
            case 15: {
                emoji = context.getResources().getTextArray(2130903061);
                break;
            }
            case 14: {
                emoji = context.getResources().getTextArray(2130903057);
                break;
            }
            case 13: {
                emoji = context.getResources().getTextArray(2130903071);
                break;
            }
            case 12: {
                emoji = context.getResources().getTextArray(2130903065);
                break;
            }
            case 11: {
                emoji = context.getResources().getTextArray(2130903070);
                break;
            }
            case 10: {
                emoji = context.getResources().getTextArray(2130903066);
                break;
            }
            case 9: {
                emoji = context.getResources().getTextArray(2130903064);
                break;
            }
            case 8: {
                emoji = context.getResources().getTextArray(2130903059);
                break;
            }
            default: {
                emoji = context.getResources().getTextArray(2130903051);
                break;
            }
        }
        final List<EmojiKeyView$EmojiKey> keysList = new ArrayList<EmojiKeyView$EmojiKey>();
        for (int length = emoji.length, i = 0; i < length; ++i) {
            keysList.add(EmojiKeyView$EmojiKey.fromText(emoji[i].toString()));
        }
        return keysList;
    }

    /**
     * Converts the supporter's recent entries into keys, in the order getRecentKeys returns them.
     * Integer entries become code keys. String entries become text keys in kaomojiMode and emoji
     * keys otherwise. Entries of any other type are skipped.
     */
    private List<EmojiKeyView$EmojiKey> createRecentKeys() {
        final List<EmojiKeyView$EmojiKey> emojiKeys = new ArrayList<EmojiKeyView$EmojiKey>();
        for (final Object next : this.recentSupporter.getRecentKeys()) {
            if (next instanceof Integer) {
                emojiKeys.add(EmojiKeyView$EmojiKey.fromCode((int)next));
            }
            else {
                if (!(next instanceof String)) {
                    continue;
                }
                if (this.kaomojiMode) {
                    emojiKeys.add(EmojiKeyView$EmojiKey.fromText((String)next));
                }
                else {
                    emojiKeys.add(EmojiKeyView$EmojiKey.fromEmoji((String)next));
                }
            }
        }

        return emojiKeys;
    }

    /**
     * Returns the keys for one category id. Returns null for an emoji id outside 1 to 6, or when a
     * raw resource fails to read. For recents ids the result is the emojiKeys field itself, not a
     * copy, so callers see later refreshes and must not treat the list as their own.
     */
    public final List<EmojiKeyView$EmojiKey> getEmojiKeys(final Context context, final int categoryId) {
        // The recents categories all show the shared recent key list
        if (categoryId == 0 || categoryId == 7 || categoryId == 23) {
            return this.emojiKeys;
        }
        if (isSymbolCategory(categoryId)) {
            final CharSequence[] emoji;
            // Platform level 23 and up uses a different resource for each symbol category than
            // older platforms do. In both branches, id 24 and any unlisted id (such as recents id
            // 23) share the same default array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                switch (categoryId) {
                    case 32: {
                        emoji = context.getResources().getTextArray(2130903114);
                        break;
                    }
                    case 31: {
                        emoji = context.getResources().getTextArray(2130903126);
                        break;
                    }
                    case 30: {
                        emoji = context.getResources().getTextArray(2130903128);
                        break;
                    }
                    case 29: {
                        emoji = context.getResources().getTextArray(2130903116);
                        break;
                    }
                    case 28: {
                        emoji = context.getResources().getTextArray(2130903118);
                        break;
                    }
                    case 27: {
                        emoji = context.getResources().getTextArray(2130903122);
                        break;
                    }
                    case 26: {
                        emoji = context.getResources().getTextArray(2130903124);
                        break;
                    }
                    case 25: {
                        emoji = context.getResources().getTextArray(2130903112);
                        break;
                    }
                    case 24: {
                        emoji = context.getResources().getTextArray(2130903120);
                        break;
                    }
                    default: {
                        emoji = context.getResources().getTextArray(2130903120);
                        break;
                    }
                }
            } else {
                switch (categoryId) {
                    case 32: {
                        emoji = context.getResources().getTextArray(2130903115);
                        break;
                    }
                    case 31: {
                        emoji = context.getResources().getTextArray(2130903127);
                        break;
                    }
                    case 30: {
                        emoji = context.getResources().getTextArray(2130903129);
                        break;
                    }
                    case 29: {
                        emoji = context.getResources().getTextArray(2130903117);
                        break;
                    }
                    case 28: {
                        emoji = context.getResources().getTextArray(2130903119);
                        break;
                    }
                    case 27: {
                        emoji = context.getResources().getTextArray(2130903123);
                        break;
                    }
                    case 26: {
                        emoji = context.getResources().getTextArray(2130903125);
                        break;
                    }
                    case 25: {
                        emoji = context.getResources().getTextArray(2130903113);
                        break;
                    }
                    case 24: {
                        emoji = context.getResources().getTextArray(2130903121);
                        break;
                    }
                    default: {
                        emoji = context.getResources().getTextArray(2130903121);
                        break;
                    }
                }
            }
            final List<EmojiKeyView$EmojiKey> keysList = new ArrayList<EmojiKeyView$EmojiKey>();
            for (int length = emoji.length, i = 0; i < length; ++i) {
                final CharSequence charSequence = emoji[i];
                // On level 23 and up, every entry is checked with EmojiCompatChecker and dropped
                // if it is unsupported. Older platforms keep all entries.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (charSequence.length() > 2) {
                        // Longer symbols are only shown when every char can be displayed
                        boolean allSupported = true;
                        for (int j = 0; j < charSequence.length(); ++j) {
                            if (!EmojiCompatChecker.isEmojiSupported(Character.toString(charSequence.charAt(j)))) {
                                allSupported = false;
                                break;
                            }
                        }
                        if (allSupported) {
                            keysList.add(EmojiKeyView$EmojiKey.fromText(charSequence.toString()));
                        }
                    }
                    else if (EmojiCompatChecker.isEmojiSupported(charSequence.toString())) {
                        keysList.add(EmojiKeyView$EmojiKey.fromText(charSequence.toString()));
                    }
                }
                else {
                    keysList.add(EmojiKeyView$EmojiKey.fromText(charSequence.toString()));
                }
            }
            return keysList;
        }
        if (isKaomojiCategory(categoryId)) {
            return loadCategoryKeys(context, categoryId);
        }
        // On level 23 and up, emoji tabs read one emoji per line from a raw resource. An
        // IOException yields null rather than a partial list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                switch (categoryId) {
                    case 1: {
                        return loadRawResourceKeys(context, R.raw.emoji_category_faces);
                    }
                    case 2: {
                        return loadRawResourceKeys(context, R.raw.emoji_category_food);
                    }
                    case 3: {
                        return loadRawResourceKeys(context, R.raw.emoji_category_activities);
                    }
                    case 4: {
                        return loadRawResourceKeys(context, R.raw.emoji_category_travel);
                    }
                    case 5: {
                        return loadRawResourceKeys(context, R.raw.emoji_category_nature);
                    }
                    case 6: {
                        return loadRawResourceKeys(context, R.raw.emoji_category_objects);
                    }
                    default: {
                        return null;
                    }
                }
            }
            catch (IOException ex) {
                return null;
            }
        }
        // Older platforms read coded string arrays, and each entry is filtered by its minimum
        // platform level and by display support.
        switch (categoryId) {
            case 1: {
                return loadCodesArrayKeys(context, 2130903052);
            }
            case 2: {
                return loadCodesArrayKeys(context, 2130903053);
            }
            case 3: {
                return loadCodesArrayKeys(context, 2130903050);
            }
            case 4: {
                return loadCodesArrayKeys(context, 2130903056);
            }
            case 5: {
                return loadCodesArrayKeys(context, 2130903054);
            }
            case 6: {
                return loadCodesArrayKeys(context, 2130903055);
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Each entry is parsed with CodesArrayParser into a code, a label and a minimum platform
     * level. An entry is kept only when the running platform is at least that level and the label
     * can be displayed. The key it becomes carries both the code and the label.
     */
    private static List<EmojiKeyView$EmojiKey> loadCodesArrayKeys(final Context context, final int resId) {
        final List<EmojiKeyView$EmojiKey> keysList = new ArrayList<EmojiKeyView$EmojiKey>();
        final CharSequence[] emoji = context.getResources().getTextArray(resId);
        for (final CharSequence charSequence : emoji) {
            final String text = charSequence.toString();
            final int code = CodesArrayParser.parseCode(text);
            final String label = CodesArrayParser.parseLabel(text);
            if (CodesArrayParser.getMinSdkVersion(text) <= Build.VERSION.SDK_INT && EmojiCompatChecker.isEmojiSupported(label)) {
                keysList.add(EmojiKeyView$EmojiKey.fromCodeAndText(code, label));
            }
        }
        return keysList;
    }

    /**
     * Reads the raw resource line by line, and every supported line becomes a key with the fixed
     * code -3 and the line as its text. An empty resource gives an empty list. A read error
     * propagates up to getEmojiKeys.
     */
    private static List<EmojiKeyView$EmojiKey> loadRawResourceKeys(final Context context, final int resId) throws IOException {
        final List<EmojiKeyView$EmojiKey> list = new ArrayList<EmojiKeyView$EmojiKey>();
        final InputStream openRawResource = context.getResources().openRawResource(resId);
        final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openRawResource));
        for (String s = bufferedReader.readLine(); s != null; s = bufferedReader.readLine()) {
            if (EmojiCompatChecker.isEmojiSupported(s)) {
                list.add(EmojiKeyView$EmojiKey.fromCodeAndText(-3, s));
            }
        }
        openRawResource.close();
        bufferedReader.close();
        return list;
    }

    /**
     * Rebuilds emojiKeys in place from the supporter. A load method must run first, because
     * recentSupporter is only set there.
     */
    final void refreshEmojiKeys() {
        this.emojiKeys.clear();
        this.emojiKeys.addAll(createRecentKeys());
    }

    /**
     * Drops the current tab list and reloads the emoji group. Without the clear,
     * loadEmojiCategories would append a second copy of ids 0 to 6.
     */
    public final void resetCategories() {
        this.recentIds.clear();
        this.loadEmojiCategories();
    }

    private void addRecentCategory(final int value) {
        this.recentIds.add(value);
    }

    /**
     * Looks up the name by category id. An id outside 0 to 32 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getCategoryName(final int index) {
        return EmojiCategory.categoryNames[index];
    }

    /**
     * Returns a fixed preview label for a kaomoji or symbol tab, except category 22, which uses an
     * upper-cased string resource. Emoji ids 0 to 6, the kaomoji recents id 7 and any unlisted id
     * return an empty string.
     */
    public static String getCategoryPreviewText(final Context context, final int categoryId) {
        switch (categoryId) {
            default: {
                return "";
            }
            case 32: {
                return " \u27a9 ";
            }
            case 31: {
                return " \u25a3 ";
            }
            case 30: {
                return " \u2605 ";
            }
            case 29: {
                return "\u3008\u3009";
            }
            case 28: {
                return " \u30c4 ";
            }
            case 27: {
                return " \u03a3 ";
            }
            case 26: {
                return " \u2468 ";
            }
            case 25: {
                return " \u06e3\u06dcA ";
            }
            case 24: {
                return "\u2661 ";
            }
            case 23: {
                return "(T_T)";
            }
            case 22: {
                return context.getString(R.string.string_emoji_category_0083).toUpperCase();
            }
            case 21: {
                return "\uff08\uff3e\u25bd\uff3e\uff09\uff0f\uff3c\uff08\uff3e\u25bd\uff3e\uff09";
            }
            case 20: {
                return "\u00af\\_(\u30c4)_/\u00af";
            }
            case 19: {
                return "(=^\uff65\u03c9\uff65^=)";
            }
            case 18: {
                return "(;\u014f\ufe4f\u014f)";
            }
            case 17: {
                return "(T_T)";
            }
            case 16: {
                return "\u0ca0_\u0ca0";
            }
            case 15: {
                return "(\uff3e3\uff3e\u266a";
            }
            case 14: {
                return "(`A\u00b4)";
            }
            case 13: {
                return "(\u30fbo\u30fb)";
            }
            case 12: {
                return "(\u3063.\u275b \u1d17 \u275b.)\u3063";
            }
            case 11: {
                return "(*\u2022\u0300\u1d17\u2022\u0301*)\u0648";
            }
            case 10: {
                return "(\uff61\u2661\u203f\u2661\uff61)";
            }
            case 9: {
                return "(\uff3e\u25bd\uff3e)";
            }
            case 8: {
                return ":-)";
            }
            case 7:
            case 6:
            case 5:
            case 4:
            case 3:
            case 2:
            case 1:
            case 0: {
                return "";
            }
        }
    }

    /**
     * The mapped index is unboxed, so a name missing from categoryNames gives a null lookup and
     * throws NullPointerException.
     */
    public final int getCategoryIndex(final String categoryName) {
        return this.categoryIndexByName.get(categoryName);
    }

    /**
     * Returns zero for every id from 7 upward, because only the emoji tabs have icons.
     */
    public final int getCategoryIconId(final int categoryId) {
        return this.categoryIcons[categoryId];
    }

    /**
     * Returns the internal list itself, so any change the caller makes also changes the tab order.
     */
    public final ArrayList<Integer> getRecentIds() {
        return this.recentIds;
    }

    public final int getCurrentCategory() {
        return this.currentCategory;
    }

    /**
     * Keeps the id in memory and writes it to shared preferences, where the getLast readers in the
     * load methods restore it on the next load.
     */
    public final void setCurrentCategory(final int categoryId) {
        this.currentCategory = categoryId;
        if (!isKaomojiCategory(categoryId) && !isSymbolCategory(categoryId)) {
            SettingsValues.setLastEmojiCategory(this.sharedPreferences, categoryId);
        } else if (!isSymbolCategory(categoryId)) {
            SettingsValues.setLastKaomojiCategory(this.sharedPreferences, categoryId);
        } else {
            SettingsValues.setLastSymbolCategory(this.sharedPreferences, categoryId);
        }
    }

    /**
     * Ids 7 to 22 inclusive. Id 7 is the kaomoji recents tab and counts as kaomoji.
     */
    public static boolean isKaomojiCategory(final int categoryId) {
        return categoryId >= 7 && categoryId < 23;
    }

    /**
     * Any id of 23 or more, including the symbol recents tab 23. No upper bound is checked.
     */
    private static boolean isSymbolCategory(final int categoryId) {
        return categoryId >= 23;
    }

    /**
     * True when the current id is the recents tab of any group (0, 7 or 23).
     */
    public final boolean isRecentsCategory() {
        return this.currentCategory == 0 || this.currentCategory == 7 || this.currentCategory == 23;
    }

    /**
     * Returns the id's position in the tab list, scanning from the start so the first match wins.
     * An id that is not present gives 0 (the first tab) rather than -1.
     */
    public final int indexOfRecentId(final int categoryId) {
        for (int i = 0; i < this.recentIds.size(); ++i) {
            if (this.recentIds.get(i) == categoryId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Uses the same scan and the same fallback to 0 as indexOfRecentId.
     */
    public final int findRecentIndex(final int categoryId) {
        for (int i = 0; i < this.recentIds.size(); ++i) {
            if (this.recentIds.get(i) == categoryId) {
                return i;
            }
        }
        return 0;
    }
    /**
     * Inverse of indexOfRecentId. An index outside the list throws IndexOutOfBoundsException.
     */
    public final int getRecentIdAt(final int index) {
        return this.recentIds.get(index);
    }

    public final int getRecentCount() {
        return this.recentIds.size();
    }

    /**
     * Builds the name-to-index map and the icon copy for every category. recentSupporter stays
     * null until a load method runs, so one must be called before anything that touches the
     * recents.
     */
    EmojiCategory(final SharedPreferences sharedPreferences) {
        this.emojiKeys = CollectionUtils.newArrayList();
        this.lock = new Object();
        this.pendingKeys = CollectionUtils.newArrayDeque();
        this.sharedPreferences = sharedPreferences;
        for (int i = 0; i < EmojiCategory.categoryNames.length; ++i) {
            this.categoryIndexByName.put(EmojiCategory.categoryNames[i], i);
            this.categoryIcons[i] = EmojiCategory.categoryIconIds[i];
        }
    }

    /**
     * Guards emojiKeys and pendingKeys, and serialises writes to the supporter and its
     * preferences.
     */
    private final Object lock;
    /**
     * Keys that were used but not yet recorded, in order of use; flushPendingKeys drains them.
     */
    private final ArrayDeque<EmojiKeyView$EmojiKey> pendingKeys;
    private RecentEmojiSupporter recentSupporter;

    /**
     * Only appends under lock. Nothing reaches the supporter or the preferences until
     * flushPendingKeys runs.
     */
    final void queuePendingKey(final EmojiKeyView$EmojiKey emojiKey) {
        synchronized (this.lock) {
            this.pendingKeys.addLast(emojiKey);
        }
    }

    /**
     * Feeds queued keys to the supporter oldest first, then saves once for the whole batch rather
     * than once per key. Returns early when nothing is queued, which also skips the save.
     */
    final void flushPendingKeys() {
        if (this.pendingKeys.isEmpty()) {
            return;
        }
        synchronized (this.lock) {
            while (!this.pendingKeys.isEmpty()) {
                this.recentSupporter.addRecentKey(this.pendingKeys.pollFirst().value);
            }
            this.recentSupporter.saveRecentKeys(this.sharedPreferences);
        }
    }

    /**
     * Loads recents into the current supporter from the context's default shared preferences. A
     * load method must have set recentSupporter first. This does not rebuild emojiKeys, so
     * refreshEmojiKeys must follow for the change to show.
     */
    final void initRecentSupporter(final Context context) {

        this.recentSupporter.loadRecentKeys(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * Moves the key to the front of emojiKeys, first removing any earlier equal entry so the key
     * appears only once. It then passes every key's value to the supporter in the new order and
     * saves. For example, recents [A, B, C] with key C become [C, A, B].
     */
    final void recordRecentKey(final EmojiKeyView$EmojiKey keyToRecord) {
        synchronized (this.lock) {
            this.emojiKeys.remove(keyToRecord);
            this.emojiKeys.add(0, keyToRecord);
            for (final EmojiKeyView$EmojiKey emojiKey : this.emojiKeys) {
                this.recentSupporter.addRecentKey(emojiKey.value, false);
            }
            this.recentSupporter.saveRecentKeys(this.sharedPreferences);
        }
    }

    // ----- The page/tab view of the categories, as the emoji palettes use it. A page is a tab:
    // page positions are indexes in the tab list (recentIds), category ids are its values.

    /** Labels of text categories after the 33 fixed ones (ids 34 and up); none are defined. */
    public static final String[] CATEGORY_LABELS = {};

    /** Mode 1: emoji. */
    public final void initFirstModeCategories(final boolean firstTime) {
        recentIds.clear();
        loadEmojiCategories();
    }

    /** Mode 2: kaomoji. */
    public final void initSecondModeCategories(final boolean firstTime) {
        recentIds.clear();
        loadKaomojiCategories();
    }

    /** Mode 3: symbols. */
    public final void initThirdModeCategories(final boolean firstTime) {
        recentIds.clear();
        loadSymbolCategories();
    }

    public final void initDefaultCategories(final boolean firstTime) {
        resetCategories();
    }

    /** The tab category ids, in order. */
    public final ArrayList<Integer> getCategoryIds() {
        return getRecentIds();
    }

    public final int getCategoryIcon(final int categoryId) {
        return getCategoryIconId(categoryId);
    }

    /** The category id of a page; a page outside the list gives the first tab's id. */
    public final int getCategoryId(final int pagePosition) {
        if (pagePosition < 0 || pagePosition >= recentIds.size()) {
            return recentIds.isEmpty() ? 0 : recentIds.get(0);
        }
        return getRecentIdAt(pagePosition);
    }

    /** The tab index of a page (pages and tabs are the same). */
    public final int getCategoryIndex(final int pagePosition) {
        return getCategoryId(pagePosition);
    }

    public final int getPagePosition(final int categoryId) {
        return indexOfRecentId(categoryId);
    }

    public final int getPageCount() {
        return getRecentCount();
    }

    public final int getCurrentCategoryId() {
        return currentCategory < 0 ? getCategoryId(0) : currentCategory;
    }

    public final void setCurrentCategoryId(final int categoryId) {
        setCurrentCategory(categoryId);
    }

    public final boolean isInRecentTab() {
        return isRecentsCategory();
    }

    /** Kaomoji and symbols are drawn as text keys. */
    public static boolean isTextCategory(final int categoryId) {
        return categoryId >= 7;
    }

    /** The keys of a category (the live recents list for a recents id). */
    public final List<EmojiKeyView$EmojiKey> getKeys(final Context context, final int categoryId) {
        return getEmojiKeys(context, categoryId);
    }

    public final void loadRecentKeys(final Context context) {
        initRecentSupporter(context);
    }

    /** Rebuilds the recents list from what was recorded. */
    public final void refresh() {
        flushPendingKeys();
        refreshEmojiKeys();
    }

    /** Input finished: keys used meanwhile are recorded. */
    public final void reset() {
        flushPendingKeys();
    }

    /** Records a key used while the recents tab is shown; the tab's order changes on refresh. */
    public final void addRecentKeyInPlace(final EmojiKeyView$EmojiKey key) {
        queuePendingKey(key);
    }

    public final void addRecentKey(final EmojiKeyView$EmojiKey key) {
        recordRecentKey(key);
    }

    public final void saveRecentKeys() {
        flushPendingKeys();
    }
}
