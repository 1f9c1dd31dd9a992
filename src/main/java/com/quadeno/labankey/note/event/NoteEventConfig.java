/*
 * Lazily creates one config object whose path field names a note folder inside the app's files
 * directory. Creating the object also makes that folder, with any missing parents, if it is
 * absent.
 */
package com.quadeno.labankey.note.event;

import java.io.File;

/**
 * Note event config.
 */
public class NoteEventConfig {

    private static NoteEventConfig instance;

    public String path;

    /**
     * @return URL for loading note events
     */
    public static String getNoteEventsUrl() {
        return "https://api.example/note-events/get";
    }

    private NoteEventConfig() {
        path = "/data/data/com.quadeno.inputmethod.labankey/files" + File.separator + "labankey" + File.separator
                + "note" + File.separator;
        File rootPath = new File(path);
        if (!rootPath.exists()) {
            rootPath.mkdirs();
        }
    }

    /**
     * Checks twice, the second time under the class lock, so the instance and its folder are built
     * on first use.
     */
    public static NoteEventConfig getInstance() {
        if (instance == null) {
            synchronized (NoteEventConfig.class) {
                if (instance == null) {
                    instance = new NoteEventConfig();
                }
            }
        }
        return instance;
    }
}
