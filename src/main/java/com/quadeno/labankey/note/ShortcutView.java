/*
 * Shows the user's text shortcuts in a keyboard panel. After inflation it loads the list from
 * ShortcutManager, wraps it in a ShortcutAdapter, and shows either the list or an empty-state
 * guide. The adapter reads the package-visible shortcuts and popupWindow fields and calls
 * dismissPopup when its guide dialog closes. A settings button opens the shortcut settings through
 * the AddOnActionListener, and the underlined link opens a YouTube video in the app or in a
 * browser. setActionListener and clearListener only store the callback, so they do not depend on
 * inflation having run.
 */
package com.quadeno.labankey.note;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.ShortcutDefinition;
import com.quadeno.inputmethod.labankey.ShortcutManager;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.utils.BitmapUtils;
import com.quadeno.labankey.settings.ui.activity.ShortcutSettingsActivity;

import java.util.ArrayList;
import java.util.Locale;

public class ShortcutView extends FrameLayout implements View.OnClickListener {

    private View emptyView;

    /**
     * Shared with ShortcutAdapter, which fills it with guide dialogs; created at inflation.
     */
    PopupWindow popupWindow;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private AddOnActionListener actionListener;
    private TextView linkView;
    private ShortcutManager shortcutManager;
    /**
     * Source of the list's rows; the adapter reads it on every bind and every count.
     */
    ArrayList<ShortcutDefinition> shortcuts;
    private ShortcutAdapter adapter;

    public ShortcutView(Context context) {
        super(context);
        applyLocale(context);
    }

    public ShortcutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyLocale(context);
    }

    public ShortcutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyLocale(context);
    }

    /**
     * Works as in NoteView: it applies the locale from the keyboard settings to this view's
     * Resources before the children inflate.
     */
    private void applyLocale(Context cxt) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        Locale locale = SettingsValues.getLocale(cxt, sp);
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        emptyView = findViewById(R.id.empty_shortcut_view);
        linkView = findViewById(2131362327);
        popupWindow = new PopupWindow(getContext());

        recyclerView = findViewById(R.id.shortcut_recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        shortcutManager = ShortcutManager.getInstance();
        shortcuts = ShortcutManager.getShortcuts(getContext());

        float scale = SettingsValues.getKeyboardScale(getResources().getConfiguration().orientation);

        adapter = new ShortcutAdapter(this, scale);
        recyclerView.setAdapter(adapter);

        findViewById(2131362279).setOnClickListener(this);
        linkView.setOnClickListener(this);

        // Visibility is decided here from the item count at inflation time; nothing else in this
        // class changes it.
        if (adapter == null || adapter.getItemCount() == 0) {
            emptyView.setVisibility(VISIBLE);
        } else {
            if (!recyclerView.isShown()) {
                recyclerView.setVisibility(VISIBLE);
            }
            if (emptyView.isShown()) {
                emptyView.setVisibility(GONE);
            }
        }

        final Context cxt = getContext();
        if (cxt != null) {
            try {
                // Underlines the link text; if the string cannot be loaded, the layout's own text
                // stays.
                String link = "<u>" + cxt.getString(R.string.text_link) + "</u>";
                linkView.setText(Html.fromHtml(link));
            } catch (Exception e) {
                // ignore
            }
        }

        // Below scale 1 the guide shrinks: at 0.5, a 40 px button becomes 20 px. Both guide texts
        // use the scaled padding_guide_left dimension as their pixel size.
        if (scale < 1) {
            Resources resources = getResources();

            float padding_bottom = resources.getDimension(R.dimen.padding_guide_bottom) * scale;
            float padding = resources.getDimension(R.dimen.padding_guide_left) * scale;
            float buttonSize = resources.getDimension(R.dimen.button_size_note) * scale;

            TextView textView1 = findViewById(2131362124);
            TextView textView2 = findViewById(2131362327);

            textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, padding);
            textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, padding);

            emptyView.setPadding(0, 0, 0, (int) padding_bottom);

            Drawable drawable = resources.getDrawable(R.drawable.notify_item_1);
            drawable = BitmapUtils.scaleDrawable(getContext(), drawable, scale);
            ((ImageView) findViewById(2131362123)).setImageDrawable(drawable);

            findViewById(2131362279).getLayoutParams().height = (int) buttonSize;
            findViewById(2131362279).getLayoutParams().width = (int) buttonSize;
        }

    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();

        switch (id) {
            case 2131362279:
                if (actionListener != null) {
                    // Passes request code 56 with the settings activity class; with no listener
                    // set, the tap does nothing.
                    final int reqCode = 56;
                    actionListener.openActivity(reqCode, ShortcutSettingsActivity.class);
                }
                break;

            case 2131362327:
                // Tries the app intent first, then the web intent. NEW_TASK lets startActivity run
                // from a context that is not an activity. If neither resolves, a toast says no
                // browser was found.
                Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + "P6Oem978Jyk"));
                appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent webIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.youtube.com/watch?v=" + "P6Oem978Jyk"));
                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    getContext().startActivity(appIntent);
                } catch (ActivityNotFoundException ex) {
                    try {
                        getContext().startActivity(webIntent);
                    } catch (ActivityNotFoundException ex1) {
                        Toast.makeText(getContext(), R.string.browser_not_found_error, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }

    }

    public final void setActionListener(AddOnActionListener listener) {
        actionListener = listener;
    }

    /**
     * After this, settings taps do nothing until a new listener is set.
     */
    public final void clearListener() {
        actionListener = null;
    }

    /**
     * Called by the adapter's guide dialog buttons; it does nothing when the popup is missing or
     * not showing.
     */
    public final void dismissPopup() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }
}
