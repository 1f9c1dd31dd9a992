/*
 * Callback pair that receives either the typed result or the exception that ended the work.
 */
package com.quadeno.inputmethod.labankey.themestore;

public interface ResponseListener<T> {

    void onSuccess(T result);

    void onFailure(Exception exception);
}
