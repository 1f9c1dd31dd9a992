// Stand-in for com.isseiaoki.simplecropview (not on Maven Central): the callback interfaces of
// its crop view, as com.quadeno.labankey.view.CropImageView reports to them.
package com.isseiaoki.simplecropview.callback;

/** The failure half every crop view callback has. */
public interface Callback {
    void onError();
}
