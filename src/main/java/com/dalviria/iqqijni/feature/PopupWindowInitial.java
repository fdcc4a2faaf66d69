package com.dalviria.iqqijni.feature;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalviria.iqqijni.IMEController;

import iqt.iqqi.inputmethod.Resource.PopupWindow.HotPhrasePopupWindow;
import iqt.iqqi.inputmethod.Resource.PopupWindow.PopupWindowController;

/**
 * Sets up the popup windows and routes hot phrase taps into normal word input.
 */
public class PopupWindowInitial {
	public static void initial(final Context context) {
		PopupWindowController.initial(context);

		final HotPhrasePopupWindow.onHotPhraseClickListener mOnHotPhraseClickListener = new HotPhrasePopupWindow.onHotPhraseClickListener() {
			@Override
			public void onClick(View v, String language) {
				// The clicked view must be a TextView. The -999 and true arguments are passed
				// through to clickWord unchanged.
				IMEController.clickWord(((TextView)v).getText().toString(), -999, true, language);
			}
		};
		HotPhrasePopupWindow.setHotPhraseClickListener(mOnHotPhraseClickListener);
	}
}
