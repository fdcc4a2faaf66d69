package iqt.iqqi.inputmethod.Resource;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Works out a dialog width as a fraction of the screen width, fixed once at construction.
 */
public class DialogWidth {

	private Context mContext;
	private int mWidth_RL = 0;
	private double mSizeProp = 0.15;

	public DialogWidth(Context context) {
		mContext = context;
		setSize();
	}

	public int getWidth_RL() {
		return (int) (float) mWidth_RL;
	}

	private void setSize() {

		int selectedLayoutWidth;
		int selectedLayoutHeight;

		DisplayMetrics metrics = new DisplayMetrics();
		metrics = mContext.getResources().getDisplayMetrics();

		selectedLayoutWidth = metrics.widthPixels;
		selectedLayoutHeight = metrics.heightPixels;

		// The fraction depends on orientation and screen size class; a 1080 px wide portrait
		// normal screen gives 0.95, that is 1026 px.
		mSizeProp = getScreenProp(selectedLayoutWidth, selectedLayoutHeight);

		mWidth_RL = (int) (selectedLayoutWidth * mSizeProp);
	}

	private double getScreenProp(int pxWidth, int pxHeight) {
		// This value applies only if no switch case sets one; every case in the switches does set
		// one.
		double ScreenProp = 0.8;
		//LANDSCAPE
		if (pxWidth > pxHeight) {

			switch (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
				case Configuration.SCREENLAYOUT_SIZE_SMALL :
					ScreenProp = 0.8;
					break;
				case Configuration.SCREENLAYOUT_SIZE_NORMAL :
					ScreenProp = 0.8;
					break;
				case Configuration.SCREENLAYOUT_SIZE_LARGE :
					ScreenProp = 0.8;
					break;
				case Configuration.SCREENLAYOUT_SIZE_XLARGE :
					ScreenProp = 0.6;
					break;
				// Unknown or undefined size classes get the same fraction as XLARGE.
				default :
					ScreenProp = 0.6;
					break;
			}

		} else {
			//PORTRAIT
			switch (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
				case Configuration.SCREENLAYOUT_SIZE_SMALL :
					ScreenProp = 0.95;
					break;
				case Configuration.SCREENLAYOUT_SIZE_NORMAL :
					ScreenProp = 0.95;
					break;
				case Configuration.SCREENLAYOUT_SIZE_LARGE :
					ScreenProp = 0.95;
					break;
				case Configuration.SCREENLAYOUT_SIZE_XLARGE :
					ScreenProp = 0.8;
					break;
				default :
					ScreenProp = 0.8;
					break;
			}
		}

		return ScreenProp;
	}

}
