/*
 * Holds the path of a fixed note folder inside the app's private data directory. It creates that
 * folder, with any missing parents, the first time the shared instance is requested.
 */
package com.quadeno.inputmethod.labankey.addon.note.event;

import java.io.File;

public class NoteEventConfig {

    private static NoteEventConfig instance;

    // Path of the note event folder
    public String path;

    private NoteEventConfig() {
        path = "/data/data" + File.separator + "com.quadeno.inputmethod.labankey" + File.separator + "files" +
                    File.separator + "labankey" + File.separator + "note" + File.separator;

        File file = new File(path);
        if(!file.exists()){
            file.mkdirs();
        }
    }

    /**
     * Builds the instance under the class lock on the first call; later calls return the same one.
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
