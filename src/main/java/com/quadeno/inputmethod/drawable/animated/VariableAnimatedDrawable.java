/*
 * Builds a particle burst defined by a theme. loadConfig reads motion settings and particle
 * bitmaps from a JSON string. Each touch-down launches particles at the touch point, each with a
 * random bitmap from the list, then passes a device-based cap to trimActive and calls
 * updateAnimations when animating is false. loadConfig must run first with at least one particle
 * name, because an empty list makes nextInt(0) throw IllegalArgumentException.
 */
package com.quadeno.inputmethod.drawable.animated;

import android.content.Context;
import android.content.res.Resources;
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

public class VariableAnimatedDrawable extends AnimatedDrawable<VariableAnimatedDrawable$Particle> {
    private List<Bitmap> particleBitmaps = new ArrayList<Bitmap>();
    /**
     * energy and both gravity fields default to 0, so a particle with neither stays still. A
     * maxDistance of 0 turns the distance limit off.
     */
    private int energy, gravityX, gravityY, maxDistance = 0;
    private float rotation = 0f;
    private int particlesPerEvent = 1;
    private final int maxParticles;

    VariableAnimatedDrawable(Context context) {
        super(context);
        final int deviceYear = LbKeyDevicePerformanceConfigDetector.getInstance().getDeviceYear();
        if (deviceYear < 2010) {
            maxParticles = 14;
        } else if (deviceYear < 2012) {
            maxParticles = 18;
        } else {
            maxParticles = 24;
        }
    }

    public final void loadConfig(ExternalThemeObject theme, String content) throws JSONException {
        float density = Resources.getSystem().getDisplayMetrics().density;
        JSONObject root = new JSONObject(content);
        if (root.has("energy")) {
            // Distances are given in dp and scaled to pixels, so energy 100 at density 3 becomes
            // 300. Keys left out keep their earlier values.
            energy = (int) (root.getInt("energy") * density);
        }
        if (root.has("gravityX")) {
            gravityX = (int) (root.getInt("gravityX") * density);
        }
        if (root.has("gravityY")) {
            gravityY = (int) (root.getInt("gravityY") * density);
        }
        if (root.has("rotation")) {
            // rotation and ppe are used as given, with no density scaling.
            rotation = (float) root.getDouble("rotation");
        }
        if (root.has("maxDistance")) {
            maxDistance = (int) (root.getInt("maxDistance") * density);
        }
        if (root.has("ppe")) {
            particlesPerEvent = root.getInt("ppe");
        }
        if (root.has("particles")) {
            // Bitmaps are appended, so a second call adds to the list from the first. Each cached
            // drawable must be a BitmapDrawable, or the cast throws ClassCastException.
            JSONArray array = root.getJSONArray("particles");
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
                if (particlesPerEvent <= 1) {
                    activeItems.add(createParticle(
                            (int) event.getX(),
                            (int) event.getY(),
                            particleBitmaps.get(random.nextInt(particleBitmaps.size()))));
                } else {
                    // count is 1 to ppe-1 and the loop runs count+1 times, so a touch gives 2 to
                    // ppe particles; with ppe 4, that is two to four. A ppe of 1 or less gives
                    // exactly one.
                    int count = random.nextInt(particlesPerEvent - 1) + 1;
                    while (0 <= count--) {
                        activeItems.add(createParticle(
                                (int) event.getX(),
                                (int) event.getY(),
                                particleBitmaps.get(random.nextInt(particleBitmaps.size()))));
                    }
                }
                trimActive(maxParticles);
                if (!animating) updateAnimations();
                break;
            }
            default:
                break;
        }
        return true;
    }

    private VariableAnimatedDrawable$Particle createParticle(
            final int x, final int y, final Bitmap bitmap) {
        VariableAnimatedDrawable$Particle particle = obtainRecycled();
        if (particle == null) {
            particle = new VariableAnimatedDrawable$Particle();
        }
        particle.launch(
                x, y, energy, gravityX, gravityY, rotation, maxDistance, bitmap);
        // reset must follow launch, because a recycled particle still carries its old frame and
        // dead flag.
        particle.reset();
        return particle;
    }
}
