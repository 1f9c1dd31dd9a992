/*
 * Holder that receives the key of the preference screen the feedback settings fragment is showing.
 */
package com.quadeno.labankey.settings.ui.activity;

public class FeedbackSettingsActivity$FeedbackSettingsFragment$OnPreferenceScreenChangedListener {
    String screenKey;
    void setScreenKey(String screenKey) {
        this.screenKey = screenKey;
    }
}
