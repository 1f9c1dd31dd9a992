/*
 * Drive entry together with its downloaded text content, as filled in by
 * DriveBackupManager.getFileInfo.
 */
package com.quadeno.inputmethod.labankeycloud;

public class DriveBackupManager$DriveFileInfo extends DriveBackupManager$DriveInfo {
    public String content;
    final DriveBackupManager owner4;

    public DriveBackupManager$DriveFileInfo(DriveBackupManager manager) {
        super(manager);
        this.owner4 = manager;
    }
}
