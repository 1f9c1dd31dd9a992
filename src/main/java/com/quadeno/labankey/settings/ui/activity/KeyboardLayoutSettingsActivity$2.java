/*
 * Coalesces keyboard preview refreshes when sizes change. With a handler present, each call
 * cancels the pending refresh and reposts it 200 ms later. A burst of changes therefore produces a
 * single refresh, 200 ms after the last change.
 */
package com.quadeno.labankey.settings.ui.activity;

class KeyboardLayoutSettingsActivity$2
  implements KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment$KeyboardSizeSettingsChangeListener
{
  private KeyboardLayoutSettingsActivity activity;
  
  KeyboardLayoutSettingsActivity$2(KeyboardLayoutSettingsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onSizeChanged()
  {
    // Debounce preview refreshes while sizes are being changed
    if (activity.handler != null)
    {
      // The runnable is removed before it is reposted, so at most one refresh is queued. Each new
      // call pushes that refresh back by another 200 ms.
      activity.handler.removeCallbacks(activity.refreshRunnable);
      activity.handler.postDelayed(activity.refreshRunnable, 200L);
      return;
    }
    // Without a handler, the preview is refreshed at once on the calling thread.
    activity.refreshKeyboardPreview();
  }
}
