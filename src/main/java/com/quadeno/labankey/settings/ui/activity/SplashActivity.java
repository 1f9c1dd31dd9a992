/*
 * The activity is its own Runnable, posted once to a Handler that is created on the main thread,
 * and it finishes itself before starting the next screen. Back presses are ignored, so the delay
 * cannot be cut short.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.quadeno.inputmethod.labankey.R;

/**
 * Shows the splash screen for a second, then opens ActivateLabanKeyActivity.
 */
public class SplashActivity extends AppCompatActivity implements Runnable {
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler.postDelayed(this, 1000L);
    }

    @Override
    public void run() {
        finish();
        startActivity(new Intent(this, ActivateLabanKeyActivity.class));
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    }
}
