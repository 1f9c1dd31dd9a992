/*
 * Wraps a downloader in an Android Binder, so a client bound in the same process can fetch that
 * downloader and call it directly.
 */
package com.quadeno.labankey.settings.service;

import android.os.Binder;

/**
 * Gives bound clients access to the running downloader.
 *
 */
public class ExternalBinaryDictionaryDownloader$BinaryDictionaryBinder extends Binder {
    final ExternalBinaryDictionaryDownloader downloader;

    public ExternalBinaryDictionaryDownloader$BinaryDictionaryBinder(ExternalBinaryDictionaryDownloader downloader) {
        this.downloader = downloader;
    }

    /**
     * Returns the instance passed to the constructor, unchecked, so a null given there comes back
     * as null.
     */
    public final ExternalBinaryDictionaryDownloader getDownloader() {
        return downloader;
    }
}
