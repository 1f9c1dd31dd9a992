/*
 * Runnable posted by the gif export callback; when it fires, it clears the shared labelShown flag
 * and hides savedLabel.
 */
package com.quadeno.labankey.sticker;

import android.view.View;

class ZavatarEventAddon$1$1 implements Runnable
{
   final ZavatarEventAddon$1 callback;

   ZavatarEventAddon$1$1(ZavatarEventAddon$1 callback)
   {
      this.callback = callback;
   }

   @Override
   public void run()
   {
      this.callback.addon.labelShown = false;
      this.callback.addon.savedLabel.setVisibility(View.GONE);
   }
}
