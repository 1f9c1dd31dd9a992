/*
 * Keyboard add-on panel that shows Zavatar event stickers in a horizontal list. createView
 * inflates the layout and calls loadAvatars. loadAvatars shows the cached event's stickers,
 * refetches the last viewed avatar, or fetches the user's own avatar id. The fetch tasks, adapter
 * and export callbacks read and write this object's package-visible fields directly: views,
 * adapter, toast, handler, flags and prefs. The next button cycles through the event's preview
 * stickers, each id naming an avatar to fetch, and the close button reports an event code that
 * depends on whether a fetch failed.
 */
package com.quadeno.labankey.sticker;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.KeyboardInputAddOn;
import com.quadeno.laban.sticker.provider.ISticker;
import com.quadeno.laban.sticker.provider.StickerProviderInfo;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;
import com.quadeno.labankey.sticker.event.ZavatarEventHelper;
import com.quadeno.labankey.sticker.zavatar.EventZavatar;
import com.quadeno.inputmethod.labankey.sticker.zavatar.ZavatarProviderHelper;

import java.util.ArrayList;
import java.util.List;

public class ZavatarEventAddon extends KeyboardInputAddOn implements View.OnClickListener
{
    /**
     * The adapter is created together with the addon, but stickerList only receives it in
     * createView.
     */
    ZavatarEventAddon$StickerAdapter adapter = new ZavatarEventAddon$StickerAdapter(this);
    RecyclerView stickerList;
    private ImageButton nextButton;
    View loadingView;
    View emptyView;
    TextView savedLabel;
    private TextView refreshText;
    /**
     * The handler is created in createView on that thread's looper. The export callbacks use it to
     * hide savedLabel later.
     */
    Handler handler;

    /**
     * The single toast on screen; each new message cancels the previous one first.
     */
    Toast toast;

    /**
     * Filled from the editor attributes in attachListener. It decides between direct image sharing
     * and the png or gif mime type.
     */
    StickerSpec spec = new StickerSpec();
    final Context context;

    private List<StickerProviderInfo> providerInfos;
    private EventZavatar event;
    /**
     * Preview stickers of the event. Each id names an avatar whose stickers the next button
     * fetches.
     */
    private ArrayList<ISticker> stickers = new ArrayList<>();
    /**
     * A fetch task sets this on an ApiException, and it selects the code that close sends.
     */
    boolean eventFailed;
    /**
     * True while savedLabel is shown and a hide is still pending.
     */
    boolean labelShown;
    /**
     * Starts at 0, so with two or more previews the first tap on next fetches index 1.
     */
    private int stickerIndex = 0;
    private String lastAvatarId;
    SharedPreferences prefs;

    /**
     * Read once in the constructor. When it is empty, the panel works from the cached event
     * instead of the user's own avatar.
     */
    String zavatarId;

