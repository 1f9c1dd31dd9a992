/*
 * Custom setting with no members, installed through CustomSettingManager.setCustomSetting.
 */
package com.quadeno.inputmethod.labankey;

public class CollectorCustomSetting implements CustomSettingManager$CustomSettingInterface {
}
