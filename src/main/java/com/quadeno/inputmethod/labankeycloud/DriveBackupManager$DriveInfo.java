/*
 * Holds one Drive entry's id, title, modified date and trashed label as parsed by
 * DriveBackupManager, plus the manager that created it.
 */
package com.quadeno.inputmethod.labankeycloud;

public class DriveBackupManager$DriveInfo {
    public String id;
    public String modifiedDate;
    public String title;
    public boolean trashed;
    final DriveBackupManager owner;

    public DriveBackupManager$DriveInfo(DriveBackupManager manager) {
        this.owner = manager;
    }
}
