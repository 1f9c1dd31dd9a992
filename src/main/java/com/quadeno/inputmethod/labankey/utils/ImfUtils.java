/*
 * Looks up this app's input method entry and its subtypes through the system InputMethodManager
 * and the app's SubtypeManager. Both managers are fetched on first use and kept in static fields,
 * so the context passed on that first call decides the instances that every later call gets.
 * getInputMethodInfo feeds the default-IME check and its two aliases, while the subtype helpers
 * read from the cached SubtypeManager.
 */
package com.quadeno.inputmethod.labankey.utils;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.quadeno.inputmethod.labankey.InputMethodSubtype;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SubtypeLocale;
import com.quadeno.inputmethod.labankey.SubtypeManager;
import com.quadeno.labankey.report.Crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public final class ImfUtils {

  private static InputMethodManager inputMethodManager;
  private static SubtypeManager subtypeManager;

  /**
   * Returns the first enabled input method whose package matches this app, or null when the app is
   * not enabled as a keyboard; errors from the system service are reported through
   * recordNonNetworkException and also give null.
   */
  public static InputMethodInfo getInputMethodInfo(Context context) {
    final InputMethodManager imm = getInputMethodManager(context);
    final String packageName = context.getPackageName();

    try {
      List<InputMethodInfo> inputMethodProperties = imm.getEnabledInputMethodList();
      for (InputMethodInfo imi : inputMethodProperties) {
        if (imi.getPackageName().equals(packageName)) {
          return imi;
        }
      }
    } catch (Exception e) {
      Crashlytics.recordNonNetworkException(e);
    }
    return null;
  }

  public static InputMethodSubtype getQwertySubtype(Context context) {
    final SubtypeManager subtypeManager = getSubtypeManager(context);
    ArrayList<InputMethodSubtype> allSubTypes = subtypeManager.getAllSubtypes();
    for (InputMethodSubtype subtype : allSubTypes) {
      String subLabelName = SubtypeLocale.getKeyboardLayoutSetName(subtype);
      // Picks the first subtype with locale "zz" and layout set "qwerty"; returns null when no
      // subtype matches both.
      if ("zz".equals(subtype.getLocale())
          && "qwerty".equals(subLabelName)) {
        return subtype;
      }
    }
    return null;
  }

  public static HashSet getResourceSet(Context context) {
    String[] resTokenStringArray = context.getResources()
        .getStringArray(R.array.engine_token_char_resource);

    // Duplicate tokens in the string array collapse into one set entry.
    HashSet resSet = new HashSet();
    Collections.addAll(resSet, resTokenStringArray);
    return resSet;
  }

  public static InputMethodManager getInputMethodManager(Context context) {
    if (inputMethodManager == null) {
      inputMethodManager = (InputMethodManager) context
          .getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    return inputMethodManager;
  }

  public static SubtypeManager getSubtypeManager(Context context) {
    if (subtypeManager == null) {
      subtypeManager = SubtypeManager.getInstance(context);
    }
    return subtypeManager;
  }

  public static boolean isDefaultInputMethod(Context context) {
    InputMethodInfo mInputMethodInfo = getInputMethodInfo(context);
    // Is InputMethod is not even available on the device?
    if (null == mInputMethodInfo) {
      return false;
    }
    final String mImeId = mInputMethodInfo.getId();
    final String defaultInputMethod = Settings.Secure.getString(
        context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);

    // A missing default-IME setting yields null, so equals returns false instead of throwing.
    return mImeId.equals(defaultInputMethod);
  }

  public static InputMethodInfo getThisInputMethodInfo(Context context) {
    return getInputMethodInfo(context);
  }

  public static InputMethodInfo getThisImeInfo(Context context) {
    return getInputMethodInfo(context);
  }

  public static InputMethodSubtype getCurrentSubtype(Context context) {
    return getSubtypeManager(context).getCurrentSubtype();
  }

  /** The locales of the enabled subtypes, in order. */
  public static ArrayList<String> getEnabledLanguages(Context context) {
    final ArrayList<String> languages = new ArrayList<>();
    // A null list gives an empty result; two subtypes with the same locale add that locale twice.
    final ArrayList enabled = getSubtypeManager(context).getEnabledSubtypes();
    if (enabled != null) {
      for (Object subtype : enabled) {
        languages.add(((InputMethodSubtype) subtype).getLocale());
      }
    }
    return languages;
  }
}
