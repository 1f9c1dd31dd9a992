/*
 * Holds per-entry x, y and radius values parsed from a flat string array. parse fills the three
 * parallel arrays and sets the valid flag that callers check before reading counts or values.
 */
package com.android.inputmethod.keyboard.internal;

public final class TouchPositionCorrection {
    private boolean valid;
    private float[] xs;
    private float[] ys;
    private float[] radii;
    
    public final float getRadius(final int index) {
        return this.radii[index];
    }
    
    public final int getCount() {
        return this.radii.length;
    }
    
    public final float getY(final int index) {
        return this.ys[index];
    }
    
    public final boolean isValid() {
        return this.valid;
    }
    
    public final void parse(final String[] values) {
        final int length = values.length;
        // A length not divisible by 3, such as seven values, returns without touching any field,
        // so earlier results (or the initial null arrays and false flag) stay in place.
        if (length % 3 != 0) {
            return;
        }
        final int count = length / 3;
        this.xs = new float[count];
        this.ys = new float[count];
        this.radii = new float[count];
        int i = 0;
        try {
            // Values come in triples of x, y and radius
            while (i < length) {
                // For {"1","2","3","4","5","6"}, element 4 has component 1 and index 1, so ys[1]
                // becomes 5.
                final int component = i % 3;
                final int index = i / 3;
                final float value = Float.parseFloat(values[i]);
                if (component == 0) {
                    this.xs[index] = value;
                }
                else if (component == 1) {
                    this.ys[index] = value;
                }
                else {
                    this.radii[index] = value;
                }
                ++i;
                continue;
            }
            // An empty array leaves zero-length arrays and reports invalid.
            this.valid = (length > 0);
        }
        catch (NumberFormatException ex) {
            // After a bad number all arrays are null, so getCount, getY and getRadius throw until
            // a later successful parse.
            this.valid = false;
            this.xs = null;
            this.ys = null;
            this.radii = null;
        }
    }
}
