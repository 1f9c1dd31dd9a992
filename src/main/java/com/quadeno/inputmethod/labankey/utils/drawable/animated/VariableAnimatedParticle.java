/*
 * Moves one bitmap from a touch point along a path made of a random drift plus a constant gravity
 * pull, optionally spinning it. initialize picks the drift and stores the settings, reset restarts
 * the age, advance computes the next position and transform, and draw paints it. The particle ends
 * only inside draw, when it passes maxDistance or leaves the canvas. From then on advance returns
 * false and draw paints nothing.
 */
package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

class VariableAnimatedParticle implements Animatable {
  private int originX; // the touch point on the keyboard
  private int originY;
  private int driftX; // drift from the origin
  private int driftY;
  private int gravityX;
  private int gravityY;
  private float scale;
  private float offsetX;
  private float offsetY;
  private float rotation;
  private int maxDistance;
  private float startAngle;
  private float age;
  private Bitmap bitmap;
  private boolean finished = false;

  private final int[] pivot = new int[2];
  private final Matrix matrix = new Matrix();

  public final void initialize(final int x, final int y,
                         final int energy,
                         final int gravityX, final int gravityY,
                         final float rotation,
                         final int maxDistance,
                         final Bitmap bitmap) {
    this.bitmap = bitmap;

    this.pivot[0] = -(bitmap.getWidth() >> 1);
    this.pivot[1] = -(bitmap.getHeight() >> 1);

    AnimatedDrawable.random.setSeed((long) (Math.random() * 10000));
    this.startAngle = AnimatedDrawable.random.nextInt(180);
    this.originX = x;
    this.originY = y;
    this.gravityX = gravityX;
    this.gravityY = gravityY;
    this.rotation = rotation;
    this.maxDistance = maxDistance;
    driftX = driftY = 0;
    offsetX = offsetY = 0f;

    // Drift on each axis has a magnitude in [energy/2, energy) and a random sign, so energy 100
    // gives 50 to 99.
    while (driftX < energy >> 1) {
      driftX = AnimatedDrawable.random.nextInt(energy);
    }
    while (driftY < energy >> 1) {
      driftY = AnimatedDrawable.random.nextInt(energy);
    }

    if (AnimatedDrawable.random.nextBoolean()) {
      driftX = -driftX;
    }
    if (AnimatedDrawable.random.nextBoolean()) {
      driftY = -driftY;
    }
  }

  public final void reset() {
    age = 0f;
    finished = false;
  }

  @Override
  public final boolean advance() {
    if (finished) {
      return false;
    }

    // x = driftX.t + gravityX.t^2
    // y = driftY.t + gravityY.t^2
    scale = age / 150f;
    // Time is age/150, read before age is incremented, so the rotation below already uses the next
    // age. At age 150, t is 1, so offsetX is driftX + gravityX.
    age++;

    offsetX = (driftX + gravityX * scale) * scale;
    offsetY = (driftY + gravityY * scale) * scale;

    matrix.reset();
    // Draw about the center, not x/y
    matrix.postTranslate(pivot[0], pivot[1]);
    if (rotation > 0f) {
      matrix.postRotate(startAngle + this.age * rotation);
    }
    matrix.postTranslate(originX + offsetX, originY + offsetY);

    return true;
  }

  @Override
  public final void draw(final Canvas c) {
    if (finished) {
      return;
    }

    // A maxDistance of zero or less turns off the distance limit.
    final boolean exceededDistance = maxDistance > 0 &&
        Math.sqrt(offsetX * offsetX + offsetY * offsetY) > maxDistance;
    boolean removeSilently = false;
    if (!exceededDistance) {
      // Offscreen means the center lies above or left of the canvas, or the center plus half the
      // bitmap size lies past the bottom or right edge. pivot holds negative half sizes, so
      // subtracting it adds them.
      final int w = c.getWidth();
      final int h = c.getHeight();

      // if offscreen..
      removeSilently = originY + offsetY < 0f || originY + offsetY - pivot[1] > h ||
          originX + offsetX < 0f || originX + offsetX - pivot[0] > w;
    }

    if (exceededDistance || removeSilently) {
      // A finished particle is never drawn again, and advance() returns false from then on.
      finished = true;
      return;
    }

    c.drawBitmap(bitmap, matrix, null);
  }
}
