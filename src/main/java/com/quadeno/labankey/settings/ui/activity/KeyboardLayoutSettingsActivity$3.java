/*
 * Runnable that refreshes the activity's keyboard preview when it runs, so it can be posted to a
 * handler.
 */
package com.quadeno.labankey.settings.ui.activity;

class KeyboardLayoutSettingsActivity$3
  implements Runnable
{
  private KeyboardLayoutSettingsActivity activity;
  
  KeyboardLayoutSettingsActivity$3(KeyboardLayoutSettingsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    activity.refreshKeyboardPreview();
  }
}
