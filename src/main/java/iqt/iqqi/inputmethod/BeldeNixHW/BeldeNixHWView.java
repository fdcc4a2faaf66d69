package iqt.iqqi.inputmethod.BeldeNixHW;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.CustomKeyboardHeight;
import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * BeldeNixHWView adds the BeldeNixHW handwriting content to the handwriting
 * view group of the input view container.
 */
public class BeldeNixHWView {
	/**
	 * Handwriting view group
	 */
	private LinearLayout mBeldeNixHWView_Group;
	/**
	 * Key height used to determine the height of the view group
	 */
	private int mKeyHeight;
	private Context mContext;
	/**
	 * LOG record label
	 */
	private String TAG = "===BeldeNixHWViews";

	/**
	 * Adds the given handwriting layout to the view group
	 * 
	 * @param context
	 * @param view
	 */

	public BeldeNixHWView(Context context, View view) {
		mContext = context;

		// Without an input view container nothing is added and mBeldeNixHWView_Group stays null, so
		// getUIView returns null.
		if (BeldeNixHW.getInputViewContainer() != null) {
			initGroupView();
			iqlog.i(TAG, "BeldeNixHWView add vuew");
			// The group holds only one handwriting view at a time, so the old one is removed
			// before the new one is added.
			mBeldeNixHWView_Group.removeAllViews();// Clear the old one before
													// added
			mBeldeNixHWView_Group.addView(view);// Add new view to the group
		}
	}

	/**
	 * initGroupView initializes the handwriting view group size according to
	 * the configured key height
	 */
	private void initGroupView() {

		mBeldeNixHWView_Group = (LinearLayout) BeldeNixHW
				.getInputViewContainer().getHandWritingViewGroup();
		CustomKeyboardHeight customKeyboardHeight = new CustomKeyboardHeight(
				mContext, IQQIConfig.Settings.USER_SETTINGS, 5);
		mKeyHeight = customKeyboardHeight.getKeyHeight();
		ViewGroup.LayoutParams lp = mBeldeNixHWView_Group.getLayoutParams();
		if (lp != null) {
			// The height is four key heights: with a key height of 50 px the group is 200 px high.
			lp.height = mKeyHeight * 4;// Handwriting content layout height is
			// 4 times key height
			lp.width = BeldeNixHW.getInputView().getWidth();// Same width as input view
		}
		// The group is made visible even when it has no layout params to resize.
		mBeldeNixHWView_Group.setVisibility(View.VISIBLE);

	}

	public View getUIView() {
		return mBeldeNixHWView_Group;
	}

}
