/*
 * Shows a two-page tip dialog: it applies the keyboard's saved locale, inflates dialog_note_tip
 * into itself and turns the pager's own children into pages with a page indicator. The confirm
 * button's label follows the current page, and isOnSecondPage is the step for that button: it
 * advances from the first page and reports true only on the second. Subclasses change the three
 * texts by overriding the getter methods, which run from the constructor.
 */
package com.quadeno.labankey.note;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.view.CirclePageIndicator;

public class NoteTipDialogView extends FrameLayout {
    /**
     * leftDot and rightDot are the same views later reached as prevArrow and nextArrow.
     */
    public ImageView leftDot;
    public ImageView rightDot;
    /**
     * Its label is switched by onPageSelected as the pages change.
     */
    Button confirmButton;
    private ViewPager pager;

    /** The two page images; subclasses (the YouTube tip) put their own pictures in. */
    protected ImageView prevArrow;
    protected ImageView nextArrow;

    public NoteTipDialogView(Context context) {
        super(context);
        init(context);
    }

    public NoteTipDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoteTipDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /** Builds the dialog; subclasses extend it (after super.init the views exist). */
    public void init(Context context) {
        // Called from every constructor, so a subclass override runs before that subclass's own
        // field initializers and must not depend on them.
        initViews(context);
    }

    // The three tip texts; the note tip's by default, other tips supply theirs.

    public int getTitleRes() {
        // Each getter returns a string resource id that initViews puts into one of the three text
        // views.
        return R.string.note_tip_1_content_en;
    }

    public int getSubtitleRes() {
        return R.string.note_tip_2_content_en;
    }

    public int getFooterRes() {
        return R.string.note_tip_3_content_en;
    }

    private void initViews(Context context) {
        // The locale is applied before inflating, so strings in the layout resolve in the chosen
        // language.
        applyLocale(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dialog_note_tip, this, true);

        pager = this.findViewById(R.id.viewpager);
        confirmButton = this.findViewById(R.id.confirm_button);
        leftDot = this.findViewById(R.id.leftDot);
        rightDot = this.findViewById(R.id.rightDot);
        prevArrow = leftDot;
        nextArrow = rightDot;

        // A limit of 2 covers both pages, and since destroyItem does nothing the pages stay
        // attached as the user moves between them.
        pager.setOffscreenPageLimit(2);
        // The pages are the pager's own child views from the layout
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count is fixed at 2, so the pager in the layout has to hold two child views
                // in page order.
                return 2;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                // instantiateItem hands back the child view itself, so identity is the match.
                return view == o;
            }

            @NonNull
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return container.getChildAt(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 shows the next label and page 1 the off label; any other position leaves
                // the text unchanged.
                switch (position) {
                    case 0:
                        confirmButton.setText(R.string.next);
                        break;
                    case 1:
                        confirmButton.setText(R.string.off);
                        break;
                }
            }
        });

        CirclePageIndicator indicator = this.findViewById(R.id.indicator);
        // The indicator is bound after the adapter is set, so refresh sees both pages.
        indicator.setViewPager(pager);
        indicator.refresh();
        pager.setCurrentItem(0);
        TextView textEn1 = this.findViewById(R.id.note_tip_1_content_en);
        TextView textEn2 = this.findViewById(R.id.note_tip_2_content_en);
        TextView textEn3 = this.findViewById(R.id.note_tip_3_content_en);
        // The three tip texts are set explicitly here instead of being left to the layout.
        textEn1.setText(getTitleRes());
        textEn2.setText(getSubtitleRes());
        textEn3.setText(getFooterRes());
    }

    private void applyLocale(Context base) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();

        // Same locale override as ClipboardView's initLocale, applied to this view's Resources.
        configuration.locale = SettingsValues.getLocale(base, PreferenceManager.getDefaultSharedPreferences(getContext()));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public final boolean isOnSecondPage() {
        // On page 0 a call animates to page 1 and returns false, so the next call returns true;
        // any other index returns false.
        switch (pager.getCurrentItem()) {
            default:
                return (false);
            case 0:
                pager.setCurrentItem(1, true);
                return (false);
            case 1:
                return (true);
        }
    }

}
