/*
 * Turns incoming Firebase Cloud Messaging data payloads into notifications on the "lbk_promote"
 * channel. onMessageReceived first offers each message to handleStartupMessage, which claims it
 * whenever StartupHelperUtil.h accepts the data; only unclaimed messages reach
 * handlePromoteMessage, which picks a branch by the "action_id" field. Both promote branches
 * filter by whether the keyboard is the default input method and by isMessageForThisDevice. They
 * then build a notification whose small icon comes from iconForType and whose images are
 * downloaded before posting. Every notification here uses id 3006, so a newer one replaces the one
 * shown before.
 */
package com.quadeno.labankey.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.ImageUtils;
import com.quadeno.inputmethod.labankey.utils.ImfUtils;
import com.quadeno.labankey.LabanKeyApp;
import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.settings.ui.activity.ActivateLabanKeyActivity;

import java.util.Map;

import me.zalo.startuphelper.StartupHelperUtil;

public class LbkFirebaseMessagingService extends FirebaseMessagingService {
    public static final int defaultValue = 0;

    /** Topic every install listens to for promote messages. */
    public static final String TOPIC_ALL = "all";

    /** Subscribes this install to the push topics. Called once, shortly after the app starts. */
    public static void subscribeTopics(Context context) {
        // Only exceptions thrown at once are caught; the Task that subscribeToTopic returns is
        // ignored, so a subscription that fails later is not seen here.
        try {
            FirebaseMessaging.getInstance().subscribeToTopic(TOPIC_ALL);
        } catch (Exception e) {
            Crashlytics.recordNonNetworkException(e);
        }
    }

    /**
     * Treats the payload's fields as minimum requirements: a message is accepted only if its app
     * version and SDK limits are not above this build's values and its brand, when given, matches.
     * A missing or non-numeric limit parses to 0 and so never rejects; for example
     * notif_app_version "24100200" is above 24100151 and rejects, while "24100151" passes.
     */
    private static boolean isMessageForThisDevice(@NonNull RemoteMessage message) {
        // ver
        final int verMax = parseIntData(message, "notif_app_version");
        final int versionCode = 24100151;
        if (verMax > versionCode) {
            return false;
        }
        // sdk
        final int sdkMax = parseIntData(message, "notif_sdk_version");
        final int sdkInt = Build.VERSION.SDK_INT;
        // For example notif_sdk_version "30" rejects a device on API 29 and accepts API 30 or
        // higher.
        if (sdkMax > sdkInt) {
            return false;
        }
        // device brand
        final String brand = message.getData().get("notif_device_brand");
        // Matching ignores case, so "samsung" matches a manufacturer of "Samsung"; an absent or
        // empty brand accepts every device.
        return (TextUtils.isEmpty(brand) || brand.equalsIgnoreCase(Build.MANUFACTURER));
    }

