/*
 * Immutable tuning values for gesture strokes, taken either from the built-in DEFAULT or from a
 * styled TypedArray that uses the same numbers as fallbacks. GestureStroke.setScale multiplies the
 * five ratio fields by a scale, and the other fields are used as they are.
 */
package com.android.inputmethod.keyboard.internal;

import android.content.res.TypedArray;

import com.quadeno.inputmethod.labankey.ResourceUtils;

public final class GestureStroke$GestureStrokeParams {
        public static final GestureStroke$GestureStrokeParams DEFAULT = new GestureStroke$GestureStrokeParams();
        public final int quickStartTimeout;
        public final float minSpeedRatio;
        public final int decayDuration;
        /**
         * GestureStroke uses startDistance and endDistance as minimum elapsed-time bounds. During
         * a quick start the minimum decays from the first to the second over decayDuration.
         */
        public final int startDistance;
        public final int endDistance;
        public final float initialSpeed;
        public final float initialDistance;
        public final float minDistanceRatio;
        public final int minTimeGap;
        public final float speedRatio;

        private GestureStroke$GestureStrokeParams() {
            this.quickStartTimeout = 350;
            this.minSpeedRatio = 1.5f;
            this.decayDuration = 450;
            this.startDistance = 300;
            this.endDistance = 20;
            this.initialSpeed = 6.0f;
            this.initialDistance = 0.35f;
            this.minDistanceRatio = 0.16666667f;
            this.minTimeGap = 100;
            this.speedRatio = 5.5f;
        }

        /**
         * The indices are positions in the styleable array. Fields declared int are read with
         * getInt and the float fields are read as fractions, each with the same fallback as
         * DEFAULT.
         */
        public GestureStroke$GestureStrokeParams(TypedArray a) {
            this.quickStartTimeout = a.getInt(11, 350);
            this.minSpeedRatio = ResourceUtils.getFractionOrDefault(a, 2, 1.5f);
            this.decayDuration = a.getInt(5, 450);
            this.startDistance = a.getInt(6, 300);
            this.endDistance = a.getInt(7, 20);
            this.initialSpeed = ResourceUtils.getFractionOrDefault(a, 3, 6.0f);
            this.initialDistance = ResourceUtils.getFractionOrDefault(a, 4, 0.35f);
            this.minDistanceRatio = ResourceUtils.getFractionOrDefault(a, 10, 0.16666667f);
            this.minTimeGap = a.getInt(8, 100);
            this.speedRatio = ResourceUtils.getFractionOrDefault(a, 9, 5.5f);
        }
    }
