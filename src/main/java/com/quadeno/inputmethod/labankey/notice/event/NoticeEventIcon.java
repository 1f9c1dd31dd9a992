package com.quadeno.inputmethod.labankey.notice.event;

import com.quadeno.labankey.notice.event.NoticeEventImage;

/**
 * The icon of a notice.
 */
public class NoticeEventIcon extends NoticeEventImage {
    public NoticeEventIcon() {
    }

    public NoticeEventIcon(long noticeId, String md5, String url) {
        super(noticeId, md5, url);
    }

    public NoticeEventIcon(String md5, String url, long noticeId) {
        super(md5, url, noticeId);
    }
}
