/* Stand-in, written for the build, for ZaloWebLoginBaseFragment of the Zalo SDK (com.ralravel.zalo: sign-
 * in, device tracking): the project holds only part of this library's sources and no registry here serves
 * it. */
package com.ralravel.zalo.zalosdk.oauth.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralravel.zalo.zalosdk.core.helper.Utils;
import com.ralravel.zalo.zalosdk.core.log.Log;

/**
 * Base of the sign-up fragments: takes its host as listener on attach (the host must implement
 * ZaloWebLoginBaseFragmentListener) and passes title, back button and loading state to it.
 */
public class ZaloWebLoginBaseFragment extends Fragment {
    protected ZaloWebLoginBaseFragmentListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ZaloWebLoginBaseFragmentListener) {
            listener = (ZaloWebLoginBaseFragmentListener) context;
        } else {
            Log.e(context.getClass().getSimpleName() + " must implement " + ZaloWebLoginBaseFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    protected void setTitle(String title) {
        if (listener != null) {
            listener.setTitle(title);
        }
    }

    protected void showBackButton() {
        if (listener != null) {
            listener.showBackButton();
        }
    }

    protected void showLoading() {
        if (listener != null) {
            listener.showLoading();
        }
    }

    protected void hideLoading() {
        if (listener != null) {
            listener.hideLoading();
        }
    }

    /** A plain dialog with the title, the message and an OK button. */
    protected void showMessageDialog(String title, String message) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** A touch on the view with this id name (in the fragment's layout) hides the keyboard. */
    protected void setTouchHide(View root, String idName) {
        Activity activity = getActivity();
        if (root == null || activity == null) {
            return;
        }
        View target = root.findViewById(Utils.getResourceId(activity, idName, "id"));
        if (target != null) {
            target.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Utils.hideSoftKeyboard(getActivity());
                    return false;
                }
            });
        }
    }
}
