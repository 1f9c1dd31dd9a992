/*
 * Keeps one process-wide notice list and hands it to callers through a callback. On construction
 * it reads notice 0 from the database; if that notice exists and is unclicked it becomes the
 * cached list, otherwise a refresh is flagged. While a refresh is flagged, load queries the active
 * notices on a background thread, at most once per 15-minute window. The static load time is
 * shared by every instance, and resetLoadTime opens the window again.
 */
package com.quadeno.labankey.notice.event;

import android.content.Context;
import android.os.AsyncTask;

import com.quadeno.labankey.notice.db.Notice;
import com.quadeno.labankey.notice.db.NoticeDb;

import java.util.ArrayList;

public class NoticeEventHelper
{
    private static NoticeEventHelper instance;
    private boolean needsRefresh = false;

    ArrayList<Notice> notices;

    private NoticeEventHelper(Context context)
    {
        Notice notice = NoticeDb.getInstance(context).getNotice(0L);
        if (notice == null || notice.isClicked())
        {
            needsRefresh = true;
        } else
        {
            notices = new ArrayList<>();
            notices.add(notice);
            needsRefresh = false;
        }
    }

    public static NoticeEventHelper getInstance(Context context)
    {
        // The context is used only by the first call; later calls ignore theirs.
        synchronized (NoticeEventHelper.class)
        {
            if (instance == null)
            {
                instance = new NoticeEventHelper(context);
            }
        }

        return instance;
    }

    /**
     * Zero means no load yet, so the first elapsed-time check always passes.
     */
    private static long lastLoadTime = 0;

    public static void markLoadTime()
    {
        setLoadTime(System.currentTimeMillis());
    }

    private static synchronized long getLoadTime()
    {
        return lastLoadTime;
    }

    private static synchronized void setLoadTime(long newTime)
    {
        lastLoadTime = newTime;
    }

    public static void resetLoadTime()
    {
        setLoadTime(0);
    }

    public final void load(final Context context, final NoticeEventHelper$OnNoticeEventLoaded loaded)
    {
        final long currentTimeMillis = System.currentTimeMillis();
        if (!needsRefresh)
        {
            loaded.onLoaded(notices);
        } else
        {
            // The window is 15 * 60,000 = 900,000 ms. With a last load at 1,000,000 and now at
            // 1,800,000, the gap is 800,000, so no task runs and the callback is not called.
            if (currentTimeMillis - getLoadTime() > 15 * 60_000)
            {
                new AsyncTask<Void, Void, Void>()
                {
                    @Override
                    protected Void doInBackground(Void... params)
                    {
                        // needsRefresh stays true, so each later load that falls outside the
                        // window queries again.
                        notices = NoticeDb.getInstance(context).getActiveNotices(currentTimeMillis);
                        markLoadTime();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid)
                    {
                        super.onPostExecute(aVoid);
                        if (loaded != null)
                        {
                            loaded.onLoaded(notices);
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        }
    }

    public final boolean hasNotices()
    {
        return notices != null && !notices.isEmpty();
    }

    /**
     * Only sets the flag, so the next load still waits out the window unless resetLoadTime is
     * called.
     */
    public final void requestRefresh()
    {
        this.needsRefresh = true;
    }
}
