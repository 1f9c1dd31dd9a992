/*
 * Declares an empty public class with no fields or methods.
 */
package com.quadeno.labankey.labankeycloud;

public class LabanBackupManager$BackupInfo {}
