/*
 * Shows the interface settings screen with a rounded banner and forwards button clicks to a host
 * activity that implements InterfaceSettingsFragment$InterfaceSettingsOnClickListener. When the
 * view is created, it shows the banner cached in main_banner.jpg through fileTarget, or the
 * bundled image if that file is absent, then starts LoadBanner. LoadBanner fetches the current URL
 * and, if it differs from key_main_banner_url, downloads the banner into urlTarget, which rewrites
 * the cache file and saves the URL. Emptying that preference therefore forces the next download.
 */
package com.quadeno.labankey.settings.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.quadeno.inputmethod.PrefUtils;
import com.quadeno.inputmethod.labankey.PermissionUtil;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.Utils;
import com.quadeno.inputmethod.labankey.themestore.view.ImageViewRound;

import java.io.File;

public class InterfaceSettingsFragment extends Fragment implements View.OnClickListener {
    /**
     * Package-visible so that the Picasso targets can set its image.
     */
    ImageViewRound bannerView;
    private TextView titleView;
    /**
     * Captured in onCreate and used by the helper classes as the context for preferences, Picasso
     * and the cache directory.
     */
    Activity activity;
    /**
     * URL of the banner being fetched or shown; LoadBanner writes it, and the save task stores it
     * after a successful write.
     */
    String bannerUrl = "";

    public InterfaceSettingsFragment() {
    }

    /**
     * Held in a field because Picasso keeps targets only by weak reference, so an inline target
     * could be collected before loading finishes.
     */
    private Target fileTarget = new InterfaceSettingsFragment$1(this);

    /**
     * Package-visible for LoadBanner; a banner loaded through it is also written to the cache
     * file.
     */
    Target urlTarget = new InterfaceSettingsFragment$2(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_interface_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bannerView = (ImageViewRound) view.findViewById(R.id.banner_image);
        view.findViewById(R.id.btn_setting_theme).setOnClickListener(this);
        view.findViewById(R.id.btn_setting_dark_mode).setOnClickListener(this);
        view.findViewById(R.id.btn_setting_display).setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.banner_title_view);
        // Offset and radius read the same dimension, so the shadow is shifted equally right and
        // down.
        int offset = activity.getResources().getDimensionPixelSize(R.dimen.text_shadow_size);
        int radius = activity.getResources().getDimensionPixelSize(R.dimen.text_shadow_size);
        int shadowColor = ContextCompat.getColor(activity, R.color.banner_title_shadow);
        titleView.setShadowLayer(radius, offset, offset, shadowColor);

        // Prepare the cached main banner file
        try {
            File cacheDir = activity.getApplicationContext().getCacheDir();
            if (cacheDir == null || !cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // From here cacheDir holds the banner file path, not the directory.
            cacheDir = new File(cacheDir, "main_banner.jpg");
            // With no cached file and write permission, the saved URL is cleared so LoadBanner
            // downloads the banner again. Without permission, a copy is taken from the external
            // cache dir; if no copy results, the saved URL is cleared as well. Any exception is
            // only logged.
            if (!cacheDir.exists()) {
                if (PermissionUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PrefUtils.putStringSync(activity, "key_main_banner_url", "");
                } else {
                    File dest = activity.getApplicationContext().getExternalCacheDir();
                    File source = new File(dest, "main_banner.jpg");
                    Utils.copyFile(source, cacheDir);
                    if (!cacheDir.exists()) {
                        PrefUtils.putStringSync(activity, "key_main_banner_url", "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Load main banner
        File file = getBannerFile();
        // Uses the same 1008:390 sizing as LoadBanner, so cached and downloaded banners crop the
        // same way.
        if (file != null && file.exists()) {
            int width = Resources.getSystem().getDisplayMetrics().widthPixels;
            int height = width * 390 / 1008;
            Picasso.with(activity).load(getBannerFile()).placeholder(R.drawable.banner_bg).resize(width, height).centerCrop().into(fileTarget);
        } else {
            bannerView.setImageResource(R.drawable.banner_bg);
        }

        // Runs on the thread pool, so it does not queue behind other AsyncTasks on the default
        // serial executor.
        new InterfaceSettingsFragment$LoadBanner(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        FragmentActivity parent = getActivity();
        if (null != parent && parent instanceof InterfaceSettingsFragment$InterfaceSettingsOnClickListener) {
            ((InterfaceSettingsFragment$InterfaceSettingsOnClickListener) parent).onInterfaceSettingsClick(v);
        }
    }

    /**
     * Builds the cache path without creating the file, so callers check exists() themselves.
     * Returns null if anything throws, for example when activity has not yet been set by onCreate.
     */
    final File getBannerFile() {
        try {
            File cacheDir = activity.getApplicationContext().getCacheDir();
            if (cacheDir == null || !cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            return new File(cacheDir, "main_banner.jpg");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
