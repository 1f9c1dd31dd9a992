/*
 * Refreshes the keyboard's event data in an AsyncTask. onPreExecute reads each helper's state on
 * the main thread. doInBackground then loads note, then notice, then optionally theme and zavatar
 * data, publishing one EventType after each of the first three stages. onProgressUpdate pushes the
 * cached data into KeyboardSwitcher, and the switcher's isReloadingTheme flag brackets the run.
 */
package com.android.inputmethod.keyboard;

import android.content.res.Configuration;
import android.os.AsyncTask;

import com.quadeno.labankey.themestore.utils.ThemeEventHelper;
import com.quadeno.inputmethod.labankey.addon.note.event.NoteEventHelper;
import com.quadeno.inputmethod.labankey.notice.event.NoticeEventHelper;
import com.quadeno.labankey.sticker.event.ZavatarEventHelper;

/**
 * Loads note and notice events, and with withTheme also theme and zavatar events, in the
 * background. Each finished stage is published so the matching button is updated on the main
 * thread.
 */
class EventLoadTask extends AsyncTask {

    private final KeyboardSwitcher switcher;
    final boolean withTheme;

    /**
     * States set in onPreExecute. A value above 0 triggers a load in doInBackground. For note and
     * theme, a value of 0 or more also lets onProgressUpdate push cached data, while a negative
     * value skips both.
     */
    private int noticeCount;
    private int noteCount;
    private int themeCount;
    private int zavatarCount;

    EventLoadTask(KeyboardSwitcher keyboardSwitcher, boolean loadWithTheme) {
        super();
        switcher = keyboardSwitcher;
        withTheme = loadWithTheme;
    }

    protected void onPostExecute(Object result) {
        super.onPostExecute((Void) result);
        // Cleared even when ime was null and nothing loaded, ending the reload begun in
        // onPreExecute.
        switcher.isReloadingTheme = false;
    }

    protected void onProgressUpdate(Object[] values) {
        // Each publishProgress call passes a one-element EventType array, so only index 0 matters.
        EventType[] eventTypes = (EventType[]) values;
        if (eventTypes[0] == null) {
            return;
        }

        switch (eventTypes[0]) {
            case Note:
                if (noteCount >= 0) {
                    switcher.setNoteEvents(NoteEventHelper.getInstance().getNoteEvents());
                }
                break;
            case Notice:
                // Unlike the other cases, notices are pushed whatever noticeCount holds, so a
                // state of -1 still refreshes them.
                switcher.setNotices(
                        NoticeEventHelper.getInstance(switcher.ime).getNotices());
                break;
            case Theme:
                if (themeCount >= 0) {
                    switcher.setThemeEvents(ThemeEventHelper.getInstance().getEvents());
                }
        }
    }

    /**
     * States are read on the main thread before the background work starts. Without withTheme the
     * theme and zavatar states stay 0, so none of them load.
     */
    protected void onPreExecute() {
        switcher.isReloadingTheme = true;
        noteCount = NoteEventHelper.getInstance().getRefreshStatus();
        noticeCount = NoticeEventHelper.getInstance(switcher.ime).getDisplayState();
        if (!withTheme) {
            return;
        }
        themeCount = ThemeEventHelper.getInstance().shouldReloadEvents(switcher.ime);
        ZavatarEventHelper.getInstance(switcher.ime);
        // refresh() itself skips the fetch while the stored event is recent.
        zavatarCount = 1;
        super.onPreExecute();
    }

    protected Object doInBackground(Object[] params) {
        if (switcher.ime != null) {
            if (noteCount > 0) {
                NoteEventHelper.getInstance().loadNoteEvents(switcher.ime);
            }
            // Published even when nothing was loaded, so the button still gets the helper's
            // current data.
            publishProgress(new EventType[] {
                    EventType.Note
            });
            if (noticeCount > 0) {
                NoticeEventHelper.getInstance(switcher.ime).loadNotices(switcher.ime);
            }
            publishProgress(new EventType[] {
                    EventType.Notice
            });
            if (withTheme) {
                // Theme and zavatar fetches run only in portrait. In landscape the Theme stage is
                // still published with the existing events.
                if (themeCount > 0 && switcher.ime.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    ThemeEventHelper.getInstance().forceReloadEvents(
                            switcher.ime);
                }
                publishProgress(new EventType[] {
                        EventType.Theme
                });
                // No progress follows this stage, which matches onProgressUpdate having no Zavatar
                // case.
                if (zavatarCount > 0 && switcher.ime.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    ZavatarEventHelper.getInstance(switcher.ime).refresh();
                }
            }
        }
        return null;
    }
}
