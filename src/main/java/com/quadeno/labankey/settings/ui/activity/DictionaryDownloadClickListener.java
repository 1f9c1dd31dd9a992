/*
 * Click handler shared by two screens and chosen by actionId. With 0 it starts a dictionary
 * download for one adapter row. It checks the network, builds a service intent carrying the
 * download URL, language, target file path and a result receiver, starts and binds the downloader
 * service, then swaps the row's button for an indeterminate progress bar. With any other value it
 * hands an account text field and a label to AccountFragment for its sign-in check. The three
 * Object fields are cast inside each branch, so their runtime types must match actionId.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.settings.service.ExternalBinaryDictionaryDownloader;
import com.quadeno.labankey.settings.ui.suggestion.ExternalDictionary;

import java.util.Locale;

public final class DictionaryDownloadClickListener implements View.OnClickListener {
    public final int actionId;
    public final Object owner;
    public final Object input;
    public final Object holder;

    public DictionaryDownloadClickListener(Object owner, int actionId, Object input, Object holder) {
        this.actionId = actionId;
        this.owner = owner;
        this.input = input;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0: {
                SuggestionDictionaryDownloadActivity$DictionaryDownloadAdapter adapter =
                        (SuggestionDictionaryDownloadActivity$DictionaryDownloadAdapter)this.owner;
                SuggestionDictionaryDownloadActivity$DictionaryItem item =
                        (SuggestionDictionaryDownloadActivity$DictionaryItem)this.input;
                SuggestionDictionaryDownloadActivity$SupportDownloadViewHolder viewHolder =
                        (SuggestionDictionaryDownloadActivity$SupportDownloadViewHolder)this.holder;
                // The adapter's owning activity supplies the context, the shared result receiver
                // and the service connection used below.
                SuggestionDictionaryDownloadActivity activity = adapter.owner;
                boolean started;
                // With no network a toast is shown and started stays false, so the row keeps its
                // clickable button.
                if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
                    Toast.makeText(activity.getApplicationContext(), 2131886613, Toast.LENGTH_SHORT).show();
                    started = false;
                } else if (item.status == ExternalDictionary.ExternalDictionarySupportStatus.SUPPORT_DOWNLOAD) {
                    // This is reached only for a row whose status is SUPPORT_DOWNLOAD. Any other state leaves the row
                    // unchanged and starts nothing.
                    Intent intent = new Intent(activity.getApplicationContext(), ExternalBinaryDictionaryDownloader.class);
                    String language = item.language;
                    // A row with an empty or null language falls back to the English locale
                    // string, which then keys both the download URL and the file path.
                    if (TextUtils.isEmpty(language)) {
                        language = String.valueOf(Locale.ENGLISH);
                    }
                    intent.putExtra("lbkey_binary_dictionary_download_url", ExternalDictionary.getDownloadUrl(language));
                    // The receiver is created lazily and kept on the activity, so every download
                    // started from this screen reports to the same receiver instance.
                    if (activity.resultReceiver == null) {
                        activity.resultReceiver =
                                new SuggestionDictionaryDownloadActivity$DictionaryDownloadResultReceiver(activity, new Handler());
                    }
                    intent.putExtra("lbkey_binary_dictionary_download_language", language);
                    intent.putExtra("lbkey_binary_dictionary_download_file_path",
                            ExternalDictionary.getFilePath(activity.getApplicationContext(), language));
                    intent.putExtra("lbkey_binary_dictionary_download_receiver", activity.resultReceiver);
                    // Starting the service before binding keeps it running after the activity
                    // unbinds.
                    activity.startService(intent);
                    // BIND_AUTO_CREATE links the activity's serviceConnection to the same service
                    // the intent has just started.
                    activity.bindService(intent, activity.serviceConnection, Context.BIND_AUTO_CREATE);
                    started = true;
                } else {
                    started = false;
                }
                if (started) {
                    // The button is made unclickable and hidden so a second tap cannot
                    // start another download. The progress layout is then shown as
                    // indeterminate.
                    viewHolder.actionView.setClickable(false);
                    viewHolder.actionView.setVisibility(View.GONE);
                    viewHolder.progressView.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setIndeterminate(true);
                }
                break;
            }
            default:
                // The captured owner, field and label are passed straight through; the casts fail
                // if the listener was built with other types.
                AccountFragment.verifySignInitState(
                    (AccountFragment)this.owner,
                    (EditText)this.input,
                    (TextView)this.holder
                );
                break;
        }
    }
}
