/*
 * Classifies android.text.InputType bit values, deciding whether a field counts as eligible text
 * and whether it is a password field.
 */
package com.quadeno.inputmethod.labankey.utils;

import android.text.InputType;

public final class InputTypeUtils implements InputType {
  private static final int[] textClasses = new int[]{
      TYPE_TEXT_FLAG_CAP_CHARACTERS,
      TYPE_TEXT_FLAG_CAP_WORDS,
      TYPE_TEXT_FLAG_CAP_SENTENCES};

  private static final int[] excludedVariations = new int[]{
      TYPE_TEXT_VARIATION_URI,
      TYPE_TEXT_VARIATION_PASSWORD,
      TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
      TYPE_TEXT_VARIATION_WEB_PASSWORD,
      TYPE_TEXT_VARIATION_EMAIL_ADDRESS};

  public static boolean isEligibleInputType(int input) {

    // check the variant
    boolean eligible = false;
    // An input equal to one capitalization flag alone, such as TYPE_TEXT_FLAG_CAP_CHARACTERS with
    // no class bits, passes without the class test below.
    for (int t = 0; t < textClasses.length; t++) {
      if (input == textClasses[t]) {
        eligible = true;
        break;
      }
    }

    if (!eligible) {
      int inputClass = input & InputType.TYPE_MASK_CLASS;
      if (TYPE_CLASS_TEXT != inputClass) {
        return false;
      }
    }

    // Example: TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD gives variation 0x80, which is
    // excluded, so the result is false.
    int variation = input & InputType.TYPE_MASK_VARIATION;
    for (int v = 0; v < excludedVariations.length; v++) {
      if (variation == excludedVariations[v]) {
        return false;
      }
    }

    return true;
  }

  public static boolean isPasswordInputType(int type) {
    // Masking class and variation together drops flags, so TYPE_CLASS_NUMBER |
    // TYPE_NUMBER_VARIATION_PASSWORD matches even with extra flags set.
    int variation = type & (InputType.TYPE_MASK_CLASS
        | InputType.TYPE_MASK_VARIATION);
    return variation == (InputType.TYPE_CLASS_TEXT
        | InputType.TYPE_TEXT_VARIATION_PASSWORD) || variation == (InputType.TYPE_CLASS_TEXT
        | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) || variation == (InputType.TYPE_CLASS_NUMBER
        | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
  }
}
