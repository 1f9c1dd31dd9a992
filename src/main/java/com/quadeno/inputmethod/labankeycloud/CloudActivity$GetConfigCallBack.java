/*
 * Callback carrying config content and a success flag; CloudActivity$9 implements it.
 */
package com.quadeno.inputmethod.labankeycloud;

public interface CloudActivity$GetConfigCallBack
{
    public abstract void onConfigResult(String configContent, boolean isSuccess);
}
