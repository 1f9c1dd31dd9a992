/* Stand-in for firebase-messaging (no registry here serves it): the service that receives push
 * messages and new tokens. There is no push server, so nothing calls it here unless a test does. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
