/*
 * Shows the user's level progress, three featured achievements with ids 13, 14 and 15, and a
 * grouped list of all achievements, and lets a logged-in user claim a finished featured reward.
 * onCreate binds the views and fills the level bar from Gamification. It then calls updateBadges
 * before refreshViews, because updateBadges builds achievementMap, which refreshViews and onClick
 * read. A claim goes through claimAchievement, which runs the server call behind a progress dialog
 * and, when the server replies, reloads the map and redraws everything. A result with request code
 * 101 and RESULT_OK does the same reload and makes back navigation reopen NewThemeStoreActivity.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.labankey.view.CustomDialog;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.ResponseListener;
import com.quadeno.labankey.themestore.adapter.AchievementAdapter;
import com.quadeno.labankey.themestore.utils.Utils;
import com.quadeno.labankey.user.model.UserInfo;
import com.quadeno.labankey.gamification.Achievement;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.gamification.Gamification;
import com.quadeno.labankey.gamification.GamificationApi;
import com.quadeno.labankey.notice.event.NoticeEventHelper;
import com.quadeno.labankey.settings.ui.activity.TransitionActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class AchievementActivity extends TransitionActivity implements View.OnClickListener {

    /**
     * Latest list loaded by refreshViews, replaced on every redraw.
     */
    private ArrayList<Achievement> achievements;

    /**
     * Achievements keyed by id, rebuilt from scratch by each updateBadges call, so a later entry
     * with the same id replaces an earlier one. It stays null until updateBadges first runs.
     */
    HashMap<Integer, Achievement> achievementMap;

    /**
     * Level taken from getLevelProgress, set once in onCreate.
     */
    private int level;

    private ImageView achievementIcon1;
    private ImageView achievementIcon2;
    private ImageView achievementIcon3;

    /**
     * Dots over the three featured tiles, visible only while that achievement is finished
     * (progress at least 100) but still unclaimed.
     */
    private ImageView achievementBadge1;
    private ImageView achievementBadge2;
    private ImageView achievementBadge3;

    private TextView description1;
    private TextView description2;
    private TextView description3;
    private TextView levelLabel;

    private TextView progressText;
    private ProgressBar progressBar;

    private RecyclerView recyclerView;
    private AchievementAdapter adapter;

    Dialog rewardDialog;
    Dialog progressDialog;

    private Dialog infoDialog;

    /**
     * Set only by a successful result for request 101, and it changes what onBackPressed does.
     */
    private boolean returnToThemeStore = false;

    /**
     * Opens the screen with no extras, so returnToThemeStore starts false.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AchievementActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievements);
        setTitle(R.string.achievements);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            Drawable backArrowResId = getResources().getDrawable(R.drawable.btn_nav_back);
            toolbar.setNavigationIcon(backArrowResId);
            setSupportActionBar(toolbar);
            // The toolbar arrow goes through onBackPressed, so it honours returnToThemeStore,
            // unlike the home item handled in onOptionsItemSelected.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        achievementIcon1 = findViewById(R.id.achievementIcon1);
        achievementIcon2 = findViewById(R.id.achievementIcon2);
        achievementIcon3 = findViewById(R.id.achievementIcon3);

        achievementBadge1 = findViewById(R.id.achievementBadge1);
        achievementBadge2 = findViewById(R.id.achievementBadge2);
        achievementBadge3 = findViewById(R.id.achievementBadge3);

        description1 = findViewById(R.id.description1);
        description2 = findViewById(R.id.description2);
        description3 = findViewById(R.id.description3);

        levelLabel = findViewById(R.id.level);

        progressText = findViewById(R.id.textProgress);
        progressBar = findViewById(R.id.progressBar);

        recyclerView = findViewById(R.id.recyclerView);

        // The three featured tiles and the help button share onClick, which switches on the view
        // id.
        findViewById(R.id.layoutAchievement1).setOnClickListener(this);
        findViewById(R.id.layoutAchievement2).setOnClickListener(this);
        findViewById(R.id.layoutAchievement3).setOnClickListener(this);

        findViewById(R.id.btn_help).setOnClickListener(this);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // first is the current level and second is shown as progress against a maximum that grows
        // with the level, so level 3 needs 3 times POINTS_PER_LEVEL points.
        Pair<Integer, Integer> levelPair = Gamification.getInstance().getLevelProgress(this);
        level = levelPair.first;
        int neededScore = levelPair.first * Gamification.POINTS_PER_LEVEL;
        progressBar.setMax(neededScore);
        progressBar.setProgress(levelPair.second);
        levelLabel.setText(getResources().getText(R.string.level) + " " + levelPair.first);
        progressText.setText(Utils.formatNumber(levelPair.second) + "/" + Utils.formatNumber(neededScore));

        // Order matters: updateBadges fills achievementMap, which refreshViews reads right after.
        // Swapping them would leave the map null on the first draw.
        updateBadges();
        refreshViews();

        AchievementUtils.storeClaimableIds(this);

        // The achievement notice (type 8) goes once the list has been seen: reload the notices.
        NoticeEventHelper.getInstance(this).requestRefresh();
    }

    /**
     * Rebuilds the list from a freshly sorted copy and redraws the three featured tiles. The tiles
     * are redrawn only when achievementMap holds entries 13, 14 and 15.
     */
    void refreshViews() {
        // Saturation 0 turns an icon grey, which marks featured achievements still below 100
        // progress.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(matrix);

        achievements = AchievementUtils.loadAchievementList(this);
        // A new adapter is built on every call, so the rows always match the list just loaded.
        adapter = new AchievementAdapter(this, groupAchievements(achievements));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // If any featured id is missing, the tiles keep their previous text and filters, although
        // the list has already been redrawn.
        if (achievementMap.get(13) == null || achievementMap.get(14) == null || achievementMap.get(15) == null) {
            return;
        }

        TextView reward1 = findViewById(R.id.reward1);
        reward1.setText("+" + Utils.formatNumber(achievementMap.get(13).getReward()));

        TextView reward2 = findViewById(R.id.reward2);
        reward2.setText("+" + Utils.formatNumber(achievementMap.get(14).getReward()));

        TextView reward3 = findViewById(R.id.reward3);
        reward3.setText("+" + Utils.formatNumber(achievementMap.get(15).getReward()));

        description1.setText(achievementMap.get(13).getDescription(this));
        description2.setText(achievementMap.get(14).getDescription(this));
        description3.setText(achievementMap.get(15).getDescription(this));

        // Progress of 100 or more counts as finished, so the filter is cleared and the icon shows
        // in full colour.
        if (achievementMap.get(13).getProgress() >= 100) {
            achievementIcon1.setColorFilter(null);
        } else {
            achievementIcon1.setColorFilter(colorMatrixColorFilter);
        }

        if (achievementMap.get(14).getProgress() >= 100) {
            achievementIcon2.setColorFilter(null);
        } else {
            achievementIcon2.setColorFilter(colorMatrixColorFilter);
        }

        if (achievementMap.get(15).getProgress() >= 100) {
            achievementIcon3.setColorFilter(null);
        } else {
            achievementIcon3.setColorFilter(colorMatrixColorFilter);
        }
    }

    /**
     * Reloads the achievements into achievementMap, then shows each featured badge only when that
     * achievement exists, is unclaimed (claimed == 0) and has progress of at least 100. Every
     * other case hides the badge with GONE, so it takes no space.
     */
    void updateBadges() {
        achievementMap = new HashMap<>();
        for (Object o : AchievementUtils.loadAchievementList(this)) {
            Achievement a = (Achievement) o;
            achievementMap.put(a.getId(), a);
        }

        if (achievementMap.get(13) != null) {
            if (achievementMap.get(13).getClaimed() == 0 && achievementMap.get(13).getProgress() >= 100) {
                achievementBadge1.setVisibility(View.VISIBLE);
            } else {
                achievementBadge1.setVisibility(View.GONE);
            }
        } else {
            achievementBadge1.setVisibility(View.GONE);
        }

        if (achievementMap.get(14) != null) {
            if (achievementMap.get(14).getClaimed() == 0 && achievementMap.get(14).getProgress() >= 100) {
                achievementBadge2.setVisibility(View.VISIBLE);
            } else {
                achievementBadge2.setVisibility(View.GONE);
            }
        } else {
            achievementBadge2.setVisibility(View.GONE);
        }

        if (achievementMap.get(15) != null) {
            if (achievementMap.get(15).getClaimed() == 0 && achievementMap.get(15).getProgress() >= 100) {
                achievementBadge3.setVisibility(View.VISIBLE);
            } else {
                achievementBadge3.setVisibility(View.GONE);
            }
        } else {
            achievementBadge3.setVisibility(View.GONE);
        }
    }

    // Splits the list into blocks of 7; each block becomes a row of up to 4 items followed by a row of the rest
    public static ArrayList<ArrayList<Achievement>> groupAchievements(ArrayList<Achievement> list) {
        ArrayList<ArrayList<Achievement>> result = new ArrayList<>();
        // rowCount is the ceiling of size / 7: 10 items make one full block plus one partial, so 2
        // blocks. An empty list gives 0 and an empty result.
        int rowCount = list.size() / 7;
        if (list.size() % 7 > 0) {
            rowCount++;
        }
        for (int i = 0; i < rowCount; i++) {
            int endIndex = (i + 1) * 7;
            ArrayList<Achievement> firstList = new ArrayList<>();
            ArrayList<Achievement> secondList = new ArrayList<>();

            if (endIndex > list.size()) {
                endIndex = list.size();
            }

            // Offsets 0 to 3 inside a block go to the first row and 4 to 6 to the second. For 10
            // items, block 0 yields [0..3] and [4..6], and block 1 yields [7, 8, 9] and an empty
            // second row that is dropped, so three rows come back.
            for (int j = i * 7; j < endIndex; j++) {
                if (j % 7 < 4) {
                    firstList.add(list.get(j));
                } else {
                    secondList.add(list.get(j));
                }
            }

            // Every block starts at offset 0, so its first row is never empty; only an empty
            // second row is skipped.
            if (firstList.size() > 0) {
                result.add(firstList);
                if (secondList.size() > 0) {
                    result.add(secondList);
                }
            }
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home item just finishes, bypassing the return-to-store path in onBackPressed, and
        // the event is still passed to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // A tile claims only when the user is logged in and its achievement is finished and
        // unclaimed, the same rule updateBadges uses for the badge; otherwise the tap does
        // nothing.
        switch (v.getId()) {
            case R.id.layoutAchievement1:
                if (UserInfo.getInstance(this).isLoggedIn()) {
                    if (achievementMap.get(13).getClaimed() == 0 && achievementMap.get(13).getProgress() >= 100) {
                        claimAchievement(13);
                    }
                }
                break;
            case R.id.layoutAchievement2:
                if (UserInfo.getInstance(this).isLoggedIn()) {
                    if (achievementMap.get(14).getClaimed() == 0 && achievementMap.get(14).getProgress() >= 100) {
                        claimAchievement(14);
                    }
                }
                break;
            case R.id.layoutAchievement3:
                if (UserInfo.getInstance(this).isLoggedIn()) {
                    if (achievementMap.get(15).getClaimed() == 0 && achievementMap.get(15).getProgress() >= 100) {
                        claimAchievement(15);
                    }
                }
                break;
            case R.id.btn_help:
                // The info dialog is kept in a field but built anew on each tap.
                infoDialog = CustomDialog.createInfoDialog(this, getString(R.string.achievement_help_message), getString(R.string.ok));
                infoDialog.show();
                break;
        }
    }

    /**
     * Covers the screen with the progress dialog and asks the server to claim achievementId. The
     * listener reads achievementMap only when it fires, so it sees the map as it is at that
     * moment.
     */
    private void claimAchievement(final int achievementId) {
        showProgressDialog();
        GamificationApi.claimRewardAsync(AchievementActivity.this, new ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                // The reply's first value is a status code. 0 is success, -120 means the user is
                // not authenticated, and any other code is appended to the error text, so a code
                // of 5 shows the claim error followed by " (5).".
                Pair<Integer, ?> result = (Pair<Integer, ?>) response;
                // While the activity is finishing, nothing below runs, including the dismiss and
                // the reload.
                if (!isFinishing()) {
                    Achievement achievement = achievementMap.get(achievementId);
                    if (result.first == 0) {
                        rewardDialog = AchievementUtils.showAchievementDialog(AchievementActivity.this, achievement, true, false);
                        rewardDialog.show();
                    } else if (result.first == -120) {
                        CustomDialog.showMessage(AchievementActivity.this, getString(R.string.error_not_authenticated), getString(R.string.ok));
                    } else {
                        CustomDialog.showMessage(AchievementActivity.this, getString(R.string.error_claiming_reward) + " (" + result.first + ").", getString(R.string.ok));
                    }

                    if (progressDialog != null && !isDestroyed()) {
                        progressDialog.dismiss();
                    }

                    // The reload runs after every status, not only success, so badges and tiles
                    // are redrawn from the stored achievements.
                    updateBadges();
                    refreshViews();
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure only a network message is shown, and the badges and the list are left
                // as they were.
                if (!isFinishing() && !isDestroyed()) {
                    CustomDialog.showMessage(AchievementActivity.this, getString(R.string.network_error), getString(R.string.ok));
                }

                if (progressDialog != null && !isDestroyed()) {
                    progressDialog.dismiss();
                }
            }
        }, achievementId);
    }

    /**
     * The dialog is built once and reused for later claims.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_progress, null);
            progressDialog = CustomDialog.create(this, view);
        }
        progressDialog.show();
    }

    @Override
    public void onBackPressed() {
        // The store is started with CLEAR_TOP and no animation, with extras lastPosition 3 and
        // disableAnimation. This screen is finished, so it is replaced rather than left under the
        // store.
        if (returnToThemeStore) {
            Intent intent = new Intent(this, NewThemeStoreActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("LBKEY_SETTING.lastPosition", 3);
            intent.putExtra("LBKEY_SETTING.disableAnimation", true);
            finish();
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 with RESULT_OK reloads the data and arms the return to the theme store.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            updateBadges();
            refreshViews();
            returnToThemeStore = true;
        }
    }
}
