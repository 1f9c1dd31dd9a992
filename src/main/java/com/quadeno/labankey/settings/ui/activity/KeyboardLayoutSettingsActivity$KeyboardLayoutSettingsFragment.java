/*
 * Preference fragment for keyboard size and layout settings. onCreatePreferences chooses which XML
 * hierarchy and title to show from the root key. onViewCreated finds the sliders and lists and
 * attaches value proxies that read and write the default shared preferences. onResume refreshes
 * those preferences, notifies the size listener and starts listening for preference changes until
 * onPause. While resumed, each non-empty changed key may refresh a split slider, then notifies the
 * size listener and is logged. Clicking the advanced entry appends more preferences in place. The
 * two listeners passed in receive the screen key and size notifications.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.quadeno.customviews.CustomListPreference;
import com.quadeno.inputmethod.labankey.ResetSettingsDialog;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.report.ReportLogUtils;
import com.quadeno.labankey.settings.ui.custom.KeySizeChoiceListPreference;
import com.quadeno.labankey.settings.ui.custom.seekbar.ComplexSeekBarPreference;
import com.quadeno.labankey.settings.ui.custom.seekbar.ComplexSeekBarPreference$ComplexSeekBarPreferenceValueProxy;
import com.quadeno.labankey.settings.ui.custom.seekbar.LbKeySeekBarPreference$LbKeySeekBarPreferenceValueProxy;
import com.quadeno.labankey.settings.ui.custom.seekbar.SimpleSeekBarPreference;

public class KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment
  extends PreferenceFragmentCompat
  implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener
{
  /**
   * Notified on every resume and after each non-empty preference change. It is null when the
   * fragment was built with the no-argument constructor.
   */
  private KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment$KeyboardSizeSettingsChangeListener sizeChangeListener;
  /**
   * Default shared preferences, set in onCreate. The value proxies and the reset flow read and
   * write through this field, so it is package-visible.
   */
  SharedPreferences preferences;
  /**
   * Receives the root key from onCreatePreferences and, through notifyScreenChanged, the key of
   * the screen currently shown.
   */
  private KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment$OnPreferenceScreenChangedListener screenChangedListener;
  /**
   * When true, the split-keyboard root key loads the same XML as the size screen instead of the
   * separate split resource.
   */
  private boolean splitKeyboardEnabled;
  private PreferenceScreen keySizeScreen;
  private PreferenceScreen keySizeScreenAlt;
  private Preference advancedSettingsPref;
  private SimpleSeekBarPreference longpressTimeoutPref;
  /**
   * Package-visible so the reset listener can refresh these fields. Each is null when the loaded
   * screen lacks that key.
   */
  SimpleSeekBarPreference increaseKeyHeightPref;
  SimpleSeekBarPreference increaseKeyWidthPref;
  SimpleSeekBarPreference adjustKeyTextSizePref;
  private CustomListPreference showNumberRowPref;
  private Preference subkeyRowPref;
  private Preference subkeyRowEmojiPref;
  private ComplexSeekBarPreference landscapeSplitPref;
  private ComplexSeekBarPreference portraitSplitPref;
  /**
   * Created once per fragment instance in onViewCreated and kept when the view is re-created. The
   * split proxy is shared by both split sliders.
   */
  private ComplexSeekBarPreference$ComplexSeekBarPreferenceValueProxy complexSeekBarProxy;
  private LbKeySeekBarPreference$LbKeySeekBarPreferenceValueProxy heightValueProxy;
  private LbKeySeekBarPreference$LbKeySeekBarPreferenceValueProxy widthValueProxy;
  private LbKeySeekBarPreference$LbKeySeekBarPreferenceValueProxy textSizeValueProxy;
  private Preference.OnPreferenceChangeListener resetChangeListener;
  private ResetSettingsDialog resetSettingsPref;
  /**
   * Also refreshed by the reset listener, hence package-visible.
   */
  KeySizeChoiceListPreference portraitHeightPref;
  KeySizeChoiceListPreference landscapeHeightPref;
  
  /**
   * Used when the system re-creates the fragment. Both listeners are then null, so every
   * notification is skipped, and splitKeyboardEnabled is false.
   */
  public KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment() {}
  
  public KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment(KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment$KeyboardSizeSettingsChangeListener sizeChangeListener, KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment$OnPreferenceScreenChangedListener screenChangedListener, boolean splitKeyboardEnabled)
  {
    this.sizeChangeListener = sizeChangeListener;
    this.screenChangedListener = screenChangedListener;
    this.splitKeyboardEnabled = splitKeyboardEnabled;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // PreferenceFragmentCompat.onCreate calls onCreatePreferences, so the hierarchy exists before
    // the lookups below.
    super.onCreate(savedInstanceState);
    
    preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    
    keySizeScreen = ((PreferenceScreen)findPreference("pref_keyboard_size_settings"));
    
    keySizeScreenAlt = ((PreferenceScreen)findPreference("pref_keyboard_size_settings"));
    advancedSettingsPref = findPreference("pref_advanced_settings");
    
    getString(2131231627);
    // These entries exist only on some screens, hence the null checks. Their clicks go to
    // onPreferenceClick.
    if (advancedSettingsPref != null) {
      advancedSettingsPref.setOnPreferenceClickListener(this);
    }
    if (keySizeScreen != null) {
      keySizeScreen.setOnPreferenceClickListener(this);
    }
    if (keySizeScreenAlt != null) {
      keySizeScreenAlt.setOnPreferenceClickListener(this);
    }
  }
  
  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
  {
    // The top screen, the size screen, and the split screen while split is enabled all load one
    // XML resource, rooted at rootKey. For example, with splitKeyboardEnabled false and rootKey
    // "pref_split_keyboard_settings", this test fails and the split branch below runs.
    if ((rootKey == null) || (rootKey.equals("pref_keyboard_size_settings")) || ((splitKeyboardEnabled) && ("pref_split_keyboard_settings".equals(rootKey))))
    {
      setPreferencesFromResource(2131099755, rootKey);
      if ("pref_keyboard_size_settings".equals(rootKey))
      {
        getActivity().setTitle(2131231278);
        // The custom-theme note is shown only when the current keyboard theme reports
        // isExternal().
        findPreference("pref_customtheme_size_setting_note").setVisible(SettingsValues.getKeyboardTheme(getActivity(), PreferenceManager.getDefaultSharedPreferences(getActivity())).isExternal());
      }
      else if ("pref_split_keyboard_settings".equals(rootKey))
      {
        getActivity().setTitle(2131231359);
      }
    }
    else if (rootKey.equals("pref_split_keyboard_settings"))
    {
      // Split settings with split disabled load a separate resource, the same one the advanced
      // entry later appends.
      setPreferencesFromResource(2131099754, rootKey);
      getActivity().setTitle(2131231359);
    }
    else if (rootKey.equals("pref_subkey_row"))
    {
      // The subkey row screen is a sub-screen of the same XML as the size screen. Any other
      // rootKey loads nothing, yet still reaches the notification below.
      setPreferencesFromResource(2131099755, rootKey);
      getActivity().setTitle(2131231366);
    }
    // Runs for every rootKey, including null for the top screen.
    if (screenChangedListener != null) {
      screenChangedListener.setScreenKey(rootKey);
    }
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    
    Resources resources = getResources();
    
    RecyclerView listView = getListView();
    if (listView != null) {
      // setPadding takes raw pixels, so the list gets a 4 px inset on the left, top and right and
      // none at the bottom.
      listView.setPadding(4, 4, 4, 0);
    }
    getView().setBackgroundColor(getResources().getColor(2131689601));
    // The proxies must exist before bindSeekBarPreferences, which hands complexSeekBarProxy to the
    // split sliders; otherwise those sliders would receive null.
    if (complexSeekBarProxy == null) {
      complexSeekBarProxy = new KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment$3(this, resources);
    }
    if (heightValueProxy == null) {
      heightValueProxy = new KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment$4(this, resources);
    }
    if (widthValueProxy == null) {
      widthValueProxy = new KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment$5(this, resources);
    }
    if (textSizeValueProxy == null) {
      textSizeValueProxy = new KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment$6(this, resources);
    }
    bindSeekBarPreferences();
    
    // Each lookup yields null when the loaded screen lacks that key, and every later use checks
    // for it.
    increaseKeyHeightPref = ((SimpleSeekBarPreference)findPreference("pref_increase_key_height"));
    
    increaseKeyWidthPref = ((SimpleSeekBarPreference)findPreference("pref_increase_key_width"));
    
    adjustKeyTextSizePref = ((SimpleSeekBarPreference)findPreference("pref_adjust_key_text_size"));
    
    showNumberRowPref = ((CustomListPreference)findPreference("show_number_row"));
    findPreference("more_hint_number_on_main_keyboard");
    
    resetSettingsPref = ((ResetSettingsDialog)findPreference("pref_reset_all_settings_key_size"));
    
    subkeyRowPref = findPreference("pref_subkey_row");
    subkeyRowEmojiPref = findPreference("pref_subkey_row_edit_emoji");
    // Height, width and text size each get their own proxy, because each reads through a different
    // SettingsValues getter.
    if (increaseKeyHeightPref != null) {
      increaseKeyHeightPref.setValueProxy(heightValueProxy);
    }
    if (increaseKeyWidthPref != null) {
      increaseKeyWidthPref.setValueProxy(widthValueProxy);
    }
    if (adjustKeyTextSizePref != null) {
      adjustKeyTextSizePref.setValueProxy(textSizeValueProxy);
    }
    // The reset listener reads portraitHeightPref and landscapeHeightPref only when it fires.
    // Looking them up after attaching the listener is therefore fine.
    if (resetChangeListener == null) {
      resetChangeListener = new KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment$1(this);
    }
    if (resetSettingsPref != null) {
      resetSettingsPref.setOnPreferenceChangeListener(resetChangeListener);
    }
    portraitHeightPref = ((KeySizeChoiceListPreference)findPreference("keyboard_portrait_height_adjust"));
    landscapeHeightPref = ((KeySizeChoiceListPreference)findPreference("keyboard_landscape_height_adjust"));
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // Stored values can change while the fragment is paused, so each found preference re-reads its
    // state before it is shown.
    if (longpressTimeoutPref != null) {
      longpressTimeoutPref.refreshState();
    }
    if (landscapeSplitPref != null) {
      landscapeSplitPref.refreshState();
    }
    if (portraitSplitPref != null) {
      portraitSplitPref.refreshState();
    }
    if (increaseKeyHeightPref != null) {
      increaseKeyHeightPref.refreshState();
    }
    if (increaseKeyWidthPref != null) {
      increaseKeyWidthPref.refreshState();
    }
    if (adjustKeyTextSizePref != null) {
      adjustKeyTextSizePref.refreshState();
    }
    if (portraitHeightPref != null) {
      portraitHeightPref.refreshState();
    }
    if (landscapeHeightPref != null) {
      landscapeHeightPref.refreshState();
    }
    if (showNumberRowPref != null) {
      showNumberRowPref.refreshState();
    }
    // Subkey row click listeners are set on every resume, and again when show_number_row changes.
    bindSubkeyRowClicks();
    
    // Fires on every resume, even when nothing changed, so the size listener always gets one call
    // at startup.
    notifySizeChanged();
    
    // Registered last and removed in onPause, so changes are handled only while the fragment is
    // resumed. Edits made while paused are picked up by the refreshes above on the next resume.
    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
  }
  
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
  {
    // A null or empty key is ignored entirely: there is no refresh, no size notification and no
    // logging.
    if (!TextUtils.isEmpty(key))
    {
      // Either the on/off key or the scale key for an orientation refreshes that orientation's
      // split slider. For example, "split_keyboard_scale_portrait" refreshes only
      // portraitSplitPref.
      if ((key.equals("use_split_keyboard_landscape")) || (key.equals("split_keyboard_scale_landscape"))) {
        if (landscapeSplitPref != null) {
          landscapeSplitPref.refreshState();
        }
      } else if ((key.equals("use_split_keyboard_portrait")) || (key.equals("split_keyboard_scale_portrait"))) {
        if (portraitSplitPref != null) {
          portraitSplitPref.refreshState();
        }
      } else if (key.equals("show_number_row")) {
        // A number-row change only rebinds the subkey row clicks; no slider is refreshed.
        bindSubkeyRowClicks();
      }
      // Every non-empty key reaches this point, so any setting change, size-related or not,
      // triggers a size notification.
      notifySizeChanged();
      // Exceptions from reporting are caught here, so a logging failure does not escape the
      // listener.
      try
      {
        ReportLogUtils.logPreferenceChange(getContext(), preferences, key);
      }
      catch (Exception e) {}
    }
  }
  
  @Override
  public boolean onPreferenceClick(Preference preference)
  {
    // A null or empty key returns false at once.
    String key = preference.getKey();
    if (!TextUtils.isEmpty(key))
    {
      if (key.equals("pref_advanced_settings"))
      {
        // The advanced entry is replaced in place: it is removed, the extra XML is appended to the
        // current screen, and the seek bars are bound again so the newly added ones get proxies.
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if ((preferenceScreen != null) && (advancedSettingsPref != null)) {
          preferenceScreen.removePreference(advancedSettingsPref);
        }
        addPreferencesFromResource(2131099754);
        bindSeekBarPreferences();
      }
      else if (!key.equals("pref_keyboard_size_settings"))
      {
        if (key.equals("pref_subkey_row_edit_emoji")) {
          // The emoji bar editor opens as a separate activity, not as a sub-screen.
          startActivity(new Intent(getActivity(), EmojiBarSettingActivity.class));
        }
      }
    }
    else
    {
      return false;
    }

    
    // Every path returns false, so default click handling always continues after this listener.
    return false;
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    
    // A transparent divider with zero height removes the lines between list items.
    setDivider(new ColorDrawable(0));
    setDividerHeight(0);
  }
  
  final void notifyScreenChanged()
  {
    if (screenChangedListener != null) {
      // The key is read from the current preference screen at call time, not taken from the root
      // key that was passed earlier.
      screenChangedListener.setScreenKey(getPreferenceScreen().getKey());
    }
  }
  
  private void notifySizeChanged()
  {
    // Skipped when no listener was supplied, as happens after re-creation through the no-argument
    // constructor.
    if (sizeChangeListener != null) {
      sizeChangeListener.onSizeChanged();
    }
  }
  
  private void bindSeekBarPreferences()
  {
    // Called from onViewCreated and again after the advanced XML is appended. The lookups are
    // repeated to pick up preferences that did not exist before.
    Resources resources = getResources();
    
    longpressTimeoutPref = ((SimpleSeekBarPreference)findPreference("pref_key_longpress_timeout"));
    
    landscapeSplitPref = ((ComplexSeekBarPreference)findPreference("use_split_keyboard_landscape"));
    
    portraitSplitPref = ((ComplexSeekBarPreference)findPreference("use_split_keyboard_portrait"));
    
    findPreference("voice_mic_mode");
    if (longpressTimeoutPref != null) {
      // Each call builds a fresh long-press proxy, unlike the split sliders, which share one
      // stored proxy.
      longpressTimeoutPref.setValueProxy(new KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment$2(this, resources));
    }
    if (landscapeSplitPref != null) {
      bindLandscapeSplitProxy();
    }
    if (portraitSplitPref != null) {
      bindPortraitSplitProxy();
    }
  }
  
  private void bindSubkeyRowClicks()
  {
    // Both subkey entries route clicks to onPreferenceClick; only the emoji entry's key is acted
    // on there.
    if (subkeyRowPref != null) {
      subkeyRowPref.setOnPreferenceClickListener(this);
    }
    if (subkeyRowEmojiPref != null) {
      subkeyRowEmojiPref.setOnPreferenceClickListener(this);
    }
  }
  
  private void bindLandscapeSplitProxy()
  {
    try
    {
      // An exception from setValueProxy is caught, leaving the slider without this proxy while the
      // screen stays open.
      landscapeSplitPref.setValueProxy(complexSeekBarProxy);
    }
    catch (Exception e) {}
  }
  
  private void bindPortraitSplitProxy()
  {
    try
    {
      // Same as the landscape binding: an exception leaves the portrait slider without the proxy
      // and is not rethrown.
      portraitSplitPref.setValueProxy(complexSeekBarProxy);
    }
    catch (Exception e) {}
  }
}
