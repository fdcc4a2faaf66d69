package iqt.iqqi.inputmethod.Japan;

import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import iqt.iqqi.inputmethod.Japan.config.JapanConfig;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;
import iqt.iqqi.inputmethod.Resource.TextEntryState;
import iqt.iqqi.inputmethod.Resource.iqlog;

public class Japan {

	/**
	 * Key codes are chars widened to int, so space is 32 and enter is 10.
	 */
	public static final int			KEYCODE_SPACE = ' ';
	public static final int			KEYCODE_ENTER = '\n';

	public static final int			PANEL_50KEY = 0;
	public static final int			PANEL_QWERTY = 1;
	public static final int			PANEL_12KEY = 2;
	public static final int			PANEL_TOTAL = 3;

	/**
	 * PINJIA equals PANEL_QWERTY (1), so getLetterPanel() can be compared against either constant.
	 */
	public static final int			PINJIA = 1;
	public static final int			PIANJIA = 2;

	private static int				mLetterPanel = PANEL_QWERTY;

	private static SharedPreferences mPref;
	private static final String		TAG = "===Japan";

	public static String getIMEID() {
		return "Japan";
	}

	public static String getKeyboardLanguage() {
		return "Japanese";
	}

	public static int getLetterPanel() {
		return mLetterPanel;
	}

	/**
	 * Only panel 1 clears KeyCodeMapping.mIsJapanPianjia; every other value, including
	 * out-of-range ones, sets it to true.
	 */
	public static int setLetterPanel(int LetterPanel) {
		if (LetterPanel == PINJIA) {
			KeyCodeMapping.mIsJapanPianjia = false;
		} else {
			KeyCodeMapping.mIsJapanPianjia = true;
		}
		return mLetterPanel = LetterPanel;
	}

	private static int	mPanelStyle;				// 0 : 50key , 1 : Qwerty ,
													// 2 : 12key

	private static final String	JAPAN_CURRENT_PANEL = "JAPAN_CURRENT_PANEL";

	/**
	 * This re-reads the stored preference on every call, with the in-memory value as the fallback,
	 * and re-syncs the 12-key flag as a side effect. Callers that only want the value still change
	 * layout state.
	 */
	public static int getPanelStyle() {

		mPanelStyle = mPref.getInt(JAPAN_CURRENT_PANEL, mPanelStyle);

		if (mPanelStyle == PANEL_12KEY)
			KeyboardFramwork.BaseKbdLayoutStyle.set12KeyPanel(true);
		else
			KeyboardFramwork.BaseKbdLayoutStyle.set12KeyPanel(false);

		return mPanelStyle;

	}

	/**
	 * The value is persisted before the layout flag is updated, so the next getPanelStyle() read
	 * agrees with it.
	 */
	public static int setPanelStyle(int PanelStyle) {
		mPanelStyle = PanelStyle;
		IQQIFunction.commitPreferences(mService, JAPAN_CURRENT_PANEL,
				mPanelStyle);

		if (mPanelStyle == PANEL_12KEY)
			KeyboardFramwork.BaseKbdLayoutStyle.set12KeyPanel(true);
		else
			KeyboardFramwork.BaseKbdLayoutStyle.set12KeyPanel(false);

		return mPanelStyle;
	}

	public static int getIMENumber() {
		return JapanConfig.IME_NUMBER;
	}

	// ************************** IMPORTANT VARIABLE
	// **************************
	// 有兩種情形，一種是只有鍵盤 = KeyboardView + KeyboardViewContainer ;
	// 另外一種是鍵盤 + 候選詞 = InputView + CandidateView + CandidateViewContainer
	private static KeyboardViewContainerFramework	mInputViewContainer;
	private static CandidateViewContainerFramework	mCandidateViewContainer;
	private static CandidateViewFramework			mCandidateView;
	private static KeyboardViewFramework				mInputView;
	private static KeyboardSwitcher					mKeyboardSwitcher;
	private static InputMethodService				mService;
	private static JapanCandidate					mJapanCandidate;
	private static JapanKeyboardActionListener		mKeyboardListener;

	private static JapanDictionary		mUserDictionary;
	private static Handler				mHandler;
	private static MultiType				m12KEY;

