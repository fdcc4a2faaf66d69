package com.dalviria.iqqijni.f.feature.mic;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.SpeechRecognizer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalviria.iqqijni.f.IMEFeatureSwitcher;
import com.dalviria.iqqijni.f.IMEView.SkinController;
import com.dalviria.iqqijni.f.IMEView.SkinResource;
import com.dalviria.iqqijni.f.R;
import com.dalviria.iqqijni.f.feature.ButtonRepeat;
import com.dalviria.iqqijni.f.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Config.RegisterItems;
import iqt.iqqi.inputmethod.Resource.CustomCandidateTextSize;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import preference.widget.IQQIGoogleAdmobs;

public class VoiceRecognizeController {

	private RelativeLayout mAdmobRoot;
	private RelativeLayout mAnimRoot;
	private ImageView mMicAnim;

	private TextView mTextLanguage;
	private TextView mButtonBack;
	private TextView mButtonDelete;
	private TextView mButtonFinish;
	private TextView mButtonSpace;
	private TextView mButtonEnter;

	private TextView mTextMicState;
	private ButtonRepeat mRepeatDelete;
	private ButtonRepeat mRepeatSpace;
	private LinearLayout.LayoutParams mButtonLp;

	private int mTextColor;
	private int mKeyWidth, mKeyHeight;
	private int mVoiceRecognizerState = 0;

	private float mStandard;

	private View mKeyboardView;
	private View mView;
	private Context mContext;
	private final int DONE = 0, AGAIN = 1, CANCEL = 2;

	private VoiceRecognizer mVoiceRecognizer;

	private long mLimitTime = 100;
	private long mChangeTime = 0;

	private String mSpeechLanguage = null;

	private int mRandomAdmob;
	private VoiceRecognizer.OnRmsChangedListener mOnRmsChangedListener = new VoiceRecognizer.OnRmsChangedListener() {
		public void onRmsChanged(float rmsdB) {
			long time = System.currentTimeMillis();
			// The first reading of a session becomes the baseline, and later levels are passed
			// relative to it. For example, a baseline of 2.0 and a reading of 7.5 pass 5.5. start
			// resets the baseline for each session.
			if (mStandard == 0)
				mStandard = rmsdB;
			// Redraws the mic image at most once per mLimitTime ms (100 by default); readings that
			// arrive sooner are dropped, not queued.
			if ((time - mChangeTime) >= mLimitTime) {
				VoicRecognizeResource.changeBackGround(mMicAnim, (rmsdB - mStandard));
				mChangeTime = time;
			}
		}
	};

	private VoiceRecognizer.OnChangeVoiceRecognStateListener mOnChangeStateListener = new VoiceRecognizer.OnChangeVoiceRecognStateListener() {

		@Override
		public void ChangeVoiceRecognState(int State) {
			// State 2 is acted on only when SUPPORT_HISENSE is set; otherwise it is ignored and
			// the finish button keeps its current label.
			if (IQQIConfig.Customization.SUPPORT_HISENSE == true
					|| State != 2) {
				VoiceRecognizeController.this.toggle(State);
				if (State == 2) {
					mTextMicState.setText(R.string.iqqi_feature_voice_state_analysis);
				} else {
					mTextMicState.setText(R.string.iqqi_feature_voice_state_finish);
				}
			}
		}
	};

	private VoiceRecognizer.OnErrorListener mOnErrorListener = new VoiceRecognizer.OnErrorListener() {
		@Override
		public void error(int errorcode) {
			mTextMicState
					.setText(R.string.iqqi_feature_voice_no_match);
			mButtonFinish.setText(mContext.getResources().getString(
					R.string.iqqi_feature_voice_again));
			// After an error the recognizer is in the AGAIN state, so the next finish-button press
			// restarts listening.
			toggle(1);
		}
	};

	public VoiceRecognizeController(Context mContext, View pController,
			View mCandidate) {
		this.mContext = mContext;
		mKeyboardView = pController.findViewById(R.id.service_mic_group);
		mKeyboardView.setVisibility(View.GONE);
		VoicRecognizeResource.setKeyboardView(mKeyboardView);
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.iqqi_mic_view, null);
		mView.setBackgroundColor(Color.argb(50, 128, 128, 128));
		mTextLanguage = (TextView) mView
				.findViewById(R.id.iqqi_mic_view_language);
		mButtonBack = (TextView) mView.findViewById(R.id.iqqi_mic_view_back);
		mButtonDelete = (TextView) mView
				.findViewById(R.id.iqqi_mic_view_delete);
		mButtonFinish = (TextView) mView
				.findViewById(R.id.iqqi_mic_view_finish);
		mButtonSpace = (TextView) mView.findViewById(R.id.iqqi_mic_view_space);
		mButtonEnter = (TextView) mView.findViewById(R.id.iqqi_mic_view_enter);

