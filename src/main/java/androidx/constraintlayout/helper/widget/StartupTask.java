package androidx.constraintlayout.helper.widget;

import android.content.Context;

import com.quadeno.labankey.service.LbkFirebaseMessagingService;
import com.quadeno.labankey.user.UserAPI;

/**
 * The app's own start-up tasks the compiler moved here, by kind (LabanKeyApp.onCreate):
 * 13 the install subscribes to the push topics, one second after start-up,
 * 16 the signed-in user's info is refreshed, on a thread of its own.
 */
public final class StartupTask implements Runnable {
    private final Object first;
    private final int kind;

    public StartupTask(Object first, int kind) {
        this.first = first;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 13:
                LbkFirebaseMessagingService.subscribeTopics((Context) first);
                break;
            case 16:
                ((UserAPI) first).refreshUserInfo(false);
                break;
            default:
                throw new IllegalStateException("unknown task " + kind);
        }
    }
}
