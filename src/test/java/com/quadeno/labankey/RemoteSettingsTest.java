package com.quadeno.labankey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quadeno.inputmethod.labankey.StartKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A13: remote config, fetched from its stand-in that holds no values, answers the defaults the code sets. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest {

    @Test
    public void aFetchWithoutRemoteValuesKeepsTheCodesDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        RemoteSettings settings = RemoteSettings.getInstance(context);
        settings.fetchRemoteConfig(context);
        StartKeyboard.idle();
        assertTrue(settings.isKeyCorrectionEnabled());
        assertEquals(90, settings.getSpaceKeyBounding());
        assertEquals(5, settings.getKeyBounding());
        assertEquals(50, settings.getMaxSpaceDistance());
        assertFalse(settings.isExtendSuggestionBar());
        assertEquals(10, settings.getExtendSuggestionBarSize());
    }
}
