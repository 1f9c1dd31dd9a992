/*
 * Supplies the onboarding pages to the pager and drives their animations. Each page view is
 * inflated from one layout, given its position as view id, and filled by bindPage from the
 * OnboardingPage array. Devices on Lollipop or later with a year class above 2013 get the page's
 * animated imageRes; others get a padded static iconRes. As a page-change listener it reacts only
 * to scroll state: dragging pauses every page and auto-slide, and settling to idle resumes the
 * current page and auto-slide.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.LbKeyDevicePerformanceConfigDetector;

class ActivateLabanKeyActivity$StepPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    final ActivateLabanKeyActivity activity;
    private OnBoardingUtils$OnboardingPage[] pages = new OnBoardingUtils$OnboardingPage[0];
    private boolean useLottie;

    @SuppressLint("StaticFieldLeak")
    ActivateLabanKeyActivity$StepPagerAdapter(ActivateLabanKeyActivity activity) {
        super();

        this.activity = activity;
        pages = OnBoardingUtils.getOnboardingPages(activity);

        // Decided once per adapter, so every page uses the same kind of image.
        useLottie = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && LbKeyDevicePerformanceConfigDetector.getInstance(activity).getYearClass() > 2013;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The id is set after bindPage, and setLanguage and playAnimation later rely on each
        // child's id equalling its position.
        View v = activity.getLayoutInflater().inflate(R.layout.item_onboarding_page, container, false);
        bindPage(v, position);

        container.addView(v);
        v.setId(position);
        return v;
    }

    /**
     * position must index into pages; setLanguage passes the child's id for this reason.
     */
    final void bindPage(View view, int position) {
        TextView text = view.findViewById(R.id.text);
        TextView subText = view.findViewById(R.id.sub_text);
        LottieAnimationView anim = view.findViewById(R.id.anim);

        OnBoardingUtils$OnboardingPage page = (pages)[position];

        text.setText(page.title);
        subText.setText(page.description);

        if (useLottie) {
            anim.a(page.imageRes);
            // start animation for the current page
            if (position == activity.viewPager.getCurrentItem()) {
                anim.a();
            }
        } else {
            anim.setImageResource(page.iconRes);
            // 12 dp converted to pixels, e.g. density 2.0 gives 24 px on each side.
            int padding = (int) (activity.getResources().getDisplayMetrics().density * 12);
            // apply padding to static image
            anim.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            anim.setPadding(padding, padding, padding, padding);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The inflated page View itself is the key object returned by instantiateItem.
        return view == object;
    }

    /**
     * Compares each child's id with position; passing -1 matches no page, so every child takes the
     * else branch.
     */
    private void playAnimation(int position) {
        for (int i = 0; i < activity.viewPager.getChildCount(); i++) {
            ViewGroup child = (ViewGroup) activity.viewPager.getChildAt(i);
            LottieAnimationView au = child.findViewById(R.id.anim);
            if (child.getId() == position) {
                au.b();
            } else {
                au.c();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) { }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The settling state is ignored; only idle and dragging change animations and auto-slide.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE: {
                // stop all animations, then play animation for current page
                playAnimation(activity.viewPager.getCurrentItem());
                // restart auto slide if it was stopped
                activity.viewPager.startAutoSlide();
            } return;
            case ViewPager.SCROLL_STATE_DRAGGING: {
                // stop all animations
                playAnimation(-1);
                // stop auto slide
                activity.viewPager.stopAutoSlide();
            }
        }
    }
}
