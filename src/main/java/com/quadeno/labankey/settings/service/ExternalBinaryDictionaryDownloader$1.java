/*
 * Runnable that shows a short toast of string resource messageId, using downloader as the Context.
 */
package com.quadeno.labankey.settings.service;

import android.widget.Toast;

class ExternalBinaryDictionaryDownloader$1 implements Runnable {
    int messageId;
    ExternalBinaryDictionaryDownloader downloader;
    @Override
    public void run() {
        Toast.makeText(downloader, messageId, Toast.LENGTH_SHORT).show();
    }
}
