/*
 * Callback the feedback settings fragment invokes after any shared preference change.
 */
package com.quadeno.labankey.settings.ui.activity;

public interface FeedbackSettingsActivity$FeedbackSettingsFragment$KeyboardSizeSettingsChangeListener {
        void onKeyboardSizeChanged();
        }
