/*
 * Tracks whether the swipe tip is shown and shows the incognito info popup over the keyboard. The
 * singleton keeps the preferences handed to loadPreferences. It reads "show_gspot_tip" into an
 * instance flag and copies that flag into the static sTipVisible. Whenever the flag ends up false,
 * it also writes "show_tip" as false. dismissGSpotTip can only persist its change after
 * loadPreferences has been called. The incognito popup is static and independent of this state: it
 * builds a dimmed overlay, fades in the inflated tip, and routes both buttons through one handler.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.inputmethod.keyboard.KeyboardActionListener;

/**
 * Singleton quản lý trạng thái hiển thị các tip hướng dẫn user.
 */
public class UserGuideManager {
    private static UserGuideManager sInstance;
    private SharedPreferences mPrefs;
    private boolean mGSwipeTipEnabled;
    /**
     * Static so isTipVisible can be read without the instance; it holds whatever the last
     * updateTipState call set.
     */
    private static boolean sTipVisible;

    public static UserGuideManager getInstance() {
        if (sInstance == null) {
            synchronized (UserGuideManager.class) {
                if (sInstance == null) {
                    sInstance = new UserGuideManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * A missing key counts as false, so the tip is hidden until the preference is set to true.
     */
    public final void loadPreferences(SharedPreferences prefs) {
        mPrefs = prefs;
        mGSwipeTipEnabled = prefs.getBoolean("show_gspot_tip", false);
        updateTipState();
    }

    public final boolean isGSpotTipEnabled() {
        return mGSwipeTipEnabled;
    }

    /**
     * Without loaded preferences, only the in-memory flag and sTipVisible change; nothing is
     * written.
     */
    public final void dismissGSpotTip() {
        if (mPrefs != null) {
            mPrefs.edit().putBoolean("show_gspot_tip", false).apply();
        }

        mGSwipeTipEnabled = false;
        updateTipState();
    }

    private void updateTipState() {
        sTipVisible = mGSwipeTipEnabled;
        if (!sTipVisible && mPrefs != null) {
            mPrefs.edit().putBoolean("show_tip", false).apply();
        }
    }

    public static boolean isTipVisible() {
        return sTipVisible;
    }

    public static void showIncognitoInfo(
            Context context,
            PopupWindow popupWindow,
            View keyboardView,
            KeyboardActionListener mLatinIMEReference,
            boolean isOffVisible) {
        // Marked as shown as soon as the popup is built, before the user taps anything.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("INCOGNITO_INFO_SHOWN", true).apply();

        LayoutInflater inflater = LayoutInflater.from(context);
        View notifyContainer = inflater.inflate(R.layout.incognito_tip, null);

        LinearLayout root = new LinearLayout(context);
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // 16 dp of padding, converted with the system density; at density 2.75 this is 44 px.
        final int p = (int) (Resources.getSystem().getDisplayMetrics().density * 16f);
        root.setPadding(p, p, p, p);
        // Alpha 128 gives a half-transparent black backdrop behind the tip.
        root.setBackgroundColor(Color.argb(128, 0, 0, 0));
        root.addView(notifyContainer);
        popupWindow.setContentView(root);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(keyboardView, Gravity.TOP, 0, 0);
        // One listener serves both buttons; onIncognitoInfoAction tells them apart by view id.
        View.OnClickListener onClick = (v) -> {
            onIncognitoInfoAction(context, mLatinIMEReference, popupWindow, v);
        };

        notifyContainer.findViewById(R.id.incognito_info_ok).setOnClickListener(onClick);
        notifyContainer.findViewById(R.id.incognito_info_off).setOnClickListener(onClick);

        // When the off button is hidden, only the OK button remains, and it just dismisses the
        // popup.
        if (!isOffVisible) {
            notifyContainer.findViewById(R.id.incognito_info_off).setVisibility(View.GONE);
        }

        // The tip starts invisible and fades in over 250 ms.
        notifyContainer.setAlpha(0.f);
        notifyContainer.animate().alpha(1.f).setDuration(250)
                .setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * The off button writes "incognito_on" as false and sends custom request 55 to the listener
     * before dismissing. Any other view only dismisses the popup.
     */
    private static void onIncognitoInfoAction(Context context, KeyboardActionListener mLatinIMEReference, PopupWindow popupWindow, View v) {
        if (v.getId() == R.id.incognito_info_off) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("incognito_on", false).apply();
            mLatinIMEReference.onCustomRequest(55);
        }
        popupWindow.dismiss();
    }
}
