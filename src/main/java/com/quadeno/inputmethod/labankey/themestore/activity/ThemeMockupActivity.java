/*
 * Previews a theme in one of two modes chosen by the static starter: a customization drawn live on
 * a DemoKeyboard, or a downloadable theme shown as a full-screen image loaded from its download
 * URL. The starter stores the mode in a static field and passes the object as a parcelable extra,
 * whose type onCreate checks. The ViewPager pages are the pager's own child views from the
 * layout, and the back and next buttons move between them, with onPageSelected hiding each button
 * at its end. The share button draws the mockup layout into a JPEG in the cache and sends it
 * through a FileProvider URI.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadeno.inputmethod.labankey.DemoKeyboard;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.SubtypeSwitcher;
import com.quadeno.labankey.themestore.customization.SharedCustomizationInfo;
import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.inputmethod.labankey.utils.ImageUtils;
import com.quadeno.inputmethod.labankeycloud.FileUtils;
import com.quadeno.labankey.settings.ui.activity.TransitionActivity;

import java.io.File;
import java.io.IOException;

public class ThemeMockupActivity extends TransitionActivity implements View.OnClickListener, ViewPager.OnPageChangeListener
{
    /**
     * Both keys evaluate to the same string. Which parcelable type is read under it depends on
     * the type of the extra.
     */
    private static final String customizationKey = ThemeMockupActivity.class.getSimpleName() + ".theme";
    private static final String themeKey = ThemeMockupActivity.class.getSimpleName() + ".theme";
    /**
     * Static, so it holds whatever the last starter set: 0 for a customization, 1 for a theme. It
     * is set before startActivity; onCreate and onResume do not read it.
     */
    private static int mode;
    private DemoKeyboard demoKeyboard;

    private SharedCustomizationInfo customizationInfo;
    private DownloadableTheme theme;

    private SettingsValues settingsValues;

    ViewPager viewPager;

    /**
     * Sets mode 0, then passes the customization as a parcelable extra.
     */
    public static void startWithCustomization(Activity activity, SharedCustomizationInfo customizationInfo) {
        mode = 0;
        Intent intent = new Intent(activity, ThemeMockupActivity.class);
        intent.putExtra(customizationKey, customizationInfo);
        activity.startActivity(intent);
    }

    /**
     * Sets mode 1, then passes the downloadable theme as a parcelable extra.
     */
    public static void startWithTheme(Activity activity, DownloadableTheme theme) {
        mode = 1;
        Intent intent = new Intent(activity, ThemeMockupActivity.class);
        intent.putExtra(themeKey, theme);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_theme_mockup_opt);

        findViewById(R.id.iv_theme_share).setOnClickListener(this);
        findViewById(R.id.btnPreview_back).setOnClickListener(this);
        findViewById(R.id.btnPreview_next).setOnClickListener(this);

        // The extra's type decides which field is read. A missing extra makes the activity call finish.
        if (getIntent().getParcelableExtra(customizationKey) instanceof SharedCustomizationInfo)
        {
            customizationInfo = getIntent().getParcelableExtra(customizationKey);

            if(customizationInfo==null) {
                finish();
            }
        } else
        {
            theme = getIntent().getParcelableExtra(themeKey);

            if(theme==null) {
                finish();
            }
        }

        demoKeyboard = new DemoKeyboard(this);

        // Settings are built for the current locale. onResume then overrides the keyboard heights
        // for the customization preview.
        settingsValues = SettingsValues.create(this, SubtypeSwitcher.getInstance().getCurrentLocale());

        viewPager = findViewById(R.id.vp_mockup);
        // A very high limit keeps every page attached. The adapter never builds or removes views,
        // so a detached page would not come back.
        viewPager.setOffscreenPageLimit(999);
        viewPager.addOnPageChangeListener(this);

        // The adapter serves the ViewPager's existing children: the count is the child count and
        // instantiateItem returns the child at that position. With three child layouts, positions
        // 0 to 2 are served, and destroyItem does nothing.
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return viewPager.getChildCount();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Compares by identity because instantiateItem returns the page view itself as its
                // key object.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                return viewPager.getChildAt(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The preview is rebuilt each time the activity resumes.
        if(customizationInfo != null) {
            ViewGroup demoKeyboardContainer = findViewById(R.id.demoLayout);
            // The customization keeps no keyboard height of its own: the user's heights apply.
            demoKeyboard.showKeyboard(this, demoKeyboardContainer, settingsValues, customizationInfo);
            DemoKeyboard.showKeyboardView(demoKeyboardContainer);
        } else {
            ImageView screenShot = findViewById(R.id.iv_theme_full_screen);
            int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            // The height follows from the width in a 160:98 ratio. A 1080-pixel width gives
            // 1080*160/98 = 1763 after integer division. Multiplying first keeps the result from
            // truncating early.
            int screenHeight = screenWidth*160/98; // ratio h/w of full theme screen image
            // The image at theme.downloadUrl is loaded into the full-screen view at the computed
            // size, with the card background drawable also passed in.
            ImageUtils.with(getApplicationContext())
                    .load(theme.downloadUrl)
                    .override(screenWidth, screenHeight)
                    .placeholder(Integer.valueOf(R.drawable.bg_card_theme_store))
                    .centerCrop()
                    .into(screenShot);
        }
    }

    @Override
    public void onClick(View v) {
        // The current page is read once and used by both navigation buttons.
        int page = viewPager.getCurrentItem();
        switch (v.getId()) {
            case R.id.iv_theme_share:

                final Window            window  = getWindow();
                // Only the mockup layout is captured, not the whole window.
                final View              view    = window.getDecorView().findViewById(R.id.layout_mockup);

                // render the view into its drawing cache
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();

                Bitmap bitmap = view.getDrawingCache();
                // The timestamp gives each share a new file name. The cache subfolder is created
                // if it does not exist.
                String fileName = "temp_" + System.currentTimeMillis() + ".jpg";
                File back = new File(getCacheDir(), "image_manager_disk_cache");
                if (!back.exists())
                    back.mkdirs();
                File cacheFile = new File(back, fileName);
                try
                {
                    // If saving fails, the error is logged and the method returns without sharing.
                    // The finally block still clears the drawing cache in both cases.
                    FileUtils.saveBitmap(cacheFile, bitmap, Bitmap.CompressFormat.JPEG);
                } catch (IOException e)
                {
                    e.printStackTrace();
                    return;
                }
                finally {
                    // destroy cache
                    view.destroyDrawingCache();
                    view.setDrawingCacheEnabled(false);
                }

                // The authority must match a FileProvider declared for this app, and the file must
                // lie in one of its configured paths, or getUriForFile throws.
                Uri contentUri = FileProvider.getUriForFile(ThemeMockupActivity.this, "com.quadeno.inputmethod.labankey", cacheFile);
                if (contentUri != null)
                {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    shareIntent.setType("image/*");
                    // The read grant lets the receiving app open the content URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(shareIntent);
                }
                break;
            case R.id.btnPreview_back:
                // Back does nothing on the first page.
                if (page > 0)
                    viewPager.setCurrentItem(page - 1);
                break;
            case R.id.btnPreview_next:
                // Next does nothing on the last page. With three pages, it works only from
                // positions 0 and 1.
                if (page < viewPager.getChildCount() - 1)
                    viewPager.setCurrentItem(page + 1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With three pages, position 2 hides next and position 0 hides back. Middle pages show
        // both buttons.
        findViewById(R.id.btnPreview_next).setVisibility(position == viewPager.getChildCount() - 1 ? View.GONE : View.VISIBLE);
        findViewById(R.id.btnPreview_back).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }



}
