/*
 * Guides the user through enabling the keyboard in system settings and then choosing it as the
 * default input method, and moves on to the settings screen once both are done. Each resume and
 * each focus gain recompute the enabled and default flags through refreshImeState, and
 * updateButtons then shows only the step that applies. When both flags hold on focus gain, the
 * setup screen is marked not to be shown again and settings open 1300 ms later through the
 * handler. onStop and the done button cancel that pending launch; the done button and the settings
 * menu item launch at once. A help icon opens a link bubble.
 */
package com.quadeno.inputmethod.labankey;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;
import com.quadeno.labankey.settings.importer.GotvSettingImporter;

import java.util.Locale;

public class SetupLabanKeyActivity extends Activity {

    @Override
    protected void onStart() {
        super.onStart();
        ((LabanKeyApp)this.getApplication()).onActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the pending launch here keeps settings from opening after the user has left
        // this screen. The null checks cover a stop that comes before any focus gain has created
        // the runnable.
        if (handler != null && finishRunnable != null) {
            handler.removeCallbacks(finishRunnable);
        }
        ((LabanKeyApp)this.getApplication()).onActivityStop(this);
    }

    // UI elements
    private Button enableButton;
    private Button chooseButton;
    private Button doneButton;
    private TextView statusText;
    private TextView instructionText;
    private TextView titleText;
    private ImageView orientationImage;
    ImageView helpIcon;

    // system objects
    InputMethodManager inputMethodManager;
    private Context context;
    private SharedPreferences prefs;
    private Locale currentLocale;

    // process information
    private boolean imeEnabled;
    private boolean imeDefault;
    private boolean showImportSettings;

    // handler for certain actions
    Handler handler;
    Runnable finishRunnable;

    private static final String PREF_SHOULD_IMPORT_SETTINGS = "should_show_import_settings";

    public SetupLabanKeyActivity() {
        this.showImportSettings = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SettingsValues.applyLocale(this);

        setContentView(R.layout.setup_view);

        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        context = this;

        // Both flags start false and are first filled by refreshImeState in onResume, before the
        // buttons are drawn.
        imeEnabled = false;
        imeDefault = false;

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        currentLocale = SettingsValues.getLocale(context, prefs);

        enableButton = (Button) findViewById(R.id.enable_button);
        chooseButton = (Button) findViewById(R.id.choose_button);
        doneButton = (Button) findViewById(R.id.done_button);

        statusText = (TextView) findViewById(R.id.status_text);
        instructionText = (TextView) findViewById(R.id.instruction_text);
        titleText = (TextView) findViewById(R.id.instruction_heading);

        helpIcon = (ImageView) findViewById(R.id.help_icon);
        orientationImage = (ImageView) findViewById(R.id.orientation_image);
        // True only when the key holds true.
        this.showImportSettings = prefs.getBoolean(PREF_SHOULD_IMPORT_SETTINGS, false);
        // The handler is created on the main thread, so the delayed launch posted on focus gain
        // runs on the UI thread.
        handler = new Handler();

        // clicking on the help icon shows a popup bubble
		helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				TextView popupText = (TextView) inflater.inflate(R.layout.text_bubble, null);

                int popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                // set popup width to 125dp
				int popupWidth = (int)
						TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125.0f, getResources().getDisplayMetrics());

