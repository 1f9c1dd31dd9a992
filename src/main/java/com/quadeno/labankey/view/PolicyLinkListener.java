/*
 * Click handler for links in the policy popup text: it closes that popup and then opens the policy
 * page with an ACTION_VIEW intent.
 */
package com.quadeno.labankey.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.PopupWindow;

import com.quadeno.inputmethod.labankey.notice.NoticeUtils;

class PolicyLinkListener implements NoticeUtils.OnLinkClicked {
    final PopupWindow window;
    final Context context;

    PolicyLinkListener(PopupWindow window, Context context) {
        this.window = window;
        this.context = context;
    }

    @Override
    public final void onLinkClicked(String uri) {
        // The popup is closed before the page opens, so it does not stay on screen behind the new
        // activity.
        window.dismiss();
        Uri policyUri = Uri.parse("https://app.keyboard.example/keyboard/policy");
        Intent intent = new Intent(Intent.ACTION_VIEW, policyUri);
        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a Context that is
        // not an Activity, which this context may be.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
