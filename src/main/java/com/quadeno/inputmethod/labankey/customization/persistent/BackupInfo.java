/*
 * Plain record of a backup row; hasDestination is true only when backupDestination is neither null
 * nor empty.
 */
package com.quadeno.inputmethod.labankey.customization.persistent;

import android.text.TextUtils;

public class BackupInfo {
    public long id;
    public long modifyAt;
    public String backupName;
    public long backupAt;
    public String backupDestination;
    public boolean deleted = false;

    public final boolean hasDestination() {
        return !TextUtils.isEmpty(backupDestination);
    }
}
