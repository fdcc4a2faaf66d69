package iqt.iqqi.inputmethod.En;

import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import iqt.iqqi.inputmethod.En.config.EnConfig;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.IQQIDb;
import iqt.iqqi.inputmethod.Resource.TextEntryState;
import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * English input module. IMEInterface reaches it by reflection as iqt.iqqi.inputmethod.En.En and
 * calls the static hooks below; the keys themselves are handled by EnKeyboardActionListener.
 * Two panels exist: 0 is the QWERTY panel, 1 the 12-key multi-tap panel. A candidate pick is not
 * handled here: IMEController's generic path commits it and learns it under getIMENumber().
 */
public class En {

	private static final String TAG = "===En";

	public static final int KEYCODE_SPACE = ' ';

	public static final int PANEL_QWERTY = 0;
	public static final int PANEL_12KEY = 1;

	private static final String EN_CURRENT_PANEL = "EN_CURRENT_PANEL";

	private static InputMethodService mService;
	private static SharedPreferences mPref;
	private static int mPanelStyle = PANEL_QWERTY;

	private static MultiType m12KEY;
	private static KeyboardSwitcher mKeyboardSwitcher;
	private static EnKeyboardActionListener mKeyboardListener;
	private static EnDictionary mUserDictionary;

	private static KeyboardViewContainerFramework mInputViewContainer;
	private static KeyboardViewFramework mInputView;
	private static CandidateViewContainerFramework mCandidateViewContainer;
	private static CandidateViewFramework mCandidateView;

	public static String getIMEID() {
		return EnConfig.ID;
	}

	public static int getIMENumber() {
		return EnConfig.IME_NUMBER;
	}

	/**
	 * The second keyboard name (UK) applies only once IME_NUMBER allows a second keyboard and the
	 * keyboard type written into EnConfig by IMEInterface selects it.
	 */
	public static String getKeyboardLanguage() {
		if (EnConfig.IME_NUMBER >= 1 && EnConfig.mHardKeyboardType == 1) {
			return EnConfig.IME_KEYBOARD_LANGUAGE_1;
		}
		return EnConfig.IME_KEYBOARD_LANGUAGE_0;
	}

	/**
	 * Read back from the preferences each time, so the panel survives a restart; the 12-key flag
	 * of the shared layout state follows it.
	 */
	public static int getPanelStyle() {
		if (mPref != null) {
			mPanelStyle = mPref.getInt(EN_CURRENT_PANEL, mPanelStyle);
		}
		KeyboardFramwork.BaseKbdLayoutStyle.set12KeyPanel(mPanelStyle == PANEL_12KEY);
		return mPanelStyle;
	}

	public static int setPanelStyle(int panelStyle) {
		mPanelStyle = panelStyle;
		if (mService != null) {
			IQQIFunction.commitPreferences(mService, EN_CURRENT_PANEL, mPanelStyle);
		}
		KeyboardFramwork.BaseKbdLayoutStyle.set12KeyPanel(mPanelStyle == PANEL_12KEY);
		return mPanelStyle;
	}

	public static void onCreate(InputMethodService service, String PackagePath, Handler handler) {
		iqlog.i(TAG, "onCreate()");
		mService = service;
		EnConfig.mPackagePath = PackagePath;

		if (EnConfig.ENABLE_DB_UPDATE) {
			IQQIDb.UpdateDBInfo(PackagePath + EnConfig.USER_DB_ENGLISH_PATH, getIMENumber());
		}

		mPref = PreferenceManager.getDefaultSharedPreferences(service.getApplicationContext());
		// Until the user picks a panel, an IME listed as 12-key style starts on the 12-key panel.
		if (!mPref.contains(EN_CURRENT_PANEL)) {
			mPanelStyle = KeyboardFramwork.BaseKbdLayoutStyle.is12KeyStyle(getIMEID()) ? PANEL_12KEY : PANEL_QWERTY;
		}
		getPanelStyle();

		// The listener takes the multi-tap engine in its constructor, so it is built first.
		m12KEY = new MultiType();
		mKeyboardSwitcher = new KeyboardSwitcher(service);
		mUserDictionary = new EnDictionary();
		IMECommonOperator.getSuggest().setCorrectionMode(IMECommonOperator.getCorrectionMode());
		IMECommonOperator.getSuggest().setUserDictionary(mUserDictionary);
		mKeyboardListener = new EnKeyboardActionListener();
	}

