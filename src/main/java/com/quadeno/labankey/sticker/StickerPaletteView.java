/*
 * Sticker palette that binds a sticker provider, shows its packs as pages with a matching tab
 * strip, and forwards chosen stickers and launch intents to an action listener. setProviderInfo
 * starts a bind. onBound then reads the packs, resets the pager and shows the setup prompt or info
 * button depending on the pack count; onUnbound clears the provider and packs. loadSuggestions
 * filters a suggestion list cached in shared preferences by the given ids into suggestedStickers,
 * which the pager shows as the first page for one provider package. The nested adapters read the
 * package-private fields directly, so these fields are state shared across them.
 */
package com.quadeno.labankey.sticker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.laban.sticker.provider.IPack;
import com.quadeno.laban.sticker.provider.ISticker;
import com.quadeno.laban.sticker.provider.IStickerProvider;
import com.quadeno.laban.sticker.provider.OnBindListener;
import com.quadeno.laban.sticker.provider.RecentStickerProvider;
import com.quadeno.laban.sticker.provider.StickerProviderInfo;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;
import com.quadeno.labankey.settings.ui.custom.viewpager.NonSwipeableViewPager;
import com.quadeno.labankey.sticker.db.StickerPromoteEvent;
import com.quadeno.labankey.sticker.event.StickerEventHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerPaletteView extends RelativeLayout implements AdapterView.OnItemClickListener, OnBindListener {

    private StickerPaletteView$StickerPagerAdapter pagerAdapter;
    StickerPaletteView$StickerTabAdapter tabAdapter;
    /**
     * Null until the first setProviderInfo call, and set back to null by onUnbound.
     */
    StickerProviderInfo providerInfo;
    private RecyclerView tabRecyclerView;
    NonSwipeableViewPager viewPager;
    /**
     * Null when there are no suggestions; assigned only when at least one requested id was found.
     */
    ISticker[] suggestedStickers;
    String keyword;
    /**
     * Counts first sends per suggestion load; loadSuggestions resets it, and the sticker adapter
     * reads and increments it.
     */
    int sendCount;
    StickerActionListener actionListener;
    IStickerProvider stickerProvider = null;
    /**
     * Starts empty so the pager and tab adapter report zero items before any provider is bound.
     */
    IPack[] packs = new IPack[0];
    /**
     * Ids to match against the cached JSON; must be set before parseSuggestionJson runs.
     */
    private ArrayList<Integer> stickerIds;

    private SharedPreferences preferences;

    public StickerPaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tabRecyclerView = findViewById(R.id.tabRecyclerView);
        tabRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // The tab adapter stored here is the one that onBound and onUnbound later refresh.
        tabRecyclerView.setAdapter(tabAdapter = new StickerPaletteView$StickerTabAdapter(this));

        viewPager = findViewById(R.id.stickerPager);
        viewPager.setAdapter(pagerAdapter = new StickerPaletteView$StickerPagerAdapter(this));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Rebinds all tabs so the selected state moves to the new page.
                tabAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets the sticker provider info and binds its provider, unbinding the previous one.
     * If the same provider is already bound, its packs are shown again.
     */
    public final void setProviderInfo(StickerProviderInfo info) {
        // Identity check: only the same info object with a live provider skips rebinding and
        // replays onBound.
        if (providerInfo == info && stickerProvider != null) {
            onBound(providerInfo, stickerProvider);
        } else {
            if (providerInfo != null) {
                // The previous provider is unbound before the new one is bound.
                providerInfo.unbind(getContext());
            }

            providerInfo = info;
            // This view is passed to bind as the OnBindListener.
            providerInfo.bind(getContext(), this);
        }
    }

    /**
     * Loads suggested stickers.
     * Sticker list to display is synced by this list of sticker ids,
     * Sends analytic events for suggested stickers display.
     */
    public final void loadSuggestions(ArrayList<Integer> stickers, String keyword) {
        this.stickerIds = stickers;
        this.keyword = keyword;
        // Resets the first-send counter so the next send from these suggestions logs first-send
        // events again.
        sendCount = 0;
        CounterLogger.logCount(getContext(), "sgt_display_keyboard");
        CounterLogger.logCount(getContext(), "sgtlog_display_keyboard_keyword#" + LabanKeyUtils.normalizeKeyword(this.keyword));

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String json = preferences.getString("ZAVATAR_SUGGESTION_JSON", null);
        // A missing or empty cached value leaves suggestedStickers as it was.
        parseSuggestionJson(json);
    }

    /**
     * Resets suggested stickers
     */
    public final void clearSuggestions() {
        suggestedStickers = null;
        // stickerIds and sendCount are left as they are.
        keyword = "";
    }

    /**
     * Builds suggestions in the JSON's order, not in the order of stickerIds: for each entry under
     * data[i].stickers, it scans the ids and keeps the entry if its id matches and was not kept
     * before. The scan stops once as many stickers as ids have been kept. A JSONException stops
     * parsing but keeps what was gathered so far. Example: ids [7, 3] and JSON stickers 3, 5, 7
     * give suggestions 3 then 7.
     */
    private void parseSuggestionJson(String json) {
        ArrayList<ISticker> tempList = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                if (object.has("data")) {
                    JSONArray dataArray = object.getJSONArray("data");
                    if(dataArray != null) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject jsonObject = dataArray.getJSONObject(i);
                            JSONArray stickerArray = jsonObject.getJSONArray("stickers");
                            for (int j = 0; j < stickerArray.length(); j++) {
                                JSONObject stickerItem = stickerArray.getJSONObject(j);
                                for (int k = 0; k < stickerIds.size() && tempList.size() != stickerIds.size(); k++) {
                                    // stickerIds holds Integers, so the int id is boxed and
                                    // compared by value.
                                    if (stickerIds.get(k).equals(stickerItem.getInt("id")) && !containsSticker(tempList,
                                            String.valueOf(stickerItem.getInt("id")))) {
                                        tempList.add(new ISticker(String.valueOf(stickerItem.getInt("id")),
                                                stickerItem.getString("url_render")));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // An empty result keeps the previous suggestedStickers rather than clearing them.
            if (tempList.size() > 0) {
                suggestedStickers = new ISticker[tempList.size()];
                for (int i = 0; i < tempList.size(); i++)
                    suggestedStickers[i] = tempList.get(i);
            }
        }
    }

    /**
     * Linear scan comparing ids as strings; it skips a JSON sticker that appears more than once.
     */
    private static boolean containsSticker(ArrayList<ISticker> list, String stickerId) {
        for (ISticker sticker : list) {
            if (sticker.id.equals(stickerId))
                return true;
        }
        return false;
    }

    public final void setActionListener(StickerActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public final void onBound(StickerProviderInfo info, IStickerProvider response) {
        this.stickerProvider = response;
        try {
            // stickerProvider is stored before this call, so a failure here leaves it set while
            // the catch skips the rest of the update.
            this.packs = stickerProvider.getPacks();
            // Setting the same adapter again makes the pager drop its pages and rebuild them for
            // the new packs.
            viewPager.setAdapter(pagerAdapter);
            if (tabAdapter != null) {
                tabAdapter.notifyDataSetChanged();
            }
            // Both views start hidden; the switch below shows the one that applies.
            findViewById(R.id.stickerStatusLayout).setVisibility(View.GONE);
            findViewById(R.id.stickerProviderInfoButton).setVisibility(GONE);

            // No packs: show the setup prompt if the provider has setup info, then hide the tabs
            // as for a single pack. Several packs: show the tabs and, when setup info exists, the
            // info button.
            switch (packs.length) {
                case 0:
                    if (info.setupInfo != null) {
                        findViewById(R.id.stickerStatusLayout).setVisibility(View.VISIBLE);

                        ImageView iconView = findViewById(R.id.stickerStatusLogo);
                        iconView.setImageDrawable(info.setupInfo.loadIcon(getContext()));
                        findViewById(R.id.stickerStatusButton).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    if (info.setupInfo.activity.getPackageName().equals("com.quadeno.laban.zavatar")) {
                                        CounterLogger.logCount(getContext(), "lbk_open_app");
                                    }

                                    Intent launch = getContext().getPackageManager().getLaunchIntentForPackage(info.setupInfo.activity.getPackageName());
                                    // The launch intent gets FLAG_ACTIVITY_NEW_TASK and is handed
                                    // to the listener; any exception is only logged.
                                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    actionListener.onItemAction(launch);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    // Fall through
                case 1:
                    // A single pack needs no tab strip.
                    findViewById(R.id.stickerProviderInfoButton).setVisibility(GONE);
                    tabRecyclerView.setVisibility(GONE);
                    break;
                default:
                    tabRecyclerView.setVisibility(VISIBLE);

                    if (info.setupInfo != null) {
                        findViewById(R.id.stickerProviderInfoButton).setVisibility(VISIBLE);
                        findViewById(R.id.stickerProviderInfoButton).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    if (info.setupInfo.activity.getPackageName().equals("com.quadeno.laban.zavatar")) {
                                        CounterLogger.logCount(getContext(), "lbk_open_app");
                                    }

                                    Intent launch = getContext().getPackageManager().getLaunchIntentForPackage(info.setupInfo.activity.getPackageName());
                                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    actionListener.onItemAction(launch);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    break;
            }

            // A recent-stickers provider notifies the pager adapter, which makes every live page
            // reload.
            if (stickerProvider instanceof RecentStickerProvider) {
                ((RecentStickerProvider) stickerProvider).addOnRecentChangedListener(pagerAdapter);
            }

            if (actionListener != null) {
                actionListener.onPackSelected(info, packs);
            }

            // Show sticker promotions
            StickerPromoteEvent event = StickerEventHelper.getInstance().getFirstEvent();
            // A promotion is applied once: while it is within its period and not yet seen, the
            // pager jumps to the pack whose id equals the event type as a string, so type 12
            // matches pack id "12".
            if (event != null && event.isWithinPeriod() && !event.isTabSeen(getContext())) {
                for (int i = 0; i < packs.length; i++) {
                    if (TextUtils.equals(String.valueOf(event.type), packs[i].id)) {
                        viewPager.setCurrentItem(i);
                        tabRecyclerView.scrollToPosition(i);
                        event.markTabSeen(getContext());
                        break;
                    }
                }

                // Events are cleared whenever a pending promotion was checked, even if no pack
                // matched.
                StickerEventHelper.getInstance().clearEvents();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields such as providerInfo stay set here; onUnbound is where they are cleared.
     */
    public final void releaseProvider() {
        if (providerInfo != null) {
            providerInfo.unbind(getContext());
        }
    }

    @Override
    public final void onUnbound() {
        // Detaches the pager adapter from the recent-stickers provider before the reference is
        // dropped.
        if (stickerProvider instanceof RecentStickerProvider) {
            ((RecentStickerProvider) stickerProvider).removeOnRecentChangedListener(pagerAdapter);
        }

        stickerProvider = null;
        providerInfo = null;
        // An empty packs array makes the reset pager and tab strip show nothing.
        packs = new IPack[0];

        viewPager.setAdapter(pagerAdapter);
        if (tabAdapter != null) {
            tabAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast requires every item of the AdapterView to be an ISticker.
        ISticker sticker = (ISticker) parent.getItemAtPosition(position);
        if (actionListener != null) {
            actionListener.onStickerSelected(sticker);
        }
    }
}
