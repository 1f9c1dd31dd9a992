/*
 * Builds the keyboard theme picker panel: createView inflates the layout, sets up a grid whose
 * first two items share a row, and hands the list to a ToolbarThemeAdapter that starts loading at
 * once. attachListener forwards the host listener to that adapter, and detachListener cancels the
 * adapter's loading. notifyThemesClosed reports code 31 to whatever listener is attached.
 */
package com.quadeno.inputmethod.labankey.addon.setting;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.AddOnUtils;
import com.quadeno.inputmethod.labankey.addon.KeyboardAddOn;

public class KeyboardThemes extends KeyboardAddOn {

    private ToolbarThemeAdapter themeAdapter;

    @Override
    public final View createView(LayoutInflater inflater, final ViewGroup container) {
        final Context context = container.getContext();

        final View view = inflater.inflate(R.layout.theme_keyboard_panel, container, false);

        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.theme_panel_theme_list);

        // Drop one column in landscape when the keyboard is scaled below 0.7
        int modeOneHand = 0;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && SettingsValues.getOneHandScaleForOrientation(context.getResources().getConfiguration().orientation) < 0.7f)
            modeOneHand = 1;
        // Example: if the resource gives 4 columns, portrait keeps 4, while landscape with a
        // one-hand scale of 0.6 drops to 3.
        int columnNum = context.getResources().getInteger(R.integer.theme_panel_column_num) - modeOneHand;
        // The span count is doubled so the first two items can take exactly half a row. With 4
        // columns there are 8 spans: items 0 and 1 take 4 each, and every later item takes 2, four
        // per row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, columnNum * 2, LinearLayoutManager.VERTICAL, false);
        // The first two items take half a row each, the rest one column each
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                if (position == 0 || position == 1)
                    return layoutManager.getSpanCount() / 2;
                else
                    return layoutManager.getSpanCount() / columnNum;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        AddOnUtils.setupView(context, view, true);

        themeAdapter = new ToolbarThemeAdapter(context, recyclerView);
        recyclerView.setAdapter(themeAdapter);

        // Loading starts before any listener exists; the adapter receives one later in
        // attachListener.
        themeAdapter.startLoading();

        view.findViewById(R.id.back_button).setOnClickListener(new ThemesClickListener(this));

        return view;
    }

    @Override
    public final void attachListener(final AddOnActionListener listener, final EditorInfo editorInfo) {
        super.attachListener(listener, editorInfo);
        // themeAdapter is set only in createView, so this call must come after createView or it
        // fails on a null adapter.
        themeAdapter.setActionListener(listener);
    }

    @Override
    public final void detachListener() {
        themeAdapter.cancelLoading();
    }

    /**
     * Reads the inherited listener field and sends 31 only when it is non-null; with no listener
     * attached the call does nothing.
     */
    public static void notifyThemesClosed(final KeyboardThemes keyboardAddOn) {
        AddOnActionListener listener = keyboardAddOn.listener;
        if (listener != null) {
            listener.canHandle(31);
        }
    }
}
