package com.quadeno.labankey.settings.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.notice.CallbackHolder;
import com.quadeno.labankey.AuthenUtils;
import com.quadeno.labankey.labankeycloud.DriveAuthActivity;
import com.quadeno.labankey.user.UserAPI;
import com.quadeno.labankey.user.model.UserInfo;
import com.quadeno.labankey.view.CustomDialog;

import org.json.JSONObject;

/**
 * Content of AccountActivity. Signed out, it offers sign-in; signed in, it shows the name, e-mail
 * and points, a sign-out button (confirmed by a dialog) and a promotion code field.
 */
public class AccountFragment extends Fragment {
    /** Request code of the sign-in screen. */
    public static final int REQUEST_SIGN_IN = 101;

    TextView nameView;
    TextView emailView;
    TextView pointsView;
    TextView signButton;
    EditText codeInput;
    TextView codeError;
    View codePanel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_account, container, false);
        nameView = root.findViewById(R.id.account_name);
        emailView = root.findViewById(R.id.account_email);
        pointsView = root.findViewById(R.id.account_points);
        signButton = root.findViewById(R.id.account_sign_button);
        codePanel = root.findViewById(R.id.account_code_panel);
        codeInput = root.findViewById(R.id.account_code_input);
        codeError = root.findViewById(R.id.account_code_error);
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSignButtonClicked();
            }
        });
        root.findViewById(R.id.account_code_redeem).setOnClickListener(
                new DictionaryDownloadClickListener(this, 1, codeInput, codeError));
        refresh();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Shows the current account state. */
    public final void refresh() {
        if (nameView == null || getActivity() == null) {
            return;
        }
        UserInfo userInfo = UserInfo.getInstance(getActivity());
        if (userInfo.isLoggedIn()) {
            nameView.setText(userInfo.getDisplayName());
            emailView.setText(userInfo.getEmail());
            emailView.setVisibility(View.VISIBLE);
            pointsView.setText(getString(R.string.account_points, userInfo.getPoints()));
            pointsView.setVisibility(View.VISIBLE);
            signButton.setText(R.string.account_sign_out);
            codePanel.setVisibility(View.VISIBLE);
        } else {
            nameView.setText(R.string.account);
            emailView.setVisibility(View.GONE);
            pointsView.setVisibility(View.GONE);
            signButton.setText(R.string.account_sign_in);
            codePanel.setVisibility(View.GONE);
        }
    }

    final void onSignButtonClicked() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!UserInfo.getInstance(activity).isLoggedIn()) {
            AuthenUtils.startAuth(activity, REQUEST_SIGN_IN);
            return;
        }
        CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitleText(R.string.account_sign_out);
        dialog.setMessageText(R.string.account_sign_out_confirm);
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.setPositiveButton(android.R.string.ok, new ActionDialogClickListener(0, this, dialog));
        dialog.show();
    }

    /** Sign-out confirmed: the account's local data is cleared. */
    public static void onConfirmClicked(AccountFragment fragment, CustomDialog dialog) {
        dialog.dismiss();
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        DriveAuthActivity.clearCloudData(activity);
        fragment.refresh();
    }

    /**
     * The redeem button: asks for sign-in first, rejects an empty code, otherwise sends the code
     * off the main thread; handleRequestResult gets the answer.
     */
    public static void verifySignInitState(final AccountFragment fragment, final EditText input, final TextView errorView) {
        final Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        if (!UserInfo.getInstance(activity).isLoggedIn()) {
            AuthenUtils.startAuth(activity, REQUEST_SIGN_IN);
            return;
        }
        final String code = input.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            errorView.setText(R.string.account_code_empty);
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        errorView.setVisibility(View.GONE);
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.account_code_sending));
        progressDialog.setCancelable(false);
        progressDialog.show();
        final UserAPI api = UserAPI.getInstance(activity.getApplicationContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserAPI.redeemPromotion(api, code, new CallbackHolder(fragment, progressDialog, input, errorView));
            }
        }).start();
    }

    /**
     * Answer of the promotion request (any thread): error 0 clears the field and refreshes the
     * balance; any other shows the server's message, or a generic one.
     */
    public static void handleRequestResult(final int status, final ProgressDialog progressDialog, final EditText input,
                                           final TextView errorView, final AccountFragment fragment, final JSONObject result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Activity activity = fragment.getActivity();
                if (activity == null) {
                    return;
                }
                if (status == 0) {
                    input.setText("");
                    errorView.setVisibility(View.GONE);
                    Toast.makeText(activity, R.string.account_code_success, Toast.LENGTH_SHORT).show();
                    fragment.refresh();
                } else {
                    String message = result != null ? result.optString("message") : null;
                    errorView.setText(TextUtils.isEmpty(message) ? activity.getString(R.string.account_code_failed) : message);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
