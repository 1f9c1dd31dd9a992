/*
 * Shows the countries from a string-array resource in a list. Tapping a row sends that entry's
 * full string to listener.onSelectCountry and then goes back to the previous screen. The listener
 * is cast from the base fragment's listener in onAttach and cleared in onDetach.
 */
package com.ralravel.zalo.zalosdk.oauth.register;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralravel.zalo.zalosdk.R;
import com.ralravel.zalo.zalosdk.core.helper.Utils;
import com.ralravel.zalo.zalosdk.core.log.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class ZaloWebSelectCountryFragment extends ZaloWebLoginBaseFragment {
    ZaloWebSelectCountryFragmentListener listener;
    SelectCountryAdapter adapter;
    /**
     * The array is kept so that a clicked position maps to the same string the adapter shows,
     * since the adapter gets its own list built from it.
     */
    String[] listCountry;
    ListView listCountryView;

    public static ZaloWebSelectCountryFragment newIstance() {
        ZaloWebSelectCountryFragment zaloFragmentWebSelectCountry = new ZaloWebSelectCountryFragment();
        return zaloFragmentWebSelectCountry;
    }

    public interface ZaloWebSelectCountryFragmentListener extends ZaloWebLoginBaseFragmentListener {
        void onSelectCountry(String country);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(
                Utils.getResourceId(getActivity(), "zalo_web_regis_layout_select_country", "layout"), container, false);
        listCountryView = (ListView) view.findViewById(Utils.getResourceId(getActivity(), "listView1", "id"));

        listCountry = getResources().getStringArray(R.array.countrycode_arrays);
        adapter = new SelectCountryAdapter(getActivity(), new ArrayList<String>(Arrays.asList(listCountry)));
        listCountryView.setAdapter(adapter);

        listCountryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The whole label is sent, not an index. onBackPressed then leaves this screen.
                listener.onSelectCountry(listCountry[position]);
                getActivity().onBackPressed();
            }
        });

        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(Utils.getResourceId(getActivity(), "txt_select_country", "string")));
        showBackButton();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // If the cast fails, the error is logged and listener is left unset.
            listener = (ZaloWebSelectCountryFragmentListener) super.listener;
        } catch (ClassCastException e) {
            Log.e(activity.getClass().getSimpleName() + " must implement "
                    + ZaloWebSelectCountryFragment.class.getSimpleName());
        }

    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that nothing is dispatched to the host after the fragment has detached.
        listener = null;
        Utils.hideSoftKeyboard(getActivity());
    }

}
