package com.quadeno.inputmethod.labankey;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Keeps the user's shortcuts (a typed key and the text it stands for) in SHORTCUT_FILE_NAME under
 * the app's files directory, and writes the same list to MACRO_FILE_NAME, the macro file the
 * engine loads (VietIme.setMacroFileNative). Both files hold one shortcut a line in UTF-8: the
 * key, a tab, the text, with backslash, tab and line breaks written as \\, \t, \n and \r.
 */
public class ShortcutManager {
    public static final String SHORTCUT_FILE_NAME = "laban_shortcuts.txt";
    public static final String MACRO_FILE_NAME = "laban_macro.txt";

    private static ShortcutManager instance;

    private final ArrayList<ShortcutManager$ShortcutChangedListener> listeners = new ArrayList<>();
    private final ArrayList<ShortcutDefinition> shortcuts = new ArrayList<>();
    private boolean loaded;
    private Context appContext;

    public static synchronized ShortcutManager getInstance() {
        if (instance == null) {
            instance = new ShortcutManager();
        }
        return instance;
    }

    public synchronized void addListener(ShortcutManager$ShortcutChangedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(ShortcutManager$ShortcutChangedListener listener) {
        listeners.remove(listener);
    }

    /**
     * A copy of the list, loaded from the file on first use.
     */
    public static ArrayList<ShortcutDefinition> getShortcuts(Context context) {
        ShortcutManager manager = getInstance();
        synchronized (manager) {
            manager.ensureLoaded(context);
            return new ArrayList<>(manager.shortcuts);
        }
    }

    /**
     * Adds the pair unless it is already there; saves both files and tells the listeners.
     */
    public void addShortcut(Context context, String shortcut, String word) {
        synchronized (this) {
            ensureLoaded(context);
            for (ShortcutDefinition definition : shortcuts) {
                if (definition.shortcut.equals(shortcut) && definition.word.equals(word)) {
                    return;
                }
            }
            shortcuts.add(new ShortcutDefinition(shortcut, word));
            save();
        }
        notifyListeners();
    }

    public void deleteShortcut(Context context, String shortcut, String word) {
        boolean removed = false;
        synchronized (this) {
            ensureLoaded(context);
            for (int i = shortcuts.size() - 1; i >= 0; i--) {
                ShortcutDefinition definition = shortcuts.get(i);
                if (definition.shortcut.equals(shortcut) && definition.word.equals(word)) {
                    shortcuts.remove(i);
                    removed = true;
                }
            }
            if (removed) {
                save();
            }
        }
        if (removed) {
            notifyListeners();
        }
    }

    /**
     * Reads the shortcut file again (after a restore replaced it), rewrites the macro file and
     * tells the listeners.
     */
    public void reload() {
        synchronized (this) {
            loaded = false;
            if (appContext != null) {
                ensureLoaded(appContext);
                writeFile(new File(appContext.getFilesDir(), MACRO_FILE_NAME));
            }
        }
        notifyListeners();
    }

    private void ensureLoaded(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // another application (files directory) than before: its own file is read
            if (app != appContext) {
                appContext = app;
                loaded = false;
            }
        }
        if (loaded || appContext == null) {
            return;
        }
        loaded = true;
        shortcuts.clear();
        File file = new File(appContext.getFilesDir(), SHORTCUT_FILE_NAME);
        File macro = new File(appContext.getFilesDir(), MACRO_FILE_NAME);
        // a cloud restore brings back only the macro file: then it holds the newer list
        if (macro.lastModified() > file.lastModified()) file = macro;
        if (!file.exists()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int tab = line.indexOf('\t');
                if (tab > 0) {
                    shortcuts.add(new ShortcutDefinition(unescape(line.substring(0, tab)),
                            unescape(line.substring(tab + 1))));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void save() {
        if (appContext == null) {
            return;
        }
        writeFile(new File(appContext.getFilesDir(), SHORTCUT_FILE_NAME));
        writeFile(new File(appContext.getFilesDir(), MACRO_FILE_NAME));
    }

    private void writeFile(File file) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            for (ShortcutDefinition definition : shortcuts) {
                writer.write(escape(definition.shortcut));
                writer.write('\t');
                writer.write(escape(definition.word));
                writer.write('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void notifyListeners() {
        ArrayList<ShortcutManager$ShortcutChangedListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (ShortcutManager$ShortcutChangedListener listener : copy) {
            listener.onShortcutsChanged();
        }
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\t': sb.append("\\t"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                sb.append(n == 't' ? '\t' : n == 'n' ? '\n' : n == 'r' ? '\r' : n);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
