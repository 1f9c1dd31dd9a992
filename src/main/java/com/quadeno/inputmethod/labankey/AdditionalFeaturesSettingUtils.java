/*
 * Empty utility class whose private constructor blocks outside instantiation.
 */
package com.quadeno.inputmethod.labankey;

public class AdditionalFeaturesSettingUtils {
    private AdditionalFeaturesSettingUtils() {}
}
