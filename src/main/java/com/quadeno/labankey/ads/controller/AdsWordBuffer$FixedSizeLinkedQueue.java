/*
 * A LinkedList that caps its length on offer by dropping the oldest entries first. For example,
 * with maxSize 3 and holding a, b, c, offering d leaves b, c, d.
 */
package com.quadeno.labankey.ads.controller;

import java.util.LinkedList;

public class AdsWordBuffer$FixedSizeLinkedQueue<S> extends LinkedList {
    private int maxSize = 3;

    public AdsWordBuffer$FixedSizeLinkedQueue(AdsWordBuffer buffer, int maxSize) {
    }

    @Override
    public boolean offer(Object e) {
        while (this.size() >= this.maxSize) {
            super.removeFirst();
        }

        return super.offer(e);
    }
}
