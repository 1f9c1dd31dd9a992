/*
 * Callback reporting whether a backup succeeded; CloudActivity$6 implements it.
 */
package com.quadeno.inputmethod.labankeycloud;

public interface CloudActivity$BackupCallBack
{
    public abstract void onBackupResult(boolean result);
}
