package com.obtetix.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.obtetix.views.BraetheInterpolator;

public class AnimUtils {
    /**
     * Pulses the view's scale between 1.0 and 1.1 with a 2-second duration. When true the pulse
     * repeats forever (-1); otherwise it repeats once, so it runs twice in total.
     */
    public static void startScaleBreathAnimation(View view, boolean repeatForever) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.1f);
        scaleX.setRepeatCount(repeatForever ? ObjectAnimator.INFINITE : 1);
        scaleY.setRepeatCount(repeatForever ? ObjectAnimator.INFINITE : 1);
        final AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(scaleX, scaleY);
        mAnimatorSet.setDuration(2000L);
        mAnimatorSet.setInterpolator(new BraetheInterpolator());
        mAnimatorSet.start();
        if (repeatForever) {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!mAnimatorSet.isStarted()) {
                        mAnimatorSet.start();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    mAnimatorSet.cancel();
                }
            });
        }
    }

    public static ObjectAnimator registerFloatingViewAnimator(View view, boolean isStart) {
        // Keyframes hold at 0, then bob up 15 px twice within each 1.5-second cycle; the leading
        // and trailing zeros add pauses at both ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0.0f, 0.0f, -15.0f, 0.0f, -15.0f, 0.0f, 0.0f);
        animator.setDuration(1500L);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        if (isStart) {
            animator.start();
        }
        // Returned so the caller can start or cancel the infinite animation; it never stops by
        // itself.
        return animator;
    }
}
