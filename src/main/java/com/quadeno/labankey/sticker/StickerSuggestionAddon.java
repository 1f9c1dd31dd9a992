/*
 * Shows a horizontal strip of suggested stickers for a typed keyword and sends the one the user
 * taps. The constructor takes the wanted sticker ids and the keyword. createView builds the strip
 * and calls loadSuggestions, which matches those ids against a JSON catalog kept in default shared
 * preferences and hands the matches to the inner adapter. Taps do nothing until attachListener has
 * supplied a listener and parsed the editor's accepted image types. A tapped sticker is either
 * shared as a content URI through the listener, or saved to a file and announced with a brief
 * status label.
 */
package com.quadeno.labankey.sticker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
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
import com.quadeno.inputmethod.labankey.PermissionUtil;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.KeyboardInputAddOn;
import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.laban.sticker.provider.ISticker;
import com.quadeno.laban.sticker.provider.RecentStickerProvider;
import com.quadeno.laban.sticker.provider.StickerExporter;
import com.quadeno.laban.sticker.provider.StickerExporterImpl;
import com.quadeno.laban.sticker.provider.StickerImageLoader;
import com.quadeno.labankey.GetPermissionsActivity;
import com.quadeno.labankey.gamification.Gamification;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;
import com.quadeno.labankey.settings.ui.activity.SuggestionAndCorrectionSettingsActivity;
import com.quadeno.inputmethod.labankey.sticker.zavatar.ZavatarProviderHelper;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the settings and back buttons wired up in createView.
 */
