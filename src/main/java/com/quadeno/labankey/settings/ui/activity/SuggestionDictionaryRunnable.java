/*
 * Runnable that calls one of SuggestionDictionaryDownloadActivity's downloader unbind helpers on
 * the captured activity: actionId 0 picks unbindDownloaderSafely and any other value picks
 * unbindDownloader. The work happens only when run() is called, on whichever thread executes it.
 */
package com.quadeno.labankey.settings.ui.activity;

public final class SuggestionDictionaryRunnable implements Runnable {

    public final int actionId;
    public final SuggestionDictionaryDownloadActivity activity;

    public SuggestionDictionaryRunnable(SuggestionDictionaryDownloadActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.actionId) {
            case 0: SuggestionDictionaryDownloadActivity.unbindDownloaderSafely(this.activity);
                    break;
            default: SuggestionDictionaryDownloadActivity.unbindDownloader(this.activity);
                    break;
        }
    }
}
