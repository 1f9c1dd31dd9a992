/*
 * Sorts achievements from the largest reward to the smallest.
 */
package com.quadeno.labankey.themestore.fragment;

import com.quadeno.labankey.gamification.Achievement;

import java.util.Comparator;

/**
 * Orders achievements by reward, highest first.
 */
public final class AchievementScoreComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // Subtracting the first reward from the second puts larger rewards first: with rewards 5
        // and 10, 10 - 5 is positive, so the 10 reward sorts ahead.
        return ((Achievement) second).getReward() - ((Achievement) first).getReward();
    }
}
