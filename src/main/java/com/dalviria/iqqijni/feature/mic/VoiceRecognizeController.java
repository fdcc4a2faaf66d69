package com.dalviria.iqqijni.feature.mic;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalviria.iqqijni.IMEFeatureSwitcher;
import com.dalviria.iqqijni.IMEView.SkinController;
import com.dalviria.iqqijni.IMEView.SkinResource;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.feature.ButtonRepeat;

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

public class VoiceRecognizeController
{
	private static final String TAG = VoiceRecognizeController.class.getSimpleName();

	private Context mContext;
	private VoiceRecognizer mVoiceRecognizer;
	private View mKeyboardView, mView;
	private TextView mTextLanguage, mButtonBack, mButtonDelete, mButtonFinish, mButtonSpace, mButtonEnter, mTextMicState;

	private RelativeLayout mAnimRoot;

	private int mVoiceRecognizerState = 0, mTextColor, mRandomAdmob;
	private final int DONE   = 0, AGAIN  = 1, CANCEL = 2;
	private float mStandard;

	private String mSpeechLanguage = null;
	private long mLimitTime = 100, mChangeTime = 0;
	private int mKeyWidth, mKeyHeight;
	private ImageView mMicAnim;
	private ButtonRepeat mRepeatDelete, mRepeatSpace;
	private LayoutParams mButtonLp;

	private VoiceRecognizer.OnRmsChangedListener mOnRmsChangedListener = new VoiceRecognizer.OnRmsChangedListener()
	{
		@Override
		public void onRmsChanged(float rmsdB)
		{
			long time = System.currentTimeMillis();

			if (mStandard == 0) mStandard = rmsdB;

			// Redraws are throttled to at most one every mLimitTime (100) ms. The first window
			// runs from mChangeTime, which start() resets.
			if (time - mChangeTime >= mLimitTime)
			{
				// The first RMS reading becomes the baseline, so the animation gets the level
				// relative to where the session started. For example, a baseline of 2 dB and a
				// reading of 8 dB passes 6.
				VoicRecognizeResource.changeBackGround(mMicAnim, rmsdB - mStandard);
				mChangeTime = time;
			}
		}
	};

	private VoiceRecognizer.OnChangeVoiceRecognStateListener mOnChangeStateListener = new VoiceRecognizer.OnChangeVoiceRecognStateListener()
	{
		@Override
		public void ChangeVoiceRecognState(int Mode)
		{
			// Mode 2 is ignored unless the Hisense customization is on. Otherwise state and label
			// updates happen only for other modes.
			if (IQQIConfig.Customization.SUPPORT_HISENSE || Mode != 2)
			{
				toggle(Mode);
				if (Mode == 2) mTextMicState.setText(R.string.iqqi_feature_voice_state_analysis);
				else mTextMicState.setText(R.string.iqqi_feature_voice_state_finish);
			}
		}
	};

	private VoiceRecognizer.OnErrorListener mOnErrorListener = new VoiceRecognizer.OnErrorListener()
	{
		@Override
		public void error(int errorcode)
		{
			mTextMicState.setText(R.string.iqqi_feature_voice_no_match);
			mButtonFinish.setText(mContext.getResources().getString(R.string.iqqi_feature_voice_again));

			// Moving to AGAIN makes the finish button restart recognition on the next press,
			// matching its "again" label.
			toggle(AGAIN);
		}
	};

	/**
	 * Returns an empty list when the bundle is null or has no recognition results. Otherwise
	 * returns the bundle's list under the same key that SpeechRecognizer uses for results.
	 */
	public static List<String> getHeardFromDirect(Bundle bundle)
	{
		List<String> heard = new ArrayList<String>();
		if (bundle != null)
		{
			if (bundle.containsKey("results_recognition")) heard = bundle.getStringArrayList("results_recognition");
		}
		return heard;
	}

	public VoiceRecognizeController(Context con, View inputView, View candidateView)
	{
		mContext = con;

		mKeyboardView = inputView.findViewById(R.id.service_mic_group);
		mKeyboardView.setVisibility(View.GONE);

		VoicRecognizeResource.setKeyboardView(mKeyboardView);

		mView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.iqqi_mic_view, null);
		mView.setBackgroundColor(Color.argb(50, 128, 128, 128));

