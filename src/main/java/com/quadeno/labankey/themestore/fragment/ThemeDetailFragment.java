/*
 * Shows the detail screen for one keyboard theme, with the themes related to it listed below.
 * readArguments takes either a parcelled theme or a theme id, and the base paging fragment then
 * requests a single page from the detail or social URL. parseItems turns the JSON reply into rows:
 * a detail row, then a title row and up to six theme tiles for each section. These rows are laid
 * out in a two-column grid. parseItems also sets the shared `theme` field, which the header
 * binding, install-state refresh, download, report and profile actions all read. A download is
 * gated by network, install status, payment and the download-manager state, and download callbacks
 * refresh the detail row after a short delay.
 */
package com.quadeno.labankey.themestore.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.utils.DeviceUtils;
import com.quadeno.labankey.themestore.utils.OpenDownloadSettingsListener;
import com.quadeno.inputmethod.labankey.utils.PermissionUtil;
import com.quadeno.labankey.CheckVersionInfoAsync;
import com.quadeno.labankey.RemoteSettings;
import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.gamification.Achievement;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.labankeycloud.DriveAuthActivity;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.themestore.KeyboardTheme;
import com.quadeno.labankey.themestore.KeyboardTheme$ThemeId;
import com.quadeno.labankey.themestore.StoreApi;
import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.labankey.themestore.StoreApi$CustomTheme;
import com.quadeno.labankey.themestore.ThemeInfo;
import com.quadeno.labankey.themestore.ThemePackInfo;
import com.quadeno.labankey.themestore.activity.UserProfileActivity;
import com.quadeno.labankey.themestore.adapter.paging.NetworkState;
import com.quadeno.labankey.themestore.ads.AdsUtils;
import com.quadeno.labankey.themestore.ads.AdsUtilsListener;
import com.quadeno.labankey.themestore.customization.SharedCustomizationInfo;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;
import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.themestore.model.ExternalThemeObject;
import com.quadeno.labankey.themestore.model.Group;
import com.quadeno.labankey.themestore.model.ItemInfo;
import com.quadeno.labankey.themestore.model.LabanThemeInfo;
import com.quadeno.labankey.themestore.model.SharedThemeInfo;
import com.quadeno.labankey.themestore.model.ThemeAppInfo;
import com.quadeno.labankey.themestore.utils.ThemeDownloadManager;
import com.quadeno.labankey.themestore.utils.ThemeStoreHolderUtils;
import com.quadeno.labankey.themestore.utils.ThemeStoreHolderUtils$TitleViewHolder;
import com.quadeno.labankey.themestore.utils.ThemeStoreHolderUtils$ThemesViewHolder;
import com.quadeno.labankey.themestore.utils.ThemeStoreHolderUtils$MoreThemesViewHolder;
import com.quadeno.labankey.themestore.utils.ThemesParser;
import com.quadeno.labankey.themestore.view.ShareMenuDialog;
import com.quadeno.labankey.user.model.UserInfo;
import com.quadeno.labankey.view.CustomBottomSheetDialog;
import com.quadeno.labankey.view.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.quadeno.labankey.themestore.utils.ReportThemeTask;

/**
 * Every row is an ItemInfo, and its typeId decides which holder createViewHolder builds for it.
 */
public class ThemeDetailFragment extends BaseThemesFragment<ItemInfo> implements View.OnClickListener, AdsUtilsListener, PurchasesUpdatedListener {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Built lazily the first time the adapter asks for view type 1 and returned for every later
     * request of that type, so it stays null until the detail row has been created.
     */
    private ThemeDetailFragment$DetailThemeHolder detailHolder;
    /**
     * Taken from the parcelled theme or from the extra_theme_id extra, then sent as the "id"
     * request parameter and as the report target. It is not updated when parseItems appends a
     * suffix to theme.themeId.
     */
    private String themeId;
    View inflatedView;
    private ImageView reportButton;
    /**
     * Points into the layout inflated from viewStub in onCreateView, so it is only usable after
     * that method has run.
     */
    TextView nameView;

    private BillingHelper billingHelper;

    SharedPreferences preferences;
    private TextView authorView;
    /**
     * Share mode hides the sponsor row and the report button, skips the related sections, and
     * keeps the theme that came in the arguments instead of parsing a new one.
     */
    boolean showShare;
    ShareMenuDialog shareDialog;

    /**
     * Holds the ThemeInfo entries found by loadThemeItems for the current theme. It is cleared and
     * refilled on each reload, and isCurrentTheme reads it by position.
     */
    public ArrayList items = new ArrayList<>();