	public static View onCreateInputView(KeyboardViewContainerFramework kvcf, KeyboardViewFramework kvf) {
		iqlog.i(TAG, "onCreateInputView()");
		mInputViewContainer = kvcf;
		mInputView = kvf;

		mKeyboardSwitcher.setInputView(mInputView);
		mKeyboardSwitcher.clearKeyboards();
		mInputView.setOnKeyboardActionListener(mKeyboardListener);
		mKeyboardSwitcher.setKeyboardMode(1, 0);

		mInputViewContainer.setVisibility(View.VISIBLE);
		return mInputViewContainer;
	}

	public static View onCreateCandidatesView(CandidateViewContainerFramework cvcf, CandidateViewFramework cvf) {
		iqlog.i(TAG, "onCreateCandidatesView()");
		mCandidateViewContainer = cvcf;
		mCandidateView = cvf;
		return mCandidateViewContainer;
	}

	public static void onStartInput(EditorInfo attribute, boolean restarting) {
		iqlog.i(TAG, "onStartInput()");
		IMEServiceInfo.setMultiType(m12KEY);
		defineMultiType();

		// The suggester is shared by all modules, so English points it at its own dictionary again.
		IMECommonOperator.getSuggest().setUserDictionary(mUserDictionary);
		IMECommonOperator.initPredicting(attribute);
		IMECommonOperator.setPredictionOn(IMECommonOperator.isPredicting());
	}

	public static void onStartInputView(EditorInfo attribute, boolean restarting) {
		iqlog.i(TAG, "onStartInputView()");
		IMECommonOperator.getSuggest().setUserDictionary(mUserDictionary);
		IMEServiceInfo.setMultiType(m12KEY);
		mService.setCandidatesView(mCandidateViewContainer);
		mCandidateViewContainer.setVisibility(View.VISIBLE);

		// Nothing more until onCreateInputView has given a keyboard view.
		if (mInputView != null) {
			if (IMECommonOperator.getComposing().length() > 0) {
				IMECommonOperator.getComposing().setLength(0);
				mCandidateView.clearCandidateView();
			}

			// The container may hold a new keyboard view, so the listener is bound to it again.
			mInputView = mInputViewContainer.getKeyboardView();
			mKeyboardSwitcher.setInputView(mInputView);
			mKeyboardSwitcher.clearKeyboards();
			mInputView.setOnKeyboardActionListener(mKeyboardListener);
			IMEServiceInfo.setKeyboardSwitcher(mKeyboardSwitcher);
			TextEntryState.newSession(mService);

			IMECommonOperator.setPredictionOn(true);
			IMECommonOperator.setCompletionOn(false);
			IMECommonOperator.setPredicting(false);

			mService.setCandidatesViewShown(EnConfig.SHOW_CANDIDATE);
			mCandidateView.clearCandidateView();

			IMECommonOperator.setAutoCorrectOn(IMECommonOperator.getSuggest() != null);
			mInputView.setProximityCorrectionEnabled(true);
			if (IMECommonOperator.getSuggest() != null) {
				IMECommonOperator.getSuggest().setCorrectionMode(IMECommonOperator.getCorrectionMode());
			}
			// Prediction stays on only when the correction mode is positive.
			IMECommonOperator.setPredictionOn(IMECommonOperator.isPredictionOn() && IMECommonOperator.getCorrectionMode() > 0);

			IMECommonOperator.initialInputType(getIMEID(), mKeyboardSwitcher, attribute);

			// The service resets the 12-key flag from the layout style before this runs; the
			// English panel decides it here. A number field keeps the symbols it was given.
			if (getPanelStyle() == PANEL_12KEY && !BaseKeyboardSwitcher.isSymbolKeyboard()) {
				defineMultiType();
				if (!mKeyboardSwitcher.is12KeySymbolsKBD()) {
					mKeyboardSwitcher.toggle12Keyboard();
				}
			}
		}
	}

