/*
 * Setup screen that works out whether the keyboard is found by the system and whether it is the
 * current default input method, then shows only the buttons for the next step.
 * refreshInputMethodState derives both facts and sets the title, detail text, button icons,
 * enabled states and visibility. It runs on every resume and, after the input method picker has
 * been opened, once more when window focus returns. The enable button opens an instruction dialog
 * that leads to the system input settings, and the settings button or menu item launches the
 * keyboard's own settings activity.
 */
package com.quadeno.inputmethod.labankey;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadeno.customviews.CustomDialog;

public class MainActivity extends Activity {

    ImageView helpIcon;

    @Override
    protected void onStart() {
        super.onStart();
        ((LabanKeyApp) getApplication()).activityStarted(this);
    }


    @Override
    public void onStop() {
        super.onStop();
        ((LabanKeyApp) getApplication()).activityStopped(this);
    }

    InputMethodManager inputMethodManager;

    private Button enableButton;
    private Button switchButton;
    private Button settingsButton;
    private TextView detailText;
    private TextView titleText;
    /**
     * Set when the input method picker is shown and cleared after the next refresh on regaining
     * focus, so a choice made in the picker shows on screen once focus returns.
     */
    boolean pendingRefresh = false;
    private ImageView bannerImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        enableButton = (Button) findViewById(R.id.enable_labankey);
        switchButton = (Button) findViewById(R.id.show_ime_picker);
        settingsButton = (Button) findViewById(R.id.settings);
        detailText = (TextView) findViewById(R.id.setup_instruction_label);
        titleText = (TextView) findViewById(R.id.setup_title_label);
        helpIcon = (ImageView) findViewById(R.id.help_icon);
        bannerImage = (ImageView) findViewById(R.id.banner_image);

        helpIcon.setOnClickListener(new View.OnClickListener() {
            MainActivity activity = MainActivity.this;
            @Override
            public void onClick(View v) {
                LayoutInflater layoutInflater
                        = (LayoutInflater) activity
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.help_icon_popup, null);
                // The popup is 125 dp wide, converted to pixels for the current density; at
                // density 2.0 that gives w = 250 px.
                float dWidth = (float) 125;
                int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dWidth, getResources().getDisplayMetrics());
                final PopupWindow window = new PopupWindow(popupView, w,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                window.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_corners));
                // The x offset places the popup's right edge just past the icon's right edge: with
                // w = 250 and a 48 px icon, (int)(-237.5) + 48 = -189, so the popup spans from 189
                // px left of the icon to 13 px past its right edge.
                window.showAsDropDown(helpIcon, (int) (-w*0.95F)+helpIcon.getWidth(), 0);

                // The cast needs the popup layout's root to be a TextView; tapping it dismisses
                // the popup, and the link movement method keeps links in its text clickable.
                TextView close = (TextView)popupView;

