/*
 * Keeps the keyboard's current subtype and the system locale, taking the starting subtype from
 * SubtypeManager or falling back to the QWERTY subtype. It also finds an input method to use for
 * voice input. initialize must run before the instance methods are used, and ensureInitialized
 * runs it only once. Each time the subtype changes, updateVoiceInputMethod searches again for the
 * voice input method and its subtype. The switch, locale and voice checks then read these cached
 * fields.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Pair;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.quadeno.inputmethod.labankey.utils.ImfUtils;
import com.quadeno.labankey.report.Crashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Tracks the keyboard's current subtype and the input method used for voice input.
 */
public final class SubtypeSwitcher {

    private static final SubtypeSwitcher INSTANCE = new SubtypeSwitcher();

    private static boolean initialized = false;

    static {
        // Emoji subtype; the created instance is not kept.
        new InputMethodSubtype(2131886916, 2131231287, "zz", "keyboard",
                "KeyboardLayoutSet=emoji,EmojiCapable");
    }

    /**
     * Sets initialized only at the end, so an initialization that throws is attempted again by the
     * next ensureInitialized call.
     */
    public static void initialize(final Context context) {
        SubtypeLocale.init(context);

        final SubtypeSwitcher instance = INSTANCE;
        instance.resources = context.getResources();
        instance.inputMethodManager = ImfUtils.getInputMethodManager(context);
        instance.subtypeManager = SubtypeManager.getInstance(context);
        instance.locale = instance.resources.getConfiguration().locale;

        final InputMethodSubtype qwertySubtype = instance.qwertySubtype =
                ImfUtils.getQwertySubtype(context);
        final InputMethodSubtype currentSubtype = ImfUtils.getSubtypeManager(context).getCurrentSubtype();

        instance.currentSubtype = (currentSubtype != null ? currentSubtype : qwertySubtype);

        // The current subtype has already been assigned by this point. A missing QWERTY subtype
        // still aborts initialization.
        if (instance.qwertySubtype == null) {
            throw new RuntimeException("Can't find no language with QWERTY subtype");
        }

        instance.locale = instance.resources.getConfiguration().locale;
        final InputMethodSubtype systemSubtype = ImfUtils.getSubtypeManager(context).getCurrentSubtype();
        instance.setCurrentSubtype(systemSubtype != null ? systemSubtype : qwertySubtype);
        // Called for its side effect of refreshing the voice input method; the result is ignored.
        instance.isCurrentSubtypeEnabled();
        initialized = true;
    }

    private Resources resources;
    private InputMethodManager inputMethodManager;
    private SubtypeManager subtypeManager;

    // Current subtype of keyboard
    private InputMethodSubtype currentSubtype;
    // The system locale.
    private Locale locale;
    private InputMethodSubtype qwertySubtype;
    private InputMethodInfo inputMethodInfo;
    private android.view.inputmethod.InputMethodSubtype voiceSubtype;

    public static SubtypeSwitcher getInstance() {
        return INSTANCE;
    }

    public static void ensureInitialized(final Context context) {
        if (!initialized) {
            initialize(context);
        }
    }

    private SubtypeSwitcher() { }

    private final NeedsToDisplayLanguage needsToDisplayLanguage = new NeedsToDisplayLanguage();

    static final class NeedsToDisplayLanguage {
    }

    public final InputMethodSubtype getCurrentSubtype() {
        return currentSubtype;
    }

    public final Locale getCurrentLocale() {
        return SubtypeLocale.getSubtypeLocale(currentSubtype);
    }

    public final InputMethodSubtype getQwertySubtype() {
        return qwertySubtype;
    }


