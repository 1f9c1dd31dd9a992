/*
 * Plain data holder for one notification: its title, message, timestamp, numeric type and read
 * flag, kept in private fields behind accessors.
 */
package com.quadeno.inputmethod.labankey.themestore.model;

public class Notification {
  private String title;
  private String message;
  private long timestamp;
  private int type;
  /**
   * Starts false and changes only through setRead.
   */
  private boolean read;

  public final String getTitle() {
    return title;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public final String getMessage() {
    return message;
  }

  public final void setMessage(String message) {
    this.message = message;
  }

  public final void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public final int getType() {
    return type;
  }

  public final void setType(int type) {
    this.type = type;
  }

  public final boolean isRead() {
    return read;
  }

  public final void setRead(boolean read) {
    this.read = read;
  }
}