	/**
	 * The multi-tap table follows the keyboard: symbols on the 12-key symbols keyboard, capitals
	 * while shift is locked, otherwise lower case.
	 */
	private static void defineMultiType() {
		m12KEY.MultiType_Clear();
		if (mKeyboardSwitcher != null && mKeyboardSwitcher.is12KeySymbolsKBD()) {
			m12KEY.MultiType_KeyDefine(m12KEY.mSymbols);
		} else if (mInputView != null && mInputView.getKeyboard() instanceof KeyboardFramwork
				&& ((KeyboardFramwork) mInputView.getKeyboard()).isShiftLocked()) {
			m12KEY.MultiType_KeyDefine(m12KEY.mEnglish_Caps);
		} else {
			m12KEY.MultiType_KeyDefine(m12KEY.mEnglish);
		}
	}

	public static void onFinishInputView(boolean finishingInput) {
		iqlog.i(TAG, "onFinishInputView()");
		// The next session starts on the 12-key letters, not on its symbols.
		if (getPanelStyle() == PANEL_12KEY && mKeyboardSwitcher != null && mKeyboardSwitcher.is12KeySymbolsKBD()) {
			mKeyboardListener.switchTo12KeySymbolsKBD();
		}
	}

	public static void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
			int candidatesStart, int candidatesEnd) {
		iqlog.i(TAG, "onUpdateSelection()");
		InputConnection ic = mService.getCurrentInputConnection();

		// A cursor moved away from the composing word ends the word where it stands.
		if (IMECommonOperator.getComposing().length() > 0 && IMECommonOperator.isPredicting()
				&& (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
			// A 12-key symbol still cycling keeps its composing text.
			if (KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel() && IMECommonOperator.is12KeySymbolPressed()) {
				IMECommonOperator.setJustAccepted(false);
			} else {
				IMECommonOperator.clearComposing();
				IMECommonOperator.setPredicting(false);
				IMECommonOperator.updateSuggestions();
				TextEntryState.reset();
				if (ic != null) {
					ic.finishComposingText();
				}
			}
		} else if (!IMECommonOperator.isPredicting() && TextEntryState.getState() == 3) {
			TextEntryState.reset();
		}
	}

	/**
	 * Phone keypad keys on the 12-key panel: 1 is the punctuation key, 2 to 9 the letter keys,
	 * 0 space, star the 12-key symbols and pound the language switch. On the 12-key symbols
	 * keyboard they give the digits, star goes back to the letters and pound gives '@'.
	 */
	public static int keyTransfer_12KEY(int keyCode) {
		iqlog.i(TAG, "keyTransfer_12KEY");
		int[] oriCode = { 8, 9, 10, 11, 12, 13, 14, 15, 16, 7, 17, 18 };
		int[] _12KeyCode = { -120, 'a', 'd', 'g', 'j', 'm', 'p', 't', 'w', KEYCODE_SPACE, -121, -122 };
		int[] _12KeyCode_Symbols = { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', -121, '@' };

		IMECommonOperator.setKeycodeTrans(false);
		for (int i = 0; i < oriCode.length; i++) {
			if (keyCode == oriCode[i]) {
				if (mKeyboardSwitcher.is12KeySymbolsKBD())
					keyCode = _12KeyCode_Symbols[i];
				else
					keyCode = _12KeyCode[i];
				IMECommonOperator.setKeycodeTrans(true);
				break;
			}
		}
		return keyCode;
	}

	/**
	 * Hardware QWERTY keys to characters. Keyboard type 1 (English UK) differs from the US table
	 * on a few shifted keys and on the two backslash positions.
	 */
	public static int keyTransfer_QWERTY(int keyCode, KeyEvent event) {
		iqlog.i(TAG, "keyTransfer_QWERTY");

		// The backslash key code is told apart by scan code: 43 is the ANSI key, 86 the ISO key.
		if (keyCode == KeyEvent.KEYCODE_BACKSLASH) {
			if (event.getScanCode() == 86)
				keyCode = 7386;
			else
				keyCode = 7343;
		}

		// The tables below are parallel to oriCode and must keep its length and order.
		int[] oriCode = { 8, 9, 10, 11, 12, 13, 14, 15, 16, 7,
				29, 30, 31, 32, 33, 34, 35, 36, 37, 38,
				39, 40, 41, 42, 43, 44, 45, 46, 47, 48,
				49, 50, 51, 52, 53, 54,
				55, 56, 74, 76, 68, 69,
				70, 7343, 7386, 71, 72, 75 };

		int[] EnCode = { 49, 50, 51, 52, 53, 54, 55, 56, 57, 48,
				97, 98, 99, 100, 101, 102, 103, 104, 105, 106,
				107, 108, 109, 110, 111, 112, 113, 114, 115, 116,
				117, 118, 119, 120, 121, 122,
				44, 46, 59, 47, 96, 45,
				61, 92, 92, 91, 93, 39 };

		int[] EnShiftCode = { 33, 64, 35, 36, 37, 94, 38, 42, 40, 41,
				65, 66, 67, 68, 69, 70, 71, 72, 73, 74,
				75, 76, 77, 78, 79, 80, 81, 82, 83, 84,
				85, 86, 87, 88, 89, 90,
				60, 62, 58, 63, 126, 95,
				43, 124, 124, 123, 125, 34 };

		// Every Alt entry is zero: Alt alone gives no character.
		int[] EnAltCode = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0 };

		if (EnConfig.mHardKeyboardType == 1) {
			// UK: shift 2 is '"', shift 3 is '£', the quote key shifts to '@', the key by Enter
			// is '#'/'~' and the ISO key by left shift is '\'/'|'.
			EnShiftCode[1] = 34;
			EnShiftCode[2] = 163;
			EnShiftCode[47] = 64;
			EnCode[43] = 35;
			EnShiftCode[43] = 126;
		}

		IMECommonOperator.setKeycodeTrans(false);
		for (int i = 0; i < oriCode.length; i++) {
			if (keyCode == oriCode[i]) {
				// Shift and Alt together use the plain table.
				if (event.isShiftPressed() && !event.isAltPressed()) {
					keyCode = EnShiftCode[i];
					if (keyCode == 0)
						return keyCode;
				} else if (!event.isShiftPressed() && event.isAltPressed()) {
					keyCode = EnAltCode[i];
					if (keyCode == 0)
						return keyCode;
				} else {
					keyCode = EnCode[i];
				}
				IMECommonOperator.setKeycodeTrans(true);
				break;
			}
		}
		return keyCode;
	}

	/**
	 * Runs when the circular switch lands on English: the keyboard is rebuilt for the current
	 * panel, the candidate bar is taken over and input restarts on the current editor.
	 */
	public static void init_before_switch(CandidateViewContainerFramework cvcf, CandidateViewFramework cvf) {
		iqlog.i(TAG, "init_before_switch()");
		changeEnKeyboardMode();

		mService.setCandidatesView(onCreateCandidatesView(cvcf, cvf));
		mService.onStartInput(null, true);
		mService.onStartInputView(mService.getCurrentInputEditorInfo(), true);
	}

	private static void changeEnKeyboardMode() {
		iqlog.i(TAG, "changeEnKeyboardMode()");
		IMECommonOperator.sendCompoTextAndClearAll();
		if (mKeyboardSwitcher != null) {
			mKeyboardSwitcher.toggleEnIME();
		}
	}

	public static void onKey(int primaryCode, int[] keyCodes) {
		mKeyboardListener.onKey(primaryCode, keyCodes);
	}

	public static void onText(CharSequence text) {
		mKeyboardListener.onText(text);
	}

	public static void resetKeyboard(int imeOptions) {
		getKeyboardSwitcher().resetKeyboard(imeOptions);
		IMECommonOperator.updateShiftKeyState(IMEServiceInfo.getService().getCurrentInputEditorInfo());
	}

	public static InputMethodService getService() {
		return mService;
	}

	public static MultiType get12KEY() {
		return m12KEY;
	}

	public static KeyboardViewFramework getInputView() {
		return mInputView;
	}

	public static KeyboardSwitcher getKeyboardSwitcher() {
		return mKeyboardSwitcher;
	}
}
