/* Stand-in for Fabric (io.fabric.sdk.android; no registry serves it): Fabric.a(fabric) starts
 * the given kits (it only remembers that it ran); the builder's a(kits...) adds kits, a() marks
 * a debuggable build and b() builds. */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric singleton;

    private final Context context;
    private final List<Kit> kits;
    private final boolean debuggable;

    private Fabric(Context context, List<Kit> kits, boolean debuggable) {
        this.context = context;
        this.kits = kits;
        this.debuggable = debuggable;
    }

    /** Starts Fabric with its kits; later calls keep the first one. */
    public static synchronized Fabric a(Fabric fabric) {
        if (singleton == null) {
            singleton = fabric;
        }
        return singleton;
    }

    public static synchronized boolean isInitialized() {
        return singleton != null;
    }

    public static class Builder {
        private final Context context;
        private final List<Kit> kits = new ArrayList<>();
        private boolean debuggable;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /** Adds kits. */
        public Builder a(Kit... kits) {
            this.kits.addAll(Arrays.asList(kits));
            return this;
        }

        /** Marks a debuggable build. */
        public Builder a() {
            debuggable = true;
            return this;
        }

        /** Builds the Fabric instance. */
        public Fabric b() {
            return new Fabric(context, new ArrayList<>(kits), debuggable);
        }
    }
}