                if(close != null){
                    close.setMovementMethod(LinkMovementMethod.getInstance());
                    close.setLinkTextColor(activity.getResources().getColor(android.R.color.black));
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            window.dismiss();
                        }
                    });
                }
            }
        });

        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInstructionDialog();
            }
        });

        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raised before the picker opens so onWindowFocusChanged re-reads the state once
                // the picker closes.
                pendingRefresh = true;
                inputMethodManager.showInputMethodPicker();
            }

        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openKeyboardSettings();
            }

        });
    }

    final void openKeyboardSettings() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        ComponentName comp = null;
        // Honeycomb and later get SettingsActivity; older versions get CompatSettingsActivity,
        // both addressed by explicit component name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            comp = new ComponentName("com.quadeno.inputmethod.labankey", "com.quadeno.inputmethod.labankey.SettingsActivity");
        } else {
            comp = new ComponentName("com.quadeno.inputmethod.labankey", "com.quadeno.inputmethod.labankey.CompatSettingsActivity");
        }
        intent.setComponent(comp);

        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
             case R.id.action_settings:
             {
                 openKeyboardSettings();
                 break;
             }
        }
        // Returns true even for items not handled above, so every selection is reported as
        // consumed.
        return true;
    }

    private void refreshInputMethodState() {
        // A non-null result from ImfUtils.getEnabledImeInfo sets hasKeyboardInstances;
        // isKeyboardEnabled also needs its id to equal the secure DEFAULT_INPUT_METHOD setting,
        // and the && short-circuit keeps getId from being called on null.
        InputMethodInfo inputMethodInfo = ImfUtils.getEnabledImeInfo(this);
        boolean hasKeyboardInstances = inputMethodInfo != null;
        boolean isKeyboardEnabled = hasKeyboardInstances &&
                (inputMethodInfo.getId().equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD)));


        // Settings button should be visible only if LabanKey is properly set up.
        enableButton.setEnabled(!hasKeyboardInstances);
        // Exactly one button is enabled in each of the three states: not found, found but not
        // default, and default.
        switchButton.setEnabled(hasKeyboardInstances && !isKeyboardEnabled);
        settingsButton.setEnabled(isKeyboardEnabled);

        if (isKeyboardEnabled) {
            titleText.setText(getString(R.string.labankey_enabled));
            detailText.setVisibility(LinearLayout.GONE);
        } else {
            titleText.setText(getString(R.string.labankey_disabled_title));
            detailText.setVisibility(LinearLayout.VISIBLE);
            // The detail string differs between the not-found state and the found-but-not-default
            // state.
            if (!hasKeyboardInstances) {
                detailText.setText(getString(R.string.labankey_disabled_detail));
            } else {
                detailText.setText(getString(R.string.labankey_disabled_suggestion));
            }
        }

        Drawable enableDrawable = getResources().getDrawable(R.drawable.ic_navigate_next);
        Drawable enableFirstDrawable = getResources().getDrawable(R.drawable.ic_keyboard);
        Drawable switchDrawable = getResources().getDrawable(R.drawable.ic_done);

        // Do additional UX adjustment here.
        if (!hasKeyboardInstances) {
            // First step: the enable button is shown alone with the keyboard icon.
            enableButton.setCompoundDrawablesWithIntrinsicBounds(enableFirstDrawable, null, null, null);
            enableButton.setVisibility(LinearLayout.VISIBLE);
            switchButton.setVisibility(LinearLayout.GONE);
            settingsButton.setVisibility(LinearLayout.GONE);
        } else {
            if (isKeyboardEnabled) {
                // Both Switch Button and Enable Button should be hidden.
                enableButton.setVisibility(LinearLayout.GONE);
                switchButton.setVisibility(LinearLayout.GONE);

                settingsButton.setVisibility(LinearLayout.VISIBLE);
            } else {
                // Second step: the enable button stays visible with the next icon but is disabled
                // by the code above, beside the enabled switch button with the done icon.
                enableButton.setCompoundDrawablesWithIntrinsicBounds(enableDrawable, null, null, null);
                switchButton.setCompoundDrawablesWithIntrinsicBounds(switchDrawable, null, null, null);
                enableButton.setVisibility(LinearLayout.VISIBLE);
                switchButton.setVisibility(LinearLayout.VISIBLE);


                settingsButton.setVisibility(LinearLayout.GONE);
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the state on every resume, for example on returning from the system input
        // settings opened by the instruction dialog.
        refreshInputMethodState();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Refreshes only once the picker has been opened and focus has come back; clearing the
        // flag stops later focus changes from repeating the work.
        if (hasFocus && pendingRefresh) {
            refreshInputMethodState();
            pendingRefresh = false;
        }
    }

    /**
     * Builds a new dialog on each call; its positive button opens the system input method
     * settings, and returning from there triggers the onResume refresh.
     */
    final void showInstructionDialog() {
        CustomDialog builder = new CustomDialog(this);
        builder.setTitleText(R.string.instruction_dialog_title);
        builder.setMessageText(R.string.gl_instruction);
        builder.setPositiveButton(R.string.gl_enable_labankey, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
                startActivity(intent);
            }
        });
        builder.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConf){
        super.onConfigurationChanged(newConf);
        // Shows the banner only in portrait; this callback runs only for configuration changes the
        // activity handles itself, so before any such change the visibility comes from the layout.
        if (bannerImage != null) {
            if (newConf.orientation == Configuration.ORIENTATION_PORTRAIT) {
                bannerImage.setVisibility(LinearLayout.VISIBLE);
            } else {
                bannerImage.setVisibility(LinearLayout.GONE);
            }
        }
    }

}