		mTextLanguage = (TextView)mView.findViewById(R.id.iqqi_mic_view_language);
		mButtonBack = (TextView)mView.findViewById(R.id.iqqi_mic_view_back);
		mButtonDelete = (TextView)mView.findViewById(R.id.iqqi_mic_view_delete);
		mButtonFinish = (TextView)mView.findViewById(R.id.iqqi_mic_view_finish);
		mButtonSpace = (TextView)mView.findViewById(R.id.iqqi_mic_view_space);
		mButtonEnter = (TextView)mView.findViewById(R.id.iqqi_mic_view_enter);
		mAnimRoot = (RelativeLayout)mView.findViewById(R.id.iqqi_mic_view_anim_root);
		mTextMicState = (TextView)mView.findViewById(R.id.iqqi_mic_view_state_textview);
		TextView textExtand = (TextView)mView.findViewById(R.id.iqqi_mic_view_language_extand);
		LinearLayout rootExtand = (LinearLayout)mView.findViewById(R.id.iqqi_mic_view_language_extand_root);
		mMicAnim = (ImageView)mView.findViewById(R.id.iqqi_mic_view_mic_anim);

		mMicAnim.setImageResource(R.drawable.iqqi_background_mic);
		mTextColor = SkinResource.getTextColorNormal();

		mTextMicState.setTextSize(CustomCandidateTextSize.getDipTextSize());

		if (IQQIConfig.Functions.SUPPORT_ADVERTISEMENT_ADMOB_MEDIATION && RegisterItems.ENABLE_AD_AdMob)
		{
		}

		mRepeatDelete = new ButtonRepeat(0);
		mRepeatSpace = new ButtonRepeat(1);

		mTextLanguage.setTextSize(CustomCandidateTextSize.getDipTextSize() * 0.65f);
		textExtand.setTextSize(CustomCandidateTextSize.getDipTextSize() * 0.65f);
		textExtand.setTypeface(IMECommonOperator.getIQQIFont());
		textExtand.setText(new String(Character.toChars(Integer.parseInt("1254", 16))));

		Locale locale = Locale.getDefault();
		String defaultLanguage = locale.getLanguage() + "_" + locale.getCountry();
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Falls back to the device locale as language_COUNTRY, for example "en_US", when no
		// language was saved.
		mSpeechLanguage = setting.getString(mContext.getString(R.string.iqqi_feature_voice_key_recognize_language), defaultLanguage);

		rootExtand.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				boolean isPopupShowing = IMECommonOperator.isResourcePopupWindowShowing();
				boolean isRecognizeShowing = IMECommonOperator.isResourceDialogShowing();

