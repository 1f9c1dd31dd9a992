/*
 * Shows a horizontal strip of suggested avatar stickers as a keyboard add-on pane. The stickers
 * come from a JSON catalogue cached in default shared preferences, kept only where their ids are
 * in the list given to the constructor. createView inflates the pane, wires the adapter and
 * buttons, creates the Handler and loads the stickers, so it must run before any tap, because taps
 * use tipView and handler. A tap logs counters and then does one of three things: commits the
 * sticker as content through the attached action listener, asks for storage permission, or exports
 * the sticker and briefly shows a tip. attachListener refreshes the StickerSpec from the current
 * editor, and the send path checks that spec.
 */
package com.quadeno.inputmethod.labankey.sticker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.KeyboardInputAddOn;
import com.quadeno.inputmethod.labankey.sticker.zavatar.ZavatarProviderHelper;
import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.inputmethod.labankey.utils.PermissionUtil;
import com.quadeno.laban.sticker.provider.ISticker;
import com.quadeno.laban.sticker.provider.RecentStickerProvider;
import com.quadeno.laban.sticker.provider.StickerExporter;
import com.quadeno.laban.sticker.provider.StickerExporterImpl;
import com.quadeno.laban.sticker.provider.StickerImageLoader;
import com.quadeno.laban.sticker.provider.StickerUtils;
import com.quadeno.labankey.gamification.Gamification;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.settings.ui.activity.GetPermissionsActivity;
import com.quadeno.labankey.settings.ui.activity.SuggestionSettingsActivity;
import com.quadeno.labankey.sticker.StickerSpec;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZavatarSuggestionAddon extends KeyboardInputAddOn implements View.OnClickListener {
    final Context context;
    /**
     * Read once in the constructor; the recent-sticker list is updated only when this is
     * non-empty.
     */
    final String providerId;
    /**
     * Only filters the catalogue; the shown order follows the JSON order, not this list.
     */
    private final ArrayList<Integer> stickerIds;
    /**
     * Built with the instance, so it exists before createView assigns it to the RecyclerView.
     */
    private final StickerAdapter adapter = new StickerAdapter();
    TextView tipView;
    /**
     * True while a delayed hide of tipView is pending, so repeated sends do not schedule
     * overlapping hides.
     */
    boolean tipShown;
    /**
     * Decides whether a tap commits content directly, and whether it is sent as PNG or GIF.
     */
    final StickerSpec stickerSpec = new StickerSpec();
    /**
     * Holds the last error toast so it can be cancelled before a new one is shown, keeping toasts
     * from stacking.
     */
    Toast toast;
    /**
     * Assigned in createView; tip-hiding callbacks post to it.
     */
    Handler handler;
    private final SharedPreferences prefs;
    /**
     * Appended to by loadStickers and handed to the adapter by reference, so both see the same
     * list.
     */
    private final ArrayList<ISticker> stickers = new ArrayList<>();
    final String keyword;
    /**
     * Only ever moves from 0 to 1, so the "first send" counters are logged once per add-on
     * instance.
     */
    int sendCount = 0;

    private class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<ISticker> stickers;
        private boolean showPlaceholder;

        private StickerAdapter() {
            super();
        }

        /**
         * Keeps the caller's list by reference, logs one popup-display pair of counters per call,
         * then redraws every row.
         */
        final void setStickers(ArrayList<ISticker> stickers) {
            this.stickers = stickers;

            CounterLogger.logZvtCount(context, "sgt_display_popup");
            CounterLogger.logZvtCount(context, "sgtlog_display_popup_keyword#" + LabanKeyUtils.toLogString(keyword));

            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used; the
            // thumbnail is looked up again on each bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.sticker_row, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView imageView = holder.itemView.findViewById(R.id.sticker_thumbnail);
            // Load sticker view
            final ISticker sticker = stickers.get(position);
            // With the placeholder flag set, rows show a fixed drawable instead of loading the
            // sticker image.
            if (showPlaceholder) {
                imageView.setImageResource(R.drawable.zvt_placeholder);
            } else {
                StickerImageLoader.load(context, sticker, imageView);
            }

            // Logged on every bind, so a row that scrolls back into view is counted again.
            CounterLogger.logZvtCount(context, "sgtlog_display_popup_sticker#" + LabanKeyUtils.toLogString(keyword) + "_" + sticker.getStickerId());

            // Set on every bind because row views are recycled; the lambda captures this
            // position's sticker.
            imageView.setOnClickListener(v -> sendSticker(sticker, v));
        }

        /**
         * Logs send counters before any check, so a tap is counted even when nothing is sent
         * afterwards.
         */
        private void sendSticker(ISticker sticker, View v) {
            CounterLogger.logZvtCount(context, "sgt_send_popup");
            CounterLogger.logZvtCount(context, "sgtlog_send_popup#" + LabanKeyUtils.toLogString(keyword) + "_" + sticker.getStickerId());
            CounterLogger.logCount(context, "stick_strk#com.quadeno.laban.zavatar#" + sticker.getStickerId());

            if (sendCount == 0) {
                sendCount = sendCount + 1;
                CounterLogger.logZvtCount(context, "sgt_send_popup_first");
                CounterLogger.logZvtCount(context, "sgtlog_send_popup_first#" + LabanKeyUtils.toLogString(keyword));
            }

            // Placeholder rows stop here after logging.
            if (showPlaceholder) {
                return;
            }

            // Without an attached listener, nothing beyond the logging happens.
            if (actionListener != null) {
                // Direct path: the editor accepts committed content and the target is not the
                // Facebook app.
                if (stickerSpec.canCommitContent() && !StickerPagerView.isFacebookApp()) {
                    if (! TextUtils.isEmpty(providerId)) {
                        RecentStickerProvider.getInstance().addSticker(sticker, "com.quadeno.laban.zavatar");
                        RecentStickerProvider.getInstance().save(context);
                    }

                    Gamification.getInstance().onStickerSent();
                    // The URI arrives asynchronously; the MIME type is PNG if the spec accepts it
                    // and GIF otherwise.
                    StickerExporter.getStickerUri(context, sticker, new StickerExporter.GetUriCallbackImpl() {
                        @Override
                        public void onUriReady(Uri uri) {
                            actionListener.sendContent(uri,
                                    stickerSpec.acceptsPng() ? "image/png" : "image/gif", "Sticker", StickerUtils.STICKER_EXTRAS);
                        }

                        @Override
                        public void onError(Exception e) {
                            android.widget.Toast.makeText(context, R.string.error_add_to_facebook_message, Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (PermissionUtil.isPermissionLacking(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // No sticker is sent on this branch. FLAG_ACTIVITY_NEW_TASK lets the activity
                    // start from a non-Activity context, and CLEAR_TASK together with it replaces
                    // any existing task.
                    Intent intent = new Intent(context, GetPermissionsActivity.class);
                    intent.putExtra("permission_name", Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                } else {
                    // Fallback path for editors that cannot take committed content: the sticker is
                    // exported through StickerExporterImpl instead.
                    if (! TextUtils.isEmpty(providerId)) {
                        RecentStickerProvider.getInstance().addSticker(sticker, "com.quadeno.laban.zavatar");
                        RecentStickerProvider.getInstance().save(context);
                    }

                    // Offline, nothing is exported and only the no-connection toast appears.
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        Gamification.getInstance().onStickerSent();
                        // Names containing "gif" go through exportGif, which also takes the id;
                        // all other names go through exportImage.
                        if (sticker.getStickerName().contains("gif")) {
                            StickerExporterImpl.exportGif(context, sticker.getStickerName(), sticker.getStickerId(),
                                    new com.quadeno.laban.sticker.provider.StickerExporter.GetUriCallbackImpl() {
                                        @Override
                                        public void onExported() {
                                            // The tip is shown and a 1500 ms hide is scheduled
                                            // only if no hide is pending.
                                            if (!tipShown) {
                                                tipView.setVisibility(View.VISIBLE);
                                                tipShown = true;
                                                handler.postDelayed(() -> hideTip(), 1500);
                                            }
                                        }

                                        private void hideTip() {
                                            tipShown = false;
                                            tipView.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            e.printStackTrace();
                                            // Export failures reuse the no-connection message,
                                            // replacing any visible toast.
                                            if (toast != null) {
                                                toast.cancel();
                                            }
                                            toast = Toast.makeText(context, context.getResources().getString(R.string.msg_error_no_connection), Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.BOTTOM, 0, 100);
                                            toast.show();
                                        }
                                    });
                        } else {
                            StickerExporterImpl.exportImage(context, sticker.getStickerName(), new com.quadeno.laban.sticker.provider.StickerExporter.GetUriCallbackImpl() {
                                @Override
                                public void onExported() {
                                    // Unlike the GIF path, the tip is made visible on every
                                    // export, but a 1000 ms hide is scheduled only if none is
                                    // pending.
                                    tipView.setVisibility(View.VISIBLE);
                                    if (!tipShown) {
                                        tipShown = true;
                                        handler.postDelayed(() -> hideTip(), 1000);
                                    }
                                }

                                private void hideTip() {
                                    tipShown = false;
                                    tipView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(Exception e) {
                                    e.printStackTrace();
                                    if (toast != null) {
                                        toast.cancel();
                                    }
                                    toast = Toast.makeText(context, context.getResources().getString(R.string.msg_error_no_connection), Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.BOTTOM, 0, 100);
                                    toast.show();
                                }
                            });
                        }
                    } else {
                        if (toast != null) {
                            toast.cancel();
                        }
                        toast = Toast.makeText(context, context.getResources().getString(R.string.msg_error_no_connection), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM, 0, 100);
                        toast.show();
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // Reports zero rows until setStickers has been called, for example when no JSON is
            // cached.
            return (stickers != null) ? stickers.size() : 0;
        }

    }

    public ZavatarSuggestionAddon(Context context, ArrayList<Integer> stickerIds, String keyword) {
        this.context = context;
        // The avatar id is captured now; later avatar changes are not seen by this instance.
        this.providerId = ZavatarProviderHelper.getInstance().getAvatarId();
        this.stickerIds = stickerIds;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.keyword = keyword;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup parent) {
        // Each button gets this instance as its click listener, and onClick tells them apart by
        // id.
        final View view = inflater.inflate(R.layout.zavatar_suggestion_pane, parent, false);
        RecyclerView recyclerView = view.findViewById(R.id.zavatar_recycler);
        view.findViewById(R.id.close_suggested_stickers).setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        view.findViewById(R.id.keyboard_back).setOnClickListener(this);
        tipView = view.findViewById(R.id.tip_send_sticker);
        recyclerView.setAdapter(adapter);
        // Must be created before any tap, since export callbacks post the tip hide to it.
        handler = new Handler();
        // A missing key yields null, which loadStickers treats as nothing to show.
        String json = prefs.getString("ZAVATAR_SUGGESTION_JSON", null);
        loadStickers(json);

        return view;
    }

    /**
     * For each catalogue sticker whose id is in stickerIds, adds one ISticker with its render URL,
     * skipping ids already added. For example, ids [5, 9] and catalogue stickers with ids 9, 5, 9
     * give stickers 9 then 5. The list is never cleared, so a second call only appends new ids.
     */
    private void loadStickers(String json) {
        // A null or empty string leaves the adapter untouched, with zero rows.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject json_data = new JSONObject(json);
                if (json_data.has("data")) {
                    JSONArray value = json_data.getJSONArray("data");
                    JSONArray jsonArray;
                    if (value != null) {
                        for (int i = 0; i < value.length(); i++) {
                            JSONObject object = value.getJSONObject(i);
                            jsonArray = object.getJSONArray("stickers");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject item = jsonArray.getJSONObject(j);
                                for (int itemId = 0; itemId < stickerIds.size(); itemId++) {
                                    // The Integer from the list is unboxed for the comparison; the
                                    // loop stops at the first matching id.
                                    if (stickerIds.get(itemId) == item.getInt("id")) {
                                        if (!containsSticker(stickers, String.valueOf(item.getInt("id")))) {
                                            ISticker sticker = new ISticker(String.valueOf(item.getInt("id")),
                                                    item.getString("url_render"));
                                            stickers.add(sticker);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed entry ends parsing, but stickers added before it are kept and still
                // shown.
                e.printStackTrace();
            }
            stickers.size();

            // Reached whether or not parsing failed, so the display counters are logged even for
            // an empty result.
            adapter.setStickers(stickers);
        }
    }

    /**
     * Linear scan comparing ids as strings, matching how loadStickers stores them.
     */
    private static boolean containsSticker(ArrayList<ISticker> stickers, String stickerId) {
        for (ISticker s:
                stickers) {
            if (s.getStickerId().equals(stickerId)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final InputConnection getInputConnection() {
        // Uses the connection of the running LatinIME instance rather than one kept by this
        // add-on.
        return LatinIME.getInstance().getCurrentInputConnection();
    }

    @Override
    public final void attachListener(AddOnActionListener actionListener, EditorInfo editorInfo) {
        super.attachListener(actionListener, editorInfo);
        // Refreshed on each attach so the send checks reflect the current editor's accepted
        // content types.
        stickerSpec.update(editorInfo);
    }

    @Override
    public final void detachListener() {
        super.detachListener();
    }

    @Override
    public void onClick(View view) {
        // The close button passes action 56 with the settings activity class; every other
        // registered click, here the back button, raises strip event 31.
        if (view.getId() == R.id.close_suggested_stickers) {
            actionListener.handleAction(56, SuggestionSettingsActivity.class);
        } else {
            actionListener.onStripEvent(31, null);
        }
    }

    @Override
    public final int mapKeyCode(int imeOptions) {
        // imeOptions 1 maps to -2, and every other value maps to -1.
        switch (imeOptions) {
            case 1:
                return -2;
            default:
                return -1;
        }
    }
}