				// The width is in pixels, so 125dp at density 2 gives 250. The offset below places
				// the bubble's right edge 5% of that width past the icon's right edge. With a 48
				// px icon, -237 + 48 = -189, so the bubble spans from 189 px left of the icon to
				// 13 px beyond its right side.
				final PopupWindow window = new PopupWindow(popupText, popupWidth, popupHeight, true);
				// set popup background to the "bubble"
				window.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bubble));

                // x offset to make sure that the popup window is visible.
				final int offset = (int) (-popupWidth * 0.95f) + helpIcon.getWidth();

				// show the popup window
				window.showAsDropDown(helpIcon, offset, 0);

                if (popupText != null) {
					// LinkMovementMethod makes links in the bubble text respond to taps, and the
					// click listener below closes the window when the text is clicked.
					popupText.setMovementMethod(LinkMovementMethod.getInstance());
					popupText.setLinkTextColor(getResources().getColor(android.R.color.black));
					popupText.setOnClickListener(new View.OnClickListener() {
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
            public void onClick(View v) {
                // launch settings
                LabanKeyUtils.showInputMethodSettings(SetupLabanKeyActivity.this);
            }
        });

        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pull up keyboard chooser
                inputMethodManager.showInputMethodPicker();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending delayed launch is removed first, so settings are not started a
                // second time by the runnable.
                if (handler != null && finishRunnable != null) {
                    handler.removeCallbacks(finishRunnable);
                }
                launchSettings();
            }
        });

        // The new-user flag is set only when the import prompt is pending, no import has been
        // recorded and an import file exists; otherwise the preferences are left untouched.
        if (this.showImportSettings && !prefs.getBoolean("imported_settings", false)) {
            if (GotvSettingImporter.hasSettingsFile()) {
                prefs.edit().putBoolean("is_new_user", true).commit();
            }
        }
    }

    // launch the settings screen and close this one
    final void launchSettings() {
        Intent intent = new Intent();
        // Below API 11 a compatibility settings activity in the same package is started instead,
        // because SettingsActivity is marked for Honeycomb.
        intent.setComponent(Build.VERSION.SDK_INT >= 11
                ? new ComponentName("com.quadeno.inputmethod.labankey","com.quadeno.inputmethod.labankey.SettingsActivity")
                : new ComponentName("com.quadeno.inputmethod.labankey", "com.quadeno.inputmethod.labankey.CompatSettingsActivity"));
        // NEW_TASK with CLEAR_TASK starts settings in a cleared task, so back does not return to
        // setup; finish() also closes this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = this.getMenuInflater();
        mi.inflate(R.menu.settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                launchSettings();
                break;
        }
        // Every item is reported as handled, including ids other than action_settings.
        return true;
    }

    // update texts and buttons according to whether the keyboard is enabled and selected
    private void updateButtons() {
        // The buttons follow three states. Not enabled leaves only enable usable, enabled but not
        // default leaves only choose usable, and default leaves only done. For example, enabled
        // true and default false gives enable off, choose on and done off.
        enableButton.setEnabled(!imeEnabled);
        chooseButton.setEnabled(imeEnabled && !imeDefault);
        doneButton.setEnabled(imeDefault);

        if (imeDefault) {
            instructionText.setVisibility(View.INVISIBLE);
            statusText.setText(getString(R.string.setup_value2));
            statusText.setVisibility(View.VISIBLE);
        } else {
            instructionText.setText(getString(R.string.setup_instr));
            statusText.setVisibility(View.VISIBLE);
            if (!imeEnabled) {
                statusText.setText(getString(R.string.setup_value0));
            } else {
                statusText.setText(getString(R.string.setup_value1));
            }
        }

        // Visibility and icons follow the same states. Enabled and default shows only done.
        // Enabled only shows enable with the accept icon beside choose. Neither shows only enable,
        // with the what_is_this icon.
        boolean enabled = imeEnabled;
        boolean defaultKb = imeDefault;
        Drawable enabledIcon = getResources().getDrawable(R.drawable.accept_drawable);
        Drawable notEnabledIcon = getResources().getDrawable(R.drawable.what_is_this);
        Drawable selectKeyboard = getResources().getDrawable(R.drawable.ic_select_kb);

        if (enabled) {
            if (defaultKb) {
                // done
                enableButton.setVisibility(View.GONE);
                chooseButton.setVisibility(View.GONE);
                doneButton.setVisibility(View.VISIBLE);
            } else {
                // enabled but not default then show the choose button
                enableButton.setCompoundDrawablesWithIntrinsicBounds(enabledIcon, null, null, null);
                chooseButton.setCompoundDrawablesWithIntrinsicBounds(selectKeyboard, null, null, null);
                enableButton.setVisibility(View.VISIBLE);
                chooseButton.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.GONE);
            }
        } else {
            enableButton.setCompoundDrawablesWithIntrinsicBounds(notEnabledIcon, null, null, null);
            enableButton.setVisibility(View.VISIBLE);
            chooseButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Locale newLocale = SettingsValues.getLocale(this, prefs);
        // Texts are reloaded only when both locales are known and the stored language code does
        // not contain the new one. For example, "en" to "vi" reloads, while "vi" to "vi" does not.
        // The new locale is then remembered.
        if (newLocale != null && currentLocale != null && !currentLocale.getLanguage().contains(newLocale.getLanguage())) {
            Resources res = getResources();

            // change button texts to the current language
            enableButton.setText(res.getString(R.string.enable_laban_key));
            chooseButton.setText(res.getString(R.string.choose_laban_key));
            doneButton.setText(res.getString(R.string.done_laban_key));

            // change text displays to the current language
            statusText.setText(res.getString(R.string.enable_laban_key));
            instructionText.setText(res.getString(R.string.setup_instr));

            titleText.setText(res.getString(R.string.welcome_laban_key));
            currentLocale = newLocale;
        }

        // The enabled and default state can change while the user is away in system settings or
        // the picker, so it is read again on every resume before the buttons are drawn.
        refreshImeState();
        updateButtons();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // when we have focus check for activation
            refreshImeState();
            this.updateButtons();
            // Once the keyboard is both enabled and default, the setup view is marked as not to be
            // shown again, and settings open after 1300 ms. Each focus gain in this state replaces
            // any pending launch with a new one.
            if (imeEnabled && imeDefault) {
                if (prefs != null) {
                    // apply() writes the flag in the background without blocking the focus
                    // callback.
                    prefs.edit().putBoolean("show_setup_view", false).apply();
                }

                if (handler != null) {
                    if (finishRunnable != null) {
                        handler.removeCallbacks(finishRunnable);
                    }
                    finishRunnable = new Runnable() {
                        @Override
                        public void run() {
                            launchSettings();
                        }
                    };
                    // The launch runs on the main thread after 1300 ms unless onStop or the done
                    // button removes it first.
                    handler.postDelayed(finishRunnable, 1300L);
                } else {
                    launchSettings();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (this.orientationImage != null) {
            // The orientation image shows only in portrait and is hidden in every other
            // orientation.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.orientationImage.setVisibility(View.VISIBLE);
            } else {
                this.orientationImage.setVisibility(View.GONE);
            }
        }
    }

    private void refreshImeState() {
        InputMethodInfo imiInfo = ImfUtils.getEnabledImeInfo(this);

        // A null result from getEnabledImeInfo sets imeEnabled false, and that in turn forces
        // imeDefault false below.
        imeEnabled = imiInfo != null;
        // Default status compares the enabled keyboard's id with the system DEFAULT_INPUT_METHOD
        // setting. It is false while the keyboard is not enabled.
        if (imeEnabled) {
            String kbd = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);
            // DEFAULT_INPUT_METHOD holds the id of the current default input method, so only an
            // exact match with this keyboard's id counts as default; a null setting gives false.
            imeDefault = imiInfo.getId().equals(kbd);
        } else {
            imeDefault = false;
        }
    }
}
