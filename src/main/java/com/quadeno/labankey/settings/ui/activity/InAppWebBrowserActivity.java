/*
 * Opens the URL from an intent's data in a WebView that fills the screen. createIntent returns
 * that intent for the caller to start, while startBrowser builds the same intent and starts it
 * from the given context. With no data, the activity finishes at once.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class InAppWebBrowserActivity extends AppCompatActivity {
    public static Intent createIntent(Context context, String aURL) {
        Intent intent = new Intent(context, InAppWebBrowserActivity.class);
        intent.setData(Uri.parse(aURL));
        return intent;
    }

    public static void startBrowser(Context context, String aURL) {
        Intent intent = new Intent(context, InAppWebBrowserActivity.class);
        intent.setData(Uri.parse(aURL));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without a URL there is nothing to load, so the activity closes before building any view.
        if (intent.getData() == null) {
            finish();
            return;
        }

        WebView wvBrowser = new WebView(this);

        wvBrowser.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setContentView(wvBrowser);

        // The data URI is passed back to the WebView as its string form.
        wvBrowser.loadUrl(intent.getData().toString());

        WebSettings settings = wvBrowser.getSettings();
        // Zoom controls work by gesture without the on-screen buttons, and setSupportZoom(false)
        // is applied after them. JavaScript is on for the loaded pages.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true);
    }
}
