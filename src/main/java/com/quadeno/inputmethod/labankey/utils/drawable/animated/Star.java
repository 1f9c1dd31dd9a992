/*
 * Animates one tinted bitmap that flies straight out from a point while spinning. initialize sets
 * the bitmap, color and a random direction, and reseeds the random generator shared through
 * AnimatedDrawable. Each advance call moves it one step and rebuilds the transform that draw uses,
 * until the bitmap has travelled maxRadius.
 */
package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

class Star implements Animatable {
  private float progress;
  private int startX;
  private int startY;
  private int[] offset;

  private float offsetX;
  private float offsetY;
  private float scale;

  private Bitmap bitmap;

  private static final int maxDistance; // this max distance to produce explosion circle.
  private static final double maxRadius; // Limit max radius for progress factor, pixels

  static {
    // Both limits scale with screen density. At density 2, maxDistance is 400 and maxRadius is 120
    // pixels.
    maxDistance = (int) (Resources.getSystem().getDisplayMetrics().density * 200);
    maxRadius = Resources.getSystem().getDisplayMetrics().density * 60;
  }

  private final Paint paint = new Paint();
  private final Matrix matrix = new Matrix();

  private int originX;
  private int originY;

  public final void initialize(final Bitmap bitmap, final int x, final int y, final int color) {
    AnimatedDrawable.random.setSeed((long) (Math.random() * 10000));
    this.bitmap = bitmap;
    offset = new int[]{-(bitmap.getWidth() >> 1), -(bitmap.getHeight() >> 1)};

    paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    this.originX = x;
    this.originY = y;
    startX = startY = 0;
    offsetX = offsetY = 0f;

    // Each loop draws again until the value is at least half of maxDistance. Each axis then gets a
    // magnitude in [maxDistance/2, maxDistance), and its sign is picked at random below.
    while (startX < maxDistance >> 1) {
      startX = AnimatedDrawable.random.nextInt(maxDistance);
    }
    while (startY < maxDistance >> 1) {
      startY = AnimatedDrawable.random.nextInt(maxDistance);
    }
    if (AnimatedDrawable.random.nextBoolean()) {
      startX = -startX;
    }
    if (AnimatedDrawable.random.nextBoolean()) {
      startY = -startY;
    }
  }

  final void resetProgress() {
    progress = 0f;
  }

  @Override
  public final boolean advance() {
    // The check uses the offset from the previous step, so the step that crosses maxRadius is
    // still drawn. For example, a start of (200, 200) has length about 283, so the offset reaches
    // 120 near progress 43 and the call after that returns false.
    final double distance = Math.sqrt(offsetX * offsetX + offsetY * offsetY);
    if (distance >= maxRadius) {
      return false;
    }

    scale = progress / 100f;

    offsetX = startX * scale;
    offsetY = startY * scale;

    matrix.reset();
    // Draw about the center, not x/y
    matrix.postTranslate(offset[0], offset[1]);
    matrix.postRotate(progress * 8f);
    matrix.postTranslate(originX + offsetX, originY + offsetY);

    progress += 1;
    return true;
  }

  @Override
  public final void draw(final Canvas canvas) {
    canvas.drawBitmap(bitmap, matrix, paint);
  }
}
