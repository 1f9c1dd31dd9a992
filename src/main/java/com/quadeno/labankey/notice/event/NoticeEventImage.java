package com.quadeno.labankey.notice.event;

/**
 * The image of a notice (its icon): the notice it belongs to, where to download it and the md5
 * that checks the downloaded file.
 */
public abstract class NoticeEventImage {
    protected long id;
    /** "" until the server names one: notice.db keeps the icon md5 in a NOT NULL column (a null dropped the row). */
    protected String md5 = "";
    protected String url;

    public NoticeEventImage() {
    }

    public NoticeEventImage(long id, String md5, String url) {
        this.id = id;
        this.md5 = md5;
        this.url = url;
    }

    public NoticeEventImage(String md5, String url, long id) {
        this(id, md5, url);
    }

    /** The id of the notice the image belongs to; the icon file is named after it. */
    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final long getNoticeId() {
        return id;
    }

    public final void setNoticeId(long id) {
        this.id = id;
    }

    public final String getUrl() {
        return url;
    }

    public final String getImageUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getMd5() {
        return md5;
    }

    public final void setMd5(String md5) {
        this.md5 = md5;
    }
}