    private View sponsorButton;
    private View sponsorLayout;

    /**
     * A Handler created with no arguments is bound to the looper of the thread that constructs the
     * fragment. refreshTheme uses it to post the delayed holder update onto that thread.
     */
    private Handler handler2 = new Handler() ;

    /**
     * Null until readArguments receives a parcelled theme or parseItems parses one, which is why
     * bindThemeInfo and getInstallStatus check it first.
     */
    DownloadableTheme theme;
    /**
     * Compared against "User profile" in bindThemeInfo to hide the sponsor row. The equals call
     * there needs the extra_open_source extra to have been supplied when the theme is a
     * SharedThemeInfo.
     */
    String openSource;
    /**
     * When true, parseItems adds no related-theme sections.
     */
    boolean myThemeNoti;
    /**
     * A value of 2 switches the request to the social URL and makes parseItems treat the reply as
     * store type 3 without reading its "type" field.
     */
    int showType;
    private ImageView achievementIcon;
    AdsUtils adsUtils;

    /**
     * Binds the header without sponsor data. The list is read as Achievement objects, and its
     * size() is called for shared themes, so it must not be null for them.
     */
    public static void showThemeInfo(ThemeDetailFragment fragment, ArrayList list) {
        fragment.bindThemeInfo(list, null);
    }

