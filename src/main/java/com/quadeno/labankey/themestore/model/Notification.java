package com.quadeno.labankey.themestore.model;

/**
 * One store notification: the theme it points at (id), its text, its kind (type 6 points at no
 * theme) and whether it is still unread (highlight).
 */
public class Notification {
    private String id;
    private String message;
    private int type;
    private boolean highlight;

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getMessage() {
        return message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final boolean isHighlight() {
        return highlight;
    }

    public final void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }
}
