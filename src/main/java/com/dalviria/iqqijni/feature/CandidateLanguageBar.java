package com.dalviria.iqqijni.feature;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalviria.iqqijni.CircularSwitch;
import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.IMEInterface;
import com.dalviria.iqqijni.IMEView.BaseCandidateViewContainer;
import com.dalviria.iqqijni.IMEView.BaseKeyboardView;
import com.dalviria.iqqijni.IMEView.SkinResource;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.preference.IMELanguageActivity;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.AnimationBuilder;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.Helper.ImageProcess;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;

/**
 * Slide-in language bar made of an earth button, one tab per enabled input method, and an add
 * button. mLanguageBar holds them in that order for D-pad focus: index 0 is earth and the last
 * index is add.
 */
public class CandidateLanguageBar {

	private final String TAG = CandidateLanguageBar.class.getSimpleName();
	
	private Context mContext;
	private BaseCandidateViewContainer mParent;
	
	private LinearLayout mLanguageParent;
	private LinearLayout mLanguageTabs;
	private TextView mLanguageEarth;
	private TextView mLanguageAdd;
	private HorizontalScrollView mLanguageScroll;
	private ArrayList<View> mLanguageBar = new ArrayList<View>();
	
	private boolean mIsEarthExtand = false;
	private DisplayMetrics mDevice = new DisplayMetrics();
	private int mTabIndex = 0;
	
	public CandidateLanguageBar(Context context, BaseCandidateViewContainer parent){
		mContext = context;
		mParent = parent;
		mDevice = mContext.getResources().getDisplayMetrics();
		mLanguageParent = (LinearLayout) mParent.findViewById(R.id.service_candidate_language_parent);
		mLanguageTabs = (LinearLayout) mParent.findViewById(R.id.service_candidate_language_tabs);
		mLanguageEarth = (TextView) mParent.findViewById(R.id.service_candidate_language_earth);
		mLanguageAdd = (TextView) mParent.findViewById(R.id.service_candidate_language_add);
		mLanguageScroll = (HorizontalScrollView) mParent.findViewById(R.id.service_candidate_language_scroll);
		mLanguageScroll.setHorizontalScrollBarEnabled(false);
	}
	
	public View getView(){
		return mLanguageParent;
	}
	
	public boolean isShow(){
		return mLanguageParent != null ? mLanguageParent.isShown() : false;
	}
	
	public void setEarthExtand(boolean extand){
		mIsEarthExtand = extand;
	}
	
	public boolean isEarthExtand(){
		return mIsEarthExtand;
	}
	
	/**
	 * Slides the bar out to the right and slides the function row back in.
	 */
	public void closeLanguageTabs() {
		mIsEarthExtand = false;
		AnimationBuilder.setSlidOutRightAnim(mLanguageParent, mDevice.widthPixels);
		AnimationBuilder.setSlidInRightAnim(IQQIFunction.findChildById(mParent, R.id.service_candidate_function_parent), mDevice.widthPixels);
	}
	
