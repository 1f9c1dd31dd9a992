package androidx.privacysandbox.ads.adservices.java.internal;

import com.quadeno.inputmethod.labankey.KeyboardLifeCycleObserver;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.labankey.view.OnDismissCallback;

/**
 * The app's own dismiss callback the compiler moved here (kind 6): when the spell-check popup
 * closes, the service stops sending keyboard life-cycle events to the popup's observer.
 */
public final class ObserverRemovingDismissCallback implements OnDismissCallback {
    private final int kind;
    private final Object first;
    private final Object second;

    public ObserverRemovingDismissCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onDismiss() {
        LatinIME.removeKeyboardLifeCycleObserver((LatinIME) first,
                (KeyboardLifeCycleObserver.KeyboardLifeCycleObserverImpl) second);
    }
}
