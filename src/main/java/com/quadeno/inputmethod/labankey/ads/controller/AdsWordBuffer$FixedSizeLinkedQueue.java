/*
 * A LinkedList capped at three by offer: it drops head elements before appending, so offering d to
 * [a, b, c] gives [b, c, d].
 */
package com.quadeno.inputmethod.labankey.ads.controller;

import java.util.LinkedList;

public class AdsWordBuffer$FixedSizeLinkedQueue<S> extends LinkedList<S> {
    private int size = 3;

    @Override
    public final boolean offer(S e) {
        while (size() >= size) {
            /// remove the head
            super.removeFirst();
        }

        return super.offer(e);
    }
}
