/*
 * Plays a horizontal sprite strip owned by a SpriteDrawable, whose bitmap holds getFrameCount()
 * frames side by side. setCenter() places the destination rectangle, sized from the owner's
 * half-width and half-height. start() rewinds to frame 0 before advance() picks each source
 * rectangle in turn.
 */
package com.quadeno.inputmethod.labankey.utils.drawable.animated;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Advances one frame per advance() call until owner.getFrameCount() is reached.
 */
class SpriteDrawable$Slash implements Animatable {
	private Rect source;
	private Rect dest;
	private final Paint paint;
	private long startTime;
    private int frame;
    final SpriteDrawable owner;
	
	SpriteDrawable$Slash(SpriteDrawable owner) {
        this.owner = owner;
		this.source = new Rect();
		this.dest = new Rect();
		this.paint = new Paint();
	}
	
	public void setCenter(int x, int y) {
		dest.set(x - owner.halfWidth, y - owner.halfHeight, x + owner.halfWidth, y + owner.halfHeight);
	}
	
	void start() {
		startTime = System.currentTimeMillis();
		frame = 0;
	}
	
	@Override
	public boolean advance() {
        if (frame < owner.getFrameCount()) {
            // Integer division: for a 500 px strip of 4 frames each frame is 125 px, so frame 2
            // samples x 250..375.
            int frameWidth = owner.bitmap.getWidth() / owner.getFrameCount();
            source.set(frame * frameWidth, 0, (frame + 1) * frameWidth, owner.bitmap.getHeight());
            ++frame;
            return true;
        }
		return false;
	}
	
	@Override
	public void draw(Canvas canvas)
	{
        canvas.drawBitmap(owner.bitmap, source, dest, paint);
	}
}
