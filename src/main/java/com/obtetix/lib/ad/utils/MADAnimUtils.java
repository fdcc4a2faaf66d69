package com.obtetix.lib.ad.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.obtetix.lib.ad.views.MADBreatheInterpolator;

public class MADAnimUtils {
	public static void startScaleBreathAnimation(View v, boolean repeatForever){
		
		ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(v, "scaleX", 1f, 1.1f);
		ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(v, "scaleY", 1f, 1.1f);
		
		// Repeat count -1 is ObjectAnimator.INFINITE; false gives one repeat, so the set plays
		// twice and stops.
		scaleXAnim.setRepeatCount(repeatForever ? ObjectAnimator.INFINITE : 1);
		scaleYAnim.setRepeatCount(repeatForever ? ObjectAnimator.INFINITE : 1);
		
		final AnimatorSet set = new AnimatorSet();
		set.playTogether(scaleXAnim, scaleYAnim);
		set.setDuration(2000);
		set.setInterpolator(new MADBreatheInterpolator());
		
		set.start();
		if (repeatForever) {
			v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View view) {
					if (!set.isStarted()) {
						set.start();
					}
				}

				@Override
				public void onViewDetachedFromWindow(View view) {
					set.cancel();
				}
			});
		}
	}

	/**
	 * The caller owns the returned animator and must cancel it, since it repeats forever.
	 */
	public static ObjectAnimator registerFloatingViewAnimator(View v, boolean autoStart) {
	    ObjectAnimator floatingAnim
                = ObjectAnimator.ofFloat(v, "translationY", 0, 0, -15, 0, -15, 0, 0);
	    floatingAnim.setDuration(1500);
	    floatingAnim.setRepeatCount(ObjectAnimator.INFINITE);
	    floatingAnim.setInterpolator(new LinearInterpolator());

	    if (autoStart) {
            floatingAnim.start();
        }
	    return floatingAnim;
    }
}
