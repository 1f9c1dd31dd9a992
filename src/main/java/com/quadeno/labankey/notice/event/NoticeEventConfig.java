/*
 * Keeps one lazily built path to the notice directory inside the app's private files folder, and
 * creates that directory the first time the holder is built.
 */
package com.quadeno.labankey.notice.event;

import java.io.File;

public class NoticeEventConfig
{
    private static volatile NoticeEventConfig instance;

    public String dirPath;

    private NoticeEventConfig()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("/data/data/com.quadeno.inputmethod.labankey/files").append(File.separator);
        sb.append("labankey").append(File.separator);
        sb.append("notice").append(File.separator);
        this.dirPath = sb.toString();
        File dir = new File(dirPath);
        if (!dir.exists())
        {
            dir.mkdirs();
        }
    }

    public static NoticeEventConfig getInstance()
    {
        // The volatile field lets this unlocked check see only a fully built instance, and the
        // second check under the lock stops two threads from each building one.
        if (instance == null)
        {
            synchronized (NoticeEventConfig.class)
            {
                if (instance == null)
                {
                    instance = new NoticeEventConfig();
                }
            }
        }
        return instance;
    }
}
