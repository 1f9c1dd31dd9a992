// Stand-in for com.isseiaoki.simplecropview (not on Maven Central): told when the crop view has
// loaded its picture.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback extends Callback {
    void onSuccess();
}
