/*
 * Callback that receives the notice list produced by a NoticeEventHelper load.
 */
package com.quadeno.labankey.notice.event;

import com.quadeno.labankey.notice.db.Notice;

import java.util.ArrayList;

public interface NoticeEventHelper$OnNoticeEventLoaded
{
    void onLoaded(ArrayList<Notice> eventList);
}
