/*
 * Drives the account tab of the theme store: it shows sign-in state, premium status, coin total
 * with a badge, currency balance, a notification entry and a horizontal achievement list, and it
 * routes taps to the host activity. onAttach stores the host as mActivity, and onCreateView binds
 * the views, registers this fragment as their click listener, and calls initData. initData
 * switches the layout between its signed-out and signed-in forms. onAchievementChange, called from
 * onResume, setActive and refresh, reloads achievements, coins, the notification icon and the
 * balance, and can start a network sync first. Every refresh path reads the views bound in
 * onCreateView, so it needs the view to exist.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.labankey.view.CustomDialog;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.activity.AchievementActivity;
import com.quadeno.inputmethod.labankey.themestore.activity.NewThemeStoreActivity;
import com.quadeno.inputmethod.labankey.themestore.activity.NewThemeStoreActivity$CheckUnreadNotifications;
import com.quadeno.labankey.themestore.activity.NotificationActivity;
import com.quadeno.labankey.themestore.adapter.AchievementAdapter;
import com.quadeno.labankey.themestore.model.EventBase;
import com.quadeno.labankey.user.model.UserInfo;
import com.quadeno.inputmethod.labankeycloud.DriveAuthActivity;
import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.gamification.Achievement;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.gamification.Gamification;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;
import com.quadeno.labankey.settings.ui.activity.BackupActivity;
import com.quadeno.labankey.settings.ui.activity.PremiumActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One click listener serves every tappable view in the layout, and onClick chooses the action by
 * view id.
 */
