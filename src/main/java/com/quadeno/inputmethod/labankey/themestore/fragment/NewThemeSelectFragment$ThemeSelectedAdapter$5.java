/*
 * Dialog click listener that treats the integer passed to onClick as an action code for one
 * captured theme. Code 100 goes straight to access$2600. Codes 102 through 105 first start a
 * PushShareTheme task when the theme has a sharedId, then call one of access$3000 to access$3300.
 * A login check through access$2900 gates all of code 102, but gates codes 103 and 104 only for
 * custom themes that are not yet shared. Any other code, including 101, does nothing because the
 * switch has no default.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.content.DialogInterface;

import com.quadeno.inputmethod.labankey.themestore.ThemeInfo;

class NewThemeSelectFragment$ThemeSelectedAdapter$5 implements DialogInterface.OnClickListener {
    final NewThemeSelectFragment$ThemeSelectedAdapter this$1;
    final ThemeInfo val$themeInfo;

    NewThemeSelectFragment$ThemeSelectedAdapter$5(NewThemeSelectFragment$ThemeSelectedAdapter adapter, ThemeInfo themeInfo) {
        this$1 = adapter;
        val$themeInfo = themeInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int dialogState) {
        switch (dialogState) {
            case 100:
                NewThemeSelectFragment$ThemeSelectedAdapter.access$2600(this$1, val$themeInfo);
                break;
            case 102:
                // For code 102 nothing happens, not even the share push, unless access$2900
                // returns true.
                boolean isLoggedIn = NewThemeSelectFragment$ThemeSelectedAdapter.access$2900(this$1);
                if (isLoggedIn) {
                    // execute returns immediately, so access$3300 runs without waiting for the
                    // push to reach the server.
                    if (val$themeInfo.sharedId != null) {
                        (new NewThemeSelectFragment$ThemeSelectedAdapter$PushShareTheme(this$1, val$themeInfo.sharedId)).execute(new Void[0]);
                    }
                    NewThemeSelectFragment$ThemeSelectedAdapter.access$3300(this$1, val$themeInfo);
                }
                break;
            case 103:
                if (val$themeInfo.sharedId != null) {
                    (new NewThemeSelectFragment$ThemeSelectedAdapter$PushShareTheme(this$1, val$themeInfo.sharedId)).execute(new Void[0]);
                }
                // Example: a custom theme with shared false needs access$2900 to return true
                // before access$3000 runs. A theme pack or an already shared custom theme goes
                // straight to access$3000.
                if (!val$themeInfo.shared && val$themeInfo.isCustom()) {
                    boolean isLoggedIn2 = NewThemeSelectFragment$ThemeSelectedAdapter.access$2900(this$1);
                    if (isLoggedIn2) {
                        NewThemeSelectFragment$ThemeSelectedAdapter.access$3000(this$1, val$themeInfo);
                    }
                } else {
                    NewThemeSelectFragment$ThemeSelectedAdapter.access$3000(this$1, val$themeInfo);
                }
                break;
            case 104:
                if (val$themeInfo.sharedId != null) {
                    (new NewThemeSelectFragment$ThemeSelectedAdapter$PushShareTheme(this$1, val$themeInfo.sharedId)).execute(new Void[0]);
                }
                // This is the same login gate as code 103, but it ends in access$3100.
                if (!val$themeInfo.shared && val$themeInfo.isCustom()) {
                    boolean isLoggedIn3 = NewThemeSelectFragment$ThemeSelectedAdapter.access$2900(this$1);
                    if (isLoggedIn3) {
                        NewThemeSelectFragment$ThemeSelectedAdapter.access$3100(this$1, val$themeInfo);
                    }
                } else {
                    NewThemeSelectFragment$ThemeSelectedAdapter.access$3100(this$1, val$themeInfo);
                }
                break;
            // Code 105 has no login gate: after the optional push it always calls access$3200.
            case 105:
                if (val$themeInfo.sharedId != null) {
                    (new NewThemeSelectFragment$ThemeSelectedAdapter$PushShareTheme(this$1, val$themeInfo.sharedId)).execute(new Void[0]);
                }
                NewThemeSelectFragment$ThemeSelectedAdapter.access$3200(this$1, val$themeInfo);
                break;
        }

    }
}
