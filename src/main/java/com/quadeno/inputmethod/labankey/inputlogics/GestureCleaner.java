package com.quadeno.inputmethod.labankey.inputlogics;

import android.content.SharedPreferences;

/**
 * Singleton holding the current GestureLogic so that the gesture preference can be
 * applied to it.
 */
public class GestureCleaner {
    private static GestureCleaner instance;
    private GestureLogic gestureLogic;

    /**
     * Method used to enable the invocation of singleton pattern.
     * @return An instance of the GestureCleaner class
     */
    public static synchronized GestureCleaner getInstance() {
        // Created lazily on the first call; synchronized so that concurrent first calls still
        // share one instance.
        if (instance == null) {
            instance = new GestureCleaner();
        }
        return instance;
    }

    /**
     * Applies the gesture preference to the internal manager of the current GestureLogic.
     */
    public final void fixGestureLeak(SharedPreferences prefs) {
        // Before a GestureLogic is set the preference is dropped, and setGestureLogic does not
        // apply it later.
        if (gestureLogic != null) {
            gestureLogic.internalManager.applyPreferences(prefs);
        }
    }

    /**
     * Sets the GestureLogic for the current session
     * @param gestureLogic an instance of the target GestureLogic
     */
    public final void setGestureLogic(GestureLogic gestureLogic) {
        this.gestureLogic = gestureLogic;
    }

    /** The names the backup restore and settings screens use for fixGestureLeak. */
    public final void applyPreferences(SharedPreferences prefs) {
        fixGestureLeak(prefs);
    }

    public final void clean(SharedPreferences prefs) {
        fixGestureLeak(prefs);
    }
}