public class NewAccountFragment extends Fragment implements View.OnClickListener {
    private TextView mTextName;
    private TextView mCircleText;
    private TextView mcoinText;
    private TextView mTextGetFree;
    private TextView mTextTopUp;
    private TextView mTextNotification;
    private TextView mTextBalance;
    private LinearLayout ggSign;
    private LinearLayout npCoins;
    private RecyclerView mRecyclerView;
    /**
     * Holds the list most recently loaded by initAchievement; each reload replaces it along with a
     * new adapter.
     */
    private ArrayList<Achievement> mAchievements;
    AchievementAdapter mAchievementAdapter;
    private View btnSignOut;
    /**
     * Host activity, cast in onAttach, so hosting this fragment in any other activity throws
     * ClassCastException there; it is null before attach, which initData and onAchievementChange
     * check.
     */
    NewThemeStoreActivity mActivity;
    /**
     * Time in milliseconds of the last sync started by onAchievementChange; starting at 0 means
     * the first request always passes the one-second gate.
     */
    private long mLastClick = 0L;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_account_newtheme, container, false);
        ggSign = (LinearLayout) view.findViewById(R.id.ll_gg_sign);
        npCoins = (LinearLayout) view.findViewById(R.id.ll_np_coins);

        btnSignOut = view.findViewById(R.id.toolbar_sign_out);
        mTextName = (TextView) view.findViewById(R.id.account_text_name);
        mCircleText = (TextView) view.findViewById(R.id.circle_text);
        mcoinText = (TextView) view.findViewById(R.id.coin_text);
        // The view with id sign_out is held in mTextGetFree; initData shows it only while signed
        // in, and tapping it opens the disconnect dialog in onClick.
        mTextGetFree = (TextView) view.findViewById(R.id.sign_out);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_achievement_detail);
        mTextBalance = (TextView) view.findViewById(R.id.txt_current_balance);
        mTextTopUp = (TextView) view.findViewById(R.id.tv_get_full_version);
        mTextNotification = (TextView) view.findViewById(R.id.txt_notification);

        // All nine views below report to onClick, which tells them apart by id, so a new clickable
        // view needs both a registration here and a case there.
        btnSignOut.setOnClickListener(this);
        view.findViewById(R.id.tv_get_full_version).setOnClickListener(this);
        view.findViewById(R.id.btn_backup).setOnClickListener(this);
        view.findViewById(R.id.btn_sync_data).setOnClickListener(this);
        view.findViewById(R.id.sign_out).setOnClickListener(this);
        view.findViewById(R.id.txt_notification).setOnClickListener(this);
        view.findViewById(R.id.account_layout).setOnClickListener(this);
        view.findViewById(R.id.show_all).setOnClickListener(this);
        view.findViewById(R.id.coin_text).setOnClickListener(this);

        // The achievement list scrolls horizontally and uses the host activity as its context,
        // which onAttach has already set by now.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayout.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Runs after every view above is bound, because initData writes to them directly.
        initData();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (NewThemeStoreActivity) activity;
    }

    /**
     * First picks the premium label and icon, then rebuilds either the signed-out layout or the
     * signed-in layout. The signed-out path tells the host through onSignedOut, and the signed-in
     * path fills in name, initial, notification icon, achievements and coins. Both paths end by
     * invalidating the options menu so the host toolbar is rebuilt for the new state. It does
     * nothing while mActivity is null.
     */
    public final void initData() {
        if (mActivity != null) {
            if (BillingHelper.isPremium(mActivity)) {
                // A premium user sees the purchased icon, and tapping the row then opens a share
                // link instead of the purchase screen (see onClick).
                mTextTopUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_purchased, 0, R.drawable.ic_next, 0);
                mTextTopUp.setText(mActivity.getResources().getString(R.string.premium_stt_premium));
            } else {
                mTextTopUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_top_up, 0, R.drawable.ic_next, 0);
                mTextTopUp.setText(mActivity.getResources().getString(R.string.purchase_upgrade_version));
            }
            // Signed out: only the sign-in button stays visible, and achievements still load so
            // the list is never left empty of adapter.
            if (!UserInfo.getInstance(mActivity).isSignedIn()) {
                btnSignOut.setVisibility(View.VISIBLE);
                mTextGetFree.setVisibility(View.GONE);
                mTextNotification.setVisibility(View.GONE);
                ggSign.setVisibility(View.GONE);
                initAchievement();
                mActivity.onSignedOut();
            } else {
                final UserInfo info = UserInfo.getInstance(mActivity);
                btnSignOut.setVisibility(View.GONE);
                mTextGetFree.setVisibility(View.VISIBLE);
                mTextNotification.setVisibility(View.VISIBLE);
                ggSign.setVisibility(View.VISIBLE);
                initNpCoins();

                mTextName.setText(info.getName());
                // The circle avatar shows the first character of the display name; a name starting
                // with "K" shows "K".
                String textName = info.getName().substring(0, 1);
                mCircleText.setText(textName);

                // The same unread check runs again in onAchievementChange, so the icon is kept
                // current after returning from other screens.
                if (NewThemeStoreActivity$CheckUnreadNotifications.isUnreadEnabled(mActivity)) {
                    mTextNotification.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_has_noti, 0, R.drawable.ic_next, 0);
                } else {
                    mTextNotification.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_noti, 0, R.drawable.ic_next, 0);
                }
                initAchievement();
                showCoin();
            }

            // Asks the host to rebuild its options menu, since menu items may depend on the
            // sign-in and premium state set above.
            mActivity.supportInvalidateOptionsMenu();
        }
    }

    /**
     * Loads the list fresh from AchievementUtils and binds a new adapter with the list grouped
     * into rows, so stale rows never survive a reload.
     */
    private void initAchievement() {
        mAchievements = AchievementUtils.loadAchievementList(mActivity);
        mAchievementAdapter = new AchievementAdapter(mActivity, AchievementAdapter.groupIntoRows(mAchievements));
        mRecyclerView.setAdapter(mAchievementAdapter);
    }

    public final void showCoin() {
        // The first element of the user stats pair is the coin total shown after the "my coins"
        // label.
        int totalCoin = Gamification.getInstance().getUserStats(mActivity).first;
        mcoinText.setText(mActivity.getResources().getText(R.string.my_coins) + " " + totalCoin);

        // Achievements are indexed by id for the badge checks below; if an id appears twice, the
        // later entry wins.
        HashMap<Integer, Achievement> achievements = new HashMap<>();
        for (Object o : AchievementUtils.loadAchievementList(mActivity)) {
            achievements.put(((Achievement) o).getId(), (Achievement) o);
        }
        Drawable drawable = null;
        // Ids 13, 14 and 15 are checked in that order, and each completed one (progress at least
        // 100) overwrites the drawable, so the last completed id decides the badge. For example,
        // if 13 and 14 are at 100 and 15 is at 80, the silver badge is shown. If none are
        // complete, the drawable stays null.
        if (achievements.get(13)!= null && achievements.get(13).getProgress() >= 100) {
            drawable = getResources().getDrawable(R.drawable.ic_xp_badge_bronze);
        }
        if (achievements.get(14)!= null && achievements.get(14).getProgress() >= 100) {
            drawable = getResources().getDrawable(R.drawable.ic_xp_badge_silver);
        }
        if (achievements.get(15)!= null && achievements.get(15).getProgress() >= 100) {
            drawable = getResources().getDrawable(R.drawable.ic_xp_badge_gold);
        }
        if (drawable != null) {
            // Converts 16 dp to pixels; at density 2.0 the badge becomes 32 by 32 px. Bounds must
            // be set because setCompoundDrawables, unlike the intrinsic-bounds variant, draws with
            // whatever bounds the drawable has.
            int size = (int) (16 * getResources().getDisplayMetrics().density);
            drawable.setBounds(0, 0, size, size);
        }
        // A null drawable here clears any badge left from an earlier call.
        mcoinText.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Called when the account tab is selected (true) or left (false); selecting it rebuilds the
     * account UI and syncs the achievements.
     */
    public final void setActive(boolean active) {
        // Passing false leaves the UI untouched; true goes through the one-second sync gate in
        // onAchievementChange.
        if (active) {
            initData();
            onAchievementChange(true);
        }
    }

    /** Rebuilds the account UI for the current sign-in / premium state (no network sync). */
    public final void refresh() {
        initData();
        onAchievementChange(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes from local data only, so values changed on the achievement, notification or
        // backup screens appear on return without a network call.
        onAchievementChange(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_sign_out:
                // The toolbar_sign_out view is visible only while signed out, and it starts
                // sign-in through the host.
                mActivity.signIn();
                break;
            case R.id.coin_text:
            case R.id.account_layout:
            case R.id.show_all:
                AchievementActivity.start(mActivity);
                break;
            case R.id.btn_backup:
                // Backup and sync need a signed-in user; otherwise the host is asked to sign in
                // with an illustration for the blocked feature, and the early return skips the
                // action.
                if (!UserInfo.getInstance(mActivity).isSignedIn()) {
                    mActivity.requestSignIn(101, R.drawable.ic_login_backup_restore);
                    return;
                }
                mActivity.openActivity(BackupActivity.class);
                break;
            case R.id.btn_sync_data:
                if (!UserInfo.getInstance(mActivity).isSignedIn()) {
                    mActivity.requestSignIn(101, R.drawable.ic_login_to_sync);
                    return;
                }
                mActivity.syncData(101);
                break;
            case R.id.txt_notification:
                // Unread state is cleared before the notification screen opens, so the plain icon
                // is chosen when onResume redraws this tab.
                NewThemeStoreActivity$CheckUnreadNotifications.disableUnread(getActivity());
                NewThemeStoreActivity$CheckUnreadNotifications.disableUnreadItems(getActivity());
                NewThemeStoreActivity$CheckUnreadNotifications.clearUnreadCount(getActivity());
                startActivity(new Intent(mActivity, NotificationActivity.class));
                break;
            case R.id.sign_out:
                // The disconnect dialog is offered only while signed in; otherwise the tap does
                // nothing.
                if (UserInfo.getInstance(mActivity).isSignedIn()) {
                    final CustomDialog dialog = new CustomDialog(mActivity);
                    dialog.setTitleText(getString(R.string.label_google_drive) + "?");
                    dialog.setMessageText(getString(R.string.msg_dialog_unlink_google_account));
                    dialog.setNegativeButton(getString(R.string.label_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveButton(getString(R.string.label_disconnect), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialog.dismiss();
                            // Confirming resets the stored user data through DriveAuthActivity and
                            // then has the host select tab 3.
                            DriveAuthActivity.resetUserData(mActivity);
                            mActivity.selectTab(3);
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.tv_get_full_version:
                // A non-premium tap logs a counter and starts PremiumActivity from the host, so
                // its result goes to the host activity rather than to this fragment.
                if (!BillingHelper.isPremium(mActivity)) {
                    CounterLogger.log(mActivity, "upg_fpr");
                    Intent upgradeFullVersionIntent = new Intent(mActivity, PremiumActivity.class);
                    mActivity.startActivityForResult(upgradeFullVersionIntent, 19000);
                } else {
                    EventBase eventbase = new EventBase();
                    eventbase.setLinkUrl(getString(R.string.dialog_share_premium_url));
                    // Action 0 opens the link in whatever app handles it.
                    eventbase.setActionType(0);
                    EventBase.openEvent(mActivity, eventbase, "");
                }
                break;
        }
    }

    /**
     * With checkNetwork true and the gate open, a signed-in user triggers an asynchronous sync
     * whose callback reloads achievements and coins, while a signed-out user gets a local
     * achievement refresh. Either way, the UI then reloads at once from local data, so cached
     * values appear immediately and are redrawn when the sync finishes.
     */
    public final void onAchievementChange(boolean checkNetwork) {
        if (mActivity == null) {
            return;
        }
        // Sync at most once per second
        if (checkNetwork && System.currentTimeMillis() - mLastClick > 1000) {
            mLastClick = System.currentTimeMillis();
            if (UserInfo.getInstance(mActivity).isSignedIn()) {
                Gamification.getInstance().syncAllData(mActivity, new Gamification.OnSyncAllDataComplete() {
                    @Override
                    public void onComplete() {
                        // The sync can complete after the fragment is detached, and showCoin calls
                        // getResources, which throws when the fragment is not attached.
                        if (!isAdded()) return;
                        initAchievement();
                        showCoin();
                    }
                });
            } else {
                AchievementUtils.refreshAchievements(getContext());
            }
        }
        initAchievement();
        showCoin();
        if (NewThemeStoreActivity$CheckUnreadNotifications.isUnreadEnabled(mActivity)) {
            mTextNotification.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_has_noti, 0, R.drawable.ic_next, 0);
        } else {
            mTextNotification.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_noti, 0, R.drawable.ic_next, 0);
        }
        initNpCoins();
    }

    /**
     * Shows the account balance formatted by BillingHelper.formatPrice, or empty text when signed
     * out, so an earlier user's balance does not linger.
     */
    private void initNpCoins() {
        if (UserInfo.getInstance(mActivity).isSignedIn()) {
            mTextBalance.setText(BillingHelper.formatPrice(UserInfo.getInstance(getActivity()).getMoney()));
        } else {
            mTextBalance.setText("");
        }
    }

    /**
     * Takes no arguments; all state is read from shared singletons when the views are built.
     */
    public static NewAccountFragment newInstance() {
        return new NewAccountFragment();
    }
}
