/*
 * Shows the keyboard layout settings as a stack of preference fragments, with an optional demo
 * keyboard that previews the current settings. The activity adds the root fragment on first
 * creation and pushes a new fragment, rooted at the chosen screen, for each nested
 * PreferenceScreen. Each fragment reports its screen key through a shared screen-change listener,
 * and calls a size-change listener on resume and on every preference change. The activity
 * debounces those calls by 200 ms and rebuilds the demo from freshly loaded SettingsValues; any
 * screen change hides a visible demo. Fragments read and write SharedPreferences through value
 * proxies set on custom seek-bar preferences, and listen for changes only between onResume and
 * onPause.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.quadeno.labankey.view.preference.CustomListPreference;
import com.quadeno.labankey.DemoKeyboard;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.view.preference.ResetSettingsDialogPreference;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.SubtypeSwitcher;
import com.quadeno.labankey.themestore.KeyboardTheme;
import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.labankey.report.ReportLogUtils;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;
import com.quadeno.labankey.settings.ui.custom.KeySizeChoiceListPreference;
import com.quadeno.labankey.settings.ui.custom.SimpleCheckboxPreference;
import com.quadeno.labankey.settings.ui.custom.seekbar.ComplexSeekBarPreference;
import com.quadeno.labankey.settings.ui.custom.seekbar.LbKeySeekBarPreference;
import com.quadeno.labankey.settings.ui.custom.seekbar.SimpleSeekBarPreference;

/**
 * Implements OnPreferenceStartScreenCallback so that nested PreferenceScreens open as separate
 * fragments, and View.OnClickListener for the demo keyboard checkbox.
 */