				if (isPopupShowing || isRecognizeShowing)
				{
					IMECommonOperator.closeResourceDialog();
				}else {
					VoiceRecognizeList.showLanguageList(mContext, mSpeechLanguage, new VoiceRecognizeList.onLanguageChooseListener(){
						@Override
						public void onLanguageChange(String selectLanguage)
						{
							// The recognizer is restarted and mSpeechLanguage updated only when a
							// session exists. The label below is updated in either case.
							if (mVoiceRecognizer != null)
							{
								// Stop and cancel run before start(), so the old recognizer is no
								// longer listening when the new one is created.
								stop();
								cancel();
								start(selectLanguage);
								setVoiceRecognState(DONE);
								mSpeechLanguage = selectLanguage;
							}
							String displayLanguage = VoicRecognizeResource.getDisplayLanguage(selectLanguage);
							mTextLanguage.setText(displayLanguage);
						}
					});
				}
			}
		});

		// ============================================button============================================
		mButtonBack.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				IMEFeatureSwitcher.closeVoiceRecognize();
			}
		});
		
		mButtonSpace.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				IMEServiceInfo.getService().sendDownUpKeyEvents(KeyEvent.KEYCODE_SPACE);
			}
		});
		
		mButtonDelete.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				IMEServiceInfo.getService().sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
			}
		});
		
		mButtonEnter.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				IMEServiceInfo.getService().sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER);
			}
		});

		mButtonFinish.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The finish button acts on the current state: DONE stops listening, AGAIN
				// restarts. CANCEL only acts with the Hisense customization, where it cancels and
				// closes the panel.
				switch (mVoiceRecognizerState)
				{
					case DONE:
						stop();
						if (IQQIConfig.Customization.SUPPORT_HISENSE) setVoiceRecognState(CANCEL);
						break;

					case AGAIN:
						start(mSpeechLanguage);
						setVoiceRecognState(DONE);
						break;

					case CANCEL:
						if (IQQIConfig.Customization.SUPPORT_HISENSE)
						{
							cancel();
							setVoiceRecognState(AGAIN);

							IMEFeatureSwitcher.closeVoiceRecognize();
						}
						break;
				}
			}
		});

		resetLayoutSize();
		// mButtonLp must exist before the setCustomTypeface calls below, which apply it to every
		// button.
		mButtonLp = new LayoutParams(mKeyWidth, mKeyHeight);
		mRepeatDelete.setRepeatLongClick(mButtonDelete);
		mRepeatDelete.setRepeatOnTouch(mButtonDelete,mKeyWidth,mKeyHeight);
		mRepeatSpace.setRepeatLongClick(mButtonSpace);
		mRepeatSpace.setRepeatOnTouch(mButtonSpace,mKeyWidth, mKeyHeight);
		setCustomTypeface(mButtonBack, -554);
		setCustomTypeface(mButtonFinish, 0);
		setCustomTypeface(mButtonDelete, -5);
		setCustomTypeface(mButtonEnter, 10);
		setCustomTypeface(mButtonSpace, 32);

		((RelativeLayout)mKeyboardView).removeAllViews();
		((RelativeLayout)mKeyboardView).addView(mView);

		if (IQQIConfig.Functions.SUPPORT_ADVERTISEMENT_ADMOB_MEDIATION)
		{
			// Yields a value from 0 to MIC_ADMOB_CHANCES - 1. isAdmobVisible() is true only when
			// it is 1.
			mRandomAdmob = (int)(Math.random() * IQQIConfig.Functions.MIC_ADMOB_CHANCES);
		}
	}

	public boolean isShow()
	{
		return mKeyboardView.getVisibility() == View.VISIBLE;
	}
	
	private void resetLayoutSize()
	{
		android.view.Display display = DeviceParams.getDefaultDisplay(mContext);
		// Each key is a fifth of the display width, for example 216 px on a 1080 px wide display.
		// Its height is 90% of the candidate view.
		mKeyWidth = (int)(display.getWidth() * 0.2f);
		mKeyHeight = (int)(IMECommonOperator.getCandidateViewHeight() * 0.9f);

		// The mic image is a square twice the key height.
		mMicAnim.setLayoutParams(new LayoutParams(mKeyHeight * 2 , mKeyHeight * 2));
		// The keyboard view's height is set first, so the animation area is sized from the new
		// height.
		mKeyboardView.getLayoutParams().height = IMECommonOperator.getKeyboardViewHeight()
						+ (int)(IQQIFunction.convertDpToPixel(5, mContext));
		mAnimRoot.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mKeyboardView.getLayoutParams().height - mKeyHeight
						- (int)(IQQIFunction.convertDpToPixel(5, mContext))));
	}

	public void setVoiceRecognState(int Mode)
	{
		mVoiceRecognizerState = Mode;
		switch (mVoiceRecognizerState)
		{
			case DONE:
				mButtonFinish.setText(mContext.getResources().getString(R.string.iqqi_feature_voice_done));
				break;

			case AGAIN:
				mButtonFinish.setText(mContext.getResources().getString(R.string.iqqi_feature_voice_again));
				break;

			case CANCEL:
				mButtonFinish.setText(mContext.getResources().getString(R.string.iqqi_general_cancel));
				break;
		}
	}

	public boolean isAdmobVisible()
	{
		return mRandomAdmob == 1;
	}

	public void showMic()
	{
		// Recognition starts before the panel becomes visible, using the stored or default
		// language.
		start(mSpeechLanguage);
		mKeyboardView.setVisibility(View.VISIBLE);
		// Sizes are recomputed on each show because the display width and the keyboard and
		// candidate heights can change between shows.
		resetLayoutSize();
		mKeyboardView.setBackgroundColor(0);

		// Posting defers the skin background until after this visibility change has been handled
		// on the main thread.
		new Handler().post(new Runnable()
		{
			@Override
			public void run()
			{
				SkinController.setSkinBackground(true);
			}
		});

		String language = VoicRecognizeResource.getDisplayLanguage(mSpeechLanguage);
		mTextLanguage.setText(language);
	}

	public void closeMic()
	{
		// Recognition is cancelled before the panel is hidden and the normal keyboard type
		// restored.
		cancel();
		BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_NOMAL);
		mKeyboardView.setVisibility(View.GONE);
		IMECommonOperator.closeWindowManager();
		IMECommonOperator.closeResourceDialog();
	}
	
	/**
	 * A key code of 0 shows the "done" text in the default font. Other codes take a glyph from the
	 * custom font.
	 */
	private void setCustomTypeface(TextView button, int keyCode)
	{
		if (keyCode == 0) button.setText(mContext.getResources().getString(R.string.iqqi_feature_voice_done));
		else
		{
			button.setTypeface(IMECommonOperator.getIQQIFont());
			button.setText(KeyCodeMapping.getCustomFont(keyCode, ""));
		}
		button.setTextColor(Color.WHITE);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, IMECommonOperator.getKeyBoardTextSize() * 0.8f);
		button.setGravity(Gravity.CENTER);
		button.setBackgroundDrawable(SkinResource.getKeyBackgroundResource());
		// This later call sets the final text color to the skin color, replacing the white set
		// above.
		button.setTextColor(mTextColor);
		button.setLayoutParams(mButtonLp);
	}

	public void start(String selectLanguage)
	{
		// A new recognizer is created only when none exists or the current one reports it is
		// unavailable. Otherwise the call does nothing, including ignoring a different language.
		if (mVoiceRecognizer == null || !mVoiceRecognizer.isRecognizeAvalible())
		{
			mChangeTime = System.currentTimeMillis();
			mStandard = 0;
			mTextMicState.setText(R.string.iqqi_feature_voice_state_start);
			mMicAnim.setImageResource(R.drawable.iqqi_background_mic);

			mVoiceRecognizer = new VoiceRecognizer(mContext);
			mVoiceRecognizer.setOnRmsChangedListener(mOnRmsChangedListener);
			mVoiceRecognizer.setOnChangeVoiceRecognStateListener(mOnChangeStateListener);
			mVoiceRecognizer.setOnErrorListener(mOnErrorListener);
			mVoiceRecognizer.start(selectLanguage);
			// Mode 0 is DONE, so the finish button's next press stops listening.
			toggle(0);

			// stop listening automatically if still recording after 15 seconds
			final VoiceRecognizer recognizer = mVoiceRecognizer;
			new Handler().postDelayed(new Runnable()
			{
				public void run()
				{
					// Stops only if the state is still DONE (0) when the timer fires. A finished,
					// failed or restarted session is left alone. Each successful start() posts its
					// own timer.
					if (mVoiceRecognizerState == 0 && mVoiceRecognizer == recognizer) stop();
				}
			}, 15 * 1000);
		}
	}

	public void stop()
	{
		mTextMicState.setText(R.string.iqqi_feature_voice_state_analysis);
		mMicAnim.setImageResource(R.drawable.iqqi_background_mic);

		if (mVoiceRecognizer != null) mVoiceRecognizer.stopListening();
		// Mode 1 is AGAIN, so the finish button's next press restarts recognition.
		toggle(1);
		mButtonFinish.setText(mContext.getResources().getString(R.string.iqqi_feature_voice_again));
	}

	public void cancel()
	{
		if (mVoiceRecognizer != null)
		{
			mVoiceRecognizer.cancel();
			mVoiceRecognizer.closeResultDialog();
		}
	}
	
	private void toggle(int mode)
	{
		mVoiceRecognizerState = mode;
		// Any state other than DONE resets the mic image, dropping the level animation.
		if (mVoiceRecognizerState != 0) mMicAnim.setImageResource(R.drawable.iqqi_background_mic);
	}
}
