package com.quadeno.labankey;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** A campaign app's query of the manifest's startup-helper authority reaches the helper library. */
@RunWith(RobolectricTestRunner.class)
public class StartupHelperProviderTest {
    @Test
    public void queryOfTheAuthorityIsHandedToTheStartupHelper() {
        Uri uri = Uri.parse("content://com.quadeno.inputmethod.labankey.startuphelper/campaign?id=7");
        assertNull(RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null));
        assertTrue(ShadowLog.getLogsForTag("StartupHelper").stream().anyMatch(l -> l.msg.equals("query " + uri)));
    }
}