public class KeyboardLayoutSettingsActivity extends TransitionActivity implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback
        , View.OnClickListener
{
    CheckBox keyboardToggle;
    private SharedPreferences preferences;
    private SettingsValues settingsValues;
    private FrameLayout keyboardContainer;
    private DemoKeyboard demoKeyboard;
    private KeyboardLayoutSettingsFragment.KeyboardSizeSettingsChangeListener sizeChangeListener;
    /**
     * Taken from LabanKeyUtils.isTablet and passed to every fragment, where it decides which XML
     * resource supplies the split keyboard screen.
     */
    private boolean splitKeyboardAllowed;
    /**
     * refreshRunnable and handler together debounce demo refreshes requested by
     * sizeChangeListener.
     */
    Runnable refreshRunnable;
    Handler handler;
    /**
     * A field initializer, so it already exists before onCreate runs, when restored fragments read
     * it in onAttach. Every screen change, including the one reported when going back, hides a
     * visible demo and flips keyboardToggle so the checkbox keeps matching the container.
     * currentKey later chooses the theme in onClick and refreshDemo.
     */
    private KeyboardLayoutSettingsFragment.OnPreferenceScreenChangedListener screenChangedListener = new KeyboardLayoutSettingsFragment.OnPreferenceScreenChangedListener() {
        @Override
        void setCurrentScreen(String key) {
            super.setCurrentScreen(key);
            if (isDemoVisible()) {
                hideDemo();
                keyboardToggle.toggle();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keyboard_layout_setting_screen);
        setTitle(R.string.settings_keyboard_layout_and_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_settings_back));
            setSupportActionBar(toolbar);
        }

        // Must run before SubtypeSwitcher.getInstance() is used below to load settings for the
        // current locale.
        SubtypeSwitcher.init(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        keyboardToggle = (CheckBox) findViewById(R.id.show_keyboard);
        keyboardContainer = (FrameLayout) findViewById(R.id.kboard_container);
        settingsValues = SettingsValues.loadForLocale(this, SubtypeSwitcher.getInstance().getCurrentLocale());
        keyboardToggle.setOnClickListener(this);
        sizeChangeListener = new KeyboardLayoutSettingsFragment.KeyboardSizeSettingsChangeListener() {
            @Override
            public void onSizeChanged() {
                // Debounce refreshes of the demo keyboard while sizes are being changed
                if (handler != null) {
                    // Each call cancels the pending refresh and reposts it, so size changes at 0,
                    // 100 and 150 ms produce a single refresh at about 350 ms.
                    handler.removeCallbacks(refreshRunnable);
                    handler.postDelayed(refreshRunnable, 200);
                } else {
                    // handler is assigned further down in onCreate; until then a call refreshes
                    // the demo immediately.
                    refreshDemo();
                }
            }
        };
        splitKeyboardAllowed = LabanKeyUtils.isTablet(this);
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                refreshDemo();
            }
        };
        handler = new Handler(Looper.getMainLooper());
        // Only on first creation; after a recreation the FragmentManager restores the fragment
        // itself, and onAttach reconnects it to this activity.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment f = fm.findFragmentByTag("KeyboardLayoutSettingsFragment.TAG");
            if (f == null) {
                f = new KeyboardLayoutSettingsFragment(sizeChangeListener, screenChangedListener, splitKeyboardAllowed);
            }
            // The fixed tag is what onBackPressed uses to find this root fragment; subscreen
            // fragments are tagged with their screen keys instead.
            fm.beginTransaction().replace(R.id.keyboard_layout_settings, f, "KeyboardLayoutSettingsFragment.TAG").commit();
        }
        demoKeyboard = new DemoKeyboard(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean val = false;
        switch (menuItem.getItemId()) {
            // The toolbar's up arrow behaves as back; the title is reset because subscreens set
            // their own titles in onCreatePreferences.
            case android.R.id.home: {
                setTitle(R.string.settings_keyboard_layout_and_settings);
                onBackPressed();
                val = true;
                break;
            }
            default: {
                val =  super.onOptionsItemSelected(menuItem);
                break;
            }
        }
        return val;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Always finds the root fragment, so the listener records the root's screen key, which is
        // the screen that becomes visible once a subscreen is popped; it also hides the demo.
        KeyboardLayoutSettingsFragment fragment = (KeyboardLayoutSettingsFragment) getSupportFragmentManager()
                .findFragmentByTag("KeyboardLayoutSettingsFragment.TAG");
        if (fragment != null)
            fragment.notifyScreenChanged();
        super.onBackPressed();
        // Reset after the pop, because the subscreen's onCreatePreferences changed the title when
        // it opened.
        setTitle(R.string.settings_keyboard_layout_and_settings);
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat preferenceFragmentCompat, PreferenceScreen preferenceScreen) {
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Each subscreen fragment receives the same two listeners and split flag as the root one.
        final KeyboardLayoutSettingsFragment fragment = new KeyboardLayoutSettingsFragment(sizeChangeListener, screenChangedListener, splitKeyboardAllowed);
        final Bundle args = new Bundle();
        // PreferenceFragmentCompat reads this argument and passes its value as rootKey to
        // onCreatePreferences, which picks the XML and title from it.
        args.putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", preferenceScreen.getKey());
        fragment.setArguments(args);
        // add rather than replace leaves the parent fragment in place underneath; the back-stack
        // entry is named by the screen key, so back removes only this screen.
        fragmentTransaction.add(R.id.keyboard_layout_settings, fragment, preferenceScreen.getKey());
        fragmentTransaction.addToBackStack(preferenceScreen.getKey());
        fragmentTransaction.commit();


        // Returning true tells the calling fragment that navigation has been handled here.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_keyboard:

                // The checkbox toggles the demo: a visible demo is hidden, otherwise the container
                // slides in and a new keyboard view is built.
                if (isDemoVisible())
                    hideDemo();
                else {
                    if (!isDemoVisible()) {
                        keyboardContainer.setVisibility(View.VISIBLE);
                        keyboardContainer.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom));
                        KeyboardTheme currentTheme = SettingsValues.getCurrentTheme(this, preferences);

                        // An external theme is swapped for the default one only while the size
                        // screen is shown, the same case in which onCreatePreferences shows the
                        // custom theme size note. For example, with an external theme and
                        // currentKey "pref_keyboard_size_settings", the demo uses
                        // KeyboardTheme.getDefault().
                        if (currentTheme.isExternal()) {
                            if ("pref_keyboard_size_settings".equals(screenChangedListener.currentKey))
                                currentTheme = KeyboardTheme.getDefault();
                        }

                        demoKeyboard.setKeyboardView(demoKeyboard.createKeyboardView(this, keyboardContainer, settingsValues, currentTheme));
                        demoKeyboard.setLocale(this, SettingsValues.getThemeKeyboardSound(this, currentTheme));
                    }
                }

                break;
        }
    }

    /**
     * Runs on the main looper after debouncing. It rebuilds the view whether or not the container
     * is visible, and leaves visibility unchanged.
     */
    final void refreshDemo() {
        // Reloaded so that sizes just written to SharedPreferences show up in the rebuilt demo.
        settingsValues = SettingsValues.loadForLocale(getApplicationContext(), SubtypeSwitcher.getInstance().getCurrentLocale());
        KeyboardTheme currentTheme = SettingsValues.getCurrentTheme(this, preferences);

        if (currentTheme.isExternal()) {
            if ("pref_keyboard_size_settings".equals(screenChangedListener.currentKey))
                currentTheme = KeyboardTheme.getDefault();
        }
        demoKeyboard.setKeyboardView(demoKeyboard.createKeyboardView(this, keyboardContainer, settingsValues, currentTheme));
        demoKeyboard.setLocale(this, SettingsValues.getThemeKeyboardSound(this, currentTheme));
    }

    final boolean isDemoVisible() {
        return keyboardContainer != null && keyboardContainer.getVisibility() == View.VISIBLE;
    }

    final void hideDemo() {
        if (keyboardContainer != null && keyboardContainer.getVisibility() == View.VISIBLE) {
            // The animation is attached before the container becomes GONE so that the slide-out
            // plays.
            keyboardContainer.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom));
            keyboardContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a pending debounced refresh so it cannot rebuild the demo after the activity is
        // destroyed.
        if (handler != null)
            handler.removeCallbacks(refreshRunnable);
        SettingsValues.setCachedIndex(-1);
        super.onDestroy();
    }

    /**
     * Each instance shows one preference screen, the whole layout when rootKey is null or a nested
     * screen otherwise. It keeps on-screen values in step with SharedPreferences and forwards
     * changes to the activity.
     */
    public static class KeyboardLayoutSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener,
            Preference.OnPreferenceClickListener
    {
        SharedPreferences sharedPreferences;
        private SimpleSeekBarPreference longpressTimeout;
        private ComplexSeekBarPreference splitLandscape;
        private ComplexSeekBarPreference splitPortrait;
        private PreferenceScreen keyboardSizeScreen;
        private PreferenceScreen keyboardSizeScreenAlt;
        private CustomListPreference showNumberRow;
        private Preference subkeyRow;
        private Preference subkeyRowEditEmoji;
        private CustomListPreference voiceMicMode;
        private CustomListPreference navigationKey;
        private CustomListPreference oneHandMode;
        private SimpleCheckboxPreference moreHintNumber;
        private Preference advancedSettings;

        /**
         * fkStatus and the other fields set in bindSettingPreferences are null whenever the
         * current screen has no preference with that key.
         */
        private SimpleCheckboxPreference fkStatus;
        private String noneLabel;

        /**
         * Created once per fragment instance in onViewCreated and reused when the view is
         * recreated.
         */
        private LbKeySeekBarPreference.LbKeySeekBarPreferenceValueProxy heightProxy;
        private LbKeySeekBarPreference.LbKeySeekBarPreferenceValueProxy widthProxy;
        private LbKeySeekBarPreference.LbKeySeekBarPreferenceValueProxy textSizeProxy;
        private ComplexSeekBarPreference.ComplexSeekBarPreferenceValueProxy splitValueProxy;
        SimpleSeekBarPreference increaseKeyHeight;
        SimpleSeekBarPreference increaseKeyWidth;
        SimpleSeekBarPreference adjustKeyTextSize;
        private ResetSettingsDialogPreference resetAllDialog;
        private Preference.OnPreferenceChangeListener resetChangeListener;
        private KeyboardSizeSettingsChangeListener sizeChangeListener;
        private OnPreferenceScreenChangedListener screenChangedListener;
        private boolean splitKeyboardAllowed;
        KeySizeChoiceListPreference portraitHeightAdjust;
        KeySizeChoiceListPreference landscapeHeightAdjust;

        /**
         * The system uses this constructor when it recreates the fragment. In that case onAttach
         * takes the listeners and splitKeyboardAllowed from the activity. Every listener call is
         * still null-checked.
         */
        public KeyboardLayoutSettingsFragment() {}

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // A null sizeChangeListener means the no-argument constructor was used. This can run
            // during the activity's super.onCreate, before the activity assigns its own
            // sizeChangeListener.
            if (sizeChangeListener == null && context instanceof KeyboardLayoutSettingsActivity) {
                final KeyboardLayoutSettingsActivity activity = (KeyboardLayoutSettingsActivity) context;
                // The wrapper looks up activity.sizeChangeListener on each call instead of copying
                // it, because that field may still be null when onAttach runs.
                sizeChangeListener = new KeyboardSizeSettingsChangeListener() {
                    @Override
                    public void onSizeChanged() {
                        if (activity.sizeChangeListener != null)
                            activity.sizeChangeListener.onSizeChanged();
                    }
                };
                screenChangedListener = activity.screenChangedListener;
                splitKeyboardAllowed = LabanKeyUtils.isTablet(context);
            }
        }

        public KeyboardLayoutSettingsFragment(KeyboardSizeSettingsChangeListener sizeChangeListener,
                                              OnPreferenceScreenChangedListener screenChangedListener,
                                              boolean splitKeyboardAllowed) {
            // These values live only in fields, not in the fragment arguments, so a recreated
            // fragment gets them from onAttach instead.
            this.sizeChangeListener = sizeChangeListener;
            this.screenChangedListener = screenChangedListener;
            this.splitKeyboardAllowed = splitKeyboardAllowed;
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // super.onCreate has already run onCreatePreferences, so the findPreference calls
            // below search the screen that was just loaded.
            this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            keyboardSizeScreen = (PreferenceScreen) findPreference("pref_keyboard_size_settings");
            keyboardSizeScreenAlt = (PreferenceScreen) findPreference("pref_keyboard_size_settings");
            advancedSettings = findPreference("pref_advanced_settings");
            noneLabel = getString(R.string.none_character);

            // Clicks on advanced settings expand the current screen in place (see
            // onPreferenceClick).
            if (advancedSettings != null)
                advancedSettings.setOnPreferenceClickListener(this);
            if (keyboardSizeScreen != null)
                keyboardSizeScreen.setOnPreferenceClickListener(this);
            if (keyboardSizeScreenAlt != null)
                keyboardSizeScreenAlt.setOnPreferenceClickListener(this);
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            SettingsValues.updateLocaleIfChanged(getActivity());

            // Choosing the source by rootKey: null, the size screen, or the split screen on a
            // tablet load the main XML. The split screen on a phone (splitKeyboardAllowed false)
            // falls to the second branch and loads preferences_split_settings. "pref_subkey_row"
            // loads the main XML again. Any other key loads nothing.
            if (rootKey == null || rootKey.equals("pref_keyboard_size_settings") || (splitKeyboardAllowed
                    &&  "pref_split_keyboard_settings".equals(rootKey))) {
                setPreferencesFromResource(R.xml.preferences_keyboard_layout_settings, rootKey);
                if ("pref_keyboard_size_settings".equals(rootKey)) {
                    getActivity().setTitle(R.string.keyboard_size_settings_title);
                    Preference note = findPreference("pref_customtheme_size_setting_note");
                    // The note appears only when the current theme is external, the case in which
                    // the activity's demo falls back to the default theme on this screen.
                    note.setVisible(SettingsValues.getCurrentTheme(getActivity(),
                            PreferenceManager.getDefaultSharedPreferences(getActivity())).isExternal());
                }
                else if ("pref_split_keyboard_settings".equals(rootKey)) {
                    getActivity().setTitle(R.string.prefs_split_keyboard_settings);
                }
            } else if (rootKey.equals("pref_split_keyboard_settings")) {
                setPreferencesFromResource(R.xml.preferences_split_settings, rootKey);
                getActivity().setTitle(R.string.prefs_split_keyboard_settings);
            } else if (rootKey.equals("pref_subkey_row")) {
                setPreferencesFromResource(R.xml.preferences_keyboard_layout_settings, rootKey);
                getActivity().setTitle(R.string.subkey_row_setting_title);
            }

            // Tell the listener which screen is now shown
            if (screenChangedListener != null)
                screenChangedListener.setCurrentScreen(rootKey);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Padding in pixels around the settings list; the bottom is left at 0.
            RecyclerView rv = getListView();
            if (rv != null)
                rv.setPadding(4, 4,4, 0);

            getView().setBackgroundColor(getResources().getColor(R.color.base_transparent));
            final Resources resources = getResources();

            // Null checks keep each proxy across view recreation, so preferences bound again get
            // the same instances.
            if (splitValueProxy == null) {
                splitValueProxy = new ComplexSeekBarPreference.ComplexSeekBarPreferenceValueProxy() {
                    @Override
                    public void setToggled(String key, boolean flag) {
                        // Each split toggle is stored as a boolean under the preference's own key,
                        // and reads false when unset.
                        sharedPreferences.edit().putBoolean(key, flag).apply();
                    }

                    @Override
                    public boolean isToggled(String key) {
                        return sharedPreferences.getBoolean(key, false);
                    }

                    @Override
                    public void onActionClick(String key) {
                        // The action removes the stored int, so the next getValue reads through
                        // SettingsValues.getIntOrDefault with no saved value present.
                        sharedPreferences.edit().remove(key).apply();
                    }

                    @Override
                    public int getValue(String key) {
                        return SettingsValues.getIntOrDefault(key, sharedPreferences, resources);
                    }

                    @Override
                    public void applyValue(int defaultValue) {

                    }

                    @Override
                    public void saveValue(String key, int v) {
                        sharedPreferences.edit().putInt(key, v).apply();
                    }

                    @Override
                    public void onValueChanged(int defaultValue) {

                    }

                    @Override
                    public String getSummary(int v) {
                        // The summary shows the raw scale value formatted by
                        // split_keyboard_scalesummary.
                        return resources.getString(R.string.split_keyboard_scalesummary, v);
                    }
                };
            }

            if (heightProxy == null) {
                // Height, width and text size values are stored as ints under each seek bar's key,
                // and each is read back through its own SettingsValues getter.
                heightProxy = new LbKeySeekBarPreference.LbKeySeekBarPreferenceValueProxy() {
                    @Override
                    public String getSummary(int v) {
                        return resources.getString(R.string.percent_value_format, v);
                    }

                    @Override
                    public int getValue(String key) {
                        return SettingsValues.getKeyHeightIncrease(key, sharedPreferences, resources);
                    }

                    @Override
                    public void saveValue(String key, int value) {
                        sharedPreferences.edit().putInt(key, value).apply();
                    }

                    @Override
                    public void onValueChanged(int value) {

                    }
                };
            }

            if (widthProxy == null) {
                widthProxy = new LbKeySeekBarPreference.LbKeySeekBarPreferenceValueProxy() {
                    @Override
                    public String getSummary(int v) {
                        return resources.getString(R.string.percent_value_format, v);
                    }

                    @Override
                    public int getValue(String key) {
                        return SettingsValues.getKeyWidthIncrease(key, sharedPreferences, resources);
                    }

                    @Override
                    public void saveValue(String key, int value) {
                        sharedPreferences.edit().putInt(key, value).apply();
                    }

                    @Override
                    public void onValueChanged(int value) {

                    }
                };
            }

            if (textSizeProxy == null) {
                textSizeProxy = new LbKeySeekBarPreference.LbKeySeekBarPreferenceValueProxy() {
                    @Override
                    public String getSummary(int v) {
                        return resources.getString(R.string.key_adjust_text_size_value_pattern, v);
                    }

                    @Override
                    public int getValue(String key) {
                        return SettingsValues.getKeyTextSizeAdjust(key, sharedPreferences, resources);
                    }

                    @Override
                    public void saveValue(String key, int value) {
                        sharedPreferences.edit().putInt(key, value).apply();
                    }

                    @Override
                    public void onValueChanged(int value) {

                    }
                };
            }

            // Must follow the creation of splitValueProxy above, since it hands that proxy to both
            // split seek bars.
            bindSettingPreferences();
            increaseKeyHeight = (SimpleSeekBarPreference) findPreference("pref_increase_key_height");
            increaseKeyWidth = (SimpleSeekBarPreference) findPreference("pref_increase_key_width");
            adjustKeyTextSize = (SimpleSeekBarPreference) findPreference("pref_adjust_key_text_size");
            showNumberRow = (CustomListPreference) findPreference("show_number_row");
            moreHintNumber = (SimpleCheckboxPreference) findPreference("more_hint_number_on_main_keyboard");
            resetAllDialog = (ResetSettingsDialogPreference) findPreference("pref_reset_all_settings_key_size");
            subkeyRow = findPreference("pref_subkey_row");
            subkeyRowEditEmoji = findPreference("pref_subkey_row_edit_emoji");

            if (increaseKeyHeight != null)
                increaseKeyHeight.setValueProxy(heightProxy);

            if (increaseKeyWidth != null)
                increaseKeyWidth.setValueProxy(widthProxy);

            if (adjustKeyTextSize != null) {
                adjustKeyTextSize.setValueProxy(textSizeProxy);
            }

            // The listener reads the fields when it is called, so it also sees
            // portraitHeightAdjust and landscapeHeightAdjust, which are assigned after it is set.
            if (resetChangeListener == null) {
                resetChangeListener = new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // After a reset, every size control reloads from SharedPreferences so it
                        // shows the reset values; returning true lets the change go ahead.
                        if (increaseKeyHeight != null)
                            increaseKeyHeight.updateViews();
                        if (increaseKeyWidth != null)
                            increaseKeyWidth.updateViews();
                        if (adjustKeyTextSize != null)
                            adjustKeyTextSize.updateViews();
                        if (portraitHeightAdjust != null)
                            portraitHeightAdjust.reloadFromPreferences();
                        if (landscapeHeightAdjust != null)
                            landscapeHeightAdjust.reloadFromPreferences();
                        return true;
                    }
                };
            }
            if (resetAllDialog != null) {
                resetAllDialog.setOnPreferenceChangeListener(resetChangeListener);
            }
            portraitHeightAdjust = (KeySizeChoiceListPreference) findPreference("keyboard_portrait_height_adjust");
            landscapeHeightAdjust = (KeySizeChoiceListPreference) findPreference("keyboard_landscape_height_adjust");
        }

        @Override
        public void onResume()
        {
            super.onResume();
            // Values may have changed while the fragment was paused, for example on another
            // screen, so every bound control reloads them here.
            if (longpressTimeout != null)
                longpressTimeout.updateViews();

            if (splitLandscape != null)
                splitLandscape.updateViews();

            if (splitPortrait != null)
                splitPortrait.updateViews();
            if (increaseKeyHeight != null)
                increaseKeyHeight.updateViews();
            if (increaseKeyWidth != null)
                increaseKeyWidth.updateViews();
            if (adjustKeyTextSize != null)
                adjustKeyTextSize.updateViews();
            if (portraitHeightAdjust != null)
                portraitHeightAdjust.reloadFromPreferences();
            if (landscapeHeightAdjust != null)
                landscapeHeightAdjust.reloadFromPreferences();
            if (showNumberRow != null)
                showNumberRow.loadValue();
            bindSubkeyClicks();
            updateOneHandMode();

            // fkStatus is flipped only when it differs from SettingsValues.isFkStatusActive(1).
            if (fkStatus != null && SettingsValues.isFkStatusActive(1) != fkStatus.isChecked()) {
                fkStatus.setChecked(!fkStatus.isChecked());
            }

            // Requests a demo refresh so the preview matches the values that were just reloaded.
            notifySizeChanged();

            // Registered last, so onSharedPreferenceChanged does not react to values written by
            // the updates above.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause()
        {
            super.onPause();
            // Unregistered here, matching the registration in onResume.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // A null or empty key is ignored completely: no view update, no demo refresh and no
            // log.
            if (!TextUtils.isEmpty(key)) {
                switch (key) {
                    case "use_split_keyboard_landscape":
                    case "split_keyboard_scale_landscape": {
                        if (splitLandscape != null)
                            splitLandscape.updateViews();
                        break;
                    }
                    case "use_split_keyboard_portrait":
                    case "split_keyboard_scale_portrait": {
                        if (splitPortrait != null)
                            splitPortrait.updateViews();
                        break;
                    }
                    case "show_number_row": {
                        bindSubkeyClicks();
                        updateNumberRowState();
                        break;
                    }
                    case "one_hand_mode": {
                        // For example, a stored "2" parses as 2, which is not 0, so fkStatus is
                        // unchecked; "0" leaves it as it is. In both cases control falls through
                        // to followLayoutScreenModes.
                        if (Integer.parseInt(sharedPreferences.getString("one_hand_mode", "0")) != 0) {
                            if (fkStatus != null)
                                fkStatus.setChecked(false);
                        }
                    }
                    case "fk_status":   // one_hand_mode falls through: both set the keyboard's mode
                        SettingsValues.followLayoutScreenModes(getContext());
                }

                // Every non-empty key requests a debounced demo refresh, whether or not the switch
                // handled it.
                notifySizeChanged();

                // Any exception from logging is swallowed so that it cannot interrupt the settings
                // change.
                try {
                    ReportLogUtils.logSettingChange(getContext(), this.sharedPreferences, key);
                } catch (Exception e) {
                    //
                }
            }
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            String key = preference.getKey();

            if (!TextUtils.isEmpty(key))
                switch (key) {
                    case "pref_advanced_settings":
                        // Removes the advanced entry and appends the split settings XML to the
                        // current screen, so the extra preferences appear in place.
                        // bindSettingPreferences then finds the newly added ones.
                        PreferenceScreen screen = getPreferenceScreen();
                        if (screen != null && advancedSettings != null)
                            screen.removePreference(this.advancedSettings);
                        addPreferencesFromResource(R.xml.preferences_split_settings);

                        bindSettingPreferences();
                        // As on resume, the row takes the keyboard's mode unheard, so a floating keyboard stays floating.
                        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
                        updateOneHandMode();
                        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
                        // Makes later fk_status clicks reach the "fk_status" case below.
                        fkStatus.setOnPreferenceClickListener(this);
                        break;
                    case "pref_subkey_row_edit_emoji": {
                        startActivity(new Intent(getActivity(), EmojiBarSettingActivity.class));
                        break;
                    }
                    case "fk_status": {
                        CounterLogger.logCount(getContext(), "fk_switch_app");
                        // Turning on fk_status clears an active one-hand mode; this is the reverse
                        // of the one_hand_mode case in onSharedPreferenceChanged.
                        if (SettingsValues.isOneHandModeActive()) {
                            SettingsValues.setOneHandMode(getContext(), 0);
                            updateOneHandMode();
                        }
                        break;
                    }
                }

            // Every click is reported as unhandled, so the preference's own default handling still
            // applies.
            return false;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Removes the visible dividers between rows.
            setDivider(new ColorDrawable(Color.TRANSPARENT));
            setDividerHeight(0);
        }

        @SuppressWarnings("WeakerAccess")
            // Can't be private
        final void notifyScreenChanged() {
            if (screenChangedListener != null) {
                screenChangedListener.setCurrentScreen(getPreferenceScreen().getKey());
            }
        }

        private void notifySizeChanged() {
            if (sizeChangeListener != null)
                sizeChangeListener.onSizeChanged();
        }

        @SuppressWarnings("deprecation")
        private void bindSettingPreferences()
        {
            // Looked up again on each call, because the advanced click adds preferences to the
            // screen after onViewCreated.
            longpressTimeout = (SimpleSeekBarPreference) findPreference("pref_key_longpress_timeout");
            splitLandscape = (ComplexSeekBarPreference) findPreference("use_split_keyboard_landscape");
            splitPortrait = (ComplexSeekBarPreference) findPreference("use_split_keyboard_portrait");
            voiceMicMode = (CustomListPreference) findPreference("voice_mic_mode");
            navigationKey = (CustomListPreference) findPreference("pref_navigation_key");
            oneHandMode = (CustomListPreference) findPreference("one_hand_mode");
            fkStatus = (SimpleCheckboxPreference) findPreference("fk_status");

            final Resources resources = getResources();

            if (longpressTimeout != null)
                longpressTimeout.setValueProxy(new LbKeySeekBarPreference.LbKeySeekBarPreferenceValueProxy() {
                    @Override
                    public String getSummary(int v) {
                        return resources.getString(R.string.key_longpress_timeout_message_format, v);
                    }

                    @Override
                    public int getValue(String key) {
                        return SettingsValues.getLongpressTimeout(sharedPreferences, resources);
                    }

                    @Override
                    public void saveValue(String key, int value) {
                        sharedPreferences.edit().putInt(key, value).apply();
                    }

                    @Override
                    public void onValueChanged(int defaultValue) {

                    }
                });

            if (splitLandscape != null) {
                try {
                    // Any exception from binding a split seek bar is swallowed; the other
                    // preference is still bound.
                    splitLandscape.setComplexValueProxy(splitValueProxy);
                } catch (Exception e) { // Catch exception and do nothing.

                }
            }

            if (splitPortrait != null) {
                try {
                    splitPortrait.setComplexValueProxy(splitValueProxy);
                } catch (Exception e) { // Catch exception and do nothing.

                }
            }

            // Brings the navigation key's enabled state into line with the number row choice
            // whenever preferences are rebound.
            updateNumberRowState();
        }

        private void updateOneHandMode() {
            if (oneHandMode != null) {
                // Maps the mode to a list value: "0" when one-hand mode is inactive, "1" when it
                // is active but not on, and "2" when it is active and on.
                oneHandMode.setValue(SettingsValues.isOneHandModeActive() ? (SettingsValues.isOneHandModeOn() ? "2" : "1") : "0");
                oneHandMode.updateSummary();
            }
        }

        private void bindSubkeyClicks() {
            if (subkeyRow != null)
                subkeyRow.setOnPreferenceClickListener(this);
            if (subkeyRowEditEmoji != null)
                subkeyRowEditEmoji.setOnPreferenceClickListener(this);
        }

        private void updateNumberRowState() {
            // Returns early when the fragment is detached, since the string lookups below need a
            // Context.
            if (getContext() == null)
                return;

            if (navigationKey != null) {
                String value = sharedPreferences.getString("show_number_row", getContext().getString(R.string
                        .settings_key_show_number_row_on_num_key_only));
                // The navigation key is disabled only when show_number_row equals the
                // none_character string; an unset value defaults to the "on number key only"
                // string, which keeps it enabled.
                if (value.equals(getContext().getString(R.string.none_character))) {
                    navigationKey.setEnabled(false);
                } else {
                    navigationKey.setEnabled(true);
                }
            }
        }

        /**
         * Implemented by the activity, which debounces these calls into demo refreshes.
         */
        public interface KeyboardSizeSettingsChangeListener {
            void onSizeChanged();
        }

        /**
         * A class rather than an interface so that it can store currentKey; the activity
         * subclasses it to also hide the demo on each change.
         */
        public static class OnPreferenceScreenChangedListener {
            String currentKey;

            void setCurrentScreen(String key) {
                currentKey = key;
            }
        }

    }
}
