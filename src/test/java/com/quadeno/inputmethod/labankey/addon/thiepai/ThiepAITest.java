package com.quadeno.inputmethod.labankey.addon.thiepai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.StartKeyboard;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** K22: with the enable_thiepai remote flag on (and the app installed) the strip shows the ThiepAI button; it opens the add-on, whose button opens the link.
 *  Where ThiepAI is not offered the strip shows no such button. */
@RunWith(RobolectricTestRunner.class)
public class ThiepAITest {

    @After
    public void flagOff() {   // the remote config is one instance for the whole run
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setRemoteValuesForTest(Collections.singletonMap("enable_thiepai", false));
        config.fetch();
        config.activate();
    }

    @Test
    public void buttonShownByTheRemoteFlagOpensTheLink() {
        PackageInfo zalo = new PackageInfo();
        zalo.packageName = "com.ralravel.zalo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(zalo);
        View inputView = typeWithTheFlagOn();
        StartKeyboard.touch(inputView.findViewById(R.id.thiep_icon));
        inputView.findViewById(R.id.thiep_ai_open).performClick();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("zalo.me", opened.getData().getHost());
        assertEquals("com.ralravel.zalo", opened.getPackage());
    }

    @Test
    public void notOfferedWithoutTheAppTheStripShowsNoButton() {
        View inputView = typeWithTheFlagOn();
        assertFalse(inputView.findViewById(R.id.thiep_icon).isShown());
        ViewGroup cells = inputView.findViewById(R.id.suggestions_strip);
        StartKeyboard.touch(cells.getChildAt(cells.getChildCount() - 1));   // the strip's right end: a word cell, throws nothing
    }

    /** Turns the remote flag on, starts the keyboard on a field and types a letter, so the strip comes up with its words. */
    private static View typeWithTheFlagOn() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setRemoteValuesForTest(Collections.singletonMap("enable_thiepai", true));
        config.fetch();
        config.activate();
        StartKeyboard.start(new EditText[1]);
        StartKeyboard.tap(KeyboardSwitcher.getInstance().getMainKeyboardView(), 'a');
        return KeyboardSwitcher.getInstance().getInputView();
    }
}
