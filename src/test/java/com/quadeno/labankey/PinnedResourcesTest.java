package com.quadeno.labankey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.settings.ui.activity.UserFeedbackActivity;
import com.quadeno.labankey.themestore.customization.colorpicker.slider.HueSlider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Numbers kept in the code (public.xml pins them) read the resource they mean, through the code that
 * uses them: a string and a layout of the feedback screen, a dimension of the colour picker's slider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "vi")   // a Vietnamese device: the app's own language
public class PinnedResourcesTest {

    @Test
    public void numbersInTheCodeReadTheResourcesTheyMean() {
        // UserFeedbackActivity: setTitle(getString(2131886108)), setContentView(2131558450)
        UserFeedbackActivity feedback = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
        Resources res = feedback.getResources();
        assertEquals("string/text_toolbar_title", res.getResourceTypeName(2131886108) + "/" + res.getResourceEntryName(2131886108));
        assertEquals("Góp ý", feedback.getTitle().toString());
        assertEquals("layout/activity_user_feedback", res.getResourceTypeName(2131558450) + "/" + res.getResourceEntryName(2131558450));
        for (int id : new int[] {R.id.subject_input, R.id.email_input, R.id.message_input, R.id.submit_button}) {
            assertNotNull("the feedback form", feedback.findViewById(id));
        }

        // AbsHsvCustomSlider.refresh: thumbRadius = getDimensionPixelSize(2131165321), the track twice as tall
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HueSlider slider = new HueSlider(activity, null);
        activity.setContentView(slider);
        slider.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 300, 60);
        slider.onWindowFocusChanged(true);
        assertEquals("dimen/dimen_abs_hsv_custom_slider_0089", res.getResourceTypeName(2131165321) + "/" + res.getResourceEntryName(2131165321));
        float density = res.getDisplayMetrics().density;
        assertEquals(Math.round(2 * 8 * density), (int) ReflectionHelpers.getField(slider, "bitmapHeight"));
    }
}
