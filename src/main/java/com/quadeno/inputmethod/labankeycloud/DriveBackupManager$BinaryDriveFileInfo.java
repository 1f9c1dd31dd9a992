/*
 * Drive entry together with its raw downloaded bytes, as filled in by
 * DriveBackupManager.getBinaryFileInfo.
 */
package com.quadeno.inputmethod.labankeycloud;

public class DriveBackupManager$BinaryDriveFileInfo extends DriveBackupManager$DriveInfo {
    public byte[] content;
    final DriveBackupManager owner3;

    public DriveBackupManager$BinaryDriveFileInfo(DriveBackupManager manager) {
        super(manager);
        this.owner3 = manager;
    }
}
