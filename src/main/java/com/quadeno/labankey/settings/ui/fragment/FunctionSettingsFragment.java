/*
 * Shows a settings screen of buttons and passes every click to the host activity, but only when
 * that activity implements FunctionSettingsFragment$FunctionSettingsOnClickListener; the fragment
 * handles no click itself. Listeners are attached once the view exists. The upgrade button's
 * visibility is set again on each resume from BillingHelper's premium check, so a change in
 * premium status shows when the screen returns.
 */
package com.quadeno.labankey.settings.ui.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.billing.BillingHelper;

public class FunctionSettingsFragment extends Fragment implements View.OnClickListener {
    /**
     * Kept as a field because onResume toggles its visibility; it is set in onViewCreated, which
     * runs before onResume.
     */
    private View proView;

    public FunctionSettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_function_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_setting_lblink).setOnClickListener(this);
        view.findViewById(R.id.btn_setting_sticker).setOnClickListener(this);
        view.findViewById(R.id.btn_setting_credit_card).setOnClickListener(this);
        view.findViewById(R.id.btn_setting_keepdic).setOnClickListener(this);
        view.findViewById(R.id.btn_setting_battery).setOnClickListener(this);
        proView = view.findViewById(R.id.btn_setting_go_pro);
        proView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (BillingHelper.isPremium(getActivity())) {
            proView.setVisibility(View.GONE);
        } else {
            proView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        FragmentActivity parent = getActivity();
        // A click is dropped when the fragment is detached or the host does not implement the
        // listener interface.
        if (null != parent && parent instanceof FunctionSettingsFragment$FunctionSettingsOnClickListener) {
            ((FunctionSettingsFragment$FunctionSettingsOnClickListener) parent).onFunctionSettingsOnclick(v);
        }
    }
}
