/*
 * Event banner that inherits all its fields and parceling from EventBase.
 */
package com.quadeno.inputmethod.labankey.themestore.model;

import android.os.Parcelable;

public class EventBanner extends EventBase implements Parcelable {
}
