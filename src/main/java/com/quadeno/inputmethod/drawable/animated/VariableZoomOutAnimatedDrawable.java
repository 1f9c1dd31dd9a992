/*
 * Builds a zoom effect defined by a theme. loadConfig reads scale, timing and angle settings plus
 * particle bitmaps from a JSON string. Each touch-down places one particle with a random bitmap at
 * the touch point, passes a device-based cap of 2 to 4 to trimActive and calls updateAnimations
 * when animating is false. loadConfig must run first with at least one particle name, or
 * nextInt(0) throws IllegalArgumentException.
 */
package com.quadeno.inputmethod.drawable.animated;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.quadeno.inputmethod.labankey.themestore.model.ExternalThemeObject;
import com.quadeno.labankey.LbKeyDevicePerformanceConfigDetector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VariableZoomOutAnimatedDrawable extends AnimatedDrawable<VariableZoomOutAnimatedDrawable$Particle> {
    private List<Bitmap> particleBitmaps = new ArrayList<Bitmap>();
    /**
     * These are percentages of the bitmap's own size. Both default to 0, which gives a zero scale.
     */
    private float scaleFrom, scaleTo;
    /**
     * All of these default to 0. A duration of 0 ends each particle on its first update, so
     * nothing is drawn.
     */
    private int rotation, duration, startingAngle;
    private final int maxParticles;

    VariableZoomOutAnimatedDrawable(Context context) {
        super(context);

        final int deviceYear = LbKeyDevicePerformanceConfigDetector.getInstance().getDeviceYear();
        if (deviceYear < 2010) {
            maxParticles = 2;
        } else if (deviceYear < 2012) {
            maxParticles = 3;
        } else {
            maxParticles = 4;
        }
    }

    public final void loadConfig(ExternalThemeObject theme, String content) throws JSONException {
        JSONObject root = new JSONObject(content);
        if (root.has("scaleFrom")) {
            // Unlike in VariableAnimatedDrawable, nothing here is scaled by density. Keys left out
            // keep their earlier values.
            scaleFrom = (float) root.getDouble("scaleFrom");
        }
        if (root.has("scaleTo")) {
            scaleTo = (float) root.getDouble("scaleTo");
        }
        if (root.has("duration")) {
            duration = root.getInt("duration");
        }
        if (root.has("rotation")) {
            rotation = root.getInt("rotation");
        }
        if (root.has("startingAngle")) {
            startingAngle = root.getInt("startingAngle");
        }
        if (root.has("particles")) {
            JSONArray array = root.getJSONArray("particles");
            // Bitmaps are appended across calls, and each named drawable must be a BitmapDrawable
            // for the cast.
            for (int i = 0; i < array.length(); ++i) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) theme.getCachedDrawable(array.getString(i));
                particleBitmaps.add(bitmapDrawable.getBitmap());
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                int x = (int) event.getX();
                int y = (int) event.getY();
                Bitmap bitmap = particleBitmaps.get(random.nextInt(particleBitmaps.size()));
                VariableZoomOutAnimatedDrawable$Particle particle = obtainRecycled();
                if (particle == null) {
                    particle = new VariableZoomOutAnimatedDrawable$Particle();
                }
                // rotation becomes the spin in degrees per update, and startingAngle the range of
                // the start angle.
                particle.launch(
                        x, y,
                        scaleFrom, scaleTo, rotation, duration, startingAngle,
                        bitmap);
                // reset must come after launch to stamp the start time; without it a recycled
                // particle would measure from its old start.
                particle.reset();
                activeItems.add(particle);
                trimActive(maxParticles);
                if (!animating) updateAnimations();
                break;
            }
            default:
                break;
        }
        return true;
    }
}
