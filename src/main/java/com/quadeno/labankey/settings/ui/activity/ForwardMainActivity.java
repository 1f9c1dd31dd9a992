/*
 * Starts MainActivity in its settings open mode and finishes itself right after.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.quadeno.labankey.MainActivity;
import androidx.appcompat.app.AppCompatActivity;

/**
 *  Forwards to the LabanKey settings activity
 */

public class ForwardMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The start is posted to the main thread's queue, so it runs after onCreate has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The settings hub is the settings tab of MainActivity.
                Intent intent = new Intent(ForwardMainActivity.this, MainActivity.class);
                intent.putExtra(MainActivity.EXTRA_OPEN_MODE, MainActivity.OPEN_MODE_SETTINGS);
                // CLEAR_TOP closes the activities above an existing MainActivity in the task
                // instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                // finish removes this activity, so back from settings does not return to it.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back pressed is disable
    }
}
