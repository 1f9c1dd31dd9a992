/*
 * Keyboard panel that lists the user's shortcuts, shows an empty state with an add button and a
 * video link when there are none, and opens a guide popup when a row is tapped. onFinishInflate
 * wires it all: it loads the shortcut list once from ShortcutManager, builds ShortcutAdapter over
 * that list, and shrinks text, padding and the add button when the keyboard scale is below 1. Row
 * taps go through ShortcutClickListener to showGuideDialog, which reuses one PopupWindow held by
 * the view, and dismissPopup closes it. The add button only has an effect while an
 * AddOnActionListener is set.
 */
package com.quadeno.inputmethod.labankey.addon.note;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ShortcutView extends FrameLayout implements View.OnClickListener {
    private View emptyView;
    private TextView linkView;
    private RecyclerView recyclerView;
    private ShortcutAdapter adapter;
    /**
     * Created in onFinishInflate, or on demand in showGuideDialog, and shared by showGuideDialog
     * and dismissPopup.
     */
    private PopupWindow popupWindow;
    /**
     * Receives the add-shortcut event; while it is null the add button does nothing.
     */
    private AddOnActionListener actionListener;

    /**
     * Loaded once in onFinishInflate; the adapter reads its size and items directly, so any later
     * change to it needs an adapter notify to show.
     */
    ArrayList<ShortcutDefinition> shortcuts;

    /**
     * Static helper that takes the view explicitly. It returns early without a context or a window
     * token, since showAtLocation needs the anchor view to be attached to a window.
     */
    static void showGuideDialog(final ShortcutView thiz, Context context, String keyString, String actionName) {
        if (context == null) {
            return;
        }

        if (thiz.getWindowToken() == null) {
            return;
        }

        GuideDialogView guideDialogView = new GuideDialogView(context);

        final Resources resources = context.getResources();
        guideDialogView.setTitle(resources.getString(R.string.title_guide));

        // The format string receives the shortcut's key string and the action name as its two
        // arguments.
        String message = resources.getString(R.string.message_guide, keyString, actionName);
        guideDialogView.setMessage(message);
        guideDialogView.showSecondButton(resources.getString(R.string.button_close));
        // Both buttons only close the popup.
        guideDialogView.setClickListener(new GuideDialogView.GuideDialogOnclickListener() {
            @Override
            public void onFirstClick() {
                thiz.dismissPopup();
            }

            @Override
            public void onSecondClick() {
                thiz.dismissPopup();
            }
        });

        // Covers a call before onFinishInflate has created the popup.
        if (thiz.popupWindow == null) {
            thiz.popupWindow = new PopupWindow(thiz.getContext());
        }

        PopupWindow popupWindow = thiz.popupWindow;
        popupWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // INPUT_METHOD_NOT_NEEDED lets the popup sit over the input method window without
        // interacting with it.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        // Focusable with outside touches off, and filling the parent, so touches go to the guide
        // view.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setContentView(guideDialogView);
        // A transparent drawable gives the popup a background while leaving only the guide view's
        // own drawing visible.
        popupWindow.setBackgroundDrawable(resources.getDrawable(R.color.bg_transparent));
        // Shown at offset 0,0 from the top of the window that holds this view.
        popupWindow.showAtLocation(thiz, Gravity.TOP, 0, 0);
    }

    /**
     * Used by layout inflation; children are looked up later in onFinishInflate.
     */
    public ShortcutView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Apply the user's chosen keyboard locale to this view's resources
        Resources res = getResources();
        res.getConfiguration().locale = SettingsValues.getUserLocale(context, PreferenceManager.getDefaultSharedPreferences(getContext()));
        // Assigning the locale field alone does not reload resources; updateConfiguration applies
        // it, so strings loaded later come out in the user's locale.
        res.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics());
    }

    /**
     * Does nothing when no popup exists or it is not showing.
     */
    public final void dismissPopup() {
        PopupWindow popupWindow = this.popupWindow;

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * After this call, taps on the add button are ignored until a new listener is set.
     */
    public final void clearActionListener() {
        this.actionListener = null;
    }

    public final void setActionListener(AddOnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();

        // Only the add button and the video link are handled; clicks from other views do nothing.
        if (id != R.id.add_shortcut_btn) {
            if (id == R.id.text_link) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + "P6Oem978Jyk"));
                // startActivity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK, so both intents set it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent intentYoutube = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + "P6Oem978Jyk"));
                intentYoutube.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The app-scheme intent is tried first; if no app handles it, the web URL for the
                // same video id is tried, and a toast is shown if that fails too.
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    try {
                        getContext().startActivity(intentYoutube);
                    } catch (ActivityNotFoundException ignore) {
                        Toast.makeText(getContext(), R.string.message_youtube_notfound, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        } else if (this.actionListener != null) {
            // Event 56 is sent together with the settings activity class for the listener to act
            // on.
            this.actionListener.onStripEvent(56, ShortcutSettingsActivity.class);
        }

    }

    @Override
    protected final void onFinishInflate() {
        // Runs once the children are inflated, so every findViewById below can find its view.
        super.onFinishInflate();

        this.emptyView = findViewById(R.id.shortcut_empty_view);
        this.linkView = findViewById(R.id.text_link);
        this.popupWindow = new PopupWindow(this.getContext());
        this.recyclerView = findViewById(R.id.keyboard_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        this.recyclerView.setLayoutManager(layoutManager);
        // A one-time snapshot; the adapter below reads this list.
        this.shortcuts = ShortcutManager.getInstance().getShortcuts(this.getContext());
        // The scale is looked up for the current orientation and drives every size change below.
        float scale = SettingsValues.getKeyboardScale(this.getResources().getConfiguration().orientation);
        this.adapter = new ShortcutAdapter(this, scale);
        this.recyclerView.setAdapter(this.adapter);
        findViewById(R.id.add_shortcut_btn).setOnClickListener(this);
        linkView.setOnClickListener(this);
        // The adapter was assigned just above, so in practice this tests for an empty shortcut
        // list.
        boolean showEmptyView = adapter == null || adapter.getItemCount() == 0;

        // With no shortcuts only the empty view is made visible; the list keeps its inflated
        // visibility.
        if (showEmptyView) {
            this.emptyView.setVisibility(VISIBLE);
        } else {
            // isShown also checks ancestors, so visibility is set only when the view is not
            // already effectively shown.
            if (!this.recyclerView.isShown()) {
                this.recyclerView.setVisibility(VISIBLE);
            }

            if (this.emptyView.isShown()) {
                this.emptyView.setVisibility(GONE);
            }
        }

        Context context = this.getContext();

        if (context != null) {
            try {
                // The link text is wrapped in <u> tags so Html.fromHtml renders it underlined; on
                // failure the inflated text stays.
                String linkHtml = "<u>" + context.getString(R.string.text_link) + "</u>";
                this.linkView.setText(Html.fromHtml(linkHtml));
            } catch (Exception ignore) {
            }
        }

        // Sizes shrink only below scale 1; for example, a 40px dimension at scale 0.8 becomes
        // 32px. At 1 or above the layout's own dimensions are kept.
        if (scale < 1) {
            Resources resources = getResources();
            float paddingBottom = resources.getDimension(R.dimen.empty_shortcut_padding_bot) * scale;
            float textSize = resources.getDimension(R.dimen.shortcut_empty_explain_size) * scale;
            float addShortcutBtnSize = resources.getDimension(R.dimen.add_shortcut_size) * scale;

            final TextView explainTv = this.findViewById(R.id.shortcut_empty_select);
            final TextView ytLink = findViewById(R.id.text_link);

            explainTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ytLink.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            // Only the bottom padding is scaled; the other three sides are set to 0.
            this.emptyView.setPadding(0, 0, 0, (int) paddingBottom);

            ImageView addHintView = this.findViewById(R.id.keyboard_shortcut_addHint);
            Drawable hintDrawable = resources.getDrawable(R.drawable.ic_ui_ran_tat);
            hintDrawable = BitmapUtils.scaleDrawable(getContext(), hintDrawable, scale);
            addHintView.setImageDrawable(hintDrawable);
            View shortcutButton = this.findViewById(R.id.add_shortcut_btn);
            ViewGroup.LayoutParams layoutParams = shortcutButton.getLayoutParams();
            // The float size is truncated by the int cast, so 32.8 becomes 32.
            layoutParams.height = (int) addShortcutBtnSize;
            layoutParams.width = (int) addShortcutBtnSize;
        }

    }

    /**
     * Adapter over the owning view's shortcuts list; each row shows a key string and a title at
     * one scaled text size.
     */
    static class ShortcutAdapter extends RecyclerView.Adapter {
        final ShortcutView shortcutView;

        int layoutId = R.layout.keyboard_shortcut_item;
        /**
         * Computed once from the dimension times the scale and applied to both text lines of every
         * holder.
         */
        private float textSize;

        public ShortcutAdapter(ShortcutView shortcutView, float scale) {
            this.shortcutView = shortcutView;
            this.textSize = shortcutView.getResources().getDimension(R.dimen.item_keyboard_shortcut_text_size) * scale;
        }

        public static class ShortcutViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView subtitleView;

            public ShortcutViewHolder(View view, float textSize) {
                super(view);
                this.titleView = view.findViewById(R.id.keyboard_item_shortcut_keyString);
                this.subtitleView = view.findViewById(R.id.keyboard_item_shortcut_title);
                this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                this.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

        }

        @Override
        public final int getItemCount() {
            // Reads the view's list on each call, so its count follows that list.
            return this.shortcutView.shortcuts.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(layoutId, parent, false);
            return new ShortcutViewHolder(view, textSize);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ShortcutViewHolder shortcutViewHolder = (ShortcutViewHolder)holder;
            ShortcutDefinition def = this.shortcutView.shortcuts.get(position);
            shortcutViewHolder.titleView.setText(def.keyString);
            shortcutViewHolder.subtitleView.setText(def.title);
            // A new listener is bound on every bind, so a tapped row always opens the definition
            // at its current position.
            shortcutViewHolder.itemView.setOnClickListener(new ShortcutClickListener(this, def));
        }
    }
}
