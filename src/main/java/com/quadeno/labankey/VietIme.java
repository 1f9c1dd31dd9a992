/*
 * Java side of a native Vietnamese input engine: the static native methods hold and transform one
 * shared key buffer that VietComposer drives, while a lazily created singleton keeps the
 * input-enabled flag and decides when the macro file must be sent to the engine again. initEngine
 * sets the engine up and builds a read-only map from tone and mark names to VietKey ordinals.
 * Shortcut changes, reloadShortcuts and resetMacro only mark the macro file as pending; the native
 * load happens on the next loadMacroFile call.
 */
package com.quadeno.labankey;

import android.content.Context;

import com.quadeno.inputmethod.labankey.ShortcutManager;
import com.quadeno.inputmethod.labankey.ShortcutManager$ShortcutChangedListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class VietIme implements ShortcutManager$ShortcutChangedListener {

    /**
     * Null until initEngine runs; several names share a key, e.g. "sac" and "sac2" both map to
     * vneTone1's ordinal 11.
     */
    private static Map<String, Integer> toneKeyMap;

    private static VietIme instance;


    /**
     * Runs the native init before any setting is passed to the engine, then sets input method,
     * output encoding and the default options.
     */
    public static void initEngine(){
        init();
        setInputMethod(0);
        setOutputEncoding(12);
        VietImeOptions options = new VietImeOptions();

        setOptions(options);

        HashMap<String, Integer> map = new HashMap<String, Integer>();
        map.put("sac", VietIme$VietKey.vneTone1.ordinal());
        map.put("sac2", VietIme$VietKey.vneTone1.ordinal());
        map.put("huyen", VietIme$VietKey.vneTone2.ordinal());
        map.put("hoi", VietIme$VietKey.vneTone3.ordinal());
        map.put("hoi2", VietIme$VietKey.vneTone3.ordinal());
        map.put("nga", VietIme$VietKey.vneTone4.ordinal());
        map.put("nga2", VietIme$VietKey.vneTone4.ordinal());
        map.put("nang", VietIme$VietKey.vneTone5.ordinal());
        map.put("mu", VietIme$VietKey.vneRoofAll.ordinal());
        map.put("mu2", VietIme$VietKey.vneRoofAll.ordinal());
        map.put("moc", VietIme$VietKey.vneHook_uo.ordinal());
        map.put("dd", VietIme$VietKey.vneDd.ordinal());
        map.put("bat", VietIme$VietKey.vneBowl.ordinal());
        map.put("bat2", VietIme$VietKey.vneBowl.ordinal());
        map.put("xoa", VietIme$VietKey.vneTone0.ordinal());

        // Each call builds a new map and replaces the old one.
        toneKeyMap = Collections.unmodifiableMap(map);

    }

    /**
     * True at start so the first loadMacroFile sends the path; resetMacro, reloadShortcuts and
     * onShortcutsChanged set it again.
     */
    private boolean macroLoadPending = true;
    /**
     * Relative name until initMacroPath swaps in an absolute path under the app's files directory;
     * if loadMacroFile runs first, the relative name is what the engine gets.
     */
    private String macroFilePath = "laban_macro.txt";
    private boolean inputEnabled = false;
    private boolean macroEnabled = false;

    public static VietIme getInstance() {
        if (instance == null) {
            instance = new VietIme();
        }
        return instance;
    }

    private VietIme() {
        // Each instance registers itself with ShortcutManager so shortcut changes reach
        // onShortcutsChanged.
        ShortcutManager.getInstance().addListener(this);
    }

    public boolean isInputEnabled() {
        return inputEnabled;
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    public void loadMacroFile() {
        // Clearing the flag before the native call means the file is sent once per pending mark,
        // however often this is called.
        if (macroLoadPending) {
            macroLoadPending = false;
            setMacroFileNative(macroFilePath);
        }
    }

    public void resetMacro() {
        macroLoadPending = true;
    }

    /** LabanKeyApp's name for initEngine. */
    public static void initialize() {
        initEngine();
    }

    public boolean isEnabled() {
        return inputEnabled;
    }

    public void loadMacros() {
        loadMacroFile();
    }

    public void setMacroEnabled(boolean enabled) {
        macroEnabled = enabled;
    }

    /**
     * After a restore replaced the shortcut file: ShortcutManager reads it again, writes the
     * macro file and tells this listener, which marks the macro file for reloading.
     */
    public void reloadShortcuts() {
        // ShortcutManager reloads first; the flag then makes the next loadMacroFile send the file
        // again.
        ShortcutManager.getInstance().reload();
        macroLoadPending = true;
    }

    public void initMacroPath(Context context) {
        macroFilePath = context.getFilesDir().getAbsolutePath() + "/laban_macro.txt";
    }

    static native boolean didRestoreKeyStrokes();

    static native void pass(int keyCode);

    public static native void init();

    static native void cleanup();

    public static native void setInputMethod(int methodId);

    static native int setOutputEncoding(int encodingId);

    static native int setMacroFileNative(String fileName);

    /**
     * VietComposer treats a nonzero result as a rewrite of the buffer and reads bit value 4 of it
     * when a word is finished.
     */
    static native int process(int keyCode);

    static native int sendCommand(int command);

    static native String getProcessedString();

    public static native int processBackspace();

    public static native void getOptions(VietImeOptions options);

    public static native void setOptions(VietImeOptions options);

    /**
     * The buffer is static engine state, so clearing it affects every composer at once.
     */
    static native void resetBuffer();

    /**
     * Sets uppercase state
     */
    static native void setShiftCapsState(int flags, int value);

    @Override
    public void onShortcutsChanged() {
        macroLoadPending = true;
    }
}
