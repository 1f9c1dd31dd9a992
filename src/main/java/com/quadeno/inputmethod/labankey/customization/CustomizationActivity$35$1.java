/*
 * Runnable that refreshes the customization activity's views and then shows the dark keyboard,
 * reaching the activity through the enclosing listener.
 */
package com.quadeno.inputmethod.labankey.customization;

class CustomizationActivity$35$1 implements Runnable {
    final CustomizationActivity$35 listener;

    CustomizationActivity$35$1(CustomizationActivity$35 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Views are refreshed before the dark keyboard appears.
        this.listener.activity.refreshViews();
        this.listener.activity.showDarkKeyboard();
    }
}