	public void showLanguageTabs() {
		iqlog.i(TAG, "showLanguageTabs()");
		mIsEarthExtand = true;
		mLanguageEarth.setTypeface(IMECommonOperator.getIQQIFont());
		// Icons are drawn as code points from the IQQI typeface.
		mLanguageEarth.setText(new String(Character.toChars(Integer.parseInt("125F",16))));
		mLanguageEarth.setBackgroundResource(R.xml.iqqi_candidate_bar_scroll_background);
		mLanguageAdd.setBackgroundResource(R.xml.iqqi_candidate_bar_scroll_background);
		// Text is half the candidate height, with padding a third of the text size. A 90 px
		// candidate height gives 45 px text and 15 px padding.
		final int textSize = (int) (CommonConfig.mCandidateHeight * 0.5f);
		mLanguageEarth.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		int textPadding = textSize / 3;
		mLanguageEarth.setPadding(textPadding, textPadding, textPadding, textPadding);
		mLanguageAdd.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textPadding = textSize / 3;
		mLanguageAdd.setPadding(textPadding, textPadding, textPadding, textPadding);
		mLanguageAdd.setTypeface(IMECommonOperator.getIQQIFont());
		mLanguageAdd.setText(new String(Character.toChars(Integer.parseInt("1262",16))));
		resetLanguageTab();
		mLanguageEarth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeLanguageTabs();
			}
		});
		mLanguageAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(mContext, IMELanguageActivity.class);
		        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        mContext.startActivity(i);
			}
		});
		AnimationBuilder.setSlidInLeftAnim(mLanguageParent, mDevice.widthPixels);
		AnimationBuilder.setSlidOutLeftAnim(IQQIFunction.findChildById(mParent, R.id.service_candidate_function_parent), mDevice.widthPixels);
		// Earth gets the selection only while no key is pressed.
		if (!IMECommonOperator.isKeyPressed()) {
			mLanguageBar.get(0).setSelected(true);
		}
		// Waits 100 ms so the tabs have been laid out, then scrolls to the current tab (mTabIndex)
		// offset by half its width.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				View view = mLanguageTabs.getChildAt(mTabIndex);
				if (view == null) {
					return;
				}
				view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				mLanguageScroll.scrollTo(view.getLeft() - view.getMeasuredWidth() / 2, 0);
			}
		}, 100);
	}
	
	public void resetLanguageTab() {
		iqlog.i(TAG, "resetLanguageTab()");
		final int textSize = (int) (CommonConfig.mCandidateHeight * 0.5f);
		ArrayList<String> languageTabs = new ArrayList<String>();
		String IM_ID = "";
		for (int i = 0; i < IQQIConfig.Version.IME_LIST.length; i++) {
			IM_ID = IMEInterface.getIMEID(IQQIConfig.Version.IME_LIST[i]);
			// BeldeNixHW and SearchTyping never get a tab, even when enabled.
			if (CircularSwitch.CheckIMEEnabled(IM_ID) && !IM_ID.equals("BeldeNixHW")
					&& !IM_ID.equals("SearchTyping")) {
				languageTabs.add(IM_ID);
			}
		}
		if (mLanguageTabs != null) {
			mLanguageEarth.setTextColor(SkinResource.getTextColorNormal());
			mLanguageAdd.setTextColor(SkinResource.getTextColorNormal());
			// The bar is rebuilt from scratch, so the order is always earth, tabs, add.
			mLanguageBar.clear();
			mLanguageBar.add(mLanguageEarth);
			mLanguageTabs.removeAllViews();
			for (int i = 0; i < languageTabs.size(); i++) {
				View view = getLanguageTab(languageTabs.get(i), textSize); 
				mLanguageTabs.addView(view);
				mLanguageBar.add(view);
			}
			mLanguageBar.add(mLanguageAdd);
		}
		resetLanguageTabState();
	}
	
	private void resetLanguageTabState() {
		if (mLanguageTabs != null) {
			for (int i= 0; i < mLanguageTabs.getChildCount(); i++) {
				TextView view = (TextView) mLanguageTabs.getChildAt(i);
				view.setSelected(false);
				// Each tab's tag holds its IME id. The tab matching the current keyboard is
				// highlighted and becomes mTabIndex.
				if (((String) view.getTag()).equals(IMECommonOperator.getKeyboardIMEID())) {
					mTabIndex = i;
					view.setTextColor(CommonConfig.getSkinWordColor()[3]);
					int color = SkinResource.getCandidateMaskColor();
			        // A mask color of 0 selects a translucent white fill. The corner radius is 8
			        // dp in both branches.
			        if (color == 0) {
			        	view.setBackgroundDrawable(ImageProcess.getDynamicShape(new int[]{Color.argb(75, 255, 255, 255)}, null,
			    				new int[]{Color.argb(120, 255, 255, 255)}, null, (int) (Resources.getSystem().getDisplayMetrics().density * 8), 0));
					} else {
			    		// Fills with the mask color at 75% of its alpha and uses the full mask
			    		// color for the second color set.
			    		view.setBackgroundDrawable(ImageProcess.getDynamicShape(new int[]{Color.argb((int) (Color.alpha(color) * 0.75f), Color.red(color),
			    				Color.green(color), Color.blue(color))}, null, new int[] {color}, null, 
			    				(int) (Resources.getSystem().getDisplayMetrics().density * 8), 0));
			    	}
				} else {
					view.setBackgroundColor(Color.TRANSPARENT);
					int color = SkinResource.getTextColorNormal();
			    	// Inactive tabs use the normal text color at alpha 160.
			    	view.setTextColor(Color.argb(160, Color.red(color), Color.green(color), Color.blue(color)));
					view.setBackgroundResource(R.xml.iqqi_candidate_bar_scroll_background);
				}
			}
		}
	}
	
	public TextView getLanguageTab(final String imeId, final int textSize) {
		TextView languageTab = new TextView(mContext);
		languageTab.setTypeface(IMECommonOperator.getIQQIFont());
		languageTab.setText(KeyCodeMapping.getFront(IMEEnableFeature.getLanguageCode(imeId)));
		languageTab.setTag(imeId);
	    languageTab.setTextColor(SkinResource.getTextColorNormal());
	    languageTab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
	    languageTab.setGravity(Gravity.CENTER);
	    languageTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	    int textPadding = textSize / 3;
		languageTab.setPadding(textPadding, textPadding, textPadding, textPadding);
	    languageTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selection is cleared before switching, and the tab styles are redone afterwards
				// to highlight the new IME.
				clearAllLanguageBarState();
				IMEController.switchToLanguageById(imeId);
				resetLanguageTabState();
			}
		});
	    return languageTab;
	}
	
	public boolean operatorLanguageBarKeyEvent(final int keyCode, final boolean keyupEvent) {
		iqlog.i(TAG, "operatorLanguageBarKeyEvent");
		boolean isHandled = false;
		int index = getLanguageFocusIndex();
		switch(keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// Left and right move bar focus only when no keyboard key is pressed.
				if (((BaseKeyboardView) IMEController.getKeyboardView()).getPressedCode() == 0) {
					setLanguageBarFocus(keyCode);
					isHandled = true;
				}
				break;
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (index >= 0) {
					isHandled = true;
					// Index 0 is the earth button, so the IME switch button is marked pressed
					// before its click closes the bar.
					if (index == 0) {
                        mParent.setExtraFunctionButtonPressed(IQQIFunction.findChildById(mParent, Integer.valueOf(R.string.iqqi_candidate_id_ime_switch)));
					}
					mLanguageBar.get(index).performClick();
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				// Pressing up from the first keyboard row with nothing focused moves focus to
				// earth; any other up press clears bar focus.
				if (((BaseKeyboardView) IMEController.getKeyboardView()).isOnFirstRowCurrentKeyIndex() && index == -1) {
					mLanguageBar.get(0).setSelected(true);
					isHandled = true;
				} else {
					clearAllLanguageBarState();
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				clearAllLanguageBarState();
				break;
			default:
				break;
		}
		return isHandled;
	}
	
	@SuppressLint("NewApi")
	private void setLanguageBarFocus(final int keyCode) {
		int index = getLanguageFocusIndex();
		View focusView = null;
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			// Focus stops at both ends and does not wrap.
			if (index - 1 >= 0) {
				clearAllLanguageBarState();
				focusView = mLanguageBar.get(index - 1);
				focusView.setSelected(true);
			}
		} else {
			if (index + 1 < mLanguageBar.size()) {
				clearAllLanguageBarState();
				focusView = mLanguageBar.get(index + 1);
				focusView.setSelected(true);
			}
		}
		// Only tabs inside the scroll view are scrolled into view; earth and add sit outside it.
		if (focusView != null && focusView != mLanguageEarth && focusView != mLanguageAdd) {
			mLanguageScroll.scrollTo((int) focusView.getX(), 0);
		}
	}
	
	/**
	 * Returns -1 when nothing in the bar is selected.
	 */
	public int getLanguageFocusIndex() {
		for (int i = 0; i < mLanguageBar.size(); i++) {
			if (mLanguageBar.get(i).isSelected()) {
				return i;
			}
		}
		return -1;
	}
	
	private void clearAllLanguageBarState() {
		for (int i = 0; i < mLanguageBar.size(); i++) {
			mLanguageBar.get(i).setSelected(false);
		}
	}
	
}
