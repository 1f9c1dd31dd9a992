/*
 * Loads the keyboard's subtypes once from the subtype XML resource and narrows them to an enabled
 * list, using the locales saved in the "enabled_subtypes" preference or else the resource
 * defaults. It also keeps a cursor into that list for the current subtype. getInstance builds the
 * single manager, parses the XML and computes the enabled list. The switch and set methods then
 * move the cursor and notify one listener whenever the selection really changes.
 * updateEnabledSubtypes rebuilds the enabled list after the preference changes and keeps the
 * previous selection when it is still enabled.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceManager;
import android.util.Xml;

import com.quadeno.inputmethod.labankey.utils.ImfUtils;
import com.quadeno.inputmethod.labankey.utils.XmlParseUtils;
import com.quadeno.inputmethod.labankey.utils.XmlParseUtils.IllegalEndTag;
import com.quadeno.inputmethod.labankey.utils.XmlParseUtils.IllegalStartTag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SubtypeManager {
    private static SubtypeManager instance;

    private SubtypeManager() { }

    /**
     * Builds the manager lazily. Any parse failure is rethrown unchecked with " in loading
     * subtype.xml" appended to its message. The cursor is set to -1 before the first update, so
     * that update has no prior selection, picks index 0 and notifies the listener, which is still
     * unset at that point.
     */
    public static SubtypeManager getInstance(final Context context) {
        if (instance == null) {
            final SubtypeManager manager = instance = new SubtypeManager();

            try {
                manager.loadSubtypesXml(context.getResources());
            } catch (final Exception e) {
                throw new RuntimeException(e.getMessage()
                        + " in loading " + "subtype.xml");
            }
            manager.currentIndex = -1;
            manager.updateEnabledSubtypes(context);
        }
        return instance;
    }

    private void notifyListener(final InputMethodSubtype subtype) {
        if (listener != null) {
            listener.onSubtypeChanged(subtype);
        }
    }

    /**
     * Reads the children of the input-method element. Each child must be an empty subtype element
     * carrying all five attributes. The first end tag reached ends the loop and must close
     * input-method.
     */
    private void parseSubtypes(final XmlResourceParser parser, final Resources res)
            throws IOException, XmlPullParserException {
        while (true) {
            final int event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT) {
                return;
            }
            if (event == XmlPullParser.START_TAG) {
                if (!"subtype".equals(parser.getName())) {
                    throw new IllegalStartTag(parser, "subtype");
                }

                final TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser),
                        R.styleable.Subtype);
                try {
                    XmlParseUtils.requireAttribute(a, 1, "android:icon", "subtype", parser);
                    XmlParseUtils.requireAttribute(a, 0, "android:label", "subtype", parser);
                    XmlParseUtils.requireAttribute(a, 2, "android:imeSubtypeLocale", "subtype", parser);
                    XmlParseUtils.requireAttribute(a, 3, "android:imeSubtypeMode", "subtype", parser);
                    XmlParseUtils.requireAttribute(a, 4, "android:imeSubtypeExtraValue", "subtype", parser);
                    XmlParseUtils.requireEmptyTag(parser, "subtype");
                    // The label attribute is required above, but every subtype's label is
                    // R.string.app_name; the icon, locale, mode and extra value come from indices
                    // 1 to 4.
                    final InputMethodSubtype subtype = new InputMethodSubtype(
                            R.string.app_name,
                            a.getResourceId(1, 0),
                            a.getString(2),
                            a.getString(3),
                            a.getString(4));
                    allSubtypes.add(subtype);
                } finally {
                    a.recycle();
                }
            } else if (event == XmlPullParser.END_TAG) {
                break;
            }
        }

        if (!"input-method".equals(parser.getName())) {
            throw new IllegalEndTag(parser, "input-method");
        }
    }

    /**
     * Clears the list first so a second load does not append duplicates. The root element must be
     * input-method, and the parser is closed even when parsing throws.
     */
    private void loadSubtypesXml(final Resources res) throws IOException, XmlPullParserException {
        final XmlResourceParser parser = res.getXml(R.xml.subtype);
        allSubtypes.clear();
        try {
            while (true) {
                final int event = parser.next();
                if (event == XmlPullParser.END_DOCUMENT) {
                    break;
                } else if (event == XmlPullParser.START_TAG) {
                    if (!"input-method".equals(parser.getName())) {
                        throw new IllegalStartTag(parser, "input-method");
                    }
                    parseSubtypes(parser, res);
                }
            }
        } finally {
            parser.close();
        }
    }

    /**
     * All subtypes in XML order. enabledSubtypes is the subset whose locale is enabled, in the
     * same order, and currentIndex indexes it, with -1 meaning nothing is selected.
     */
    private ArrayList allSubtypes = new ArrayList<>();
    private ArrayList enabledSubtypes;
    private SubtypeChangedListener listener;
    private int currentIndex = -1;

    public interface SubtypeChangedListener {
        void onSubtypeChanged(InputMethodSubtype inputMethodSubtype);
    }

    public final InputMethodSubtype getCurrentSubtype() {
        return (currentIndex >= 0) ? (InputMethodSubtype) enabledSubtypes.get(currentIndex) : null;
    }

    public final ArrayList getEnabledSubtypes() {
        // Returns null rather than an empty list when nothing is enabled, otherwise a copy, so
        // callers cannot change the internal list.
        return enabledSubtypes.size() == 0 ? null : new ArrayList<>(enabledSubtypes);
    }

    public final int getEnabledSubtypeCount() {
        return enabledSubtypes.size();
    }

    public final InputMethodSubtype getNextSubtype() {
        final int count = enabledSubtypes.size();
        if (count == 0) {
            return null;
        } else {
            // Wraps without moving the cursor. With 3 enabled and the cursor at 2 it gives index
            // 0; with the cursor at -1 it gives index 0 too.
            final int nextIndex = (currentIndex + 1 >= count) ? currentIndex + 1 - count :
                    currentIndex + 1;
            return (InputMethodSubtype) enabledSubtypes.get(nextIndex);
        }
    }

    public final InputMethodSubtype getPreviousSubtype() {
        final int count = enabledSubtypes.size();
        if (count == 0) {
            return null;
        } else {
            // With the cursor at 0 or -1, the result is the last enabled subtype.
            final int previousIndex = (currentIndex - 1 < 0) ? count - 1 : currentIndex -
                    1;
            return (InputMethodSubtype) enabledSubtypes.get(previousIndex);
        }
    }

    public final ArrayList getAllSubtypes() {
        return allSubtypes.size() == 0 ? null : new ArrayList<>(allSubtypes);
    }

    public final boolean hasMultipleSubtypes() {
        return enabledSubtypes.size() > 1;
    }

    public final void setListener(final SubtypeChangedListener l) {
        listener = l;
    }

    /**
     * Returns false, with no notification, when nothing is enabled or the cursor wraps back to
     * where it was. With one subtype at index 0, 0+1-1 gives 0 again.
     */
    public final boolean switchToNextSubtype() {
        final int count = enabledSubtypes.size();
        if (count == 0) {
            return false;
        }

        final int oldIndex = currentIndex;
        currentIndex++;
        if (currentIndex >= count) {
            currentIndex -= count;
        }

        if (currentIndex == oldIndex) {
            return false;
        }
        notifyListener((InputMethodSubtype) enabledSubtypes.get(currentIndex));
        return true;
    }

    public final boolean switchToPreviousSubtype() {
        final int count = enabledSubtypes.size();
        if (count == 0) {
            return false;
        }

        final int oldIndex = currentIndex;
        // With one subtype at index 0 the cursor goes to -1, is reset to 0, equals the old index
        // and returns false.
        currentIndex--;

        if (currentIndex < 0) {
            currentIndex = count - 1;
        }
        if (currentIndex == oldIndex) {
            return false;
        }
        notifyListener((InputMethodSubtype) enabledSubtypes.get(currentIndex));
        return true;
    }

    /**
     * Captures the selected subtype before the list is replaced, so it can be found again in the
     * new list.
     */
    public final void updateEnabledSubtypes(final Context mContext) {
        // Preserve the prior subtype selection
        InputMethodSubtype currentSubtype = null;
        if (currentIndex >= 0) {
            currentSubtype = (InputMethodSubtype) enabledSubtypes.get(currentIndex);
        }
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(mContext);

        Set enabled = null;
        try {
            // A preference stored under this key with another type throws ClassCastException. That
            // case, like a missing or empty set, falls back to the resource defaults.
            enabled = prefs.getStringSet("enabled_subtypes", null);
        } catch (final ClassCastException e) {
            // Ignore the cast exception
        }
        if (enabled == null || enabled.isEmpty()) {
            enabled = ImfUtils.getResourceSet(mContext);
        }

        // Copies the set before adding to it; a set returned by SharedPreferences must not be
        // modified. "vi" is always enabled whatever was saved.
        enabled = new HashSet<>(enabled);
        enabled.add("vi");

        enabledSubtypes = new ArrayList<>();
        final int count = allSubtypes.size();
        for (int i = 0; i < count; i++) {
            final InputMethodSubtype subtype =
                    (InputMethodSubtype) allSubtypes.get(i);
            if (enabled.contains(subtype.getLocale())) {
                enabledSubtypes.add(subtype);
            }
        }

        // Preserve the previous subtype selection (from old list) if possible, else default
        currentIndex = -1;
        if (currentSubtype != null) {
            // Matches by equals, so an equal subtype in the rebuilt list keeps the selection
            // without a notification.
            currentIndex = enabledSubtypes.indexOf(currentSubtype);
        }
        // Only a fallback to the first entry notifies. If the enabled list is empty, the cursor
        // stays -1 and no one is notified.
        if ((currentIndex == -1) && (enabledSubtypes.size() > 0)) {
            currentIndex = 0;
            // Use the first entry in enabled list
            notifyListener((InputMethodSubtype) enabledSubtypes.get(0));
        }
    }

    public final void setCurrentSubtype(final InputMethodSubtype subtype) {
        // Find index for given subtype
        // Ensure that it is bounded within enabled entries
        // Update the current index
        final int subtypeCount = enabledSubtypes.size();
        int newIndex = 0;
        // Compares by identity, so only an instance held in the enabled list is found. An unknown
        // subtype, or the one already selected, leaves the cursor unchanged and sends no
        // notification.
        while (newIndex < subtypeCount && enabledSubtypes.get(newIndex) != subtype) {
            newIndex++;
        }
        if (newIndex >= subtypeCount) {
            return;
        }

        if (newIndex == currentIndex) {
            return;
        }
        currentIndex = newIndex;
        notifyListener(subtype);
    }

    // ---- Names the settings screens, the language add-on and the backup code use ----

    /** The subtype used before the current one (the one switchToPreviousSubtype would select). */
    public final InputMethodSubtype getLastSubtype() {
        return getPreviousSubtype();
    }

    /** The enabled subtypes, empty (never null) when none. */
    public final ArrayList<InputMethodSubtype> getSubtypes() {
        return new ArrayList<InputMethodSubtype>(enabledSubtypes);
    }

    /** The subtype the language add-on lists under that label and locale code (the first of the locale), or null. */
    public final InputMethodSubtype getSubtype(final String label, final String locale) {
        // Only the locale is compared; the label argument plays no part in the match.
        for (final Object o : allSubtypes) {
            final InputMethodSubtype subtype = (InputMethodSubtype) o;
            if (subtype.getLocale().equals(locale)) {
                return subtype;
            }
        }
        return null;
    }

    public final void reloadSubtypes(final Context context) {
        updateEnabledSubtypes(context);
    }

    /** Forgets the user's choice of languages; the defaults of the resources apply again. */
    public final void resetSubtypes(final Context context) {
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so
        // the update below already sees the key removed and uses the resource defaults plus "vi".
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("enabled_subtypes").apply();
        updateEnabledSubtypes(context);
    }

    public final void resetToDefault(final Context context) {
        resetSubtypes(context);
    }

    /** Stores the locales of the enabled subtypes (the "enabled_subtypes" preference). */
    public static void writeSubtypeInPreferences(final Context context) {
        // Recomputes the enabled list before saving it. The stored set therefore always includes
        // "vi" whenever the XML defines a subtype with that locale.
        final SubtypeManager manager = getInstance(context);
        manager.updateEnabledSubtypes(context);   // the languages SettingsValues.putCustomSubtype stored
        final HashSet<String> locales = new HashSet<>();
        for (final Object o : manager.enabledSubtypes) {
            locales.add(((InputMethodSubtype) o).getLocale());
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet("enabled_subtypes", locales).apply();
    }
}
