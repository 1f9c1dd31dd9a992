package com.quadeno.labankey.gamification;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.StartKeyboard;
import com.quadeno.inputmethod.labankey.themestore.activity.AchievementActivity;
import com.quadeno.labankey.labankeycloud.SignIn;
import com.quadeno.labankey.report.TypingSession;
import com.quadeno.labankey.settings.ui.activity.AccountActivity;
import com.quadeno.labankey.themestore.adapter.AchievementAdapter;

import java.util.HashMap;

import com.quadeno.labankey.AppSingletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.GamificationStandIn;
import standin.StandInServer;

/** A11: keys typed earn points once the user signs in, and the achievements screen shows them. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        GamificationStandIn.register();
        AppSingletons.reset();
    }

    @Test
    public void typedKeysEarnPointsShownOnTheAchievementsScreen() throws Exception {
        TypingSession.typeAndHide("xin chaof ");
        SignIn.signIn("lan@example.com");   // the sign-in sends the typing stats
        AchievementActivity activity = Robolectric.buildActivity(AchievementActivity.class).setup().get();
        assertEquals("10/100", ((TextView) activity.findViewById(R.id.textProgress)).getText().toString());
    }

    @Test
    public void aCompletedAchievementsRewardIsPaidOnce() throws Exception {
        TypingSession.typeAndHide("xin chaof ");   // completes "Khởi động" (5 keys, 500 points)
        SignIn.signIn("lan@example.com");
        AchievementActivity achievements = Robolectric.buildActivity(AchievementActivity.class).setup().get();
        RecyclerView list = achievements.findViewById(R.id.recyclerView);
        HashMap<Integer, Achievement> byId = ReflectionHelpers.getField(achievements, "achievementMap");
        for (int claim = 0; claim < 2; claim++) {   // the second claim is refused
            AchievementAdapter.showAchievementDialog((AchievementAdapter) list.getAdapter(), byId.get(20));
            for (int i = 0; i < 200 && ReflectionHelpers.getField(list.getAdapter(), "progressDialog") != null
                    && ((Dialog) ReflectionHelpers.getField(list.getAdapter(), "progressDialog")).isShowing(); i++) {
                Thread.sleep(50);
                StartKeyboard.idle();
            }
        }
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        StartKeyboard.idle();
        assertEquals(account.getString(R.string.account_points, 500),
                ((TextView) account.findViewById(R.id.account_points)).getText().toString());
    }
}