		mAdmobRoot = (RelativeLayout) mView
				.findViewById(R.id.iqqi_mic_view_admob_root);
		mAnimRoot = (RelativeLayout) mView
				.findViewById(R.id.iqqi_mic_view_anim_root);
		mTextMicState = (TextView) mView
				.findViewById(R.id.iqqi_mic_view_state_textview);
		TextView textExtand = (TextView) mView
				.findViewById(R.id.iqqi_mic_view_language_extand);
		LinearLayout rootExtand = (LinearLayout) mView
				.findViewById(R.id.iqqi_mic_view_language_extand_root);
		mMicAnim = (ImageView) mView.findViewById(R.id.iqqi_mic_view_mic_anim);
		mMicAnim.setImageResource(R.drawable.iqqi_background_mic);

		mTextColor = SettingProvider.getInstance(mContext)
				.getNormalTextColor();

		mTextMicState.setTextSize(CustomCandidateTextSize.getDipTextSize());

		if (IQQIConfig.Functions.SUPPORT_ADVERTISEMENT_ADMOB_MEDIATION == true && RegisterItems.ENABLE_AD_AdMob == true) {
			mAdmobRoot.setVisibility(View.VISIBLE);
			    View adView = IQQIGoogleAdmobs.getAdMobView(mContext,
			        IQQIGoogleAdmobs.SMART,
			        2);
			    mAdmobRoot.addView(adView);
		}
		mRepeatDelete = new ButtonRepeat(0);
		mRepeatSpace = new ButtonRepeat(1);

		mTextLanguage.setTextSize(CustomCandidateTextSize.getDipTextSize() * 0.65f);
		textExtand.setTextSize(CustomCandidateTextSize.getDipTextSize() * 0.65f);
		textExtand.setTypeface(IMECommonOperator.getIQQIFont());
		textExtand.setText(new String(Character.toChars(Integer.parseInt("1254",
				16))));

		Locale tmp = Locale.getDefault();
		String default_LanguageAndCountry = tmp.getLanguage() + "_"
				+ tmp.getCountry();
		SharedPreferences sn = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		mSpeechLanguage = sn
				.getString(mContext
						.getString(R.string.iqqi_feature_voice_key_recognize_language),
						default_LanguageAndCountry);

