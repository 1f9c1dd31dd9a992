/*
 * Callback for a restore, giving success and whether shortcuts need reloading; CloudActivity$8
 * implements it.
 */
package com.quadeno.inputmethod.labankeycloud;

public interface CloudActivity$RestoreCallBack
{
    public abstract void onRestoreResult(boolean isSuccess, boolean needUpdate);
}
