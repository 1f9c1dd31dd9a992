/*
 * Loads the full details of one theme on a worker thread and fills the preview activity with them,
 * including related theme sections and, for custom themes, the author's level and top
 * achievements. onPreExecute hides the content and action views. doInBackground fetches the JSON
 * and parses it into this task's fields and into the activity's themeListMap and groups.
 * onPostExecute reads those fields and either shows the theme or finishes the activity with a
 * toast. The achievement click listeners read the achievements list back from this task by index.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.themestore.StoreApi;
import com.quadeno.inputmethod.labankey.themestore.StoreApi$CustomTheme;
import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme$InstallStatus;
import com.quadeno.inputmethod.labankey.themestore.model.Group;
import com.quadeno.inputmethod.labankey.themestore.utils.AdsUtils;
import com.quadeno.inputmethod.labankey.user.model.UserInfo;
import com.quadeno.labankey.gamification.Achievement;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.service.APIDataUpdater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemePreviewActivity$DoGetThemeDetails extends AsyncTask<Void, Void, Void> {
    /**
     * Null unless the response is type 3 and has an achievements array; once it holds more than
     * one entry it is kept sorted by descending priority.
     */
    ArrayList<Achievement> achievements;
    final ThemePreviewActivity activity;
    /**
     * Stays null when the request fails, when parsing throws before data is read, or when type is
     * neither 2 nor 3; onPostExecute treats null as a failed load.
     */
    private DownloadableTheme theme;
    private String themeId;
    /**
     * Top-level response type: 2 selects the store parser and 3 the custom-theme parser.
     */
    private int type;
    /**
     * Author level from the response; if it stays 0, the achievements section is never shown.
     */
    private int level = 0;

    public ThemePreviewActivity$DoGetThemeDetails(ThemePreviewActivity activity, String themeId) {
        this.activity = activity;
        this.themeId = themeId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // These views stay hidden until onPostExecute decides whether the theme can be shown.
        this.activity.contentView.setVisibility(View.INVISIBLE);
        this.activity.actionButton.setVisibility(View.INVISIBLE);
        this.activity.actionPanel.setVisibility(View.INVISIBLE);
        this.activity.shareButton.setVisibility(View.INVISIBLE);
        this.activity.redeemView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Runs on the worker thread; a null response skips parsing, so theme stays null and
        // onPostExecute reports a load failure.
        JSONObject details = StoreApi$ThemeStore.getThemeDetails(this.activity, this.themeId);
        if(details == null) {
            return null;
        } else {
            this.parseDetails(details);
            // The updater runs only when the details request returned data, and only after parsing
            // has finished.
            APIDataUpdater updater = new APIDataUpdater(this.activity);
            updater.update(this.activity);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        // These four views are made visible on every outcome, even when the activity finishes
        // below.
        this.activity.shareButton.setVisibility(View.VISIBLE);
        this.activity.actionPanel.setVisibility(View.VISIBLE);
        this.activity.fileSizeText.setVisibility(View.VISIBLE);
        this.activity.actionButton.setVisibility(View.VISIBLE);
        if(this.theme != null) {
            // A theme without a download URL is treated as having no content: the activity
            // finishes and a toast says so.
            if(TextUtils.isEmpty(this.theme.getDownloadUrl())) {
                this.activity.finish();
                Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.theme_store_no_theme_content), Toast.LENGTH_SHORT).show();
            } else {
                this.activity.contentView.setVisibility(View.VISIBLE);
                // bindThemeViews and getVideoUrl take no theme argument, so assignTheme has to run
                // first to hand the loaded theme to the activity.
                this.activity.assignTheme(this.theme);
                this.activity.bindThemeViews();
                if(!TextUtils.isEmpty(this.activity.getVideoUrl())) {
                    this.activity.initVideo();
                }

                // Type 3 is a custom theme, which carries the author's level and achievements
                if(type == 3 && level > 0) {
                    // The section is shown only if the layout contains it, but the title and
                    // achievement views below are used without null checks, so the layout must
                    // contain them.
                    View achievementsSection = this.activity.findViewById(R.id.sec_achievements);
                    int level;
                    if(achievementsSection != null) {
                        achievementsSection.setVisibility(0);
                    }

                    TextView title = (TextView)this.activity.findViewById(R.id.title);

                    level = this.level;
                    Drawable iconLevel = null;
                    // Badge tiers: level 30 and up uses level3, 20 to 29 level2, 10 to 19 level1,
                    // and below 10 no badge; for example, level 25 picks level2.
                    if(level >= 30) {
                        iconLevel = this.activity.getResources().getDrawable(R.drawable.achiv_icon_level3);
                    } else if(level >= 20) {
                        iconLevel = this.activity.getResources().getDrawable(R.drawable.achiv_icon_level2);
                    } else if(level >= 10) {
                        iconLevel = this.activity.getResources().getDrawable(R.drawable.achiv_icon_level1);
                    }

                    if(iconLevel != null) {
                        // Sizes the badge to a 16 dp square in pixels; at density 2.0 that is 32 x
                        // 32. setCompoundDrawables needs bounds set beforehand. The local level
                        // now holds this pixel size, not the author level.
                        level = (int)(16.0F * this.activity.getResources().getDisplayMetrics().density);
                        iconLevel.setBounds(0, 0, level, level);
                    }

                    // A null drawable, for levels below 10, leaves the title with no start icon.
                    title.setCompoundDrawables(iconLevel, null, null, null);
                    title.setText("Level " + this.level);
                    if(achievements != null && achievements.size() > 0) {
                        // For example, level 12 with two achievements gives the title "Level 12  ·
                        // ", and the icons follow the separator.
                        title.setText(title.getText() + "  \u00B7  ");
                    }

                    ImageView iconAchievement1 = (ImageView)this.activity.findViewById(R.id.achievement1);
                    ImageView iconAchievement2 = (ImageView)this.activity.findViewById(R.id.achievement2);
                    ImageView iconAchievement3 = (ImageView)this.activity.findViewById(R.id.achievement3);

                    // At most three icons are filled: entries past index 2 are skipped, and icons
                    // for missing indexes keep the visibility the layout gives them.
                    for(int j = 0; achievements != null && j < achievements.size(); ++j) {
                        if(j == 0) {
                            iconAchievement1.setVisibility(View.VISIBLE);
                            iconAchievement1.setImageResource(AchievementUtils.getIconResource(this.achievements.get(0).getId(), true));
                            // Each listener reads the entry at the same index, which exists
                            // because the icon is bound only when the loop reaches that index.
                            iconAchievement1.setOnClickListener(new ThemePreviewActivity$DoGetThemeDetails$2(this));
                        } else if(j == 1) {
                            iconAchievement2.setVisibility(View.VISIBLE);
                            iconAchievement2.setImageResource(AchievementUtils.getIconResource(this.achievements.get(1).getId(), true));
                            iconAchievement2.setOnClickListener(new ThemePreviewActivity$DoGetThemeDetails$3(this));
                        } else if(j == 2) {
                            iconAchievement3.setVisibility(View.VISIBLE);
                            iconAchievement3.setImageResource(AchievementUtils.getIconResource(this.achievements.get(2).getId(), true));
                            iconAchievement3.setOnClickListener(new ThemePreviewActivity$DoGetThemeDetails$4(this));
                        }
                    }
                }
            }
        } else {
            this.activity.finish();
            Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.theme_store_load_theme_failed), Toast.LENGTH_SHORT).show();
        }

        // Runs after every branch above, including those that finished the activity; the redeem
        // view changes only for a paid theme that is neither purchased nor installed.
        if(this.activity.themeInfo != null && this.activity.themeInfo.isPaid() && !this.activity.themeInfo.isPurchased(this.activity) && this.activity.getInstallStatus() == DownloadableTheme$InstallStatus.NOT_INSTALLED) {
            UserInfo accountInfo = UserInfo.getInstance(this.activity);
            // Hidden only when coins are below the price and AdsUtils reports no ad. For example,
            // a price of 50 with 30 coins shows the view only if an ad is available, while 50
            // coins always shows it.
            if(accountInfo.getCoins() < this.activity.themeInfo.price && !AdsUtils.isAdAvailable(this.activity)) {
                this.activity.redeemView.setVisibility(View.INVISIBLE);
            } else {
                this.activity.redeemView.setVisibility(View.VISIBLE);
            }
        }
        Log.e("DEVLOG", "onPostExecute: SHOW" );
    }

    private Void parseDetails (JSONObject jsonObject) {
        if(jsonObject == null) {
            return null;
        } else {
            // A new map replaces any earlier one on each parse, while groups is appended to and
            // not reset.
            this.activity.themeListMap = new HashMap<>();
            try {
                final JSONArray sections = jsonObject.getJSONArray("sections");
                // Sections are skipped when fromMyThemeNotification is set or the array is empty;
                // a missing sections key throws and aborts the whole parse, so theme stays null.
                if(!this.activity.fromMyThemeNotification && sections.length() > 0) {
                    for(int i = 0; i < sections.length(); ++i) {
                        final JSONObject jsonObj = sections.getJSONObject(i);
                        String name;
                        // The name follows the app language, name_vi for Vietnamese and name_en
                        // otherwise, and it also serves as the themeListMap key.
                        if(SettingsValues.isVietnameseLanguage(this.activity)) {
                            name = jsonObj.getString("name_vi");
                        } else {
                            name = jsonObj.getString("name_en");
                        }

                        String link = jsonObj.getString("background");
                        // This is the section's own type, separate from the top-level type field
                        // read below.
                        int type = jsonObj.getInt("type");
                        String sectionId = "";
                        // data-section-id is optional and defaults to an empty string; the name,
                        // background and type keys are required, and a missing one throws.
                        if(jsonObj.has("data-section-id")) {
                            sectionId = jsonObj.getString("data-section-id");
                        }

                        Group group = new Group();
                        group.setSectionId(sectionId);
                        group.setName(name);
                        group.setType(type);
                        group.setBackground(link);

                        // Keyed by display name, so when two sections share a name only the last
                        // theme list stays in the map, while groups gets an entry for each.
                        this.activity.themeListMap.put(name, StoreApi.parseThemes(jsonObj));
                        this.activity.groups.add(group);
                    }
                }

                // Read after the sections, so an exception in any section leaves type and theme
                // unset.
                JSONObject data = jsonObject.getJSONObject("data");
                this.type = jsonObject.getInt("type");
                // Any other type leaves theme null, which onPostExecute reports as a failed load.
                if(this.type == 2) {
                    this.theme = StoreApi$ThemeStore.parseTheme(data);
                } else if(this.type == 3) {
                    this.theme = StoreApi$CustomTheme.parseTheme(data);
                    // Level and achievements are both optional; when level is absent it keeps its
                    // default of 0.
                    if(jsonObject.has("achievements")) {
                        JSONObject achievementsInfo = jsonObject.getJSONObject("achievements");
                        if(achievementsInfo.has("level")) {
                            this.level = achievementsInfo.getInt("level");
                        }

                        if(achievementsInfo.has("achievements")) {
                            JSONArray achievementList = achievementsInfo.getJSONArray("achievements");
                            // A fresh list is made on each parse, and each parsed entry goes
                            // through addAchievement instead of a plain add.
                            this.achievements = new ArrayList<>();

                            for(int j = 0; j < achievementList.length(); ++j) {
                                Achievement achievement = AchievementUtils.parseAchievement(achievementList.getJSONObject(j));
                                this.addAchievement(achievement);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // The exception is only printed; whatever was parsed before the failure stays in
                // the fields and in the activity's collections.
                e.printStackTrace();
            }

            return null;
        }
    }

    // Replaces the achievement that the new one follows, otherwise appends it, then keeps the list sorted
    private void addAchievement(Achievement achievement) {
        boolean replaced = false;

        int i;
        for(i = 0; i < this.achievements.size(); ++i) {
            // Only the first entry whose next id equals the new id is replaced, in place; for
            // example, [A(id 5, next 6)] plus B(id 6) becomes [B].
            if(this.achievements.get(i).getNextId() == achievement.getId()) {
                this.achievements.remove(i);
                this.achievements.add(i, achievement);
                replaced = true;
                break;
            }

            this.achievements.get(i).getId();
            achievement.getNextId();
        }

        if(!replaced) {
            this.achievements.add(achievement);
        }

        // A single entry needs no sort; the comparator puts higher priority first, which decides
        // which achievements fill the three icon slots.
        if(this.achievements.size() > 1) {
            Collections.sort(this.achievements, new ThemePreviewActivity$DoGetThemeDetails$1(this));
        }
    }
}
