package com.quadeno.inputmethod.labankey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.quadeno.labankey.settings.ui.activity.OpenSourceLicencesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AboutActivity as the old settings' "about" entry starts it: shows the version, opens the licences and the promoted apps. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsVersionAndOpensLicencesAndPromotedApps() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        String title = ((TextView) activity.findViewById(R.id.about_title)).getText().toString();
        assertTrue(title, title.endsWith(" " + version));

        activity.findViewById(R.id.opensource_licenses).performClick();
        assertEquals(OpenSourceLicencesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.promote_labansms).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://links.example/d/sms_app", link.getDataString());
    }
}
