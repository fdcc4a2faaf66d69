package com.dalviria.iqqijni.f.feature;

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
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalviria.iqqijni.f.CircularSwitch;
import com.dalviria.iqqijni.f.IMEController;
import com.dalviria.iqqijni.f.IMEInterface;
import com.dalviria.iqqijni.f.IMEView.BaseCandidateViewContainer;
import com.dalviria.iqqijni.f.IMEView.BaseKeyboardView;
import com.dalviria.iqqijni.f.IMEView.SkinResource;
import com.dalviria.iqqijni.f.R;
import com.dalviria.iqqijni.f.preference.IMELanguageActivity;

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
 * Strip of language tabs that slides in over the candidate function row. mLanguageBar holds the
 * focusable items in key order: the earth button first, then one tab per enabled IME, then the add
 * button.
 */
public class CandidateLanguageBar {

	private final String TAG = CandidateLanguageBar.class.getSimpleName();
	private Context mContext;
	private LinearLayout mLanguageParent;
	private LinearLayout mLanguageTabs;
	private TextView mLanguageEarth;
	private TextView mLanguageAdd;
	private HorizontalScrollView mLanguageScroll;
	private BaseCandidateViewContainer mParent;
	private ArrayList<View> mLanguageBar = new ArrayList<View>();
	private boolean mIsEarthExtand = false;
	private DisplayMetrics mDevice = new DisplayMetrics();
	private int mTabIndex = 0;

