/*
 * Shows one bitmap at a fixed point while it scales from scaleFrom to scaleTo percent over a set
 * duration, with an optional spin. reset must run before the first advance because it records the
 * start time. While startTime is still zero, advance returns false at once. Each advance builds a
 * transform from the elapsed wall-clock time, and draw then uses it.
 */
package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

class VariableZoomOutAnimatedParticle implements Animatable {
  private int originX; // the touch point on the keyboard
  private int originY;
  private float scaleFrom;
  private float scaleTo;
  private float rotationSpeed;
  private float startAngle;
  private Bitmap bitmap;
  private int duration;
  private long startTime;
  private int frame;

  private final int[] pivot = new int[2];
  private final Matrix matrix = new Matrix();

  public final void initialize(final int x, final int y,
                         final float scaleFrom, final float scaleTo, final float rotationSpeed, final int duration,
                         final int startingAngle, final Bitmap bitmap) {
    this.bitmap = bitmap;
    this.pivot[0] = -(bitmap.getWidth() >> 1);
    this.pivot[1] = -(bitmap.getHeight() >> 1);
    AnimatedDrawable.random.setSeed((long) (Math.random() * 10000));
    this.startAngle = AnimatedDrawable.random.nextInt(180);
    this.originX = x;
    this.originY = y;
    this.rotationSpeed = rotationSpeed;
    this.scaleFrom = scaleFrom;
    this.scaleTo = scaleTo;
    this.duration = duration;

    // A positive startingAngle replaces the random angle in [0, 180) with one in (-startingAngle,
    // startingAngle).
    if (startingAngle > 0) {
      this.startAngle = AnimatedDrawable.random.nextInt(startingAngle);
      if (AnimatedDrawable.random.nextBoolean()) {
        this.startAngle = -this.startAngle;
      }
    }
  }

  public final void reset() {
    startTime = System.currentTimeMillis();
    frame = 0;
  }

  @Override
  public final boolean advance() {
    // Scale is linear in elapsed time and given in percent. Going from 100 to 0 over 500 ms gives
    // 0.5 at 250 ms.
    final long elapsedTime = System.currentTimeMillis() - startTime;
    if (!(elapsedTime < duration)) {
      return false;
    }

    // Compute the scale factor at the current frame
    final float scale = (scaleFrom + (scaleTo - scaleFrom) * elapsedTime / duration) / 100.0f;

    matrix.reset();
    // The bitmap is centred on (0, 0) before rotating and scaling, so both act about its center.
    matrix.postTranslate(pivot[0], pivot[1]);
    // Spin speed is per advance call, not per millisecond, because frame counts calls.
    if (rotationSpeed > 0) {
      matrix.postRotate(startAngle + (frame++ * rotationSpeed));
    } else {
      matrix.postRotate(startAngle);
    }
    matrix.postScale(scale, scale);
    matrix.postTranslate(originX, originY);
    return true;
  }

  @Override
  public final void draw(final Canvas c) {
    c.drawBitmap(bitmap, matrix, null);
  }
}
