package com.quadeno.labankey.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.NoticeStandIn;
import standin.StandInServer;

/** A12: a push message shows its notification; messages meant for other installs show none. */
@RunWith(RobolectricTestRunner.class)
public class LbkFirebaseMessagingServiceTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        NoticeStandIn.register();   // the picture the message links to
    }

    private static Map<String, String> promote(String action) {
        Map<String, String> data = new HashMap<>();
        data.put("action_id", action);
        data.put("notif_title", "Bật bàn phím");
        data.put("notif_content", "Chọn bàn phím làm mặc định để gõ tiếng Việt");
        data.put("notif_icon_type", "gift");
        data.put("notif_img_url", "https://dl.keyboard.example/notice/banner.png");
        data.put("notif_content_url", "https://store.example/themes");
        return data;
    }

    @Test
    public void pushMessageShowsItsNotification() {
        LbkFirebaseMessagingService service = Robolectric.buildService(LbkFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        // this keyboard is not the default one here: "promote_content" (for users of the keyboard) shows nothing
        service.onMessageReceived(new RemoteMessage(promote("promote_content")));
        assertNull(shadowOf(manager).getNotification(3006));
        // ... and a message for a newer app build shows nothing either
        Map<String, String> newer = promote("promote_active");
        newer.put("notif_app_version", "99999999");
        service.onMessageReceived(new RemoteMessage(newer));
        assertNull(shadowOf(manager).getNotification(3006));

        service.onMessageReceived(new RemoteMessage(promote("promote_active")));
        Notification shown = shadowOf(manager).getNotification(3006);
        assertNotNull(shown);
        assertEquals("Bật bàn phím", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Chọn bàn phím làm mặc định để gõ tiếng Việt", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));   // the picture downloaded from the link
        assertEquals("lbk_promote", shown.getChannelId());
    }
}