		rootExtand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (IMECommonOperator.isResourcePopupWindowShowing() == true
						|| IMECommonOperator.isResourceDialogShowing() == true) {
					IMECommonOperator.closeResourceDialog();
				} else {
					VoiceRecognizeList.showLanguageList(mContext,
							mSpeechLanguage,
							new VoiceRecognizeList.onLanguageChooseListener() {
								@Override
								public void onLanguageChange(
										String LanguageAndCountry) {
									// The recognizer is restarted with the new language only once
									// one exists. Otherwise only the label changes, and
									// mSpeechLanguage keeps the old value for the next showMic.
									if (mVoiceRecognizer != null) {
										stop();
										cancel();
										start(LanguageAndCountry);
										setVoiceRecognState(DONE);
										mSpeechLanguage = LanguageAndCountry;
									}
									String language = VoicRecognizeResource
											.getDisplayLanguage(LanguageAndCountry);
									mTextLanguage.setText(language);
								}
							});
				}
			}
		});

		mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IMEFeatureSwitcher.closeVoiceRecognize();
			}
		});
		mButtonSpace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IMEServiceInfo.getService().sendDownUpKeyEvents(
						KeyEvent.KEYCODE_SPACE);
			}
		});
		mButtonDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IMEServiceInfo.getService().sendDownUpKeyEvents(
						KeyEvent.KEYCODE_DEL);
			}
		});
		mButtonEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IMEServiceInfo.getService().sendDownUpKeyEvents(
						KeyEvent.KEYCODE_ENTER);
			}
		});
		mButtonFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button cycles through states: DONE stops listening (and moves to CANCEL when
				// SUPPORT_HISENSE is set), AGAIN restarts listening, and CANCEL closes the feature
				// only when SUPPORT_HISENSE is set.
				switch (mVoiceRecognizerState) {
				case DONE:
					stop();
					if (IQQIConfig.Customization.SUPPORT_HISENSE == true) {
						setVoiceRecognState(CANCEL);
					}
					break;
				case AGAIN:
					// This sets DONE again after start, so the button reads "done". start has
					// already set the same state through toggle, but without relabelling the
					// button.
					start(mSpeechLanguage);
					setVoiceRecognState(DONE);
					break;
				case CANCEL:
					if (IQQIConfig.Customization.SUPPORT_HISENSE == true) {
						cancel();
						setVoiceRecognState(AGAIN);
						IMEFeatureSwitcher.closeVoiceRecognize();
					}
					break;
				}
			}
		});
		// Must run before mButtonLp is built and before setCustomTypeface, which reads mKeyWidth
		// and mKeyHeight and attaches mButtonLp.
		resetLayoutSize();

		mButtonLp = new LinearLayout.LayoutParams(mKeyWidth, mKeyHeight);
		mRepeatDelete.setRepeatLongClick(mButtonDelete);
		mRepeatDelete.setRepeatOnTouch(mButtonDelete, mKeyWidth, mKeyHeight);
		mRepeatSpace.setRepeatLongClick(mButtonSpace);
		mRepeatSpace.setRepeatOnTouch(mButtonSpace, mKeyWidth, mKeyHeight);
		// Key codes are passed to KeyCodeMapping.getCustomFont to get the glyph. A key code of 0
		// instead gives the text "done" label.
		setCustomTypeface(mButtonBack, -554);
		setCustomTypeface(mButtonFinish, 0);
		setCustomTypeface(mButtonDelete, -5);
		setCustomTypeface(mButtonEnter, 10);
		setCustomTypeface(mButtonSpace, 32);

		((RelativeLayout) mKeyboardView).removeAllViews();

		((RelativeLayout) mKeyboardView).addView(mView);
		if (IQQIConfig.Functions.SUPPORT_ADVERTISEMENT_ADMOB_MEDIATION == true) {
			// mRandomAdmob falls in the range 0 to MIC_ADMOB_CHANCES - 1. isAdmobVisible is true
			// only when it equals 1, so the chance is roughly one in MIC_ADMOB_CHANCES.
			mRandomAdmob = (int) (Math.random() * IQQIConfig.Functions.MIC_ADMOB_CHANCES);
		}
	}

	/**
	 * Returns an empty list when results is null or has no recognition key. Otherwise it returns
	 * whatever the Bundle holds under that key.
	 */
	public static List<String> getHeardFromDirect(Bundle results) {
		List<String> aircommand = new ArrayList<String>();

		if (results != null) {
			if (results.containsKey(SpeechRecognizer.RESULTS_RECOGNITION)) {
				aircommand = results
						.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			}
		}
		return aircommand;
	}

	/**
	 * Keys are 20% of the display width and 90% of the candidate view height. The mic image is a
	 * square two keys high.
	 */
	private void resetLayoutSize() {
		mKeyWidth = (int) (DeviceParams.getDefaultDisplay(mContext)
				.getWidth() * 0.2f);
		mKeyHeight = (int) (IMECommonOperator.getCandidateViewHeight() * 0.9f);
		mMicAnim.setLayoutParams(new LinearLayout.LayoutParams(
				mKeyHeight * 2, mKeyHeight * 2));

		// The animation area takes the container height minus one key row and a 5dp margin. It
		// uses the same container height that the line below assigns.
		mAnimRoot.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (IMECommonOperator
						.getKeyboardViewHeight()
						+ (int) IQQIFunction.convertDpToPixel(5, mContext))
						- mKeyHeight
						- (int) IQQIFunction.convertDpToPixel(5, mContext)));

		// The container is sized to the keyboard height plus 5dp. This takes effect on the next
		// layout pass.
		mKeyboardView.getLayoutParams().height = IMECommonOperator
				.getKeyboardViewHeight()
				+ (int) IQQIFunction.convertDpToPixel(5, mContext);
	}

	public boolean isShow() {
		return mKeyboardView.getVisibility() == View.VISIBLE;
	}

	public void setVoiceRecognState(int state) {
		mVoiceRecognizerState = state;
		switch (state) {
		case AGAIN:
			mButtonFinish.setText(mContext.getResources().getString(
					R.string.iqqi_feature_voice_again));
			break;
		case DONE:
			mButtonFinish.setText(mContext.getResources().getString(
					R.string.iqqi_feature_voice_done));
			break;
		case CANCEL:
			mButtonFinish.setText(mContext.getResources().getString(
					R.string.iqqi_general_cancel));
			break;
		}
	}

	public boolean isAdmobVisible() {
		// The value is drawn once, in the constructor, so the result is fixed for the life of this
		// controller.
		return mRandomAdmob == 1;
	}

	public void showMic() {
		// Listening starts before the view is shown. If a recognizer is already available, start
		// does nothing.
		start(mSpeechLanguage);
		mKeyboardView.setVisibility(View.VISIBLE);
		resetLayoutSize();
		mKeyboardView.setBackgroundColor(Color.TRANSPARENT); // set transparent
		// The skin background is applied on a later pass of the message loop, after the visibility
		// and size changes above.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				SkinController.setSkinBackground(true);
			}
		});
		// The ad row is shown either when the random draw chose it or when MIC_ADMOB_CHANCES is 1.
		if (isAdmobVisible() == false
				&& IQQIConfig.Functions.MIC_ADMOB_CHANCES != 1)
			mAdmobRoot.setVisibility(View.GONE);
		else
			mAdmobRoot.setVisibility(View.VISIBLE);
		String language = VoicRecognizeResource
				.getDisplayLanguage(mSpeechLanguage);
		mTextLanguage.setText(language);
	}

	public void closeMic() {
		// Cancels recognition before hiding the view, so no result or dialog arrives after the
		// keyboard returns to normal.
		cancel();
		BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_NOMAL);
		mKeyboardView.setVisibility(View.GONE);
		// updateKeyboard is skipped when no input service is registered.
		if(IMEServiceInfo.getService() != null)
			IMEServiceInfo.updateKeyboard();
		IMECommonOperator.closeWindowManager();
		IMECommonOperator.closeResourceDialog();
	}

	private void setCustomTypeface(TextView button, int keyCode) {
		if (keyCode == 0) {
			button.setText(mContext.getResources().getString(
					R.string.iqqi_feature_voice_done));
		} else {
			button.setTypeface(IMECommonOperator.getIQQIFont());
			button.setText(KeyCodeMapping.getCustomFont(keyCode, ""));
		}

		// This white colour is overridden by mTextColor below. Only the final call takes effect.
		button.setTextColor(Color.WHITE);
		// A unit of 0 means raw pixels: 80% of the keyboard key text size.
		button.setTextSize(0,
				IMECommonOperator.getKeyBoardTextSize() * 0.8f);
		button.setGravity(Gravity.CENTER);
		button.setBackgroundResource(SkinResource.getKeyBackgroundResource());
		button.setTextColor(mTextColor);
		button.setLayoutParams(mButtonLp);
	}

	public void start(String language) {
		// A new recognizer is built only when none exists or the current one reports it is
		// unavailable. Otherwise the call is ignored and the language argument is not applied.
		if (mVoiceRecognizer == null
				|| mVoiceRecognizer.isRecognizeAvalible() == false) {
			// Resets the throttle clock so the first level change is drawn no sooner than
			// mLimitTime after the start.
			mChangeTime = System.currentTimeMillis();
			mStandard = 0;
			mTextMicState.setText(R.string.iqqi_feature_voice_state_start);
			mMicAnim.setImageResource(R.drawable.iqqi_background_mic);
			mVoiceRecognizer = new VoiceRecognizer(mContext);
			mVoiceRecognizer.setOnRmsChangedListener(mOnRmsChangedListener);
			mVoiceRecognizer.setOnChangeVoiceRecognStateListener(mOnChangeStateListener);
			mVoiceRecognizer.setOnErrorListener(mOnErrorListener);
			mVoiceRecognizer.start(language);
			toggle(DONE);
			final VoiceRecognizer recognizer = mVoiceRecognizer;
			(new Handler()).postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mVoiceRecognizer == recognizer && mVoiceRecognizerState == DONE) {
						stop();
					}
				}
			}, 15000);//15 seconds
		}
	}

	public void stop() {
		mTextMicState.setText(R.string.iqqi_feature_voice_state_analysis);
		mMicAnim.setImageResource(R.drawable.iqqi_background_mic);
		if (mVoiceRecognizer != null)
			mVoiceRecognizer.stopListening();
		// Moves to AGAIN so the finish button restarts listening on the next press.
		toggle(AGAIN);
		mButtonFinish.setText(mContext.getResources().getString(
				R.string.iqqi_feature_voice_again));
	}

	public void cancel() {
		// Does nothing before the first start. The recognizer object is kept after cancel.
		if (mVoiceRecognizer != null){
			mVoiceRecognizer.cancel();
			mVoiceRecognizer.closeResultDialog();
		}
	}

	private void toggle(int state) {
		mVoiceRecognizerState = state;
		// any state other than listening resets the mic image
		if (state != DONE) {
			mMicAnim.setImageResource(R.drawable.iqqi_background_mic);
		}
	}
}