    /**
     * The dialog is dismissed before anything else, so it closes even when there is no network.
     * The selected position is passed to ReportThemeTask as the reason, together with the fixed
     * value 2 and the fragment's themeId.
     */
    public static void submitReport(ThemeDetailFragment fragment, CustomBottomSheetDialog dialog) {
        dialog.dismiss();
        if (NetworkUtils.isNetworkAvailable(fragment.activity)) {
            int reason = dialog.getSelectedPosition();
            // A negative position means no reason was picked. No report is sent, and no
            // confirmation message is shown.
            if (reason >= 0) {
                // The report runs on its own thread, and the confirmation message is shown right
                // away without waiting for the task to finish.
                new Thread(new ReportThemeTask(fragment.activity, reason, 2, fragment.themeId)).start();
                // showMessage(context, message, buttonText)
                CustomDialog.showMessage(fragment.activity, fragment.activity.getString(R.string.report_theme_message),
                        fragment.activity.getString(R.string.ok));
            }
        } else {
            Toast.makeText(fragment.activity, fragment.activity.getString(R.string.please_check_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Invoked through handler2 300 ms after refreshTheme. The null check covers a refresh that
     * happens before the detail row has been created.
     */
    public static void updateHolderState(ThemeDetailFragment fragment, boolean cancelled) {
        ThemeDetailFragment$DetailThemeHolder holder = fragment.detailHolder;
        if (holder != null) {
            holder.updateDownloadState(cancelled);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class creates recyclerView and viewStub, so it must run before the lines below
        // use them.
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // Only the top padding is cleared; the left, right and bottom padding keep their current
        // values.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), 0, recyclerView.getPaddingRight(),
                recyclerView.getPaddingBottom());

        recyclerView.setBackgroundColor(ContextCompat.getColor(recyclerView.getContext(), R.color.background_light));

        // The header views looked up below all live inside this inflated layout, so bindThemeInfo
        // depends on this inflation having happened.
        viewStub.setLayoutResource(R.layout.store_item_adsence);
        inflatedView  =  viewStub.inflate();
        sponsorButton = inflatedView.findViewById(R.id.sponsor_layout);
        nameView = (TextView) inflatedView.findViewById(R.id.icon_text);
        authorView = (TextView) inflatedView.findViewById(R.id.author_name);
        reportButton = (ImageView) inflatedView.findViewById(R.id.report_btn);
        achievementIcon = (ImageView) inflatedView.findViewById(R.id.ic_achievements);
        sponsorLayout = inflatedView.findViewById(R.id.top_ads_layout_container);
        // isCurrentTheme uses these preferences to load the keyboard's current theme id.
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        adsUtils = new AdsUtils();

        return root;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The paged view model set up by BasePagingFragment starts the detail request as soon
        // as it is observed, so nothing more is loaded here.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Billing is set up here because it needs the attached activity. Registering this fragment
        // as a listener is what routes purchase results to onPurchasesUpdated.
        billingHelper = new BillingHelper(activity);
        billingHelper.connect(activity, BillingHelper.noOpListener);
        billingHelper.addListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // The null check covers a fragment destroyed before onActivityCreated ever ran. The
        // listener is removed after disconnecting so no stale callback reaches this fragment.
        if (billingHelper != null) {
            billingHelper.disconnect();
            billingHelper.removeListener(this);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If a request is cancelled and grantResults is empty, grantResults[0] throws. The catch
        // swallows that exception and any other one, so neither branch runs and nothing is shown.
        try {
            switch (requestCode) {
                // Code 1 is the storage permission for a theme download. When granted,
                // downloadTheme runs; when denied, a dialog explains why the permission is needed.
                case 1: {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        CounterLogger.log(activity, "pms_dnl_theme_acpt");
                        downloadTheme();
                    } else {
                        CounterLogger.log(activity, "pms_dnl_theme_deny");
                        new AlertDialog.Builder(activity, R.style.ApplicationTheme_Dialog_Alert)
                                .setMessage(R.string.ask_storage_permission_download)
                                .setPositiveButton(android.R.string.yes, new DialogDismissListener(1))
                                .show();
                    }
                    break;
                }
                // Code 2 resets the device id and reads it again now that the permission is
                // granted, then starts the Drive sign-in with request code 101, which
                // onActivityResult handles.
                case 2: {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        CounterLogger.log(activity, "pms_id_acpt");
                        DeviceUtils.resetDeviceId();
                        DeviceUtils.getDeviceId(activity);
                        DriveAuthActivity.startAuth(activity, 101);
                    } else {
                        CounterLogger.log(activity, "pms_id_deny");
                    }
                    break;
                }
                default: {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the header views from `theme` using one of four paths: sponsor data when present,
     * otherwise a shared theme, a LabanThemeInfo, or any other theme, which only clears the author
     * label. It does nothing while theme is null.
     */
    private void bindThemeInfo(ArrayList<Achievement> arrayList, ThemeDetailFragment$SponsorInfo sponsorInfo) {
        if (theme == null) {
            return;
        }

        boolean nameIsEmpty = TextUtils.isEmpty(theme.getIconUrl());
        // An empty getIconUrl() falls back to the custom_theme string.
        nameView.setText(nameIsEmpty ? activity.getString(R.string.custom_theme) : theme.getIconUrl());
        if (sponsorInfo != null) {// sponsor section
            authorView.setText(sponsorInfo.sponsor);
            // With a sponsor, the sponsor row shows the sponsor's name and a click handler built
            // from sponsorInfo. The report button and achievement icon are hidden on this path.
            sponsorButton.setOnClickListener(new ThemeItemClickListener(2, this, sponsorInfo));
            reportButton.setVisibility(View.GONE);
            achievementIcon.setVisibility(View.GONE);
            sponsorLayout.setVisibility(View.VISIBLE);
        } else {
            if (theme instanceof SharedThemeInfo) {
                boolean authorIsEmpty = TextUtils.isEmpty(((SharedThemeInfo) theme).previewUrl2);
                // The sponsor row is hidden when the screen was opened from a user profile, in
                // share mode, or when previewUrl2 is empty. Otherwise it is shown and wired to
                // PagingClickListener with mode 0.
                if (openSource.equals("User profile")
                        || showShare
                        || authorIsEmpty) {
                    sponsorLayout.setVisibility(View.GONE);
                } else {
                    sponsorLayout.setVisibility(View.VISIBLE);
                    sponsorButton.setOnClickListener(new PagingClickListener(this, 0));
                }
                // A shared theme whose platform isLaban shows an empty author label; any other
                // shows previewUrl2, or an empty string.
                if (theme.getPlatform().isLaban()) {
                    authorView.setText("");
                } else
                    authorView.setText(!authorIsEmpty ? ((SharedThemeInfo) theme).previewUrl2 : "");

                // The report button is hidden when the remote setting enable_report_theme is off
                // (it defaults to on), when the logged-in user's email equals the theme's
                // authorName, when the platform isLaban, or in share mode.
                if (!RemoteSettings.getInstance(activity).getBooleanSetting("enable_report_theme", true)
                        || (UserInfo.getInstance(activity).isLoggedIn() && UserInfo.getInstance(activity).getEmail().equals(theme.authorName))
                        || theme.getPlatform().isLaban()
                        || showShare) {
                    reportButton.setVisibility(View.GONE);
                } else {
                    reportButton.setVisibility(View.VISIBLE);
                }
                reportButton.setOnClickListener(this);

                // Only the first achievement is shown. parseItems sorts the list with
                // AchievementScoreComparator, so this is the first entry in that order.
                if (arrayList.size() >= 1) {
                    achievementIcon.setVisibility(View.VISIBLE);
                    achievementIcon.setImageResource(AchievementUtils.getAchievementIcon(arrayList.get(0).getIndex()));
                } else {
                    achievementIcon.setVisibility(View.GONE);
                }
            } else if (theme instanceof LabanThemeInfo) {
                // A LabanThemeInfo always shows the sponsor row, wired to PagingClickListener with
                // mode 1, and labels the author as a pre-installed theme.
                sponsorLayout.setVisibility(View.VISIBLE);
                sponsorButton.setOnClickListener(new PagingClickListener(this, 1));
                achievementIcon.setVisibility(View.GONE);
                authorView.setText(R.string.pre_installed_theme);
                reportButton.setVisibility(View.GONE);
            } else {
                authorView.setText("");
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater, int typeId) {
        switch (typeId) {
            case 1:
                // Returns the same holder instance every time, so detailHolder always refers to
                // the one view the adapter shows.
                if (detailHolder == null) detailHolder = new ThemeDetailFragment$DetailThemeHolder(this, inflater.inflate(R.layout.store_item_theme_detail, parent, false));
                return detailHolder;
            case 3:
                return new ThemeStoreHolderUtils$ThemesViewHolder(activity, LayoutInflater.from(activity).inflate(R.layout.store_item_theme, parent, false), "Theme detail");
            case 2:
                return new ThemeStoreHolderUtils$TitleViewHolder(inflater.inflate(R.layout.store_item_title, parent, false));
            case 4:
                return new ThemeStoreHolderUtils$MoreThemesViewHolder(activity,
                        LayoutInflater.from(activity).inflate(R.layout.store_item_theme, parent, false),
                        "Theme detail");
        }
        return new ThemeStoreHolderUtils$TitleViewHolder(inflater.inflate(R.layout.store_item_title, parent, false));
    }

    @Override
    public final int getItemViewType(ItemInfo object) {
        return object.typeId;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, ItemInfo item) {
        ItemInfo itemInfo = item;
        if (holder instanceof ThemeDetailFragment$DetailThemeHolder) {
            ((ThemeDetailFragment$DetailThemeHolder) holder).bind(((ThemeDetailFragment$ThemeDetailInfo) itemInfo).theme,
                    ((ThemeDetailFragment$ThemeDetailInfo) itemInfo).sponsorInfo);
        } else if (holder instanceof ThemeStoreHolderUtils$MoreThemesViewHolder) {
            ThemeDetailFragment$ThemeMoreItemInfo moreThemeInfo = (ThemeDetailFragment$ThemeMoreItemInfo) itemInfo;
            ((ThemeStoreHolderUtils$MoreThemesViewHolder) holder).bindMore(moreThemeInfo.theme, moreThemeInfo.group, true);
        } else if (holder instanceof ThemeStoreHolderUtils$ThemesViewHolder) {
            ThemeDetailFragment$ThemeItemInfo simpleItemInfo = (ThemeDetailFragment$ThemeItemInfo) itemInfo;
            ((ThemeStoreHolderUtils$ThemesViewHolder) holder).bindTheme(simpleItemInfo.theme, true);
        } else if (holder instanceof ThemeStoreHolderUtils$TitleViewHolder) {
            ThemeDetailFragment$TitleItemInfo titleInfo = (ThemeDetailFragment$TitleItemInfo) itemInfo;
            ((ThemeStoreHolderUtils$TitleViewHolder) holder).bind(titleInfo.group);
        }
    }

    @Override
    public final String getRequestUrl() {
        if (showType == 2)
            return StoreApi$ThemeStore.socialThemeUrl;

        return StoreApi$ThemeStore.detailThemeUrl;
    }

    @Override
    public final HashMap getPageParams(int nextPageToken) {
        HashMap<String, String> params = StoreApi$ThemeStore.buildCommonParams(activity);
        params.put("id", themeId);
        return params;
    }

    @Override
    protected final DiffUtil.ItemCallback createDiffCallback() {
        return ItemInfo.diffCallback;
    }

    @Override
    public final ArrayList parseItems(JSONObject response) {
        ArrayList<ItemInfo> arrayList = new ArrayList<>();

        try {
            if (response.has("download_info")) {
                JSONObject downloadInfo = response.getJSONObject("download_info");
                boolean valid = downloadInfo.getBoolean("valid");
                // Error code -4 shows the update dialog and any other code shows the message as a
                // toast. In both cases the activity is finished, and no rows are returned.
                if (!valid) {
                    String msg = downloadInfo.getString("message");
                    int errCode = downloadInfo.getInt("error");
                    activity.runOnUiThread(() -> {
                        if (errCode != -4) {
                            Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        } else
                            CheckVersionInfoAsync.showUpdateDialog(activity, activity.getPackageName(), msg, 1);
                        activity.finish();
                    });
                    return null;
                }
            }
            ArrayList<Achievement> achievements = new ArrayList<>();
            JSONObject data = response.getJSONObject("data");
            // Type 2 parses a LabanThemeInfo and type 3 a shared theme. Any other value keeps the
            // theme, if any, that readArguments set.
            int typeStore = showType == 2 ? 3 : response.getInt("type");

            if (typeStore == 2) {
                theme = StoreApi$ThemeStore.parseLabanTheme(data);
            } else if (typeStore == 3) {
                if (showShare) {
                    // In share mode a theme passed in the arguments is kept, and data is parsed
                    // only when there is none.
                    if (theme == null) {
                        theme = StoreApi$CustomTheme.parseMySharedTheme(data);
                    }

                } else {
                    theme = StoreApi$CustomTheme.parseSharedTheme(data);
                    if (UserInfo.getInstance(activity).isLoggedIn()) {
                        theme.authorName.equals(UserInfo.getInstance(activity).getEmail());
                    }
                }
                // A shared theme on the Laban platform gets ".laban" appended to authorName and
                // "-2" appended to its themeId, so "abc" becomes "abc-2". loadThemeItems and
                // onDownloadStarted then work with the suffixed id.
                if (theme.getPlatform().isLaban()) {
                    theme.authorName += ".laban";
                    theme.themeId += "-2";
                }
                if (response.has("achievements")) {
                    JSONObject achievementsObject = response.getJSONObject("achievements");
                    if (achievementsObject.has("level")) {
                        achievementsObject.getInt("level");
                    }
                    if (achievementsObject.has("achievements")) {
                        JSONArray achievementsArray = achievementsObject.getJSONArray("achievements");
                        // Achievements are merged in reply order. Suppose the list holds an entry
                        // with goal 3 and a new entry arrives with index 3: it replaces that entry
                        // in the same slot. A new entry that matches no goal is appended.
                        for (int i=0; i<achievementsArray.length(); i++) {
                            Achievement achievement = AchievementUtils.parseAchievement(achievementsArray.getJSONObject(i));
                            boolean replaced = false;
                            for (int j=0; j<achievements.size(); j++) {
                                if (achievements.get(j).getGoal() == achievement.getIndex()) {
                                    achievements.remove(j);
                                    achievements.add(j, achievement);
                                    replaced = true;
                                    break;
                                }
                            }

                            if (!replaced) {
                                achievements.add(achievement);
                            }
                        }
                    }
                    // Sorting runs only when there are two or more achievements.
                    if (achievements.size() > 1) {
                        Collections.sort(achievements, new AchievementScoreComparator());
                    }
                }
            }

            // This covers an unknown store type with no theme from the arguments, and a parse that
            // returned null.
            if (theme == null) {
                activity.finish();
                return null;
            }

            // Runs before the rows are built so that items reflects the newly parsed theme. This
            // step may hit PackageManager or the customization database.
            loadThemeItems();

            // The local copy shadows the field, and the null checks below keep the UI posts from
            // running against a missing activity.
            Activity activity = this.activity;

            if (data.has("sponsored")) {
                JSONObject sponsored = data.getJSONObject("sponsored");
                String sponsor, buttonText;
                // If either English key is present, both the sponsor name and the button text are
                // chosen by the device language. A chosen key that is missing throws
                // JSONException, and the catch then returns the list without a detail row.
                if (sponsored.has("sponsor_en") || sponsored.has("button_text_en")) {
                    sponsor = SettingsValues.isVietnameseLanguage(activity)
                            ? sponsored.getString("sponsor")
                            : sponsored.getString("sponsor_en");
                    buttonText = SettingsValues.isVietnameseLanguage(activity)
                            ? sponsored.getString("button_text")
                            : sponsored.getString("button_text_en");
                } else {
                    sponsor = sponsored.getString("sponsor");
                    buttonText = sponsored.getString("button_text");
                }

                String url = sponsored.getString("url");
                ThemeDetailFragment$SponsorInfo sponsorInfo = new ThemeDetailFragment$SponsorInfo(sponsor, buttonText, url);
                // The detail row always comes first, which is why onActivityResult refreshes
                // position 0.
                arrayList.add(new ThemeDetailFragment$ThemeDetailInfo(theme, sponsorInfo));

                if (activity != null) {
                    activity.runOnUiThread(() -> bindThemeInfo(achievements, sponsorInfo));
                }
            } else {
                arrayList.add(new ThemeDetailFragment$ThemeDetailInfo(theme));

                if (activity != null) {
                    // Without a sponsor, header binding is posted through ThemeUpdateRunnable with
                    // mode 3 and the parsed achievements.
                    activity.runOnUiThread(new ThemeUpdateRunnable(this, achievements, 3));
                }
            }

            if (response.has("sections")) {
                JSONArray sections = response.getJSONArray("sections");
                if (!myThemeNoti && sections.length() > 0 && !showShare) {
                    for (int i = 0; i < sections.length(); i++) {
                        JSONObject section = sections.getJSONObject(i);
                        // Each section's name follows the device language, and a missing name key
                        // ends parsing through the JSONException catch.
                        String name = SettingsValues.isVietnameseLanguage(activity) ? section.getString("name_vi") : section.getString("name_en");
                        section.getString("background");
                        int type = section.getInt("type");
                        String sectionId = "";
                        if (section.has("data-section-id")) sectionId = section.getString("data-section-id");

                        Group group = new Group();
                        group.setSectionId(sectionId);
                        group.setName(name);
                        group.setType(type);

                        arrayList.add(new ThemeDetailFragment$TitleItemInfo(group));

                        ArrayList<DownloadableTheme> themes = StoreApi.parseThemeList(section);
                        int count = themes.size();
                        // count_themes, when present, replaces the number of themes actually
                        // parsed and is stored on the group as its total.
                        if (section.has("count_themes")) {
                            count = section.getInt("count_themes");
                        }

                        group.setCount(count);

                        // at most six themes per section; the sixth links to the full section
                        for (int k = 0; k < 6 && k < themes.size(); k++) {
                            // For example, with count 10 and six themes parsed, five plain tiles
                            // are added and the sixth becomes the more tile. With count 6 and
                            // exactly six themes, all six are plain tiles. With count 4 but eight
                            // themes parsed, the sixth is still a more tile.
                            if (k == 5 && (count > 6 || themes.size() > 6)) {
                                arrayList.add(new ThemeDetailFragment$ThemeMoreItemInfo(themes.get(k), group));
                            } else {
                                arrayList.add(new ThemeDetailFragment$ThemeItemInfo(themes.get(k)));
                            }

                        }

                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return arrayList;
    }

    /**
     * For a LabanThemeInfo, reads the theme pack's mapping into ThemeInfo entries, taken from the
     * downloaded APK if it exists or else from an installed package in knownPackages. For a
     * SharedThemeInfo, it looks up the saved customization by themeId.
     */
    private void loadThemeItems() {
        if (theme instanceof LabanThemeInfo) {
            // A pack that is not installed returns before items is cleared, so the list keeps its
            // previous contents.
            if (getInstallStatus() == DownloadableTheme.InstallStatus.NOT_INSTALLED) {
                return;
            }

            items.clear();

            PackageManager pm = activity.getPackageManager();

            try {
                String previewPath = new File(
                        ThemeDownloadManager.getInstance(activity).getThemesPath(),
                        ((LabanThemeInfo) theme).fileName).getPath();
                String packageName = ((LabanThemeInfo) theme).fileName;

                PackageInfo packageInfo = null;
                ApplicationInfo appInfo = null;
                if (new File(
                        ThemeDownloadManager.getInstance(activity).getThemesPath(),
                        ((LabanThemeInfo) theme).fileName).exists()) {
                    packageInfo = pm.getPackageArchiveInfo(previewPath, 0);
                    appInfo = packageInfo.applicationInfo;
                    // Pointing sourceDir and publicSourceDir at the archive lets
                    // getResourcesForApplication load resources from an APK that is not installed.
                    appInfo.sourceDir = previewPath;
                    appInfo.publicSourceDir = previewPath;
                } else if (ThemeAppInfo.knownPackages.contains(theme.fileName)) {
                    packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                    appInfo = packageInfo.applicationInfo;
                }

                if (packageInfo != null && appInfo != null) {
                    Resources res = pm.getResourcesForApplication(appInfo);
                    ArrayList<ExternalThemeObject> themes = ThemesParser.parseThemesMapping(res, packageInfo);
                    for (ExternalThemeObject object : themes) {
                        // The preview path is passed only when the downloaded archive exists; an
                        // installed package gets an empty string.
                        ThemeInfo item = ThemeInfo.fromExternal(pm, packageInfo, object, new File(
                                ThemeDownloadManager.getInstance(activity).getThemesPath(),
                                ((LabanThemeInfo) theme).fileName).exists() ? previewPath : "");
                        this.items.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (theme instanceof SharedThemeInfo) {
            items.clear();
            SharedCustomizationInfo customizationInfo = CustomizationDb.getInstance(activity.getApplicationContext()).customThemes.findByThemeId(theme.themeId);
            if (customizationInfo != null) {
                ThemeInfo item = customizationInfo.toThemeInfo();
                this.items.add(item);
            }
        }
    }

    /**
     * Reloads the install status, refreshes the detail row if it exists and reloads items. It then
     * posts updateHolderState with the cancel flag 300 ms later.
     */
    private void refreshTheme(final boolean cancel) {
        try {
            theme.loadInstallStatus(activity.getApplicationContext());
            if (detailHolder != null) {
                detailHolder.refreshState();
            }

            loadThemeItems();
            handler2.postDelayed(() -> updateHolderState(this, cancel), 300L);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void setupLayoutManager() {
        // Two columns: the span lookup below gives each theme tile one column and every other row
        // both columns.
        final GridLayoutManager layoutManager = new GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Theme tiles take one of the two columns. The detail and title rows span the full
                // width.
                // The status row past the last item has no item and spans both columns.
                ItemInfo item = (ItemInfo) adapter.getItemAt(position);
                if (item instanceof ThemeDetailFragment$ThemeItemInfo || item instanceof ThemeDetailFragment$ThemeMoreItemInfo) {
                    return 1;
                }

                return 2;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected final void readArguments(Bundle extras) {
        // the detail and its related sections come in one page
        canLoadMore = false;
        openSource = extras.getString("extra_open_source");
        myThemeNoti = extras.getBoolean("extra_my_theme_noti", false);
        showShare = extras.getBoolean("extra_show_share", false);

        showType = extras.getInt("extra_show_type", 0);
        if (extras.containsKey("extra_theme_info")) {
            // A null parcel finishes the activity and returns before themeId is set.
            DownloadableTheme theme = extras.getParcelable("extra_theme_info");
            this.theme = theme;
            if (theme == null) {
                activity.finish();
                return;
            }

            themeId = this.theme.themeId;
        } else if (extras.containsKey("extra_theme_id")) {
            themeId = extras.getString("extra_theme_id");
        } else {
            activity.finish();
        }
    }

    @Override
    public final void onPurchasesUpdated(BillingResult responseCode, List purchases) {
        // Response code 0 is BillingClient's OK code. On success, ThemeDetailRunnable with mode 0
        // is run once storage permission is granted, and the detail row is refreshed.
        if (responseCode.getResponseCode() == 0 && purchases != null) {
            PermissionUtil.requestStoragePermissionOrRun(activity, new ThemeDetailRunnable(this, 0));
            detailHolder.refreshState();
        }
    }

    @Override
    protected final void updateState(NetworkState networkState) {
        super.updateState(networkState);
        // A failed load shows the connection message and closes the screen, because the page has
        // no content without the detail reply.
        if (networkState.getStatus() == NetworkState.Status.FAILED) {
            Toast.makeText(activity, activity.getString(R.string.please_check_internet_connection), Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }

    /**
     * With no theme, this shows the connection message, finishes the activity and reports
     * NOT_INSTALLED, so callers take their not-installed path.
     */
    protected final DownloadableTheme.InstallStatus getInstallStatus() {
        if (theme == null) {
            Toast.makeText(activity, activity.getString(R.string.please_check_internet_connection), Toast.LENGTH_LONG).show();
            activity.finish();
            return DownloadableTheme.InstallStatus.NOT_INSTALLED;
        }

        return theme.getInstallStatus(activity);
    }

    /**
     * Compares the ThemeInfo at this position in items with the keyboard's currently selected
     * theme id. It returns false when items is empty, and position must be inside the list.
     */
    static boolean isCurrentTheme(ThemeDetailFragment fragment, int position) {
        if (fragment.items.size() > 0) {
            KeyboardTheme$ThemeId themeId = ThemePackInfo.resolveThemeId(fragment.activity, SettingsValues.loadThemeId(fragment.activity.getApplicationContext(), fragment.preferences));
            ThemeInfo themeInfo = (ThemeInfo) fragment.items.get(position);
            if (!TextUtils.isEmpty(themeInfo.themeId) && themeInfo.themeId.equals(themeId.themeValue))
                return true;
        }
        return false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code passed to DriveAuthActivity.startAuth in
        // onRequestPermissionsResult. On success, the detail row at position 0 is rebound.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public final void onDownloadStarted(String themeId) {
        // Started downloads are matched by themeId, while cancelled ones below are matched by
        // display name. Both comparisons need theme to be set.
        if (theme.themeId.equals(themeId)) {
            refreshTheme(false);
        }
    }

    @Override
    public final void onDownloadCancelled(String themeName) {
        if (theme.getDisplayName().equals(themeName)) {
            refreshTheme(true);
        }
    }

    @Override
    public final void onThemeDownloaded(String themeId) {

    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.report_btn) {
            PopupMenu popupMenu = new PopupMenu(activity, v, Gravity.LEFT);
            popupMenu.inflate(R.menu.menu_theme_detail);
            popupMenu.setOnMenuItemClickListener(new ThemeDetailMenuListener(this, 2));
            popupMenu.show();
        }
    }

    /**
     * Without a network connection, this only shows a toast. A shared theme downloads straight
     * away. A LabanThemeInfo downloads only when its status is UPDATE or NOT_INSTALLED, is first
     * checked for payment, and then needs the system download manager to be enabled.
     */
    protected final void downloadTheme() {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (theme instanceof LabanThemeInfo) {
                if (getInstallStatus() == DownloadableTheme.InstallStatus.UPDATE || getInstallStatus() == DownloadableTheme.InstallStatus.NOT_INSTALLED) {
                    // This is true for a free theme or a purchased paid one. A paid theme that has
                    // not been bought (isPaid true, isPurchased false) goes to the billing branch.
                    if (!theme.isPaid() || theme.isPaid() && theme.isPurchased(activity.getApplicationContext())) {
                        CounterLogger.log(activity, "lbk_dfd");
                        boolean downloadManagerEnabled = true;
                        try {
                            int enabledSetting = activity.getPackageManager()
                                    .getApplicationEnabledSetting("com.android.providers.downloads");
                            // Any of the three disabled states blocks the download, while the
                            // default and enabled states let it continue.
                            if (enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                                    || enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                                    || enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                                downloadManagerEnabled = false;
                            }
                        } catch (IllegalArgumentException e) {
                            // download manager package not found; treated as enabled
                        }
                        if (!downloadManagerEnabled) {
                            // When the download manager is disabled, a dialog is shown whose
                            // positive button opens the settings through
                            // OpenDownloadSettingsListener with mode 0.
                            CustomDialog customDialog = new CustomDialog(activity);
                            customDialog.setMessage(activity.getString(R.string.please_enable_download_manager_to_download_theme));
                            customDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.enable),
                                    new OpenDownloadSettingsListener(activity, 0));
                            customDialog.show();
                        } else {
                            ThemeDownloadManager.getInstance(activity).startDownload(theme);
                            detailHolder.refreshState();
                        }
                    } else {
                        CounterLogger.log(activity, "lbk_bfd");
                        // The purchase flow starts from the theme's productId, and its result
                        // comes back through onPurchasesUpdated.
                        billingHelper.querySkuDetails(activity, ((LabanThemeInfo) theme).productId);
                    }
                }
            } else if (theme instanceof SharedThemeInfo) {
                ThemeDownloadManager.getInstance(activity).startDownload(theme);
                detailHolder.refreshState();
            }
        } else
            Toast.makeText(activity, activity.getString(R.string.please_check_internet_connection), Toast.LENGTH_LONG).show();
    }

    /**
     * Casts theme to SharedThemeInfo, so it is only valid for shared themes. It passes authorName
     * as the user email and previewUrl2 as the user name.
     */
    public static void openUserProfile(ThemeDetailFragment themeDetailFragment) {
        SharedThemeInfo info = (SharedThemeInfo) themeDetailFragment.theme;
        Intent intent = new Intent(themeDetailFragment.activity, UserProfileActivity.class);
        intent.putExtra("extra_user_email", info.authorName);
        intent.putExtra("extra_user_name", info.previewUrl2);
        themeDetailFragment.activity.startActivity(intent);
    }
}