	public static void onCreate(InputMethodService service,
			final String PackagePath, Handler handler) {
		iqlog.i(TAG, "onCreate()");
		mService = service;

		JapanConfig.mPackagePath = PackagePath;
		mHandler = handler;

		mPref = PreferenceManager.getDefaultSharedPreferences(mService.getApplicationContext());

		// A default is derived from the layout style only on first run; once a panel is stored it
		// wins over the layout style. When 50-key and 12-key style both apply, 50-key is checked
		// first and wins.
		if (!mPref.contains(JAPAN_CURRENT_PANEL)) {
			if (KeyboardFramwork.BaseKbdLayoutStyle.is50KeyStyle()) {
				mPanelStyle = PANEL_50KEY;
			} else if (KeyboardFramwork.BaseKbdLayoutStyle.is12KeyStyle(getIMEID())) {
				mPanelStyle = PANEL_12KEY;
			} else
				mPanelStyle = PANEL_QWERTY;
		}

		// This syncs the 12-key layout flag with the chosen or stored style before any keyboard
		// objects are built.
		getPanelStyle();

		m12KEY = new MultiType();

		mJapanCandidate = new JapanCandidate(service);
		mKeyboardSwitcher = new KeyboardSwitcher(service);
		mUserDictionary = new JapanDictionary();
		// The suggest engine must already exist here; the user dictionary is attached before the
		// listener is created.
		IMECommonOperator.getSuggest().setCorrectionMode(IMECommonOperator.getCorrectionMode());
		IMECommonOperator.getSuggest().setUserDictionary(mUserDictionary);
		// The listener gets the letter panel value at creation time. Later setLetterPanel calls do
		// not reach it through this constructor.
		mKeyboardListener = new JapanKeyboardActionListener(mLetterPanel);
	}

	/**
	 * If input finishes while the 12-key symbols keyboard is up, the listener switches it back, so
	 * the next session does not start on symbols.
	 */
	public static void onFinishInputView(boolean finishingInput) {
		if (getPanelStyle() == PANEL_12KEY
				&& mKeyboardSwitcher.is12KeySymbolsKBD()) {
			mKeyboardListener.switchTo12KeySymbolsKBD();
		}
	}

	public static View onCreateInputView(
			KeyboardViewContainerFramework kvcf, KeyboardViewFramework kvf) {
		iqlog.i(TAG, "onCreateInputView()");
		mInputViewContainer = kvcf;
		mInputView = kvf;
		mKeyboardSwitcher.setInputView(mInputView);
		mKeyboardSwitcher.clearKeyboards();
		mInputView.setOnKeyboardActionListener(mKeyboardListener);
		// The keyboard views are rebuilt whenever the view is recreated, so cached keyboards are
		// cleared before mode 1, 0 is set.
		mKeyboardSwitcher.setKeyboardMode(1, 0);

		mInputViewContainer.setVisibility(View.VISIBLE);
		return mInputViewContainer;
	}

	public static View onCreateCandidatesView(
			CandidateViewContainerFramework cvcf,
			CandidateViewFramework cvf) {
		iqlog.i(TAG, "onCreateCandidatesView()");
		mCandidateViewContainer = cvcf;
		mCandidateView = cvf;
		mJapanCandidate.initial();
		return mCandidateViewContainer;
	}

	public static void onStartInput(EditorInfo attribute,
			boolean restarting) {

		iqlog.i(TAG, "onStartInput()");

		IMEServiceInfo.setMultiType(m12KEY);

		IMECommonOperator.getSuggest().setUserDictionary(mUserDictionary);
		// In the SUPPORT_HISENSE build, prediction is forced on regardless of the editor
		// attributes. Otherwise the editor's input type decides it.
		if (IQQIConfig.Customization.SUPPORT_HISENSE) {
			IMECommonOperator.initPredicting(null);
			IMECommonOperator.setPredictionOn(true);
			IMECommonOperator.setPredicting(true);
		} else {
			IMECommonOperator.initPredicting(attribute);
			IMECommonOperator.setPredictionOn(IMECommonOperator.isPredicting());
		}

		if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS) {
			IMECommonOperator.getGoogleAnalyticsFramework()
					.sendGoogleAnalytics(mService,
							mService.getPackageName(), "鍵盤類型",
							getPanelStyleName());
		}

