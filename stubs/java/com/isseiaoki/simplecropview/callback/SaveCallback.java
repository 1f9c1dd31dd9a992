// Stand-in for com.isseiaoki.simplecropview (not on Maven Central): told where the cropped
// picture was written.
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback extends Callback {
    void onSuccess(Uri outputUri);
}
