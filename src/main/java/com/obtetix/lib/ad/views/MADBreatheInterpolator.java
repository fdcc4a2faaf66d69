package com.obtetix.lib.ad.views;

import android.animation.TimeInterpolator;

public class MADBreatheInterpolator implements TimeInterpolator{
	
	@Override
	public float getInterpolation(float x) {
		
		float a = 2f;//波峰比例
		float totalScale = 6f;//设置总比例
		int alternateTime = 1;//波峰起伏次数	
		
		// With these constants the first third of x (x<2 after scaling) is the sine peak and the
		// rest is a squared, flatter trough.
		x *= totalScale;
		a /= totalScale;
		
		if (x >= 0 && x < (alternateTime - (1 - a)) * totalScale) {//波峰段
			
			float angle = (float) ((x - (alternateTime * a * totalScale) / 2) * Math.PI/(alternateTime * a * totalScale));
			return (float) (0.5 * Math.sin(angle) + 0.5);
		} else if(x >= (alternateTime - (1 - a)) * totalScale && x < totalScale){//波谷缓冲段
			
			// Squaring the sine makes the trough ease in slowly; at x=6 the angle reaches 3π/2, so
			// it ends at 0 like it started.
			float angle = (float) ((x - ((alternateTime + 2 - a) * totalScale) / 2) * Math.PI/((1 - a) * totalScale));
			return (float) Math.pow((0.5 * Math.sin(angle) + 0.5), 2);
		}
		// Only reached for x outside [0,1), which the animation framework does not pass.
		return 0;				
		
	}
}
