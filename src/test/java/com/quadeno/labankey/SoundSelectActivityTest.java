package com.quadeno.labankey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;

import com.quadeno.inputmethod.labankey.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A17: the key sound picked on SoundSelectActivity is the set the keyboard's KeyPressSoundPlayer plays. */
@RunWith(RobolectricTestRunner.class)
public class SoundSelectActivityTest {
    @Test
    public void pickedSoundIsWhatTheKeyboardPlays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KeyPressSoundPlayer player = KeyPressSoundPlayer.getInstance(app);
        SoundSelectActivity screen = Robolectric.buildActivity(SoundSelectActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.sound_grid);
        // a set whose sounds differ from the one in use (sets 0 and 1 share theirs)
        int pick = ((SoundSelectActivity$SoundAdapter) grid.getAdapter()).getSelectedPosition() == 2 ? 0 : 2;
        grid.performItemClick(grid.getAdapter().getView(pick, null, grid), pick, 0);

        String name = app.getResources().getStringArray(R.array.keyboard_sounds_values)[pick];
        assertEquals(name, PreferenceManager.getDefaultSharedPreferences(app).getString("pref_keyboard_sound", null));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.preview_panel).getVisibility());
        assertEquals(name, player.getSoundSetName());
        // the set loads on the player's own thread: a key press plays it once loaded
        int first = KeyPressSoundManager.soundResourceIds[pick][0];
        for (int i = 0; i < 500 && !shadowOf(player.soundPool).wasResourcePlayed(first); i++) {
            player.playKey(0, -1);
            Thread.sleep(20);
        }
        assertTrue(shadowOf(player.soundPool).wasResourcePlayed(first));
    }
}
