/*
 * Turns a stream of touch points into navigation steps. Each call compares the point with the
 * stored start point. Once the movement along the dominant axis passes a threshold, it returns a
 * direction code and makes that point the new start. The thresholds are read from
 * GspotNavigationView at construction.
 */
package com.android.inputmethod.keyboard;

import com.quadeno.inputmethod.labankey.SettingsValues;

public class GspotDetector extends KeyDetector {

	// Stores x-y coordinates where the current move started
	private float startX = 0;
	private float startY = 0;
	// Stores last move direction
	private int lastDirection = -12;
	/**
	 * The weights are the limits multiplied by stepScale, and they reduce the distance needed for
	 * a step.
	 */
	private final float horizontalLimit;
	private final float verticalLimit;
	private final float horizontalWeight;
	private final float verticalWeight;
	
	private final float gestureScale;
	
	public GspotDetector(){
		super();
		horizontalLimit = GspotNavigationView.horizontalStep;
		verticalLimit = GspotNavigationView.verticalStep;
		gestureScale = GspotNavigationView.stepScale;
		horizontalWeight = horizontalLimit * gestureScale;
		verticalWeight = verticalLimit * gestureScale;
	}

	@Override
	public final int detectKeyCode(float x, float y) {
		final int dir;
		// A start of exactly (0, 0) counts as unset, so the first point becomes the start and
		// reports no move.
		if(startX == 0 && startY == 0){
			startX = x;
			startY = y;
		}
		float dx = x - startX;
		float dy = y - startY;
		// Ties go to the horizontal branch. A step needs a movement of at least limit × (1 −
		// scale); for a limit of 40 and a scale of 0.25, that is 30.
		if(Math.abs(dx) < Math.abs(dy)){
			if(Math.abs(dy) + verticalWeight >= verticalLimit){
				if(dy < 0)
					dir = -16; // up
				else
					dir = -17; // down
			}else{
				dir = -12; // no move yet
			}
		}else{
			if(Math.abs(dx) + horizontalWeight >= horizontalLimit){
				if(dx < 0)
					dir = -14; // left
				else
					dir = -15; // right
			}else{
				dir = -12; // no move yet
			}
		}
		if(dir != -12){
			lastDirection = dir;
			startX = x;
			startY = y;
			boolean IsUpDownEvent = dir == -16 || dir == -17;
			if(IsUpDownEvent){
				final SettingsValues values = SettingsValues.getInstance();
				// Null settings count as enabled. When vertical navigation is off, up and down
				// moves return -22 instead.
				if(values == null || values.isVerticalNavigationEnabled()) return dir;
				return -22;
			}
			return dir;
		}
		return -12;
	}

	public float getStartX(){
        return startX;
    }
	public float getStartY(){
        return startY;
    }
	
	@Override
	public final boolean isProximityCorrectionEnabled() {
		return true;
	}

	@Override
	public final Key getKeyAt(int x, int y) {
		return null;
	}

	
}