    public ZavatarEventAddon(Context context)
    {
        this.context = context;
        providerInfos = StickerProviderInfo.getProviders(context);
        zavatarId = ZavatarProviderHelper.getInstance().getAvatarId();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isZavatarInstalled(Context context)
    {
        try
        {
            PackageManager pm = context.getPackageManager();
            // Only the existence of the package matters. The returned info is ignored, and a
            // missing package shows up as NameNotFoundException.
            pm.getPackageInfo("com.quadeno.laban.zavatar", PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    public static boolean isZavatarVersionSupported(Context context)
    {
        try
        {
            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo("com.quadeno.laban.zavatar", PackageManager.GET_ACTIVITIES);
            // Returns false when the app is not installed, so callers need not check installation
            // first.
            return pInfo.versionCode >= 4;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup)
    {
        View view = inflater.inflate(R.layout.zavatar_sticker_layout, viewGroup, false);

        stickerList = view.findViewById(R.id.list);
        nextButton = view.findViewById(R.id.next);
        nextButton.setOnClickListener(this);

        stickerList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        view.findViewById(R.id.close).setOnClickListener(this);
        savedLabel = view.findViewById(R.id.saved_label);
        loadingView = view.findViewById(R.id.loading);
        emptyView = view.findViewById(R.id.empty);
        refreshText = view.findViewById(R.id.refreshBtn);
        // Builds an HTML string so the event name appears in its own colour after the waiting
        // text, followed by " !".
        String waitingLabel = context.getResources().getString(R.string.zavatar_event_waiting);
        waitingLabel += " <font color=#688ee5>";
        waitingLabel += context.getResources().getString(R.string.zavatar_event) + "</font>";
        waitingLabel += " !";
        Spanned label = Html.fromHtml(waitingLabel);
        refreshText.setText(label);
        refreshText.setOnClickListener(this);

        stickerList.setAdapter(adapter);
        handler = new Handler();

        // Read in createView rather than in the constructor, so each new view sees the id saved by
        // the last next tap or open-tab fetch.
        lastAvatarId = prefs.getString("ZAVATAR_LAST_AVATAR_ID", null);

        // Must run after the adapter, views and handler are set up, because loadAvatars and the
        // tasks it starts use them.
        loadAvatars();

        return view;
    }

    private void loadAvatars()
    {
        if (TextUtils.isEmpty(zavatarId)) { //don't have zavatar id
            // Only users without an avatar id can switch avatars with next.
            nextButton.setVisibility(View.VISIBLE);
            event = ZavatarEventHelper.getInstance(context).getZavatarEvent();
            if (event != null) {
                // These previews are kept for the next button. The adapter gets either the event's
                // full sticker list or a fetched avatar's stickers instead.
                stickers = event.getPreviewStickers();
                if (TextUtils.isEmpty(lastAvatarId)) { //no avatar viewed yet: show the event stickers
                    adapter.setStickers(event.getStickers());
                    adapter.notifyDataSetChanged();
                    LinearLayoutManager layoutManager = (LinearLayoutManager) stickerList.getLayoutManager();
                    // Places row 1 margin_50 pixels from the start edge, after row 0 with its
                    // possible more button.
                    layoutManager.scrollToPositionWithOffset(1, context.getResources().getDimensionPixelOffset(R.dimen.margin_50));
                } else { //show stickers from last avatar viewed
                    new ZavatarEventAddon$GetEventStickerOpenTab(this, lastAvatarId).execute();
                }
            } else {
                // No cached event, so the empty view appears; its refresh button runs loadAvatars
                // again.
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            //has zavatar id: show its stickers
            new ZavatarEventAddon$GetEventSticker(this, zavatarId).execute();
        }
    }

    @Nullable
    @Override
    public InputConnection getInputConnection()
    {
        return null;
    }

    @Override
    public int mapKeyCode(int keyCode)
    {
        if (keyCode == 1)
            return -2;
        else
            return -1;
    }

    @Override
    public void attachListener(AddOnActionListener actionListener, @Nullable EditorInfo attribute)
    {
        super.attachListener(actionListener, attribute);
        // Each attach brings the current editor's attributes, so the spec is refreshed here.
        spec.parseMimeTypes(attribute);
    }

    @Override
    public void detachListener()
    {
        super.detachListener();
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.next) {
            if (stickers != null && !stickers.isEmpty()) {
                CounterLogger.count(context, "zvt_ev_change");
                // The index wraps around: with 3 previews it goes from 0 to 1, from 1 to 2, and
                // from 2 back to 0.
                if (stickerIndex < stickers.size() - 1)
                    stickerIndex++;
                else
                    stickerIndex = 0;
                new ZavatarEventAddon$GetEventSticker(this, stickers.get(stickerIndex).id).execute();
                // The id is saved right away, whether or not the fetch started above then
                // succeeds.
                prefs.edit().putString("ZAVATAR_LAST_AVATAR_ID", stickers.get(stickerIndex).id).commit();
            }
        } else if (view.getId() == R.id.refreshBtn) {
            // The empty view is hidden before retrying, so it comes back only if this attempt also
            // finds nothing.
            emptyView.setVisibility(View.GONE);
            loadAvatars();
        } else { //close
            // Any earlier ApiException in this panel changes the code sent to the listener on
            // close.
            if (eventFailed) {
                actionListener.onEvent(49, null);
            } else {
                actionListener.onEvent(31, null);
            }
        }
    }
}
