/*
 * Lazily creates one shared holder of the notice directory path, and the first creation also makes
 * that directory on disk.
 */
package com.quadeno.inputmethod.labankey.notice.event;

import java.io.File;

public class NoticeEventConfig {

    /**
     * Volatile so the unlocked first check in getInstance sees a fully built object.
     */
    private static volatile NoticeEventConfig instance = null;

    public String noticeDirPath = "/data/data/com.quadeno.inputmethod.labankey/files" + File.separator
            + "labankey" + File.separator + "notice" + File.separator;


    private NoticeEventConfig() {
        File dir = new File(noticeDirPath);
        if (!dir.exists()) dir.mkdirs();
    }

    public static NoticeEventConfig getInstance() {
        // The outer check skips locking once built; the inner check stops two threads from both
        // constructing.
        if (instance == null) {
            synchronized (NoticeEventConfig.class) {
                if (instance == null) {
                    instance = new NoticeEventConfig();
                }
            }
        }
        return instance;
    }
}
