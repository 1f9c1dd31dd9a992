/*
 * Reads the URL saved with the last cached banner when it is constructed, and fetches the current
 * cover image URL in the background. Back on the main thread, it starts a download into the
 * fragment's urlTarget only for a URL that is non-empty and new.
 */
package com.quadeno.labankey.settings.ui.fragment;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.quadeno.inputmethod.PrefUtils;
import com.quadeno.labankey.themestore.StoreApi$ThemeStore;

// Fetches the main banner URL and loads the banner when it has changed
class InterfaceSettingsFragment$LoadBanner extends AsyncTask {
    private InterfaceSettingsFragment fragment;
    private String cachedUrl;

    InterfaceSettingsFragment$LoadBanner(InterfaceSettingsFragment fragment) {
        this.fragment = fragment;
        cachedUrl = PrefUtils.getString(fragment.activity, "key_main_banner_url", null);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Skipped when the fragment is detached, so bannerUrl keeps its previous value.
        if (fragment.getActivity() != null) {
            fragment.bannerUrl = StoreApi$ThemeStore.getCoverImage(fragment.getActivity());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (fragment.activity != null && !TextUtils.isEmpty(fragment.bannerUrl) && !fragment.bannerUrl.equals(cachedUrl)) {
            int width = Resources.getSystem().getDisplayMetrics().widthPixels;
            // Banner aspect ratio is 1008x390
            int height = width * 390 / 1008;
            Picasso.with(fragment.activity).load(fragment.bannerUrl).resize(width, height).centerCrop().into(fragment.urlTarget);
        }
    }
}
