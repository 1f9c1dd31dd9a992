/*
 * Keeps the keyboard's pending notices in a process-wide singleton and decides whether they may be
 * shown. The constructor starts not ready only when the notice with id 0 exists and is unclicked;
 * setReady lifts that block. loadNotices replaces the list with pending database notices plus an
 * optional update notice and an optional achievement notice, then stamps the shared last-check
 * time. getDisplayState compares that time with now to hold display for 15 minutes, unless snooze
 * was called.
 */
package com.quadeno.inputmethod.labankey.notice.event;

import android.content.Context;
import android.text.format.DateUtils;

import com.quadeno.inputmethod.labankey.notice.db.Notice;
import com.quadeno.inputmethod.labankey.notice.db.NoticeDb;
import com.quadeno.labankey.CheckVersionInfoAsync;
import com.quadeno.labankey.gamification.AchievementUtils;

import java.util.ArrayList;

public class NoticeEventHelper {
    /**
     * Static, so it is shared by every caller and touched only through the synchronized accessors
     * below. The value 0 means no load yet, which puts now far past the 15-minute window.
     */
    private static long lastCheckTime = 0;
    private static NoticeEventHelper instance;
    private ArrayList<Notice> notices;
    private boolean ready = false;
    private boolean snoozed = false;

    private NoticeEventHelper(Context context) {

        // While this notice is unclicked it becomes the only notice and ready stays false, so
        // getDisplayState returns 0 until setReady is called.
        Notice noticeIAP = NoticeDb.getInstance(context).getNoticeById(0L);

        if (noticeIAP == null || noticeIAP.isClicked()) {
            // no event to check
            ready = true;
        } else {
            notices = new ArrayList<Notice>();
            notices.add(noticeIAP);
            ready = false;
        }
    }

    /**
     * The context is used only by the first call, which builds the instance; later calls ignore
     * it.
     */
    public static NoticeEventHelper getInstance(Context context) {
        synchronized (NoticeEventHelper.class) {
            if (instance == null) {
                instance = new NoticeEventHelper(context);
            }
        }
        return instance;
    }

    private synchronized static long getLastCheckTime() {
        return lastCheckTime;
    }

    private synchronized static void setLastCheckTime(long value) {
        lastCheckTime = value;
    }

    public static void resetLastCheckTime() {
        setLastCheckTime(0);
    }

    public final void loadNotices(Context context) {
        long currentTime = System.currentTimeMillis();
        // Replaces any list set by the constructor, so the id-0 notice stays only if the database
        // returns it as pending.
        notices = NoticeDb.getInstance(context).getPendingNotices(currentTime);

        Notice updateNotice = CheckVersionInfoAsync.getUpdateNotice(context);
        if (updateNotice != null) {
            notices.add(updateNotice);
        }

        Notice achievementNotice = AchievementUtils.createNotice(context);
        if (achievementNotice != null) {
            notices.add(achievementNotice);
        }

        setLastCheckTime(System.currentTimeMillis());
    }

    /**
     * Returns 0 while not ready. Returns -1 within 15 minutes of the last load unless snoozed.
     * Otherwise returns 1 and clears the snooze. Example: with the last load 10 minutes ago, the
     * result is -1; after snooze() it is 1 once, then -1 again.
     */
    public final int getDisplayState() {
        long now = System.currentTimeMillis();
        if (!ready) {
            return 0;
        } else if (!snoozed && (now - getLastCheckTime()) <= (15 * DateUtils.MINUTE_IN_MILLIS)) {
            return -1;
        } else {
            snoozed = false;
            return 1;
        }
    }

    public final ArrayList<Notice> getNotices() {
        return notices;
    }

    public final boolean hasNotices() {
        return notices != null && !notices.isEmpty();
    }

    /**
     * Removes only the first notice of type 8. Returning right after the removal also avoids the
     * index shift that would skip the next element.
     */
    public final void removeNoticeByType() {
        if (notices != null && notices.size() != 0) {
            for (int i = 0; i < notices.size(); i++) {
                if (notices.get(i).getType() == 8) {
                    notices.remove(i);
                    return;
                }
            }

        }
    }

    public final void setReady() {
        ready = true;
    }

    public final void snooze() {
        snoozed = true;
    }

    public interface OnNoticeEventLoaded {
    }

    /** A notice is waiting to be seen (the toolbar badge). */
    public final boolean hasUnreadNotice() {
        return hasNotices();
    }
}