    /**
     * Runs before each post; channels exist only from API 26, and creating an existing channel id
     * again keeps its importance and only updates name and description. The app name serves as
     * both.
     */
    private void createPromoteChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String name = this.getString(R.string.app_name);
            final String description = this.getString(R.string.app_name);
            final NotificationChannel channel = new NotificationChannel("lbk_promote", name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(description);
            final NotificationManager systemService = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            systemService.createNotificationChannel(channel);
        }
    }

    /**
     * Returns 0 for a missing, empty or non-digit value, so "-5" and "1.5" both give 0. A digit
     * string too large for an int, such as "99999999999", makes Integer.parseInt throw
     * NumberFormatException, which reaches the catch in onMessageReceived.
     */
    private static int parseIntData(@NonNull RemoteMessage message, String key) {
        final String value = message.getData().get(key);
        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            return Integer.parseInt(value);
        }
        return 0;
    }

    /**
     * Maps "keyboard" and "gift" to drawables; any other or absent type returns the caller's
     * fallback. The parameter shadows the static field of the same name, so the field's 0 is not
     * used here.
     */
    private static int iconForType(@NonNull RemoteMessage message, int defaultValue) {
        final String type = message.getData().get("notif_icon_type");
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "keyboard":
                    defaultValue = R.drawable.ic_app_icon_24dp;
                    break;
                case "gift":
                    defaultValue = R.drawable.ic_gift_24dp;
                    break;
            }
        }
        return defaultValue;
    }

    /**
     * "promote_active" targets users who have not made this keyboard the default and opens
     * ActivateLabanKeyActivity, while "promote_content" targets users who have and opens
     * notif_content_url. Other ids and an empty data map post nothing.
     */
    private void handlePromoteMessage(@NonNull RemoteMessage message) {
        final Map<String, String> data = message.getData();
        if (data.size() > 0) {
            final String actionId = data.get("action_id");
            switch (actionId) {
                case "promote_active":
                    if (!ImfUtils.isDefaultInputMethod(this)) {
                        // The counter rises for every such message reaching a non-default user,
                        // before the device filter, so it counts receipts rather than posted
                        // notifications.
                        CounterLogger.increaseCounter(this, "promote_notif_rcv_pl");
                        if (isMessageForThisDevice(message)) {
                            createPromoteChannel();
                            final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "lbk_promote")
                                    .setSmallIcon(LbkFirebaseMessagingService.iconForType(message, R.drawable.ic_app_icon_24dp))
                                    .setColor(-14575885)
                                    .setContentTitle(data.get("notif_title"))
                                    .setContentText(data.get("notif_content"))
                                    .setAutoCancel(true);

                            LabanKeyApp.isPreload(this);
                            // The extra marks the activity launch as coming from this
                            // notification; FLAG_UPDATE_CURRENT replaces the extras of a matching
                            // earlier PendingIntent.
                            builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, ActivateLabanKeyActivity.class).putExtra("LbkFirebaseMessagingService.FROM_FIREBASE", true), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).setPriority(NotificationCompat.PRIORITY_DEFAULT);
                            Bitmap picture = ImageUtils.downloadBitmap(data.get("notif_img_url"));
                            Bitmap largeIcon = ImageUtils.downloadBitmap(data.get("notil_large_icon_url"));

                            // A picture switches to big-picture style at maximum priority, with
                            // the large icon shown when expanded; without a picture the large
                            // icon, if downloaded, goes on the collapsed view. With neither, only
                            // the small icon shows.
                            if (picture != null) {
                                builder.setStyle(new NotificationCompat.BigPictureStyle()
                                        .bigPicture(picture)
                                        .bigLargeIcon(largeIcon)).setPriority(NotificationCompat.PRIORITY_MAX);
                            } else if (largeIcon != null) {
                                builder.setLargeIcon(largeIcon);
                            }

                            final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                            // Id 3006 is shared with the other branches, so this replaces any
                            // promote or startup notification still shown.
                            notificationManager.notify(3006, builder.build());
                        }
                    }
                    break;
                case "promote_content":
                    if (ImfUtils.isDefaultInputMethod(this)) {
                        final String content_url = data.get("notif_content_url");
                        // A missing or empty notif_content_url posts nothing, since the tap would
                        // have no target.
                        if (isMessageForThisDevice(message) && !TextUtils.isEmpty(content_url)) {
                            createPromoteChannel();
                            // Tapping fires ACTION_VIEW on the URL, so whichever installed app
                            // handles that URL opens it.
                            final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "lbk_promote")
                                    .setSmallIcon(LbkFirebaseMessagingService.iconForType(message, R.drawable.ic_gift_24dp))
                                    .setContentTitle(data.get("notif_title"))
                                    .setColor(-14575885)
                                    .setContentText(data.get("notif_content"))
                                    .setAutoCancel(true)
                                    .setContentIntent(PendingIntent.getActivity(this, 0, new Intent("android.intent.action.VIEW").setData(Uri.parse(content_url)), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).setPriority(NotificationCompat.PRIORITY_DEFAULT);
                            final Bitmap picture = ImageUtils.downloadBitmap(data.get("notif_img_url"));
                            final Bitmap largeIcon = ImageUtils.downloadBitmap(data.get("notil_large_icon_url"));
                            if (picture != null) {
                                builder.setStyle(new NotificationCompat.BigPictureStyle()
                                        .bigPicture(picture)
                                        .bigLargeIcon(largeIcon)).setPriority(NotificationCompat.PRIORITY_MAX);
                            } else if (largeIcon != null) {
                                builder.setLargeIcon(largeIcon);
                            }
                            final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                            notificationManager.notify(3006, builder.build());
                            // Returning here ends the method just as break would.
                            return;
                        }
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Returns true whenever StartupHelperUtil.h accepts the data, even if no notification is
     * posted because StartupHelperUtil.e gave null or an intent no installed activity handles; a
     * true result keeps the message away from handlePromoteMessage.
     */
    private boolean handleStartupMessage(@NonNull RemoteMessage message) {
        if (StartupHelperUtil.h(this, message.getData())) {
            final Intent star = StartupHelperUtil.e(this, message.getData());
            // resolveActivity prevents posting a notification whose tap would find no activity.
            if (star != null && star.resolveActivity(this.getPackageManager()) != null) {
                createPromoteChannel();
                final Map<String, String> data = message.getData();
                final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "lbk_promote")
                        .setSmallIcon(iconForType(message, R.drawable.ic_gift_24dp))
                        .setColor(-14575885)
                        .setContentTitle(data.get("notif_title"))
                        .setContentText(data.get("notif_content"))
                        .setAutoCancel(true)
                        .setContentIntent(PendingIntent.getActivity(this, 0, star, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).setPriority(NotificationCompat.PRIORITY_DEFAULT);
                final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                notificationManager.notify(3006, builder.build());
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onMessageReceived(@NonNull RemoteMessage message) {
        // Catching Throwable keeps a malformed payload, a failed download or an oversized number
        // from ending the service; the error is printed and recorded instead.
        try {
            if (!handleStartupMessage(message)) {
                handlePromoteMessage(message);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Crashlytics.recordNonNetworkException(e);
        }
    }

    @Override
    public final void onNewToken(@NonNull String token) {
        // Each refreshed registration token is passed on together with the application context.
        StartupHelperUtil.l(this.getApplicationContext(), token);
    }
}