public class StickerSuggestionAddon extends KeyboardInputAddOn implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Ids wanted for this keyword; loadSuggestions keeps only catalog entries whose id appears in
     * this list.
     */
    private ArrayList<Integer> stickerIds;
    private StickerAdapter adapter = new StickerAdapter();
    final Context context;
    StickerSpec stickerSpec = new StickerSpec();
    /**
     * Matched stickers in catalog order, each id at most once; the same list object is handed to
     * the adapter rather than a copy.
     */
    private ArrayList<ISticker> stickers = new ArrayList<>();
    /**
     * Goes from 0 to 1 on the first tap of any sticker, so the "first send" counters fire once per
     * add-on instance.
     */
    int sendCount = 0;
    /**
     * Read once in the constructor; when empty, sent stickers are not recorded in the
     * recent-sticker list.
     */
    String zavatarKey;
    private SharedPreferences prefs;
    /**
     * Normalized through LabanKeyUtils and built into every counter event name.
     */
    String keyword;
    TextView statusView;
    /**
     * True while a hide of statusView is queued on the handler, so repeated saves do not queue
     * extra hides.
     */
    boolean statusShowing;
    /**
     * Created in createView, so tap callbacks that post delayed hides rely on the view having been
     * built first.
     */
    Handler handler;
    /**
     * Last error toast; it is cancelled before a new one is shown so messages do not pile up.
     */
    Toast toast;

    class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<ISticker> stickers;
        /**
         * When true, every cell shows one fixed drawable and a tap only logs counters, returning
         * before any send.
         */
        boolean showPlaceholder;

        /**
         * Keeps a reference to the caller's list, logs the display counters once per call, and
         * then redraws the whole strip.
         */
        final void setStickers(ArrayList<ISticker> stickers) {
            this.stickers = stickers;
            CounterLogger.countEvent(context, "sgt_display_popup");
            CounterLogger.countEvent(context, "sgtlog_display_popup_keyword#" + LabanKeyUtils.normalizeKeyword(keyword));
            notifyDataSetChanged();
        }
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each cell uses the loading-sticker layout, whose loading bar onBindViewHolder hides.
            View layout = LayoutInflater.from(context).inflate(R.layout.loading_sticker_item_new_theme, parent, false);
            // A bare anonymous holder is enough because binding looks the image view up on
            // itemView every time.
            return new RecyclerView.ViewHolder(layout) {

            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView iv = holder.itemView.findViewById(R.id.sticker_image);
            holder.itemView.findViewById(R.id.loading_bar).setVisibility(View.GONE);
            final ISticker sticker = stickers.get(position);
            if (showPlaceholder) {
                iv.setImageResource(R.drawable.custom_sticker);
            } else {
                StickerImageLoader.loadSticker(context, sticker, iv);
            }

            // Counted on every bind, so a cell scrolled away and back is counted again.
            CounterLogger.countEvent(context, "sgtlog_display_popup_sticker#" + LabanKeyUtils.normalizeKeyword(keyword) + "_" + sticker.id);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CounterLogger.countEvent(context, "sgt_send_popup");
                    CounterLogger.countEvent(context, "sgtlog_send_popup#" + LabanKeyUtils.normalizeKeyword(keyword) + "_" + sticker.id);
                    CounterLogger.logStickerEvent(context, "stick_strk#com.quadeno.laban.zavatar#" + sticker.id);
                    if (sendCount == 0) {
                        sendCount++;
                        CounterLogger.countEvent(context, "sgt_send_popup_first");
                        CounterLogger.countEvent(context, "sgtlog_send_popup_first#" + LabanKeyUtils.normalizeKeyword(keyword));
                    }
                    // The placeholder check sits after the counters, so placeholder taps are still
                    // logged.
                    if (showPlaceholder) {
                        return;
                    }
                    // Without a listener from attachListener there is nowhere to send the sticker.
                    if (actionListener == null) {
                        return;
                    }
                    // Send the sticker straight to the editor when it accepts images, otherwise save it to storage
                    if (stickerSpec.supportsImages() && !StickerPagerView.shouldExportToFile()) {
                        // Recents are only updated when zavatarKey was non-empty at construction.
                        if (!TextUtils.isEmpty(zavatarKey)) {
                            RecentStickerProvider.getInstance().addSticker(sticker);
                            RecentStickerProvider.getInstance().saveToDatabase(context);
                        }
                        Gamification.getInstance().onStickerSent();
                        // The exporter produces a URI for the sticker, and the callback hands it
                        // to openLink as image/png when the editor accepts PNG, otherwise as
                        // image/gif.
                        StickerExporter.shareSticker(context, sticker, new StickerExporter.GetUriCallbackImpl() {
                            @Override
                            public final void onUriReady(Uri stickerUri) {
                                actionListener.openLink(stickerUri, stickerSpec.supportsPng()
                                        ? "image/png" : "image/gif", "Sticker");
                            }

                            @Override
                            public final void onError(Exception e) {
                                Toast.makeText(context, R.string.strk_cancel, Toast.LENGTH_LONG).show();
                            }
                        });

                    } else {
                        // Without storage permission, the permission screen is started as a fresh
                        // task and this tap is dropped, so the user must tap again after granting.
                        if (PermissionUtil.isPermissionMissing(context,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Intent intent = new Intent(context, GetPermissionsActivity.class);
                            intent.putExtra("permission_name",
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(intent);
                            return;
                        }
                        // This runs before the network check, so a sticker is added to recents
                        // even when the device is offline and nothing gets saved.
                        if (!TextUtils.isEmpty(zavatarKey)) {
                            RecentStickerProvider.getInstance().addSticker(sticker);
                            RecentStickerProvider.getInstance().saveToDatabase(context);
                        }
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            Gamification.getInstance().onStickerSent();
                            String urlRender = sticker.url;
                            // Any URL containing "gif" anywhere, for example one ending in ".gif",
                            // goes through shareStickerFromLink; all others go through
                            // shareStickerFromUrl.
                            if (urlRender.contains("gif")) {
                                StickerExporterImpl.shareStickerFromLink(context, urlRender, new StickerExporter.GetUriCallbackImpl() {
                                    @Override
                                    public final void onFileReady(File file) {
                                        // Asks the media scanner to index the saved file so it
                                        // shows up in gallery apps.
                                        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
                                        // The label is shown for 1500 ms; a second save inside
                                        // that window neither reshows it nor extends the time.
                                        if (!statusShowing) {
                                            statusView.setVisibility(View.VISIBLE);
                                            statusShowing = true;
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    statusShowing = false;
                                                    statusView.setVisibility(View.GONE);
                                                }
                                            }, 1500);
                                        }
                                    }

                                    @Override
                                    public final void onError(Exception e) {
                                        e.printStackTrace();
                                        // Cancelling the previous toast keeps rapid failures from
                                        // queuing several identical messages.
                                        if (toast != null) {
                                            toast.cancel();
                                        }
                                        toast = Toast.makeText(context, context.getResources().getString(R.string.strk_no_internet), Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.BOTTOM, 0, 100);
                                        toast.show();                                    }
                                });
                                return;
                            }
                            // Non-gif path; its success label hides after 1000 ms instead of 1500.
                            StickerExporterImpl.shareStickerFromUrl(context, urlRender, new StickerExporter.GetUriCallbackImpl() {
                                @Override
                                public final void onFileReady(File file) {
                                    MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
                                    // Here the label is made visible on every save, but a hide is
                                    // only queued when none is pending, so it can vanish sooner
                                    // than 1000 ms after a later save.
                                    statusView.setVisibility(View.VISIBLE);
                                    if (!statusShowing) {
                                        statusShowing = true;
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                statusShowing = false;
                                                statusView.setVisibility(View.GONE);
                                            }
                                        }, 1000);
                                    }
                                }

                                @Override
                                public final void onError(Exception e) {
                                    e.printStackTrace();
                                    if (toast != null) {
                                        toast.cancel();
                                    }
                                    toast = Toast.makeText(context, context.getResources().getString(R.string.strk_no_internet), Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.BOTTOM, 0, 100);
                                    toast.show();                                }
                            });
                        } else {
                            // Offline: only the no-internet toast is shown, anchored 100 px above
                            // the bottom.
                            if (toast != null) {
                                toast.cancel();
                            }
                            toast = Toast.makeText(context, context.getResources().getString(R.string.strk_no_internet), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM, 0, 100);
                            toast.show();                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Before setStickers runs, for example when no catalog JSON is stored, the strip
            // reports zero items.
            return stickers != null ? stickers.size() : 0;
        }
    }

    /**
     * Builds no views; zavatarKey is a snapshot taken here, so later changes to the helper's key
     * are not seen by this instance.
     */
    public StickerSuggestionAddon(Context context, ArrayList<Integer> stickerIds, String keyword) {
        this.context = context;
        this.zavatarKey = ZavatarProviderHelper.getInstance().getZavatarKey();
        this.stickerIds = stickerIds;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.keyword = keyword;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.sticker_suggestion_layout, container, false);
        recyclerView = view.findViewById(R.id.sticker_list);
        View configView = view.findViewById(R.id.configurationButton);
        configView.setOnClickListener(this);
        // Horizontal layout manager, so the suggestions scroll sideways in a single row.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        View backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        statusView = view.findViewById(R.id.status_view);
        recyclerView.setAdapter(adapter);
        handler = new Handler();
        // The catalog is read from the "ZAVATAR_SUGGESTION_JSON" preference; when it is absent or
        // empty, loadSuggestions does nothing and the strip stays empty.
        loadSuggestions(prefs.getString("ZAVATAR_SUGGESTION_JSON", null));
        return view;
    }

    /**
     * Expects {"data":[{"stickers":[{"id":n,"url_render":s}, ...]}, ...]}. Example: with
     * stickerIds [5, 9] and catalog ids 9, 3, 5, 9 across the groups, the result is [9, 5] in
     * catalog order, and the second 9 is skipped by containsSticker. Each call appends to the
     * existing list.
     */
    private void loadSuggestions(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                if (jo.has("data")) {
                    JSONArray data = jo.getJSONArray("data");
                    if (data != null) {
                        for (int i = 0; i < data.length(); i ++) {
                            JSONArray stickerArray = data.getJSONObject(i).getJSONArray("stickers");
                            for (int j = 0; j < stickerArray.length(); j++) {
                                JSONObject stickerGif = stickerArray.getJSONObject(j);
                                for (int k = 0; k < stickerIds.size(); k ++) {
                                    // The Integer from the list is unboxed, so this compares
                                    // numeric values rather than object identity.
                                    if (stickerIds.get(k) == stickerGif.getInt("id")) {
                                        if (!containsSticker(stickers, String.valueOf(stickerGif.getInt("id")))) {
                                            stickers.add(new ISticker(String.valueOf(stickerGif.getInt("id")), stickerGif.getString("url_render")));
                                            // Stops scanning the wanted ids once this catalog
                                            // entry has been added.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                // A malformed entry aborts the rest of the scan, but stickers matched before it
                // are kept and still shown.
                e.printStackTrace();
            }
            int size = stickers.size();
            // Reached even after a parse error, so the adapter always gets whatever was gathered.
            adapter.setStickers(stickers);
        }
    }

    /**
     * Linear scan comparing ids as strings, matching the String.valueOf form used when adding.
     */
    private static boolean containsSticker(ArrayList<ISticker> stickers, String id) {
        for (ISticker sticker : stickers) {
            if (sticker.id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final InputConnection getInputConnection() {
        // Uses the input connection of the running LatinIME instance rather than one stored by the
        // add-on.
        return LatinIME.getInstance().getCurrentInputConnection();
    }

    @Override
    public final void attachListener(AddOnActionListener actionListener, EditorInfo editorInfo) {
        super.attachListener(actionListener, editorInfo);
        // This must follow super.attachListener. It sets which image types the current editor
        // accepts, and supportsImages and supportsPng read that later.
        stickerSpec.parseMimeTypes(editorInfo);
    }

    @Override
    public final void detachListener() {
        super.detachListener();
    }

    /**
     * The configuration button sends event 56 with the settings activity class; any other
     * registered click, which here is only the back button, sends event 31 with no argument.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.configurationButton) {
            actionListener.onEvent(56, SuggestionAndCorrectionSettingsActivity.class);
        } else {
            actionListener.onEvent(31, null);
        }
    }

    @Override
    public final int mapKeyCode(int keyCode) {
        if (keyCode == 1) {
            return -2;
        }
        return -1;
    }
}
