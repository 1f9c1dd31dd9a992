/*
 * Callback reporting whether the saved device folder exists; CloudActivity$4 implements it.
 */
package com.quadeno.inputmethod.labankeycloud;

public interface CloudActivity$CheckExistCallBack
{
    public abstract void onCheckExistResult(boolean result);
}
