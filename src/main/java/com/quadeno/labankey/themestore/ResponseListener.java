/*
 * Callback that receives either a successful result of type T or an exception.
 */
package com.quadeno.labankey.themestore;

public interface ResponseListener<T> {
    void onSuccess(T t);
    void onError(Exception ex);
}
