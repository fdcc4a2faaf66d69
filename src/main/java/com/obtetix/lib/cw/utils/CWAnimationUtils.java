package com.obtetix.lib.cw.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

public class CWAnimationUtils {

    /**
     * Lets the view breathe (scale up and down), repeating for ever when repeat is set.
     */
    public static ObjectAnimator registerFloatingViewAnimator(View view, boolean repeat) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.08f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.08f, 1f));
        animator.setDuration(1200);
        if (repeat) animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        return animator;
    }
}