    /** True when one of the enabled subtypes is Vietnamese. */
    public final boolean isVietnameseEnabled() {
        if (subtypeManager == null) {
            return false;
        }
        for (Object subtype : subtypeManager.getEnabledSubtypes()) {
            if ("vi".equals(((InputMethodSubtype) subtype).getLocale())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any failure while asking the input method manager counts as not enabled. The true argument
     * also includes subtypes that are enabled implicitly.
     */
    public final boolean isVoiceSubtypeEnabled() {
        if (inputMethodInfo == null) {
            return false;
        }
        // If the voice input's subtype is not specified, we have no way to know if it's enabled.
        if (voiceSubtype == null) {
            return true;
        }

        try {
            final List<android.view.inputmethod.InputMethodSubtype> subtypes =
                    inputMethodManager.getEnabledInputMethodSubtypeList(inputMethodInfo, true);
            for (final android.view.inputmethod.InputMethodSubtype sub : subtypes) {
                if (sub.equals(voiceSubtype)) {
                    return true;
                }
            }
        } catch (final Exception e) {
        }
        return false;
    }

    /**
     * Returns false only when no voice input method is known and the voice key is hidden; in every
     * other case it returns true.
     */
    public final boolean isVoiceInputAvailable(final boolean voiceKeyVisible) {
        if (inputMethodInfo == null && !voiceKeyVisible) {
            return false;
        }
        if (voiceSubtype == null) {
            return true;
        }
        voiceSubtype.containsExtraValueKey("requireNetworkConnectivity");
        return true;
    }

    public final boolean isCurrentLocale(final Locale locale) {
        boolean isSpecial = false;
        // A "zz" locale always counts as current, whatever subtype is selected.
        if (locale.toString().equals("zz")) {
            isSpecial = true;
        }

        if (!isSpecial && !locale.equals(getCurrentLocale())) {
            return false;
        }
        return true;
    }

    public final boolean onConfigurationChanged(final Context context,
                                                final Configuration configuration) {
        final Locale newLocale = configuration.locale;
        // Compares against the cached locale, and only a real change reselects the subtype and
        // refreshes the voice input method.
        final boolean hasChanged = !newLocale.equals(locale);
        if (!hasChanged) {
            return false;
        }
        locale = resources.getConfiguration().locale;
        final InputMethodSubtype qwertySubtype = this.qwertySubtype;

        // Update the current subtype of the system lang
        final InputMethodSubtype systemSubtype = ImfUtils.getSubtypeManager(context).getCurrentSubtype();
        setCurrentSubtype(systemSubtype != null ? systemSubtype : qwertySubtype);
        isCurrentSubtypeEnabled();

        return true;
    }

    /**
     * Returns true whenever a voice input method is known, even when the window has no token and
     * no switch is requested. The switch itself runs on the thread pool.
     */
    public final boolean switchToVoiceInput(final InputMethodService service) {
        if (inputMethodInfo != null) {
            final String imiId = inputMethodInfo.getId();
            final android.view.inputmethod.InputMethodSubtype subtype = voiceSubtype;
            final IBinder token = service.getWindow().getWindow().getAttributes().token;
            if (token != null) {
                final InputMethodManager imm = inputMethodManager;
                new AsyncTask<Void,Void,Void>() {
                    @Override
                    protected Void doInBackground(final Void... v) {
                        // This may make a system call, so do it in the background.
                        imm.setInputMethodAndSubtype(token, imiId, subtype);
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
            return true;
        }
        return false;
    }

    /**
     * Matches by equals against a fresh copy of the enabled list. It refreshes the voice input
     * method whether or not a match is found.
     */
    public final boolean isCurrentSubtypeEnabled() {
        final InputMethodSubtype currentSubtype = this.currentSubtype;
        final ArrayList enabledSubtypes = subtypeManager.getEnabledSubtypes();
        final int count = enabledSubtypes.size();

        boolean enabled = false;

        for (final InputMethodSubtype subtype : (ArrayList<InputMethodSubtype>) enabledSubtypes) {
            if (subtype.equals(currentSubtype)) {
                enabled = true;
                break;
            }
        }
        updateVoiceInputMethod();
        return enabled;
    }

    public final void setCurrentSubtype(final InputMethodSubtype subtype) {
        final Locale newLocale = SubtypeLocale.getSubtypeLocale(subtype);
        final boolean deviceLocale = locale.equals(newLocale);

        // Selecting an equal subtype is a no-op, so the voice input method is only searched again
        // when the subtype actually changes.
        if (subtype.equals(currentSubtype)) {
            return;
        } else {
            currentSubtype = subtype;
            updateVoiceInputMethod();
        }
    }

    @SuppressWarnings("deprecation")
    private void updateVoiceInputMethod() {
        Pair<InputMethodInfo,android.view.inputmethod.InputMethodSubtype> voicePair = null;
        try {
            final List<InputMethodInfo> enabledInputMethods = inputMethodManager.
                    getEnabledInputMethodList();

            imi_loop:
            for (final InputMethodInfo imi : enabledInputMethods) {
                if ("com.google.android.googlequicksearchbox".equals(imi.getPackageName())) {
                    for (int i = imi.getSubtypeCount() - 1; i >= 0; --i) {
                        final android.view.inputmethod.InputMethodSubtype subtype =
                                imi.getSubtypeAt(i);
                        if ("voice".equals(subtype.getMode())) {
                            voicePair = new Pair<InputMethodInfo,
                                    android.view.inputmethod.InputMethodSubtype>(imi, subtype);
                            break imi_loop;
                        }
                    }
                }
            }
        } catch (final Exception e) {
            Crashlytics.recordNonNetworkException(e);
        }
        if (voicePair != null && voicePair.first != null && voicePair.second != null) {
            inputMethodInfo = voicePair.first;
            voiceSubtype = voicePair.second;
            return;
        }
        final Map<InputMethodInfo, List<android.view.inputmethod.InputMethodSubtype>> myMap;
        // The finally block clears both fields before the loop runs, whether or not the call
        // throws. A failure therefore leaves no voice input method at all.
        try {
            myMap = inputMethodManager.getShortcutInputMethodsAndSubtypes();
        } catch (final Exception e) {
            Crashlytics.recordNonNetworkException(e);
            return;
        } finally {
            inputMethodInfo = null;
            voiceSubtype = null;
        }
        // Takes only the first entry in the map's iteration order. Its first subtype becomes the
        // voice subtype, or null when the list is empty, and an empty map leaves both fields null.
        for (final InputMethodInfo key : myMap.keySet()) {
            final List<android.view.inputmethod.InputMethodSubtype> subtypes
                    = myMap.get(key);
            inputMethodInfo = key;
            voiceSubtype = subtypes.size() > 0 ? subtypes.get(0) : null;
            break;
        }
    }

    // Names the input method, the keyboard and the settings screens use.

    public static void init(final Context context) {
        initialize(context);
    }

    public final Locale getCurrentSubtypeLocale() {
        return getCurrentLocale();
    }

    public final boolean switchToVoiceIme(final InputMethodService service) {
        return switchToVoiceInput(service);
    }

    /** True when the subtype cannot be switched because only one is enabled. */
    public final boolean isSubtypeLocked() {
        // Locked when there is no manager or fewer than two subtypes are enabled.
        return subtypeManager == null || !subtypeManager.hasMultipleSubtypes();
    }

    public final boolean isLanguageSwitchEnabled() {
        return !isSubtypeLocked();
    }

    public final boolean shouldShowVoiceKey(final boolean voiceKeyVisible) {
        return isVoiceInputAvailable(voiceKeyVisible);
    }

    /** The language's own name, capitalized ("Tiếng Việt", "English"). */
    public final String getLocaleLabel(final Locale locale) {
        final String name = locale.getDisplayLanguage(locale);
        // An empty display name is returned unchanged. Otherwise the first character is
        // upper-cased using the rules of that same locale.
        return name.isEmpty() ? name : name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }
}
