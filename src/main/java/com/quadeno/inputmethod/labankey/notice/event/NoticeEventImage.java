package com.quadeno.inputmethod.labankey.notice.event;

/**
 * The image of a notice (its icon) for this package's notices: the same as the app's
 * com.quadeno.labankey.notice.event.NoticeEventImage, under the name this package's code uses.
 */
public abstract class NoticeEventImage extends com.quadeno.labankey.notice.event.NoticeEventImage {

    public NoticeEventImage() {
    }

    public NoticeEventImage(long id, String md5, String url) {
        super(id, md5, url);
    }

    public NoticeEventImage(String md5, String url, long id) {
        super(md5, url, id);
    }
}
