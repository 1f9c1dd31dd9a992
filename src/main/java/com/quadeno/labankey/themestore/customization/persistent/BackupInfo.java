/*
 * Holds one row's backup columns; deleted starts false until a cursor sets it.
 */
package com.quadeno.labankey.themestore.customization.persistent;

public class BackupInfo {
    public String backupName;
    public String backupDestination;
    public long rowId;
    public long modifyAt;
    public long backupAt;
    public boolean deleted = false;
}
