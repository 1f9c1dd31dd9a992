/*
 * Marker interface with no members for settings kept by CustomSettingManager.
 */
package com.quadeno.inputmethod.labankey;

public interface CustomSettingManager$CustomSettingInterface {
}
