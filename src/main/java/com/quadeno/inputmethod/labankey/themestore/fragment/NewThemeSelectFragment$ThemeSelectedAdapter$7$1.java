/*
 * Runnable posted with a delay after a downloaded theme file is deleted. When run, it reaches the
 * fragment's activity through the outer listener's adapter and calls refreshThemeList.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

class NewThemeSelectFragment$ThemeSelectedAdapter$7$1 implements Runnable {
    final NewThemeSelectFragment$ThemeSelectedAdapter$7 this$2;

    NewThemeSelectFragment$ThemeSelectedAdapter$7$1(NewThemeSelectFragment$ThemeSelectedAdapter$7 this$2) {
        this.this$2 = this$2;
    }

    @Override
    public void run() {
        this$2.this$1.fragment.activity.refreshThemeList();
    }
}
