/*
 * Hosts the theme screen: a ViewPager of theme tabs under a tab strip, plus an image banner that
 * rotates through ads. The ad loop runs through helper classes that share this activity's
 * package-private fields. loadAds starts LoadAdsAsync to refill adsSpecs, and that task starts
 * LoadBannerAsync to pick and show one ad, set bannerClickUrl and schedule BannerRefreshRunnable
 * on handler. When no ad can be shown, LoadBannerAsync calls loadAds again. The static
 * isInForeground flag, set in onStart and cleared in onStop, is checked at each step, so the loop
 * stops once the screen is hidden.
 */
package com.quadeno.inputmethod.labankey;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.quadeno.inputmethod.labankey.themes.PagerSlidingTabStrip;
import com.quadeno.inputmethod.labankey.themes.ThemeSelectFragment;
import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class ThemeSlideActivity extends FragmentActivity{

    /* package */ Context context;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /* package */ ImageView bannerView;
    private MyPagerAdapter pagerAdapter;
    /* package */ boolean bannerLoaded = false;
    /* package */ String bannerClickUrl = "";
    /**
     * Time in milliseconds when loadAds last started a fetch; the initial 0 lets the first call
     * through.
     */
    private long lastAdsLoadTime = 0;
    /* package */ ArrayList<AdsSpecs> adsSpecs = new ArrayList<AdsSpecs>();

    /* package */ static boolean isInForeground = false;

    /* package */ Handler handler = new Handler();

    @Override
    protected void onStart() {
        super.onStart();

        ((LabanKeyApp) getApplication()).onActivityStart(this);
        isInForeground = true;
        // Every start, including a return from the background, asks for a fresh batch, subject to
        // the 30 second throttle in loadAds.
        loadAds();
    }

    @Override
    protected void onStop() {
        super.onStop();

        ((LabanKeyApp) getApplication()).onActivityStop(this);
        isInForeground = false;
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the helper tasks' network checks.
        context = this;
        SettingsValues.init(this);
        setTitle(getApplication().getString(2131165274));
        setContentView(2130903068);
        // Get the ViewPager and set it's PagerAdapter so that it can display items
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.vpPager);
        pagerAdapter = new MyPagerAdapter(this, getSupportFragmentManager());
        tabStrip.onPageChangeListener = new PageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);

        // Attach the ViewPager to our PagerSlidingTabStrip
        tabStrip.setViewPager(viewPager);

        bannerView = (ImageView)findViewById(R.id.ads_banner);
        bannerView.setOnClickListener(new AdClickListener(this));

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if(getActionBar() != null) {
                getActionBar().setHomeButtonEnabled(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /* package */ final void loadAds() {
        long currentTime = System.currentTimeMillis();

        // Starts at most one fetch every 30 seconds: after a fetch at 20000 ms, a call at 40000 ms
        // is refused (20000 is not above 30000), but one at 50001 ms goes through. The timestamp
        // is updated before the task starts, so a failed fetch still counts toward the limit.
        if(isInForeground && LabanKeyUtils.isNetworkAvailable(context) && currentTime - lastAdsLoadTime > 30 * 1000) {
            lastAdsLoadTime = currentTime;
            // Load the ads asynchronously
            new LoadAdsAsync(this).execute();
        }
    }

    /**
     * Blocking network read that must run off the UI thread, as it does in LoadBannerAsync's
     * doInBackground. Undecodable data gives null, and any exception is logged and also gives
     * null.
     */
    static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            InputStream in = new URL(url).openStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            Log.e("DownloadImageTask"," "+e.getMessage());
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape always hides the banner. Portrait brings it back only after an ad has loaded,
        // and showBanner still defers to the overlay check.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideBanner();
        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && bannerLoaded) {
            showBanner();
        }
    }

    public final void hideBanner() {
        if(bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }

    public final void showBanner() {
        if(bannerView != null) {
            // The first tab's fragment is found by the tag FragmentPagerAdapter assigns to it; if
            // that fragment doesn't exist yet, the banner is shown.
            Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpPager + ":" + 0);
            if(currentFragment == null || !((ThemeSelectFragment)currentFragment).isOverlayVisible()) {
                bannerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the first tab's overlay if it is showing, and only otherwise leaves
        // the activity.
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpPager + ":" + viewPager.getCurrentItem());
        if(viewPager.getCurrentItem() == 0 && currentFragment != null) {
            ThemeSelectFragment fragment = (ThemeSelectFragment)currentFragment;
            if(fragment.isOverlayVisible()) {
                fragment.hideOverlay();
                return;
            }
        }
        super.onBackPressed();
    }
}
