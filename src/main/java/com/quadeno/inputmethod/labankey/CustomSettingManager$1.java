package com.quadeno.inputmethod.labankey;

/**
 * Default setting, without customisation
 */
class CustomSettingManager$1 implements CustomSettingManager$CustomSettingInterface {
}
