/*
 * Base fragment that forwards cancel, message and result events to its host, which must implement
 * Callback.
 */
package com.ralravel.zalo.zalosdk.auth.internal;

import android.content.Context;
import androidx.fragment.app.Fragment;

import com.ralravel.zalo.zalosdk.core.log.Log;

public class OauthFragment extends Fragment {
    protected Callback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not a Callback is only logged; callback then stays null and every
            // notify call becomes a no-op.
            this.callback = (Callback) context;
        } catch (ClassCastException e) {
            Log.e(context.getClass().getSimpleName() + " must implement " + Callback.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing on detach stops the fragment from calling, or holding a reference to, a host it
        // no longer belongs to.
        this.callback = null;
    }

    protected final void notifyCancel() {
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }

    protected final void notifyMessage(String message) {
        if (this.callback != null) {
            this.callback.onMessage(message);
        }
    }

    protected final void notifyResult(int action, long auth, String socialType, int resultCode, String oauthCode) {
        if (this.callback != null) {
            this.callback.onResult(action, auth, socialType, resultCode, oauthCode);
        }
    }
}
