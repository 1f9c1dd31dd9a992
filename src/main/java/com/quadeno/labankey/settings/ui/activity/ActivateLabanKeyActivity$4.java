/*
 * Reacts to page changes in the setup pager by toggling the activity's shared hint view and
 * driving the later steps. Page 2 is passed over at once when a user email is stored; otherwise a
 * skip hint is shown. Page 3 records that setup was shown, shows an options hint and starts the
 * import check, delayed when a handler exists. Any other page hides the hint.
 */
package com.quadeno.labankey.settings.ui.activity;

import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.user.model.UserInfo;

class ActivateLabanKeyActivity$4 extends ViewPager.SimpleOnPageChangeListener {
    final ActivateLabanKeyActivity activity;

    ActivateLabanKeyActivity$4(ActivateLabanKeyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        switch (position) {
            case 2:
                String email = UserInfo.getInstance(activity).getEmail();
                // TextUtils.isEmpty treats both null and "" as no email, so either case shows the
                // skip hint.
                if (!TextUtils.isEmpty(email)) {
                    activity.goToNextPage();
                } else {
                    activity.hintView.setVisibility(View.VISIBLE);
                    activity.hintView.setText(R.string.skip);
                }
                break;
            case 3:
                activity.prefs.edit().putBoolean("PREF_SETUP_SHOWN", true).apply();

                activity.hintView.setVisibility(View.VISIBLE);
                activity.hintView.setText(R.string.see_options);

                // Without a handler the check runs at once instead of after 500 ms.
                if (activity.mainHandler != null) {
                    activity.mainHandler.postDelayed(new ActivateLabanKeyActivity$4$1(this), 500);
                } else {
                    activity.checkImportSettings();
                }
                break;
            default:
                if (activity.hintView.getVisibility() == View.VISIBLE) {
                    activity.hintView.setVisibility(View.GONE);
                }
                break;
        }
    }
}
