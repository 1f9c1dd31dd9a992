/*
 * Image type for notice icons; each constructor passes its arguments unchanged to NoticeEventImage
 * and adds no state.
 */
package com.quadeno.labankey.notice.event;

public class NoticeEventIcon extends NoticeEventImage
{
    public NoticeEventIcon() {
    }

    public NoticeEventIcon(long packageId, String head, String code) {
        super(packageId, head, code);
    }

    public NoticeEventIcon(String md5, String url, long noticeId) {
        super(md5, url, noticeId);
    }
}
