package com.obtetix.views;

import android.animation.TimeInterpolator;

/**
 * Breathing curve: input from 0 to 1 is mapped onto a 6-unit cycle, with a fast sine rise and fall
 * in the first third and a slower squared dip in the rest.
 */
public class BraetheInterpolator implements TimeInterpolator {
    @Override // android.animation.TimeInterpolator
    public float getInterpolation(float input) {
        float x = input * 6.0f;
        float k = 0.33333334f;
        float inteval = 6;
        int n = 1;
        float time1 = (n - (1.0f - k)) * inteval;
        // With k = 1/3 the first segment covers x from 0 to 2: one full sine period running 0, up
        // to 1 at x=1, and back to 0.
        if (x >= 0 && x < time1) {
            return (float) ((Math.sin((Math.PI / (inteval * k)) * ((x - ((inteval * k) / 2.0f)) - 0.0f)) * 0.5d) + 0.5d);
        }
        float time3 = (n - (1.0f - k)) * inteval;
        // Covers x from 2 to 6; squaring the sine keeps the output in 0..1 and flattens it near 0.
        if (x >= time3 && x < inteval) {
            return (float) Math.pow((Math.sin((Math.PI / ((1.0f - k) * inteval)) * ((x - (((3.0f - k) * inteval) / 2.0f)) - 0.0f)) * 0.5d) + 0.5d, 2.0d);
        }
        return 0.0f;
    }
}
