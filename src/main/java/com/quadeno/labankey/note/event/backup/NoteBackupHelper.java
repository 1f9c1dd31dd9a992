/*
 * Abstract entry point for note backup and restore. createHelper always returns the Drive-backed
 * helper, and restore completion is read from CloudConfig under one shared key.
 */
package com.quadeno.labankey.note.event.backup;

import android.content.Context;

import com.quadeno.inputmethod.labankeycloud.CloudConfig;

public abstract class NoteBackupHelper {

    protected static String prefKeyDoneRestoring = "NoteBackupHelper.DONE_RESTORING";

    public static NoteBackupHelper createHelper(Context context) {
        return new GgNoteDriveBackupHelper(context);
    }

    public static boolean isRestoreDone(Context context) {
        return CloudConfig.getBoolean(context, prefKeyDoneRestoring);
    }

    public abstract void backup();

    public abstract void restore();
}