	@SuppressLint("NewApi")
	public CandidateLanguageBar(Context context, BaseCandidateViewContainer parent) {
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

	public View getView() {
		return mLanguageParent;
	}

	public boolean isShow() {
		return (mLanguageParent != null) ? mLanguageParent.isShown() : false;
	}

	public void setEarthExtand(boolean isExtand) {
		mIsEarthExtand = isExtand;
	}

	public boolean isEarthExtand() {
		return mIsEarthExtand;
	}

	public void closeLanguageTabs() {
		mIsEarthExtand = false;
		AnimationBuilder.setSlidOutRightAnim(mLanguageParent, mDevice.widthPixels);
		AnimationBuilder.setSlidInRightAnim(
				IQQIFunction.findChildById(mParent, R.id.service_candidate_function_parent), mDevice.widthPixels);
	}

	@SuppressLint("NewApi")
	public void showLanguageTabs() {
		iqlog.i(TAG, "showLanguageTabs()");

		mIsEarthExtand = true;

		mLanguageEarth.setTypeface(IMECommonOperator.getIQQIFont());
		// The glyph comes from the font set by setTypeface above. Clearing that typeface would
		// show the wrong character.
		mLanguageEarth.setText(new String(Character.toChars(Integer.parseInt("125F", 16))));
		mLanguageEarth.setBackgroundResource(R.xml.iqqi_candidate_bar_scroll_background);

		mLanguageAdd.setBackgroundResource(R.xml.iqqi_candidate_bar_scroll_background);

		// Icon and tab text are half the candidate bar height, with a third of that as padding.
		// For example, a height of 90 gives 45 px text and 15 px padding.
		int size = (int) (CommonConfig.CANDIDATE_HEIGHT * 0.5f);

		mLanguageEarth.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		mLanguageEarth.setPadding(size / 3, size / 3, size / 3, size / 3);

		mLanguageAdd.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		mLanguageAdd.setPadding(size / 3, size / 3, size / 3, size / 3);
		mLanguageAdd.setTypeface(IMECommonOperator.getIQQIFont());
		mLanguageAdd.setText(new String(Character.toChars(Integer.parseInt("1262", 16))));

		// This must run before the key-focus step below, because that step reads
		// mLanguageBar.get(0), which is only filled here.
		resetLanguageTab();

		mLanguageEarth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closeLanguageTabs();
			}
		});

		mLanguageAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, IMELanguageActivity.class);
				// The context is not an activity, so starting an activity from it needs a new
				// task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});

		AnimationBuilder.setSlidInLeftAnim(mLanguageParent, mDevice.widthPixels);
		AnimationBuilder.setSlidOutLeftAnim(
				IQQIFunction.findChildById(mParent, R.id.service_candidate_function_parent), mDevice.widthPixels);

		// When the tabs open by touch, the earth button gets focus so that D-pad keys work at
		// once. When they open by a key press, focus is left as it is.
		if (IMECommonOperator.isKeyPressed() == false) {
			mLanguageBar.get(0).setSelected(true);
		}

		// The delay lets layout run first, so that getLeft() of the current tab is real. Without
		// it the scroll would use 0. The scroll sets the tab's left edge minus half its width.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// mTabIndex comes from resetLanguageTabState. If the current IME has no tab, it
				// keeps its last value. That value may be past the end of the child list.
				View view = mLanguageTabs.getChildAt(mTabIndex);
				if (view == null) {
					return;
				}
				view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				int index = view.getLeft() - view.getMeasuredWidth() / 2;
				mLanguageScroll.scrollTo(index, 0);
			}
		}, 100);

	}

	@SuppressLint("NewApi")
	public void resetLanguageTab() {
		iqlog.i(TAG, "resetLanguageTab()");
		int size = (int) (CommonConfig.CANDIDATE_HEIGHT * 0.5f);

		ArrayList<String> languages = new ArrayList<String>();
		ArrayList<String> ids = new ArrayList<String>();

		// The tab order follows IME_LIST. Only enabled IMEs get a tab, and BeldeNixHW never does.
		for (int i = 0; i < IQQIConfig.Version.IME_LIST.length; i++) {
			String imeid = IMEInterface.getIMEID(IQQIConfig.Version.IME_LIST[i]);
			if (CircularSwitch.CheckIMEEnabled(imeid) && imeid.equals("BeldeNixHW") == false) {
				String language = IMEEnableFeature.getIMELanguageName(imeid);
				languages.add(language);
				ids.add(imeid);
			}
		}

		if (mLanguageTabs != null) {
			mLanguageEarth.setTextColor(SkinResource.getTextColorNormal());
			mLanguageAdd.setTextColor(SkinResource.getTextColorNormal());

			// The list is rebuilt so that the indices match the new tabs. The earth button is
			// always index 0 and the add button is always last.
			mLanguageBar.clear();
			mLanguageBar.add(mLanguageEarth);
			mLanguageTabs.removeAllViews();

			for (int i = 0; i < ids.size(); i++) {
				View view = getLanguageTab(ids.get(i), size);
				mLanguageTabs.addView(view);

				mLanguageBar.add(view);
			}

			mLanguageBar.add(mLanguageAdd);
		}

		resetLanguageTabState();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void resetLanguageTabState() {
		if (mLanguageTabs != null) {
			for (int i = 0; i < mLanguageTabs.getChildCount(); i++) {
				TextView view = (TextView) mLanguageTabs.getChildAt(i);
				view.setSelected(false);

				// Each tab's tag is its IME id, set in getLanguageTab. A child without a String
				// tag would fail here.
				if (((String) view.getTag()).equals(IMECommonOperator.getKeyboardIMEID())) {
					mTabIndex = i;

					view.setTextColor(CommonConfig.getSkinWordColor()[3]);

					int parentColor = SkinResource.getCandidateMaskColor();
					// A mask colour of 0 means the skin gives none, so a white rounded highlight
					// is used. Otherwise the fill is the mask at 75% of its alpha, with the full
					// mask as the second colour.
					if (parentColor == 0) {
						view.setBackgroundDrawable(ImageProcess.getDynamicShape(
								new int[] { Color.argb(75, 255, 255, 255) }, null,
								new int[] { Color.argb(120, 255, 255, 255) }, null,
								(int) (8 * Resources.getSystem().getDisplayMetrics().density), 0));
					} else {
						view.setBackgroundDrawable(ImageProcess.getDynamicShape(
								new int[] { Color.argb((int) (Color.alpha(parentColor) * 0.75f), Color.red(parentColor),
										Color.green(parentColor), Color.blue(parentColor)) }, null,
								new int[] { parentColor }, null, (int) (8 * Resources.getSystem().getDisplayMetrics().density), 0));
					}

				} else {
					view.setBackgroundColor(Color.TRANSPARENT);

					int color = SkinResource.getTextColorNormal();
					// Tabs that are not current get the normal text colour at alpha 0xA0, so the
					// current tab stands out.
					view.setTextColor(Color.argb(0xA0, Color.red(color), Color.green(color), Color.blue(color)));
					view.setBackgroundResource(R.xml.iqqi_candidate_bar_scroll_background);	
				}
			}
		}
	}

	public TextView getLanguageTab(final String ime, int size) {
		TextView textView = new TextView(mContext);
		textView.setTypeface(IMECommonOperator.getIQQIFont());
		textView.setText(KeyCodeMapping.getFront(IMEEnableFeature.getLanguageCode(ime)));
		textView.setTag(ime);
		textView.setTextColor(SkinResource.getTextColorNormal());
		textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		textView.setPadding(size / 3, size / 3, size / 3, size / 3);
		textView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Focus is cleared before the switch and the state is reset after it. This way the
				// highlight follows the IME that is now current.
				clearAllLanguageBarState();
				IMEController.switchToLanguageById(ime);
				resetLanguageTabState();
			}
		});

		return textView;
	}

	/**
	 * Returns true when the key was used by the bar. Left and right move focus only when no
	 * keyboard key is pressed. Up from the first keyboard row enters the bar at the earth button.
	 * Down, or Up from anywhere else, leaves the bar and returns false.
	 */
	public boolean operatorLanguageBarKeyEvent(int keyCode, boolean keyupEvent) {
		iqlog.i(TAG, "operatorLanguageBarKeyEvent");
		boolean resu = false;
		int index = getLanguageFocusIndex();

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (((BaseKeyboardView) IMEController.getKeyboardView()).getPressedCode() == 0) {
				setLanguageBarFocus(keyCode);
				resu = true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			if (((BaseKeyboardView) IMEController.getKeyboardView()).isOnFirstRowCurrentKeyIndex() && index == -1) {
				mLanguageBar.get(0).setSelected(true);
				resu = true;
			} else {
				clearAllLanguageBarState();
				resu = false;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			clearAllLanguageBarState();
			resu = false;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			if (index >= 0) {
				// Index 0 is the earth button. Its click closes the tabs, so the IME-switch button
				// is marked pressed first.
				if (index == 0) {
					mParent.setExtraFunctionButtonPressed(IQQIFunction.findChildById(mParent,
							Integer.valueOf(R.string.iqqi_candidate_id_ime_switch)));
				}

				mLanguageBar.get(index).performClick();
				resu = true;
			}
			break;
		}

		return resu;
	}

	@SuppressLint("NewApi")
	private void setLanguageBarFocus(int keyCode) {
		int index = getLanguageFocusIndex();
		View view = null;

		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			// Focus stops at both ends and does not wrap. At an end the current selection is kept.
			if (index - 1 >= 0) {
				clearAllLanguageBarState();
				view = mLanguageBar.get(index - 1);
				view.setSelected(true);
			}
		} else {
			if (index + 1 < mLanguageBar.size()) {
				clearAllLanguageBarState();
				view = mLanguageBar.get(index + 1);
				view.setSelected(true);
			}
		}

		// Only the tabs scroll. The earth and add buttons sit outside the scroll view.
		if (view != null && view != mLanguageEarth && view != mLanguageAdd) {
			mLanguageScroll.scrollTo((int) view.getX(), 0);
		}
	}

	/**
	 * Returns -1 when no item is selected, which means the bar has no focus.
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
