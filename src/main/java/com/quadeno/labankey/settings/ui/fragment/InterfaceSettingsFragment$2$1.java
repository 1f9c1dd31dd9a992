/*
 * Runs on a worker thread that InterfaceSettingsFragment$2 starts. The URL is saved only when the
 * banner file exists after the write, so a saved URL always matches a usable cache file and
 * LoadBanner will not fetch it again.
 */
package com.quadeno.labankey.settings.ui.fragment;

import android.graphics.Bitmap;

import com.quadeno.inputmethod.PrefUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// Saves the downloaded banner to the cache file and remembers its URL
class InterfaceSettingsFragment$2$1 implements Runnable {
    private InterfaceSettingsFragment$2 parent;
    private Bitmap bitmap;

    InterfaceSettingsFragment$2$1(InterfaceSettingsFragment$2 parent, Bitmap bitmap) {
        this.parent = parent;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        File file = parent.fragment.getBannerFile();
        if (file == null) {
            return;
        }

        // Removing the old banner first means a failed write leaves no file, so the check at the
        // end saves no URL.
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream out = null;
        boolean saved = false;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 90; compress returns false when encoding fails, which marks the save
            // as failed.
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // A failed close also counts as a failed save, because the written data may be
                // incomplete.
                saved = false;
                e.printStackTrace();
            }
        }

        if (!saved) {
            file.delete();
        }

        if (parent.fragment.getBannerFile().exists()) {
            PrefUtils.putStringSync(parent.fragment.activity, "key_main_banner_url", parent.fragment.bannerUrl);
        }
    }
}
