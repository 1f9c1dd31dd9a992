/*
 * Runnable posted by the url export callback; when it fires, it clears the shared labelShown flag
 * and hides savedLabel.
 */
package com.quadeno.labankey.sticker;

import android.view.View;

class ZavatarEventAddon$2$1 implements Runnable
{
   final ZavatarEventAddon$2 callback;

   ZavatarEventAddon$2$1(ZavatarEventAddon$2 callback)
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
