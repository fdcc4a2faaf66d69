package com.dalviria.iqqijni.feature.mic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dalviria.iqqijni.IMEFeatureSwitcher;
import com.dalviria.iqqijni.IMEView.SkinResource;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.feature.BaseEditEssayListView;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;

import java.util.ArrayList;

public class VoiceRecognContentDialog extends BaseEditEssayListView {

	private Context mContext;
	private PopupWindow mEditEssayPopup;
	private int mWidth;
	private DisplayMetrics mDisplayMetrics;

	public VoiceRecognContentDialog(Context context) {
		super(context, 1, false);
        SHOW_ESSAY_COUNT = 5;
		setSupportDefaultPhrase(false);
		mContext = context;
	}

	public void showVoiceRecognContentView(ArrayList<String> content) {
		// If the keyboard view is hidden, voice recognition is closed instead of showing results.
		// This needs setKeyboardView to have been called first.
		if (VoicRecognizeResource.getKeyboardView().getVisibility() == View.GONE) {
			IMEFeatureSwitcher.closeVoiceRecognize();
			return;
		}

		// Only one resource popup, dialog or window is shown at a time, so a new one is dropped
		// while another is open.
		if (IMECommonOperator.isResourcePopupWindowShowing()
				|| IMECommonOperator.isResourceDialogShowing()
				|| IMECommonOperator.isWindowManagerShowing()) {
			return;
		}

		setEssayDataToListItem(content);
		isVoiceRecognContent = true;
		View contentView = getEditEssayListView();

		RelativeLayout relLayout = new RelativeLayout(mContext);
		relLayout.setGravity(Gravity.CENTER);
		relLayout.addView(contentView);

		relLayout.setBackgroundResource(R.drawable.iqqi_background_popup_stroke);

		final int padding = (int) IQQIFunction.convertDpToPixel(2, mContext);
		contentView.setPadding(padding, padding, padding, padding);

		int defaultBgColor = SkinResource.getPopupBackground();
		// The skin value is tried as a drawable first, then as a plain colour if it is not a
		// resource.
		try {
			contentView
					.setBackgroundResource(SkinResource.getPopupBackground());
		} catch (Resources.NotFoundException e) {
			contentView.setBackgroundColor(defaultBgColor);
		}

		mDisplayMetrics = DeviceParams.getDefaultDisplayMetrics(mContext);

		// The width is 85% of the shorter screen side, so 1080x1920 gives 918 px in either
		// orientation.
		if (mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels) {
			mWidth = (int) (mDisplayMetrics.heightPixels * 0.85f);
		} else {
			mWidth = (int) (mDisplayMetrics.widthPixels * 0.85f);
		}
		// The offset from the bottom is 5 dp plus 90% of the candidate view height.
		int mPopHeight = (int) (IQQIFunction
				.convertDpToPixel(5, mContext) + (0.9f * IMECommonOperator
				.getCandidateViewHeight()));
		setPreviewOffset(CommonConfig.mCandidateHeight);

		mEditEssayPopup = new PopupWindow(relLayout, mWidth,
				LayoutParams.WRAP_CONTENT);
		mEditEssayPopup.setClippingEnabled(false);
		mEditEssayPopup.setOutsideTouchable(true);
		mEditEssayPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mEditEssayPopup.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
		mEditEssayPopup.showAtLocation(IMEServiceInfo.getKeyboardView(),
				Gravity.BOTTOM, 0, mPopHeight);
		mEditEssayPopup.setOnDismissListener(IMECommonOperator.getPopupDismissListener());
		// The popup is registered so the showing checks above see it and block other popups.
		IMECommonOperator.addResourceDialog(mEditEssayPopup);
		IMECommonOperator.setPopupOnKeyListener(getEssayKeyListener());

		setFinishListener(new OnFinishListener() {

			@Override
			public void onClick() {
				closeEditEssay();
			}
		});

	}

	public void closeEditEssay() {
		// The field is cleared after dismissing, so repeated calls do nothing.
		if (mEditEssayPopup != null) {
			mEditEssayPopup.dismiss();
			mEditEssayPopup = null;
		}
	}
}
