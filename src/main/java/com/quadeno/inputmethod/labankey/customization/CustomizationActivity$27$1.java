/*
 * Runnable that, when run, reaches the activity through its owner and refreshes that activity's
 * views and then its keyboard.
 */
package com.quadeno.inputmethod.labankey.customization;

class CustomizationActivity$27$1 implements Runnable {
   private CustomizationActivity$27 owner;

   CustomizationActivity$27$1(CustomizationActivity$27 owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.this$0.refreshViews();
      this.owner.this$0.refreshKeyboard();
   }
}
