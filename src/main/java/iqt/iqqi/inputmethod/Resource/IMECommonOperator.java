package iqt.iqqi.inputmethod.Resource;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.PopupWindow;
import android.widget.TextView;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseSlideOperator;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.PopupWindow.PopupWindowController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IMECommonOperator {
	private static final String TAG = IMECommonOperator.class.getSimpleName();

	private static KeyboardView getInputKeyboardView() {
		return IMEServiceInfo.getKeyboardView();
	}

	private static CandidateViewContainerFramework getCandidateViewContainer() {
		return IMEServiceInfo.getCandidateViewContainer();
	}

	public static CandidateViewFramework getCandidateView() {
		return IMEServiceInfo.getCandidateView();
	}

	private static StringBuilder mComposing = new StringBuilder();
	private static WordComposer mWord = new WordComposer();

	private static boolean mAutoSpace;
	private static boolean mAutoCorrectOn = false;
	private static boolean mCapsLock = false;
	private static boolean mPredicting;
	private static boolean mPredictionOn = true;
	private static boolean mCompletionOn;
	private static boolean mPasswordField;
	private static int mCommittedLength;
	private static boolean mKeyDpadMotion;
	private static int mCorrectionMode = 2;
	private static CharSequence mBestWord;
	private static String mSentenceSeparators;
	private static String mWordSeparators;
	private static CompletionInfo[] mCompletions;
	private static boolean mSymbolsLock = false;
	private static StringBuilder mComposingDisplay = new StringBuilder();
	private static boolean mIsRightToLeft;

	private static int mCurrentAttribute = -1;
	public static final int PHONE = 0;
	public static final int E_MAIL = 1;
	public static final int URL = 2;
	public static final int PASSWORD = 3;
	public static final int NORMAL = -1;
	private static long mStartTime = 0;
	private static long mDelayTime = 300;
	private static final int MILLI_SEC = 300;
	private static boolean mIsHighLightFromCandidate = false;
	private static String mHWPrevious = "En";
	public static int mDomainNameMaxTextsize = 24;
	private static boolean mComposingTextSend = true;
	public static Handler mHideWindowhandler = new Handler();
	/**
	 * Holds Dialog and PopupWindow objects; closeResourceDialog dismisses them.
	 */
	private static ArrayList<Object> mResourceDialog = new ArrayList<Object>(); // IME資源Dialog
	/**
	 * Index i matches index i in mWindowView.
	 */
	private static ArrayList<WindowManager> mWindowManager = new ArrayList<WindowManager>(); // IME資源Dialog
	private static ArrayList<View> mWindowView = new ArrayList<View>(); // IME資源Dialog
	private static boolean mIsPressed = true;
	private static long mIsPressTime = 0;
	private static String mCurrentIMEID = "";
	private static String mKeyboardIMEID = "";

	private static HashMap<String, ArrayList<String>> mHotPhrase = new HashMap<String, ArrayList<String>>(); // 對應字 快速詞彙
	private static HashMap<String, String> mHotPhraseType = new HashMap<String, String>();
	private static HashMap<String, String> mHotPhraseUrl = new HashMap<String, String>();
	private static HashMap<String, Boolean> mHotPhraseLearn = new HashMap<String, Boolean>();
	private static boolean mIsCandidateShown = true;
	private static boolean mIsKeyCodeChange = true;
	public static boolean mIsZhuYinEarth = true;

	private static boolean mIsFastEnMode = false;

	private static int[] mUpdateSelectionParams = new int[6];
	private static boolean mIsKeyboardInvalidate = true;
	private static boolean mClearState = true;

	public static boolean mIsKeycodeTrans = false;
	public static boolean mShiftKeyPressed = false;

	private static boolean mIs12KeySymbolPressed = false;	
	private static boolean mIs12KeyAutoSendSymbol = false;	
	private static CharSequence mJustRevertedSeparator;

	private static final int MSG_SEND_TEXT = 1;
	private static Handler mSendTextHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SEND_TEXT:
				// Throttles composing updates to at most one per MILLI_SEC. onTime() also stores
				// the remaining wait in mDelayTime, so it must run before that value is read
				// below. The first message, while mStartTime is still 0, is always sent at once.
				if (IMECommonOperator.onTime() && mStartTime != 0) {
					// The message is posted again for the rest of the window with the same text.
					// Example: the last send was at t=1000 and this message runs at t=1120, so
					// onTime() sets mDelayTime to 180 and the text goes out at about t=1300.
					mSendTextHandler.sendMessageDelayed(
							Message.obtain(mSendTextHandler, MSG_SEND_TEXT, (String) msg.obj), mDelayTime);
				} else {
					InputConnection ic = IMEServiceInfo.getService().getCurrentInputConnection();
					if (ic != null) {
						String msgObj = (String)msg.obj;
						ic.setComposingText(msgObj, 1);
					}
					// The send time is stamped here so the next message measures its window from
					// this send, not from when it was queued.
					IMECommonOperator.setStartTime(System.currentTimeMillis());
					// Drops any queued updates once one has been sent; only the text carried by
					// this message reaches the editor.
					mSendTextHandler.removeMessages(MSG_SEND_TEXT);
				}

				break;
			default:
				break;
			}
		}

	};

	public static void setCurrentAttribute(int currentAttribute) {
		mCurrentAttribute = currentAttribute;
	}

	public static int getCurrentAttribute() {
		return mCurrentAttribute;
	}

	public static boolean isAttribute_Phone() {
		return mCurrentAttribute == PHONE;
	}

	public static boolean isAttribute_Email() {
		return mCurrentAttribute == E_MAIL;
	}

	public static boolean isAttribute_URL() {
		return mCurrentAttribute == URL;
	}

	public static boolean isAttribute_Password() {
		return mCurrentAttribute == PASSWORD;
	}

	public static boolean isAttribute_Normal() {
		return mCurrentAttribute == NORMAL;
	}

	public static void setComposing(StringBuilder composing) {
		mComposing = composing;
	}

	public static StringBuilder getComposing() {
		return mComposing;
	}

	public static boolean isAutoSpace() {
		return mAutoSpace;
	}

	public static void setAutoSpace(boolean autoSpace) {
		mAutoSpace = autoSpace;
	}

	public static boolean isCompletionOn() {
		return mCompletionOn;
	}

	public static void setCompletionOn(boolean completionOn) {
		mCompletionOn = completionOn;
	}

	public static WordComposer getWord() {
		return mWord;
	}

	private static Suggest mSuggest;

	/**
	 * Created on first use with the current service. updateSuggestions stays inactive until this
	 * has been called once.
	 */
	public static Suggest getSuggest() {
		if (mSuggest == null) {
			mSuggest = new Suggest(
					IMEServiceInfo.getService());
		}

		return mSuggest;
	}

	public static int getCorrectionMode() {
		return mCorrectionMode;
	}

	public static boolean isCapsLock() {
		return mCapsLock;
	}

	public static void setCapsLock(boolean capsLock) {
		mCapsLock = capsLock;
	}

	public static boolean isPredicting() {
		return mPredicting;
	}

	public static void setPredicting(boolean predicting) {
		iqlog.i(TAG, "setPredicting= " + predicting);

		mPredicting = predicting;
	}

	public static boolean isPredictionOn() {
		return mPredictionOn;
	}

	public static void setPredictionOn(boolean predictionOn) {
		mPredictionOn = predictionOn;
	}

	/**
	 * Prediction is on by default. It is turned off only for the three text password variations
	 * and for TYPE_NULL. A null attribute leaves it on.
	 */
	public static void initPredicting(EditorInfo attribute) {
		mPredicting = true;

		if (attribute != null) {
			switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
			case InputType.TYPE_CLASS_TEXT:
				final int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;

				if ((variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
						|| (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD)
						|| (variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)) {
					mPredicting = false;
				}

				break;
			case InputType.TYPE_NULL:
				mPredicting = false;
				break;
			default:
				mPredicting = true;
			}
		}
		iqlog.i(TAG, "initPredicting() mPredicting= " + mPredicting);
	}

	/**
	 * Order matters: shift is reset and a multi-page keyboard goes back to page 0 before the mode
	 * is chosen. The mode then decides whether auto caps can shift the keyboard again.
	 */
	public static void initialInputType(String imeId,
			BaseKeyboardSwitcher kbdSwitcher, EditorInfo attribute) {
		iqlog.i(TAG, "initialInputType()");

		KeyboardViewFramework inputView = IMEServiceInfo.getKeyboardView();

		if (inputView != null) {
			inputView.setShifted(false);

			((KeyboardFramwork) inputView.getKeyboard()).setShifted(false);
			((KeyboardFramwork) inputView.getKeyboard()).resetShiftKeyState();
		}

		if ( kbdSwitcher.isMultiPage() ){
			kbdSwitcher.setKBDPage(IMECommonOperator.SHIFT_NOT_USE);
		}
		
		switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
		// Number and date fields open the symbols layout on top of mode 1.
		case InputType.TYPE_CLASS_NUMBER:
		case InputType.TYPE_CLASS_DATETIME:
			kbdSwitcher.setKeyboardMode(BaseKeyboardSwitcher.MODE_TEXT, attribute.imeOptions);
			kbdSwitcher.toggleSymbols();
			break;
		case InputType.TYPE_CLASS_PHONE:
			kbdSwitcher.setKeyboardMode(BaseKeyboardSwitcher.MODE_TEXT, attribute.imeOptions);
			break;
		case InputType.TYPE_CLASS_TEXT:
			kbdSwitcher.setKeyboardMode(BaseKeyboardSwitcher.MODE_TEXT, attribute.imeOptions);

			int variation = attribute.inputType
					& InputType.TYPE_MASK_VARIATION;

			//Facebook Lite，不enable密碼功能
			if (!IMEServiceInfo.getService().getCurrentInputEditorInfo().packageName.equals("com.facebook.lite")
					&& ((variation == InputType.TYPE_TEXT_VARIATION_PASSWORD)
					|| (variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
					|| (variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD))) {
				if (IQQIConfig.Customization.SUPPORT_HISENSE && imeId.equals("Japan")) {
					setPredictionOn(true);
					setPasswordField(false);
				} else {
					setPredictionOn(false);
					setPasswordField(true);
				}
			} else if (variation == InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE) {
				kbdSwitcher.setKeyboardMode(BaseKeyboardSwitcher.MODE_IM, attribute.imeOptions);
			} else if (variation == InputType.TYPE_TEXT_VARIATION_URI) {
				kbdSwitcher.setKeyboardMode(BaseKeyboardSwitcher.MODE_URL, attribute.imeOptions);
			} else if ((variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
					|| (variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS)) {
				kbdSwitcher.setKeyboardMode(BaseKeyboardSwitcher.MODE_EMAIL, attribute.imeOptions);
			}

			// Completions from the editor are used only in full-screen mode.
			if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
				setCompletionOn(IMEServiceInfo.getService()
						.isFullscreenMode());
			}

			if ( isSupportAutoCaps( imeId ) ){
				updateShiftKeyState(attribute);
			}
			break;
		default:
			kbdSwitcher.setKeyboardMode(BaseKeyboardSwitcher.MODE_TEXT, attribute.imeOptions);

			if (isSupportAutoCaps( imeId ) ){
				updateShiftKeyState(attribute);
			}

			break;
		}
	}

	public static boolean isNoneShiftIME( String imeId ){
		return ( imeId.equals("BiHua") || imeId.equals("ChangJie") || imeId.equals("Japan") || imeId.equals("PinYin") || imeId.equals("ZhuYin") ) ;
	}
	
	/**
	 * IMEs listed here have no letter case or handle it themselves, so the editor's caps mode is
	 * ignored for them.
	 */
	public static boolean isSupportAutoCaps( String imeId ){
		return ( !imeId.equals("Arabic") && !imeId.equals("Bengali") && !imeId.equals("BiHua") && !imeId.equals("ChangJie") && !imeId.equals("Georgian") && !imeId.equals("Hebrew")
				&& !imeId.equals("Hindi") && !imeId.equals("Japan") && !imeId.equals("Korean") && !imeId.equals("Lao") && !imeId.equals("Myanmar")
				&& !imeId.equals("Persian") && !imeId.equals("PinYin") && !imeId.equals("Thai") && !imeId.equals("Urdu") );
	}
	
	public static int getCommittedLength() {
		return mCommittedLength;
	}

	public static void setCommittedLength(int committedLength) {
		mCommittedLength = committedLength;
	}

	public static CharSequence getBestWord() {
		return mBestWord;
	}

	public static void setBestWord(CharSequence bestWord) {
		mBestWord = bestWord;
	}

	public static CharSequence getJustRevertedSeparator() {
		return mJustRevertedSeparator;
	}

	public static void setJustRevertedSeparator(
			CharSequence justRevertedSeparator) {
		mJustRevertedSeparator = justRevertedSeparator;
	}

	public static boolean isAutoCorrectOn() {
		return mAutoCorrectOn;
	}

	public static void setAutoCorrectOn(boolean autoCorrectOn) {
		mAutoCorrectOn = autoCorrectOn;
	}

	private static boolean mJustAccepted;

	public static boolean isJustAccepted() {
		return mJustAccepted;
	}

	public static void setJustAccepted(boolean justAccepted) {
		mJustAccepted = justAccepted;
	}

	/**
	 * The separator lists are read from resources on each call. Codes above 0xFFFF are cut to a
	 * char before the lookup.
	 */
	public static boolean isWordSeparator(int code) {
	    mWordSeparators = IMEServiceInfo.getService().getResources().getString(R.string.iqqi_word_separators);
		return mWordSeparators.contains(String.valueOf((char) code));
	}

	public static boolean isSentenceSeparator(int code) {
	    mSentenceSeparators = IMEServiceInfo.getService().getResources().getString(R.string.iqqi_sentence_separators);
        return mSentenceSeparators.contains(String.valueOf((char) code));
	}

	public static boolean getKeyDpadMotion() {
		return mKeyDpadMotion;
	}

	public static void setKeyDpadMotion(boolean keyDpadMotion) {
		mKeyDpadMotion = keyDpadMotion;
	}

	public static void playSound(int primaryCode) {
		((KeyboardFramwork) IMEServiceInfo.getKeyboardView().getKeyboard()).vibrate();

		KeySound.playSound(primaryCode);
	}

	public static final int SHIFT_NOT_USE = 0;
	public static final int SHIFT_ONCE = 1;
	public static final int SHIFT_LOCK = 2;

	/**
	 * The composing popup is closed before committing, and the candidates are cleared only if text
	 * was actually committed.
	 */
	public static void sendCompoTextAndClearAll() {
		iqlog.i(TAG, "SendCompoTextAndClearAll()");

		if (mComposing.length() > 0) {
			PopupWindowController.closeComposingPopupWindow();
			commitTyped(IMEServiceInfo.getService()
					.getCurrentInputConnection());
			if (getCandidateView() != null) {
				getCandidateView().clearCandidateView();
			}
		}
		
		BaseSlideOperator.setSlideInputCandidate(false);
	}

	/**
	 * Resets every part of the composing state together: the JNI insert mode, the display and raw
	 * buffers, the word composer, the popups and the slide flag. A later key then never sees part
	 * of an old word.
	 */
	public static void clearComposing() {
		// Under SUPPORT_LENOVO, a throttled update still waiting would otherwise write the old
		// text back after the clear.
		if (IQQIConfig.Customization.SUPPORT_LENOVO) {
			mSendTextHandler.removeMessages(MSG_SEND_TEXT);
		}
		
		if (iqqijni.IQ_IsInsertCodeMode_SC()) {
			iqqijni.IQ_CancelInsertCodeMode_SC();
		}
		
		mComposingDisplay.delete(0, mComposing.length());
		mComposingDisplay.setLength(0);

		mComposing.delete(0, mComposing.length());
		mComposing.setLength(0);
		
		mWord.reset();

        PopupWindowController.closeComposingPopupWindow();
        if (IQQIConfig.Functions.SUPPORT_SITUATION_INPUT) {
			PopupWindowController.getSituationCandidate().close();
		}
        
        BaseSlideOperator.setSlideInputCandidate(false);		
	}

	/**
	 * The display text, not the raw composing keys, is what gets committed. The buffers are
	 * cleared only when a connection exists. updateSuggestions runs even when nothing was
	 * composed.
	 */
	public static void commitTyped(InputConnection inputConnection) {
		iqlog.i(TAG, "commitTyped()");

		if (mComposing.length() > 0) {
			if (inputConnection != null) {
				inputConnection.commitText(mComposingDisplay, 1);
			}

			mCommittedLength = mComposing.length();

			TextEntryState.acceptedTyped(mComposing);

			if (inputConnection != null) {
				clearComposing();
			}

			setPredicting(false);
		}

		updateSuggestions();
	}
	
	public static void commitTyped(InputConnection inputConnection, String ImeID){
		if (IQQIConfig.Functions.SUPPORT_LOG_RECORD && IMEServiceInfo.getService() != null) {
		    UserLog.recordUserLog(ImeID, IMEServiceInfo.getService().getFilesDir().getParent(), IMEServiceInfo.getService().getCurrentInputEditorInfo().packageName, mComposing.toString(),"");
		}
		commitTyped(inputConnection);
	}

	/**
	 * Copies the upper-case letters the user typed onto matching suggestions, in place. For each
	 * prefix position it keeps an upper-case A-Z letter from the suggestion, and otherwise takes
	 * the typed character. Example: typed "HEl" and suggestion "hello" give "HEllo"; typed "hEL"
	 * and suggestion "Hello" give "HELlo".
	 */
	public static void asyncLetter(List<CharSequence> stringList) {
		for (int i = 0; i < stringList.size(); i++) {
			int t, length = getComposing().length(), ascii;
			// Stops at the first suggestion shorter than the composing text, so suggestions after
			// it are left unchanged.
			if (length > stringList.get(i).length()) {
				break;
			}
			String temp = getComposing().toString();
			String text = "";
			// All-lower-case input has nothing to copy, so the whole loop ends here and no
			// suggestion is touched.
			if (temp.toLowerCase().equals(temp)) {
				break;
			} else if (temp.equalsIgnoreCase(stringList.get(i).toString().substring(0, length))) {
				for (t = 0; t < temp.length(); t++) {
					ascii = stringList.get(i).toString().substring(t, t + 1)
							.charAt(0);
					if (ascii >= 65 && ascii <= 90) {
						text += stringList.get(i).toString().substring(t, t + 1);
					} else {
						text += temp.substring(t, t + 1);
					}
				}
				stringList.set(i, text + stringList.get(i).toString().substring(length));
			}
		}
	}

	/**
	 * Does nothing until getSuggest() has created mSuggest, or while prediction is off. With
	 * prediction on but mPredicting false, it clears the candidate view.
	 */
	public static void updateSuggestions() {
		iqlog.i(TAG, "updateSuggestions()");

		if (mSuggest != null) {
			if (isPredictionOn()) {
				if (!mPredicting) {
					if (getCandidateView() != null) {
						getCandidateView().setSuggestions(null, false, false,
								false);
					}
				} else {
					List<CharSequence> stringList = mSuggest.getSuggestions(
							getInputKeyboardView(), mWord, false);
					boolean correctionAvailable = mSuggest
							.hasMinimalCorrection();

					CharSequence typedWord = mWord.getTypedWord();

					boolean typedWordValid = mSuggest.isValidWord(typedWord);

					// In correction mode 2, a typed word that the dictionary accepts also counts
					// as a correction being available.
					if (mCorrectionMode == 2) {
						correctionAvailable |= typedWordValid;
					}

					// The case is copied before the list is shown, so the candidate view and
					// mBestWord both see the adjusted strings.
					asyncLetter(stringList);

					if (getCandidateView() != null) {
						getCandidateView().setSuggestions(stringList, false,
								typedWordValid, correctionAvailable);
					}

					// The first suggestion becomes the best word only when a correction is
					// available, the typed word is valid and there are at least two suggestions.
					// Otherwise the typed word is kept, and an empty list gives null.
					if (stringList.size() > 0) {
						if ((correctionAvailable)
								&& (typedWordValid)
								&& (stringList.size() > 1)) {
							mBestWord = stringList.get(0);
						} else {
							mBestWord = typedWord;
						}
					} else {
						mBestWord = null;
					}

					if (getCandidateViewContainer() != null) {
						getCandidateViewContainer().requestLayout();
					}
				}
			}
		}
	}

	public static void closeSelection() {
		if (CommonConfig.mToolTextBoxSelected) {
			iqlog.i(TAG, "closeSelection");
			CommonConfig.mToolTextBoxSelected = false;

			if (IMEServiceInfo.getKeyboardView() != null) {
				setKeyboardInvalidate(true);
				IMEServiceInfo.getKeyboardView().invalidateAllKeys();
			}

			if (IMEServiceInfo.getCurrentInputConnection() != null) {
				// An ACTION_UP of left shift is sent to the editor when text-box selection is
				// closed.
				KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
				IMEServiceInfo.getCurrentInputConnection().sendKeyEvent(
						shiftPressEvent);
			}

			closeRemoteInputSelection();
		}
	}

	public static void closeRemoteInputSelection() {
		if (IQQIConfig.Functions.SUPPORT_REMOTE_INPUT) {
			// -209 is the message code sent for remote input.
			IMEServiceInfo.getHandler().sendEmptyMessage(-209);
		}
	}

	public static boolean isPasswordField() {
		return mPasswordField;
	}

	public static void setPasswordField(boolean passwordField) {
		iqlog.i(TAG, "setPasswordField()= " + passwordField);

		mPasswordField = passwordField;
	}

	/**
	 * Nothing is done on the 12-key symbols keyboard. The keys are redrawn only when the shift
	 * state really changes.
	 */
	public static void updateCapsLockState() {
		if (IMEServiceInfo.getKeyboardSwitcher() == null
				|| !IMEServiceInfo.getKeyboardSwitcher().is12KeySymbolsKBD()
		) {
			if (isCapsLock()) {
				if (((KeyboardFramwork) IMEServiceInfo.getKeyboardView()
						.getKeyboard()).isShiftLocked()) {
					return;
				}

				IMEServiceInfo.getKeyboardView().setShifted(true);

				((KeyboardFramwork) IMEServiceInfo.getKeyboardView()
						.getKeyboard())
						.setShiftIconState(IMECommonOperator.SHIFT_LOCK); // Caps
				// lock
			} else {
				if (((KeyboardFramwork) IMEServiceInfo.getKeyboardView()
						.getKeyboard()).isShiftOff()) {
					return;
				}

				IMEServiceInfo.getKeyboardView().setShifted(false);

				((KeyboardFramwork) IMEServiceInfo.getKeyboardView()
						.getKeyboard())
						.setShiftIconState(IMECommonOperator.SHIFT_NOT_USE);
			}

			IMEServiceInfo.getKeyboardView().invalidateAllKeys();
		}
	}

	/**
	 * Sets the shift state from the editor's cursor caps mode. Nothing changes while text is being
	 * composed, so typing a word never flips shift in the middle of it.
	 */
	public static void updateShiftKeyState(EditorInfo attr) {
		iqlog.i(TAG, "updateShiftKeyState");

		if (mComposing.length() > 0) {
			return;
		}
		String imeId = getKeyboardIMEID();
		KeyboardViewFramework keyboard = IMEServiceInfo.getKeyboardView();

		// IMEs in isNoneShiftIME always have shift forced off, whatever the editor asks for.
		if ( isNoneShiftIME( imeId ) &&  keyboard != null )
		{
			keyboard.setShifted(false);

			((KeyboardFramwork) keyboard.getKeyboard())
					.setShiftIconState(IMECommonOperator.SHIFT_NOT_USE);
		} else{
			BaseKeyboardSwitcher switcher = IMEServiceInfo.getKeyboardSwitcher();
			// Multi-page keyboards show shift as a page change, so they use the page-based version
			// and skip the one-page logic below.
			if ( switcher != null && switcher.isMultiPage() ){
				updateShiftKeyState2page(attr, switcher);
				return;
			}

			InputConnection ic = IMEServiceInfo.getService().getCurrentInputConnection();

			if (attr != null && keyboard != null
					&& BaseKeyboardSwitcher.isAlphabetMode() &&
					ic != null) {
				// A shift lock set by the user wins over the editor's caps mode.
				if (((KeyboardFramwork) keyboard.getKeyboard()).isShiftLocked()) {
					keyboard.setShifted(true);

					((KeyboardFramwork) keyboard.getKeyboard()).setShiftIconState(IMECommonOperator.SHIFT_LOCK);
				} else {
					int caps = 0;
	                EditorInfo ei = IMEServiceInfo.getService().getCurrentInputEditorInfo();
					// caps stays 0, which means no auto shift, for Hindi, Bengali and Korean, when
					// the setting is off, or when the editor has no input type.
					if ( !imeId.equals("Hindi") && !imeId.equals("Bengali") && !imeId.equals("Korean") && 
							IQQIConfig.Settings.AUTO_CAPS_ON_FIRST_LETTER && ei != null && ei.inputType != InputType.TYPE_NULL) {
					    caps = ic.getCursorCapsMode(attr.inputType);
					}

					// check three state: caps lock, shift, no use , from user
					// action on shift key
					if (caps == TextUtils.CAP_MODE_CHARACTERS) {
						keyboard.setShifted(true);

						((KeyboardFramwork) keyboard.getKeyboard())
								.setShiftIconState(IMECommonOperator.SHIFT_LOCK);
					} else {
						keyboard.setShifted(caps != 0);

						((KeyboardFramwork) keyboard.getKeyboard())
								.setShiftIconState(
										(caps != 0) ? IMECommonOperator.SHIFT_ONCE : IMECommonOperator.SHIFT_NOT_USE);
					}
				}
			}
		}
	}

	/**
	 * Page form of the shift update. The page index uses the SHIFT_* values: 0 not used, 1 once, 2
	 * lock. A user shift lock is never overridden.
	 */
	public static void updateShiftKeyState2page(EditorInfo attr, BaseKeyboardSwitcher keyboardSwitcher) {
		iqlog.i(TAG, "updateShiftKeyState updateShiftKeyState2page");

		if (mComposing.length() > 0) {
			return;
		}
		InputConnection ic = IMEServiceInfo.getService().getCurrentInputConnection();
		KeyboardViewFramework keyboard = IMEServiceInfo.getKeyboardView();

		if (attr != null && keyboard != null  && BaseKeyboardSwitcher.isAlphabetMode() && ic != null &&
				!((KeyboardFramwork)keyboard.getKeyboard()).isShiftLocked() ) {

			int caps = 0;
	                EditorInfo ei = IMEServiceInfo.getService().getCurrentInputEditorInfo();
			if ( isSupportAutoCaps( getKeyboardIMEID() ) && IQQIConfig.Settings.AUTO_CAPS_ON_FIRST_LETTER && ei != null && ei.inputType != InputType.TYPE_NULL) {
	                caps = ic.getCursorCapsMode(attr.inputType);
			}

			// From the unshifted page, caps mode can only move the keyboard up to once or lock. A
			// zero caps mode leaves it as it is.
			if ( keyboardSwitcher.getKBDPage() == IMECommonOperator.SHIFT_NOT_USE ) {
				if (caps != 0 && caps != TextUtils.CAP_MODE_CHARACTERS) {
					keyboardSwitcher.setKBDPage(IMECommonOperator.SHIFT_ONCE);
					((KeyboardFramwork) keyboard.getKeyboard()).setShiftIconState(IMECommonOperator.SHIFT_ONCE);
				} else if (caps == TextUtils.CAP_MODE_CHARACTERS){
					keyboardSwitcher.setKBDPage(IMECommonOperator.SHIFT_LOCK);
					((KeyboardFramwork) keyboard.getKeyboard()).setShiftIconState(IMECommonOperator.SHIFT_LOCK);
				}
			} else if ( keyboardSwitcher.getKBDPage() == IMECommonOperator.SHIFT_ONCE) {
				if (caps == 0 ) {
					keyboardSwitcher.setKBDPage(IMECommonOperator.SHIFT_NOT_USE);
					((KeyboardFramwork) keyboard.getKeyboard()).setShiftIconState(IMECommonOperator.SHIFT_NOT_USE);
				} else if (caps == TextUtils.CAP_MODE_CHARACTERS){
					keyboardSwitcher.setKBDPage(IMECommonOperator.SHIFT_LOCK);
					((KeyboardFramwork) keyboard.getKeyboard()).setShiftIconState(IMECommonOperator.SHIFT_LOCK);
				} else {
					((KeyboardFramwork) keyboard.getKeyboard()).setShiftIconState(IMECommonOperator.SHIFT_ONCE);
				}
			}

		}
	}

	public static String getComposingText() {
		return mComposingDisplay.toString();
	}

	public static void setComposingText(String text, boolean isRight) {
		iqlog.i(TAG, "setComposingText= " + text + " ,isRight= " + isRight);

		mComposingDisplay = new StringBuilder(text);
		mIsRightToLeft = isRight;

		showComposingText();
	}

	/**
	 * When the domain-name settings are on, nothing is shown until isComposingTextSend() is true.
	 * Buffer mode 0 writes the text into the editor; any other mode shows it in a popup instead.
	 */
	public static void showComposingText() {
        if (!IQQIConfig.Settings.DOMAIN_NAME_AT && !IQQIConfig.Settings.DOMAIN_NAME_DOT || isComposingTextSend()) {
    		if (IQQIConfig.Settings.COMPOSING_BUFFER_MODE == 0) {
    			PopupWindowController.closeComposingPopupWindow();
    			// With SUPPORT_LENOVO the text goes through the throttling handler, and an update
    			// still waiting is replaced by the newest text.
    			if (IQQIConfig.Customization.SUPPORT_LENOVO) {
    				mSendTextHandler.removeMessages(MSG_SEND_TEXT);
    				mSendTextHandler.sendMessage(Message.obtain(mSendTextHandler, MSG_SEND_TEXT, mComposingDisplay.toString()));
    			} else {
    				InputConnection ic = IMEServiceInfo.getCurrentInputConnection();
    				if (ic != null) {
    					BaseSlideOperator.setSlideComposingText( mComposingDisplay.toString() );
    
    					// In slide state 2 the part before the insert or cursor point is coloured
    					// blue and the whole text is underlined. When no split point is given, the
    					// plain text is sent.
    					if ( IQQIConfig.Settings.SLIDE_STATE == IQQIConfig.Settings.SLIDE_STATE_CURSOR ) {
    						SpannableString sp = new SpannableString(mComposingDisplay);
    						ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(0, 0, 0xFF));
    						if ( IMECommonOperator.isComposingInsertMode() ) {
    							if ( BaseSlideOperator.getComposingInsertCodePosition() > 0 ) {
    								sp.setSpan(fcs, 0, BaseSlideOperator.getComposingInsertCodePosition(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    								sp.setSpan(new UnderlineSpan(), 0, mComposingDisplay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    								ic.setComposingText(sp, 1);
    							} else {
    								ic.setComposingText(mComposingDisplay, 1);
    							}
    						}
    						else if (IQQIConfig.Settings.SLIDE_STATE == IQQIConfig.Settings.SLIDE_STATE_CURSOR &&
    								 IMECommonOperator.getComposing().length() > 0 && BaseSlideOperator.getComposingCursorPosition() > 0 && BaseSlideOperator.getComposingCursorPosition() < IMECommonOperator.getComposing().length() && mComposingDisplay.length() > 0 ) {
    
    							if ( BaseSlideOperator.isComposingCombination() ) {
    								// In a combination, the cursor is moved from composing
    								// coordinates into display coordinates. Example: composing
    								// length 6, full code length 4, cursor 5 gives temp 3. With a
    								// display length of 5, the blue span then ends at 5 - 4 + 3 =
    								// 4.
    								int temp = BaseSlideOperator.getComposingCursorPosition() - (IMECommonOperator.getComposing().length()- BaseSlideOperator.getComposingFullcode().length());
    								// Spans are set only for a positive end; otherwise sp is sent
    								// without spans.
    								if ( mComposingDisplay.length() - BaseSlideOperator.getComposingFullcode().length() + temp > 0 && mComposingDisplay.length() > 0 ) {
    									sp.setSpan(fcs, 0, mComposingDisplay.length() - BaseSlideOperator.getComposingFullcode().length() + temp, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    									sp.setSpan(new UnderlineSpan(), 0, mComposingDisplay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    								}
    							} else {
    								sp.setSpan(fcs, 0, BaseSlideOperator.getComposingCursorPosition(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    								sp.setSpan(new UnderlineSpan(), 0, mComposingDisplay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    							}
    							ic.setComposingText(sp, 1);
    						}
    						else {
    							ic.setComposingText(mComposingDisplay, 1);
    						}
    					} else {
    						ic.setComposingText(mComposingDisplay, 1);
    					}
    				}
    			}
    		} else {
    			// The popup shows trimmed text and closes when only blanks remain.
    			String text = mComposingDisplay.toString().trim();
    
    			if (text.length() > 0) {
    
    				if (isMemoModeOnSearchTyping()) {
    					text = "Memo: " + text;
    				}
    
    				PopupWindowController.showComposingPopupWindow(text,
    						mIsRightToLeft);
    			} else {
    
    				PopupWindowController.closeComposingPopupWindow();
    			}
    		}
        }
	}

	public static boolean isComposingInsertMode() {
		return iqqijni.IQ_IsInsertCodeMode_SC() ? true : false;
	}

	private static void setStartTime(long time) {
		mStartTime = time;
	}

	/**
	 * Returns true while fewer than MILLI_SEC ms have passed since mStartTime, and then sets
	 * mDelayTime to the time left. Example: 120 ms elapsed gives mDelayTime = 180. It returns
	 * false once 300 ms or more have passed, and true without touching mDelayTime while mStartTime
	 * is 0.
	 */
	private static boolean onTime() {
		iqlog.i(TAG, "onTime(" + ")");
		boolean ReactionTime = true;
		if (mStartTime != 0) {
			Long spend_time = System.currentTimeMillis() - mStartTime;
			iqlog.i(TAG, spend_time + "MilliSec");
			if (spend_time >= MILLI_SEC) {
				ReactionTime = false;
			} else {
				mDelayTime = MILLI_SEC - spend_time;
			}
		}
		return ReactionTime;
	}

	public static void setIsHighLightFromCandidate(boolean mode) {
		mIsHighLightFromCandidate = mode;
	}

	public static boolean getIsHighLightFromCandidate() {
		return mIsHighLightFromCandidate;
	}

	public static String getHWPrevious() {
		return mHWPrevious;
	}

	public static void setHWPrevious(String ime) {
		mHWPrevious = ime;
	}

	public static void setSymbolsLock(boolean state) {
		mSymbolsLock = state;

		IMEServiceInfo.getKeyboardView().invalidateKey(1);
	}

	public static boolean isSymbolsLock() {
		return mSymbolsLock;
	}

	private static IQQIGoogleAnalyticsFramework mGoogleAnalytics;

	public static void setGoogleAnalyticsFramework(
			IQQIGoogleAnalyticsFramework googleAnalytics) {
		mGoogleAnalytics = googleAnalytics;
	}

	public static IQQIGoogleAnalyticsFramework getGoogleAnalyticsFramework() {
		return mGoogleAnalytics;
	}

	private static int mKeyBoardTextSize;

	public static void setKeyBoardTextSize(int textSize) {
		mKeyBoardTextSize = textSize;
	}

	public static int getKeyBoardTextSize() {
		return mKeyBoardTextSize;
	}

	/**
	 * Appends a character only while the composing length is at most mDomainNameMaxTextsize (24).
	 * Past that, input is dropped silently. A new builder replaces mComposing, so any earlier
	 * reference to it is no longer updated.
	 */
	public static void sendIntoComposing(char code) {
		if (getComposing().length() <= mDomainNameMaxTextsize) {
			StringBuilder text = new StringBuilder();
			text.append(getComposing().toString() + code);
			setComposing(text);
		}
	}

	public static void setComposingTextSend(boolean send) {
		mComposingTextSend = send;
	}

	public static boolean isComposingTextSend() {
		return mComposingTextSend;
	}

	/**
	 * If the top task and the current editor both belong to packages outside "com.dalviria.iqqijni",
	 * the process exits. The callback is then removed.
	 */
	public static Runnable mHideWindowTask = new Runnable() {
		public void run() {
			if (IMEServiceInfo.getApplicationContext() != null) {
				ActivityManager am = (ActivityManager) IMEServiceInfo.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

				if (am.getRunningTasks(1).size() > 0) {
					ComponentName cn = am.getRunningTasks(1).get(0).topActivity;

					if (!cn.getPackageName().startsWith("com.dalviria.iqqijni")
							&& IMEServiceInfo.getService() != null
							&& !IMEServiceInfo.getService()
									.getCurrentInputEditorInfo().packageName
									.startsWith("com.dalviria.iqqijni")) {
						System.exit(0);
					}
					mHideWindowhandler.removeCallbacks(mHideWindowTask);
				}
			}
		}
	};

	public static void checkHideWindowTimerCount() {
		if (mHideWindowTask != null && mHideWindowhandler != null) {
			mHideWindowhandler.removeCallbacks(mHideWindowTask);
		}
	}

	// IME資源介面
	public static void addResourceDialog(Object dialog) {
		mResourceDialog.add(dialog);
	}

	public static void addWindowManager(WindowManager windowManager, View view) {
		mWindowManager.add(windowManager);
		mWindowView.add(view);
	}

	/**
	 * Dismisses every Dialog or PopupWindow that is showing and then empties the list. An
	 * IllegalArgumentException from one dismiss is ignored, so the rest are still closed.
	 */
	public static void closeResourceDialog() {
		for (int i = 0; i < mResourceDialog.size(); i++) {
			try {
				if (mResourceDialog.get(i) instanceof Dialog) {
					if (((mResourceDialog.get(i) != null) && (((Dialog) mResourceDialog
							.get(i)).isShowing()))) {
						((Dialog) mResourceDialog.get(i)).dismiss();
					}
				} else if (mResourceDialog.get(i) instanceof PopupWindow) {
					if (((mResourceDialog.get(i) != null) && (((PopupWindow) mResourceDialog
							.get(i)).isShowing()))) {
						((PopupWindow) mResourceDialog.get(i)).dismiss();
					}
				}
			} catch (IllegalArgumentException e) {

			}
		}
		mResourceDialog.removeAll(mResourceDialog);
	}

	/**
	 * Views are paired with managers by index. A manager without a matching view is skipped, and
	 * both lists are always cleared afterwards.
	 */
	public static void closeWindowManager() {
		for (int i = 0; i < mWindowManager.size(); i++) {
			if (mWindowView.size() > i) {
				mWindowManager.get(i).removeView(mWindowView.get(i));
			}
		}
		mWindowManager.clear();
		mWindowView.clear();
	}

	/**
	 * Counts any registered window as showing; it does not ask the window itself.
	 */
	public static boolean isWindowManagerShowing() {
		return mWindowManager.size() > 0;
	}

	public static boolean isResourceDialogShowing() {
		for (int i = 0; i < mResourceDialog.size(); i++) {
			if (mResourceDialog.get(i) instanceof Dialog) {
				if (((mResourceDialog.get(i) != null) && (((Dialog) mResourceDialog
						.get(i)).isShowing()))) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isResourcePopupWindowShowing() {
		for (int i = 0; i < mResourceDialog.size(); i++) {
			if (mResourceDialog.get(i) instanceof PopupWindow) {
				if (((mResourceDialog.get(i) != null) && (((PopupWindow) mResourceDialog
						.get(i)).isShowing()))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True when the JNI call returns at least one candidate for a single-word request.
	 */
	public static boolean haveOneWordCandidate() {
		String[] candidateFit1Word = new String[1];
		int count = iqqijni.IQ_GetCandidatesFitOneWord_SC(
				1, candidateFit1Word);
		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}

	public static long getKeyDownTime() {
		return mIsPressTime;
	}

	/**
	 * Releasing a key records the time and ends slide input. The keyboard is redrawn only when the
	 * pressed state actually changes.
	 */
	public static void setKeyPressed(boolean press) {
		if ( !press ) {
			mIsPressTime = System.currentTimeMillis();
			BaseSlideOperator.setSlideInput(false);
			BaseSlideOperator.setSlideInputCandidate(false);
		}
		if (((mIsPressed == true) && (press == false)) || (mIsPressed == false)
				&& (press == true)) {
			if (IMEServiceInfo.getKeyboardView() != null) {
				setKeyboardInvalidate(true);
				IMEServiceInfo.getKeyboardView().invalidate();
			}
		}

		mIsPressed = press;
	}

	public static boolean isKeyPressed() {
		return mIsPressed;
	}
	
	public static void setCurrentIMEID(String id) {
		mCurrentIMEID = id;
	}

	public static String getCurrentIMEID() {
		return mCurrentIMEID;
	}
	
	/**
	 * Switching the keyboard IME always raises the clear-state flag.
	 */
	public static void setKeyboardIMEID(String id) {
		setClearState(true);
		mKeyboardIMEID = id;
	}

	public static String getKeyboardIMEID() {
		return mKeyboardIMEID;
	}
	
	/**
	 * Phrases are grouped by key, and a phrase already under that key is ignored. Type, URL and
	 * learn flag are keyed by the phrase text, so the same text under another key overwrites them.
	 */
	public static void addHotPhrase(String key, String content, String type,
			String url, String learn) {
		ArrayList<String> contentArray;
		if (mHotPhrase.get(key) != null) {
			for (int i = 0; i < mHotPhrase.get(key).size(); i++) {
				if (content.equals(mHotPhrase.get(key).get(i))) {
					return;
				}
			}
			contentArray = mHotPhrase.get(key);
		} else {
			contentArray = new ArrayList<String>();
		}
		contentArray.add(content);
		mHotPhrase.put(key, contentArray);
		mHotPhraseType.put(content, type);
		mHotPhraseUrl.put(content, url);
		// Any learn string other than "true" (case ignored), including null, is stored as false.
		mHotPhraseLearn.put(content, Boolean.parseBoolean(learn));
	}

	public static ArrayList<String> getHotPhrase(String key) {
		return (mHotPhrase.get(key) != null) ? mHotPhrase.get(key) : null;
	}

	public static String getHotPhraseType(String key) {
		String value = "";
		if (mHotPhraseType.get(key) != null) {
			value = mHotPhraseType.get(key);
		}
		return value;
	}

	public static String getHotPhraseUrl(String key) {
		String value = "";
		if (mHotPhraseUrl.get(key) != null) {
			value = mHotPhraseUrl.get(key);
		}
		return value;
	}

	/**
	 * An unknown phrase counts as learnable.
	 */
	public static boolean getHotPhraseLearn(String key) {
		boolean value = true;
		if (mHotPhraseLearn.get(key) != null) {
			value = mHotPhraseLearn.get(key);
		}
		return value;
	}

	/**
	 * Only the key lists are cleared. Type, URL and learn entries stay in their maps.
	 */
	public static void clearHotPhrase() {
		mHotPhrase.clear();
	}

	private static View.OnKeyListener mPopupOnKeyListener;

	public static void setPopupOnKeyListener(View.OnKeyListener listener) {
		mPopupOnKeyListener = listener;
	}

	public static View.OnKeyListener getPopupOnKeyListener() {
		return mPopupOnKeyListener;
	}

	/**
	 * After the popup closes, keyboard listening is paused for 200 ms before it is turned back on.
	 * The handler is created on the thread that calls onDismiss.
	 */
	public static PopupWindow.OnDismissListener getPopupDismissListener() {
		return new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				IMECommonOperator.setPopupOnKeyListener(null);
				CommonConfig.mKeyboardListenerEnable = false;

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						CommonConfig.mKeyboardListenerEnable = true;

					}
				}, 200);
			}
		};
	}

	public static void setCandidateIconShown(boolean shown) {
		mIsCandidateShown = shown;
	}

	public static boolean isCandidateIconShown() {
		return mIsCandidateShown;
	}

	/**
	 * Checks by reflection whether the search typing class can be loaded.
	 */
	public static boolean hasSearchTypingLib() {
		try {
			Class.forName("edu.sinica.iis.iasl.goingsearchtyping.SearchTypingLib");
			return true;
		} catch (ClassNotFoundException e) {
			iqlog.i(TAG, "hasSearchTypingLib() ClassNotFoundException");
		} catch (IllegalArgumentException e) {
			iqlog.i(TAG, "hasSearchTypingLib() IllegalArgumentException");
		}
		return false;
	}

	/**
	 * Read by reflection, so it is false when the class or method is not present or the call
	 * fails.
	 */
	public static boolean isMemoModeOnSearchTyping() {
		Class someclass;
		try {
			someclass = Class
					.forName("iqt.iqqi.inputmethod.SearchTyping.SearchTyping");
			try {
				Method method = someclass.getMethod("isMemoMode", new Class[] {});
				return (Boolean) method.invoke(null, new Object[] {});
			} catch (Exception e) {
				iqlog.i(TAG, "isMemoModeOnSearchTyping() " + e.getMessage());
			}
		} catch (ClassNotFoundException e) {
			iqlog.i(TAG, "isMemoModeOnSearchTyping() ClassNotFoundException");
		}
		return false;
	}

	private static int mKeyHeight;

	public static void setKeyHeight(int height){
		mKeyHeight = height;
	}

	public static int getKeyHeight(){
		return mKeyHeight;
	}

	public static void setKeyCodeChange(boolean change) {
		mIsKeyCodeChange = change;
	}

	public static boolean isKeyCodeChange() {
		return mIsKeyCodeChange;
	}

	public static void setZhuYinEarth(boolean isEarth) {
		mIsZhuYinEarth = isEarth;
	}

	public static boolean isZhuYinEarth() {
		return mIsZhuYinEarth;
	}

	/**
	 * Returns null, never "", when nothing is selected, there is no connection, or the call
	 * throws.
	 */
	public static String getSelectedText() {
		InputConnection ic = IMEServiceInfo.getService().getCurrentInputConnection();
		String selectText = "";

		if (ic != null) {
			try {
				if (ic.getSelectedText(1) != null
						&& !ic.getSelectedText(1).equals("")) {
					selectText = ic.getSelectedText(1).toString();
					return selectText;
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	public static void clearInputConnection(){
		InputConnection ic = IMEServiceInfo.getCurrentInputConnection();
		if (ic != null) {
			ic.setComposingText("", 1);
		}
	}

	private static int mKeyboardViewHeight;
	private static int mCandidateViewHeight;

	public static void setKeyboardViewHeight(int height) {
		mKeyboardViewHeight = height;
	}

	public static int getKeyboardViewHeight() {
		return mKeyboardViewHeight;
	}

	public static void setCandidateViewHeight(int height) {
		mCandidateViewHeight = height;
	}

	public static int getCandidateViewHeight() {
		return mCandidateViewHeight;
	}
	
	public static boolean isFastEnMode(){
		return mIsFastEnMode;
	}
	
	public static void setFastEnMode(boolean mode){
		mIsFastEnMode = mode;
	}

	public static class TextCursor {
		public String text = "";
		public int offset = 0;
	}

	public static void setFullScreenInput(Context context, boolean isFull) {
		IQQIFunction.commitPreferences(context, context.getString(R.string.iqqi_setting_handwriting_key_is_full_screen), isFull);
	}
	
	public static boolean isFullScreenInput(Context context) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to full screen when the preference has never been saved.
        return pre.getBoolean(context.getString(R.string.iqqi_setting_handwriting_key_is_full_screen), true);
	}

	/**
	 * Array layout: [0..1] old selection, [2..3] new selection, [4..5] candidates range. The
	 * getter returns this same array, not a copy.
	 */
	public static void setUpdateSelectionParams(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd){
		mUpdateSelectionParams[0] = oldSelStart;
		mUpdateSelectionParams[1] = oldSelEnd;
		mUpdateSelectionParams[2] = newSelStart;
		mUpdateSelectionParams[3] = newSelEnd;
		mUpdateSelectionParams[4] = candidatesStart;
		mUpdateSelectionParams[5] = candidatesEnd;
	}
	
	public static int[] getUpdateSelectionParams(){
		return mUpdateSelectionParams;
	}
	
	public static boolean isKeyboardInvalidate(){
		return mIsKeyboardInvalidate;
	}
	
	public static void setKeyboardInvalidate(boolean isInvalidate){
		mIsKeyboardInvalidate = isInvalidate;
	}

	public static void setClearState(boolean state){
		mClearState = state;
	}
	
	public static boolean isClearState(){
		return mClearState;
	}
	
	public static void setTextViewShadow( TextView textView ){

		if ( IQQIConfig.Settings.TEXT_SHADOW || IQQIConfig.Settings.TEXT_THEME_SHADOW ){
			// Shadow colour 0xaa888888 is used in both branches; a radius of 0 turns the shadow
			// off.
			textView.setShadowLayer(0.8f, 0.8f, 0.8f, 0xaa888888);			
		} else {
			textView.setShadowLayer(0f, 0f, 0f, 0xaa888888);
		}
	}
	
	public static void setKeycodeTrans(boolean isTrans){
		mIsKeycodeTrans = isTrans;
	}
	
	public static boolean isKeycodeTrans(){
		return mIsKeycodeTrans;
	}

	public static void setShiftKeyPress(boolean isPress){
		mShiftKeyPressed = isPress;
	}
	
	public static boolean isShiftKeyPressing(){
		return mShiftKeyPressed;
	}
	
	public static void set12KeySymbolPressed(boolean value){
		mIs12KeySymbolPressed = value;
	}
	
	public static boolean is12KeySymbolPressed(){
		return mIs12KeySymbolPressed;
	}
	
	public static boolean is12KeyAutoSendSymbol() {
		return mIs12KeyAutoSendSymbol;
	}
	public static boolean set12KeyAutoSendSymbol(boolean value) {
		mIs12KeyAutoSendSymbol = value;
		return mIs12KeyAutoSendSymbol;
	}

	public static void resetCompletions() {
		mCompletions = null;
	}

	/**
	 * Editor completions are used only when completion is on and the index is within mCompletions.
	 * Any other pick goes through pickSuggestion.
	 */
	public static void pickSuggestionManually(int index, CharSequence suggestion) {
		iqlog.i(TAG, "pickSuggestionManually()");

		if ((isCompletionOn()) && (mCompletions != null)
				&& (index >= 0) && (index < mCompletions.length)) {
			CompletionInfo ci = mCompletions[index];
			InputConnection ic = IMEServiceInfo.getCurrentInputConnection();

			if (ic != null) {
				ic.commitCompletion(ci);
			}

			setCommittedLength(suggestion.length());
			// clear out highlighted candidate words
			if (IMEServiceInfo.getCandidateView() != null) {
				IMEServiceInfo.getCandidateView().clear();
			}
			
			updateShiftKeyState(IMEServiceInfo.getService().getCurrentInputEditorInfo());
		} else {
			pickSuggestion(suggestion);
			TextEntryState.acceptedSuggestion(getComposing().toString(), suggestion);
			
			String imeId = getKeyboardIMEID();
			
			// The space is sent only for IMEs outside this list. The entry state records a space
			// either way.
			if ( IQQIConfig.Settings.AUTO_SPACE && !imeId.equals("ZhuYin") && !imeId.equals("PinYin") && !imeId.equals("BiHua") && !imeId.equals("ChangJie")
					&& !imeId.equals("Japan") && !imeId.equals("Korean") && !imeId.equals("Lao") && !imeId.equals("Myanmar") && !imeId.equals("Thai") ) {
			
			    sendSpace();
			}
			
			TextEntryState.typedCharacter(' ', true);
		}
	}

    public static void sendSpace() {
        iqlog.i(TAG, "sendSpace()");
        
        IMEServiceInfo.getService().sendKeyChar(' ');
        updateShiftKeyState(IMEServiceInfo.getService().getCurrentInputEditorInfo());
    }
	
    public static void pickSuggestion(CharSequence suggestion) {
        
        iqlog.i(TAG, "pickSuggestion()");
    	
        InputConnection ic = IMEServiceInfo.getCurrentInputConnection();
    
        if ( ic != null ) {
        	// Double spaces are removed before committing, and the committed length is taken from
        	// the result.
        	suggestion = suggestion.toString().replace("  ", "");
        	String imeId = getKeyboardIMEID();
        	
			// For these IMEs the candidate is passed through the JNI conversion before it is
			// committed, when CANDIDATE_TC_TO_SC_OUTPUT is set.
			if ((imeId.equals("ZhuYin") || imeId.equals("PinYin") || imeId.equals("BiHua") || imeId.equals("ChangJie")) && IQQIConfig.Settings.CANDIDATE_TC_TO_SC_OUTPUT){
		        String CS = iqqijni.IQ_GetCT2CSData_SC(suggestion.toString());
                ic.commitText(CS,1);
            } else{
                ic.commitText(suggestion,1);
            } 
        }
    
        setCommittedLength(suggestion.length());
	updateShiftKeyState(IMEServiceInfo.getService().getCurrentInputEditorInfo());
	setPredicting(false);
    }
	
	private static Typeface mIQQIFont;
	
	public static void setIQQIFont(Typeface font) {
	    mIQQIFont = font;
	}
	
	public static Typeface getIQQIFont() {
	    return mIQQIFont;
	}
}