		defineMultiType();
	}

	/**
	 * Any style other than 0 or 1 is reported as 12-key.
	 */
	private static String getPanelStyleName() {
		int style = getPanelStyle();
		return style == PANEL_50KEY ? "50音" : style == PANEL_QWERTY ? "羅馬拼音"
				: "12鍵";
	}

	public static void onStartInputView(EditorInfo attribute,
			boolean restarting) {

		iqlog.i(TAG, "onStartInputView()");
		IMECommonOperator.getSuggest().setUserDictionary(mUserDictionary);
		IMEServiceInfo.setMultiType(m12KEY);
		mService.setCandidatesView(mCandidateViewContainer);
		mCandidateViewContainer.setVisibility(View.VISIBLE);

		// Nothing is set up until onCreateInputView has supplied a view. Leftover composing text
		// is dropped so a new field starts empty.
		if (mInputView != null) {
			if (IMECommonOperator.getComposing().length() > 0) {
				(IMECommonOperator.getComposing()).setLength(0);
				mCandidateView.clearCandidateView();
			}
			
			defineMultiType();

			// The container may have swapped its keyboard view, so the view is fetched again and
			// the listener is re-attached to the current one.
			mInputView = mInputViewContainer.getKeyboardView();
			mKeyboardSwitcher.setInputView(mInputView);
			mKeyboardSwitcher.clearKeyboards();
			
			mInputView.setOnKeyboardActionListener(mKeyboardListener);
			IMEServiceInfo.setKeyboardSwitcher(mKeyboardSwitcher);
			TextEntryState.newSession(mService);
			KeyboardFramwork.setOnKeyReleaseLisenter(null);

			IMECommonOperator.setPredictionOn(true);
			IMECommonOperator.setCompletionOn(false);
			IMECommonOperator.getComposing().setLength(0);
			
			mService.setCandidatesViewShown(true);
			if (mCandidateView != null) {
				mCandidateView.setSuggestions(null, false, false, false);
			}
			IMECommonOperator.setAutoCorrectOn(IMECommonOperator.getSuggest() != null);
			mInputView.setProximityCorrectionEnabled(true);
			if (IMECommonOperator.getSuggest() != null) {
				IMECommonOperator.getSuggest().setCorrectionMode(IMECommonOperator.getCorrectionMode());
			}
			
			if (IQQIConfig.Customization.SUPPORT_HISENSE) {
				IMECommonOperator.setPredicting(true);
			} else {
				// Prediction stays on only if it was already on and the correction mode is above
				// zero.
				IMECommonOperator.setPredictionOn(!IMECommonOperator.isPredictionOn() || (IMECommonOperator.getCorrectionMode() <= 0) ? false : true);
			}

			// This runs last so the input-type handling sees the prediction and correction state
			// set above.
			IMECommonOperator.initialInputType(getIMEID(), mKeyboardSwitcher,
					attribute);
		}

		
	}

	/**
	 * This only ever turns the 12-key flag on, never off; getPanelStyle() already turned it off
	 * for other styles. The table is cleared before each define so tables never mix.
	 */
	public static void defineMultiType() {
		if (getPanelStyle() == PANEL_12KEY) {
			KeyboardFramwork.BaseKbdLayoutStyle.set12KeyPanel(true);
		}

		m12KEY.MultiType_Clear();

		// The symbols keyboard takes priority over the letter-panel tables in every build.
		if (mKeyboardSwitcher != null && mKeyboardSwitcher.is12KeySymbolsKBD()) {
			m12KEY.MultiType_KeyDefine(m12KEY.mSymbols);
		} else if (IQQIConfig.Customization.SUPPORT_HISENSE) {
			if (getLetterPanel() == PINJIA) {
				m12KEY.MultiType_KeyDefine(m12KEY. mJapanPinJiaHisense);
			} else {
				m12KEY.MultiType_KeyDefine(m12KEY. mJapanPianJiaHisense);
			}
		} else {
		  if (getLetterPanel() == PINJIA) 
	   		m12KEY.MultiType_KeyDefine(m12KEY.mJapanPinJia);
			else
		   		m12KEY.MultiType_KeyDefine(m12KEY.mJapanPianJia);
		}
	}

	/**
	 * The two output tables are indexed by position in oriCode and must keep the same length and
	 * order. For example, key code 8 maps to index 0 of whichever table is active.
	 */
	public static int keyTransfer_12KEY(int keyCode) {
		iqlog.i(TAG, "keyTransfer_12KEY");
		int[] oriCode ={ 8, 9, 10, 11, 12, 13, 14, 15, 16, 7, 227, 228 };
		
		int[] _12KeyCode ;
		int[] _12KeyCode_Symbols ;
		
		if (IQQIConfig.Customization.SUPPORT_HISENSE) {
			_12KeyCode = new int[] {
					12354, 12363, 12373, 12383, 12394, 12399, 12414,
					12420, 12425, -2100, 12431, KEYCODE_ENTER };
			_12KeyCode_Symbols  = new int[] {
					'1', '2', '3', '4', '5', '6', '7',
					'8', '9', '0', '&', '@' };
			
		}else{
			_12KeyCode = new int[] {
					12354, 12363, 12373, 12383, 12394, 12399, 12414,
					12420, 12425, 12431, -2100, -2101};
			_12KeyCode_Symbols  = new int[] {
					'1', '2', '3', '4', '5', '6', '7',
					'8', '9', '0', '&', '@'};
			
		}

		// Translation is reset before the lookup, so a key not in oriCode returns unchanged with
		// the flag false.
		IMECommonOperator.setKeycodeTrans(false);

		for (int i = 0; i < oriCode.length; i++) {
			if (keyCode == oriCode[i]) {
				if (mKeyboardSwitcher.is12KeySymbolsKBD()) {
					keyCode = _12KeyCode_Symbols[i];
				} else {
					keyCode = _12KeyCode[i];
				}
				IMECommonOperator.setKeycodeTrans(true);
				break;
			}
		}

		return keyCode;
	}

	public static int keyTransfer_QWERTY(int keyCode, KeyEvent event) {
		iqlog.i(TAG, "keyTransfer()");
		
		// the I key is told apart by its scan code
		int scanCode = event.getScanCode();
		// The same key code 73 comes from two physical keys, so the scan code picks one of two
		// synthetic codes, each of which appears in oriCode. An unknown scan code falls back to
		// 7343.
		if (keyCode == KeyEvent.KEYCODE_BACKSLASH) {
			if (scanCode == 43) {
				keyCode = 7343;
			} else if (scanCode == 86) {
				keyCode = 7386;
			} else {
				keyCode = 7343;
			}
		}
	
		// Every table below is looked up by the index of the matching entry here, so an entry
		// added or removed here must be added or removed at the same position in each table.
		int[] oriCode = { 8, 9, 10, 11, 12, 13, 14, 15, 16, 7, 
				 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44,
				 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56,		 
				 74 ,76 , 68  ,69 , 70, 7343,
				7386, 71, 72 , 75,
				216, 217};
		
		
		int[] JapaneseCode_50 = { 12396, 12405, 12354, 12358, 12360, 12362, 12420,
				12422, 12424, 12431, 12385, 12371, 12381, 12375, 12356, 12399,
				12365, 12367, 12395, 12414, 12398, 12426, 12418, 12415, 12425,
				12379, 12383, 12377, 12392, 12363, 12394, 12402, 12390, 12373,
				12435, 12388, 12397, 12427, 12428, 12417,
				96, 12411,
				12408, 12416, 0, 12443, 12444, 12369, 12540, 12429};
		
	int[] JapaneseShiftCode_50 = {  12396, 12405, 12353, 12357, 12359, 12361, 12419,
				12421, 12423, 12434, 12385, 12371, 12381, 12375, 12355, 12399,
				12365, 12367, 12395, 12414, 12398, 12426, 12418, 12415, 12425,
				12379, 12383, 12377, 12392, 12363, 12394, 12402, 12390, 12373,
				12435, 12387, 
				12289, 12290,
				12428, 12539, 126,
				12540, 12408, 12416, 0, 12300, 12301 ,12369, 12540, 12429};
		
		int[] japaneseCodeCopy = { 12396, 12405, 12354, 12358, 12360, 12362, 12420,
				12422, 12424, 12431, 12385, 12371, 12381, 12375, 12356, 12399,
				12365, 12367, 12395, 12414, 12398, 12426, 12418, 12415, 12425,
				12379, 12383, 12377, 12392, 12363, 12394, 12402, 12390, 12373,
				12435, 12388, 12397, 12427, 12428, 12417, 
				96, 12411,
				12408, 12416, 0, 12443, 12444, 12369, 12540, 12429};
		
		int[] japaneseShiftCodeCopy = { 12396, 12405, 12353, 12357, 12359, 12361, 12419,
				12421, 12423, 12434, 12385, 12371, 12381, 12375, 12355, 12399,
				12365, 12367, 12395, 12414, 12398, 12426, 12418, 12415, 12425,
				12379, 12383, 12377, 12392, 12363, 12394, 12402, 12390, 12373,
				12435, 12387, 
												12289, 12290, 										  
												12428, 12539, 126,
												12540, 12408, 12416, 0, 12300, 12301, 12369, 12540, 12429};
		
		int[] JapaneseCode = { 65297, 65298, 65299, 65300, 65301, 65302, 65303,
				65304, 65305, 65296, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106,
								107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117,
								118, 119, 120, 121, 122, 12289, 12290, 65307, 12539, 8216,
								12540, 65309, 65509, 0, 12300, 12301, 8217};
		
		int[] JapaneseCode_hisense = {'1', '2', '3', '4', '5', '6', '7',
				'8', '9', '0', 97, 98, 99, 100, 101, 102, 103, 104, 105, 106,
				107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117,
				118, 119, 120, 121, 122, 12289, 12290, 65307, 12539, 8216,
				12540, 65309, 65509, 0, 12300, 12301, 8217};
		
		int[] JapaneseShiftCode = { 65281, 65312, 65283, 65284, 65285, 65342,
				65286, 65290, 65288, 65289, 65, 66, 67, 68, 69, 70, 71,
				72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 
								88, 89, 90, 65308, 65310, 65306, 65311, 65374, 65343, 65291, 65372,
				0, 65371, 65373, 8221};
		
		int[] JapaneseShiftCod_hisense = {  '1', '2', '3', '4', '5', '6', '7',
				'8', '9', '0', 65, 66, 67, 68, 69, 70, 71,
				72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 
								88, 89, 90, 65308, 65310, 65306, 65311, 65374, 65343, 65291, 65372,
				0, 65371, 65373, 8221};
		
		// Every Alt entry is 0, so Alt alone on any mapped key returns 0.
		int[] JapaneseAltCode = {  0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
								0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0};
							
		// The flag is reset first; a key not found in oriCode keeps its code and leaves the flag
		// false.
		IMECommonOperator.setKeycodeTrans(false);
		for (int i = 0; i < oriCode.length; i++) {
			if (keyCode == oriCode[i]) {
				// Only the 50-key tables have entries for the yen and ro keys (the last two);
				// elsewhere those keys are left untranslated.
				if (i >= JapaneseCode.length && (getPanelStyle() != PANEL_50KEY || IQQIConfig.Customization.SUPPORT_HISENSE
						|| (event.isAltPressed() && !event.isShiftPressed())))
					break;

				// Shift and Alt pressed together match neither modifier branch, so they fall
				// through to the unshifted tables.
				if (event.isShiftPressed() && !event.isAltPressed()) {

					// The 50-key tables apply only outside the SUPPORT_HISENSE build; that build
					// uses its own tables for every panel.
					if (getPanelStyle() == PANEL_50KEY && !IQQIConfig.Customization.SUPPORT_HISENSE) {

						keyCode = JapaneseShiftCode_50[i];
					} else if (IQQIConfig.Customization.SUPPORT_HISENSE) {
						
						keyCode = JapaneseShiftCod_hisense[i];
					} else {
						
						keyCode = JapaneseShiftCode[i];
					}
					// A 0 from a Shift or Alt table returns at once and leaves the translation
					// flag false. A 0 from an unshifted table is still flagged as translated.
					if (keyCode == 0)
						return keyCode;

				} else if (!event.isShiftPressed() && event.isAltPressed()) {

					keyCode = JapaneseAltCode[i];
					if (keyCode == 0)
						return keyCode;

				} else {
					
					if (getPanelStyle() == PANEL_50KEY && !IQQIConfig.Customization.SUPPORT_HISENSE) {

						keyCode = JapaneseCode_50[i];
					} else if (IQQIConfig.Customization.SUPPORT_HISENSE) {
						
						keyCode = JapaneseCode_hisense[i];
					} else {

						keyCode = JapaneseCode[i];
					}
				}

				IMECommonOperator.setKeycodeTrans(true);
				break;
			}
		}

		return keyCode;
	}

	/**
	 * Composing text is committed and the layout toggled before the candidate view is rebuilt. The
	 * input is then restarted, so the new view picks up the current editor.
	 */
	public static void init_before_switch(
			CandidateViewContainerFramework cvcf,
			CandidateViewFramework cvf) {
		iqlog.i(TAG, "init_before_switch()");
		changeJapanKeyboardMode();

		mService.setCandidatesView(onCreateCandidatesView(cvcf,
				cvf));
		mService.onStartInput(null, true);
		mService.onStartInputView(mService.getCurrentInputEditorInfo(),
				true);
	}

	public static boolean preferCapitalization() {
		iqlog.i(TAG, "preferCapitalization()");
		return IMECommonOperator.getWord().isCapitalized();
	}

	/**
	 * 送出組字內容並切換日文鍵盤Layout
	 */
	private static void changeJapanKeyboardMode() {
		iqlog.i(TAG, "changeJapanKeyboardMode()");
		// Composing text is sent first so toggling the layout does not lose it.
		IMECommonOperator.sendCompoTextAndClearAll();
		if (mKeyboardSwitcher != null)
			mKeyboardSwitcher.toggleJapanIME();
	}

	public static boolean isAutoCapsOnFirstLetter() {
		iqlog.i(TAG, "isAutoCapsOnFirstLetter()");
		return IQQIConfig.Settings.AUTO_CAPS_ON_FIRST_LETTER;
	}

	// Function change to KeyboardActionListener : onKey(int keyCode, int[]
	// keyCodes)
	public static void onKey(int primaryCode, int[] keyCodes) {
		mKeyboardListener.onKey(primaryCode, keyCodes);
	}

	// Function change to KeyboardActionListener : onText(CharSequence text)
	public static void onText(CharSequence text) {
		mKeyboardListener.onText(text);
	}

	public static MultiType get12KEY() {
		return m12KEY;
	}

	public static InputMethodService getService() {
		return mService;
	}

	public static CandidateViewFramework getCandidateView() {
		return mCandidateView;
	}

	public static CandidateViewContainerFramework getCandidateViewContainer() {
		return mCandidateViewContainer;
	}

	public static KeyboardViewFramework getInputView() {
		return mInputView;
	}

	public static KeyboardSwitcher getKeyboardSwitcher() {
		return mKeyboardSwitcher;
	}

	public static JapanDictionary getUserDictionary() {
		return mUserDictionary;
	}

	public static Handler handle() {
		return mHandler;
	}

	public static String getDBPath() {
		return "/UserDB/Japan";
	}

	public static void clickWord(CharSequence SelectedString,
			int SelectedIndex, boolean ShowingCompletions, CharSequence fristWord) {
		mJapanCandidate.clickWord(SelectedString, SelectedIndex, ShowingCompletions, fristWord);
	}
	
	public static int deleteLearnedWord(CharSequence SelectedString, int SelectedIndex){
		return mJapanCandidate.deleteLearnedWord(SelectedString, SelectedIndex);
	}

	/**
	 * The shift state is recomputed after the reset, because the reset keyboard starts from its
	 * own shift state.
	 */
	public static void resetKeyboard(int imeOptions) {
		getKeyboardSwitcher().resetKeyboard(imeOptions);
		IMECommonOperator.updateShiftKeyState(IMEServiceInfo.getService()
				.getCurrentInputEditorInfo());
	}
}
