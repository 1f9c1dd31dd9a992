package com.quadeno.labankey.themestore.activity;

import static com.quadeno.labankey.themestore.ScreenWait.waitFor;
import static com.quadeno.labankey.themestore.ScreenWait.findTextContaining;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.AppSingletons;
import com.quadeno.labankey.MainActivity;
import com.quadeno.labankey.themestore.fragment.ThemeDetailFragment;
import com.quadeno.labankey.themestore.fragment.ThemeDetailMenuListener;
import com.quadeno.labankey.view.CustomBottomSheetDialog;
import com.quadeno.labankey.labankeycloud.CloudConfig;
import com.quadeno.labankey.user.UserAPI;
import com.quadeno.labankey.user.model.UserInfo;
import com.quadeno.labankey.themestore.StoreApi$ThemeStore;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.StoreStandIn;

/** The store's user screens: notifications, my downloaded themes, a sharer's profile. */
@RunWith(RobolectricTestRunner.class)
public class StoreUserScreensTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StoreStandIn.register();
    }

    @Test
    public void notificationsAreCountedUnreadThenListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app's main screen asks the store how many notifications are unread
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the unread check", () -> MainActivity.CheckUnreadNotifications.getUnreadCount(app) == 2);

        // the notifications screen, as the account page opens it, lists them and clears the count
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class,
                new Intent(app, NotificationActivity.class)).setup().get();
        View root = screen.getWindow().getDecorView();
        waitFor("the list", () -> findTextContaining(root, "Ocean") != null);
        assertNotNull(findTextContaining(root, "Biển đêm"));
        assertEquals(0, MainActivity.CheckUnreadNotifications.getUnreadCount(app));
        assertEquals(0, StoreApi$ThemeStore.checkNotificationCount(app));
    }

    @Test
    public void sharerProfileShowsTotalsAndSharedThemes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as a community theme's detail opens its author's profile
        Intent intent = new Intent(app, UserProfileActivity.class);
        intent.putExtra("extra_user_email", "lan@example.com");
        intent.putExtra("extra_user_name", "Lan");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        View root = profile.getWindow().getDecorView();
        waitFor("the shared themes", () -> findTextContaining(root, "Biển đêm") != null);
        assertEquals("1", profile.approvedCountView.getText().toString());
    }

    @Test
    public void myThemesListsTheAccountsDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a signed-in account; a store theme it downloads is recorded on the account by its download key (as ThemeDownloadManager does)
        CloudConfig.putStringValue(app, "account_authen", "minh@example.com");
        AppSingletons.reset();
        try {
            UserInfo.getInstance(app).setToken("token-1");
            UserAPI.getInstance(app).downloadTheme("com.quadeno.labankey.theme.forest");

            // the store's "my themes" entry
            MyThemeActivity screen = Robolectric.buildActivity(MyThemeActivity.class,
                    new Intent(app, MyThemeActivity.class)).setup().get();
            View root = screen.getWindow().getDecorView();
            waitFor("the downloaded themes", () -> findTextContaining(root, "Forest") != null);
            assertEquals(null, findTextContaining(root, "Ocean"));
        } finally {
            CloudConfig.putStringValue(app, "account_authen", "");
            AppSingletons.reset();
        }
    }

    @Test
    public void communityThemeIsReportedWithTheChosenReason() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a community theme's detail, as a notification opens it
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ThemeDetailActivity.startForThemeId(host, "s201", "Notification");
        ThemeDetailActivity detail = Robolectric.buildActivity(ThemeDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor("the report button", () -> detail.findViewById(R.id.report_btn) != null
                && detail.findViewById(R.id.report_btn).isShown());
        ThemeDetailFragment fragment = null;
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof ThemeDetailFragment) fragment = (ThemeDetailFragment) f;
        }
        detail.findViewById(R.id.report_btn).performClick();
        // the popup's one item, "report" (the popup menu's list is not drawn here)
        new ThemeDetailMenuListener(fragment, 2).onMenuItemClick(
                new RoboMenuItem(R.id.id_theme_detail_menu_listener_02fc));
        CustomBottomSheetDialog reasons = (CustomBottomSheetDialog) ShadowDialog.getLatestDialog();
        int before = StoreStandIn.reports.size();
        CustomBottomSheetDialog.onItemSelected(reasons, 1);
        findTextContaining(reasons.getWindow().getDecorView(), app.getString(2131887015)).performClick();
        waitFor("the report", () -> StoreStandIn.reports.size() > before);
        assertEquals("s201", StoreStandIn.reports.get(before).get("theme_id"));
        assertEquals("1", StoreStandIn.reports.get(before).get("reason"));
    }

    @Test
    public void communityThemeLinkCopiedAndShareCounted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        int sharesBefore = StoreApi$ThemeStore.getThemeDetail(Robolectric.buildActivity(FragmentActivity.class)
                .setup().get(), "s201").shareCount;
        ThemeDetailActivity.startForThemeId(host, "s201", "Notification");
        ThemeDetailActivity detail = Robolectric.buildActivity(ThemeDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor("the share button", () -> detail.findViewById(R.id.detail_share) != null
                && detail.findViewById(R.id.detail_share).isShown());

        // share -> "copy link": the link is on the clipboard and the store counts the share
        detail.findViewById(R.id.detail_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.card_link_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        waitFor("the copied link", clipboard::hasPrimaryClip);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("https://api.themestore.example/"));
        // the copy task pushes the share again when the first push has not yet been recorded: at least one is counted
        waitFor("the share count", () -> StoreApi$ThemeStore.getThemeDetail(detail, "s201").shareCount > sharesBefore);
    }

    @Test
    public void detailTheStoreRefusesShowsItsMessageAndCloses() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ThemeDetailActivity.startForThemeId(host, "s201", "Notification");
        ThemeDetailActivity detail = Robolectric.buildActivity(ThemeDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor("the detail card", () -> detail.findViewById(R.id.detail_action) != null);
        ThemeDetailFragment fragment = null;
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof ThemeDetailFragment) fragment = (ThemeDetailFragment) f;
        }
        // the store's answer for a theme it no longer offers, parsed where the list parses pages: off the main thread
        JSONObject answer = new JSONObject().put("download_info",
                new JSONObject().put("valid", false).put("error", 1).put("message", "Theme removed"));
        ThemeDetailFragment parsing = fragment;
        Throwable[] thrown = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                parsing.parseItems(answer);
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(thrown[0]);
        assertEquals("Theme removed", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
    }
}
