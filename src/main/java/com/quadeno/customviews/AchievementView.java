package com.quadeno.customviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The achievement slot under the names the older achievements adapter calls; it is the same view as
 * com.quadeno.labankey.view.AchievementView.
 */
public class AchievementView extends com.quadeno.labankey.view.AchievementView {

    public AchievementView(Context context) {
        super(context);
    }

    public AchievementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setUnlocked() {
        showUnlocked();
    }

    public final void setLocked() {
        showLocked();
    }

    /** A claimable achievement shows the reward dot. */
    public final void setClaimable(boolean claimable) {
        setRewardDotVisible(claimable);
    }
}
