/*
 * An abstract Drawable subclass that declares no members, so its subclasses implement every
 * abstract Drawable method.
 */
package com.quadeno.labankey.themestore.utils;

import android.graphics.drawable.Drawable;

public abstract class DrawableWrapper extends Drawable {
}
