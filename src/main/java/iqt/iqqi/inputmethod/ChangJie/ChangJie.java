package iqt.iqqi.inputmethod.ChangJie;

import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import iqt.iqqi.inputmethod.ChangJie.config.ChangJieConfig;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.IQQIDb;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;
import iqt.iqqi.inputmethod.Resource.PopupWindow.PopupWindowController;
import iqt.iqqi.inputmethod.Resource.TextEntryState;
import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * Static entry points for the Cangjie input method; all state is static, so onCreate must run
 * before any other method that reaches mService or mKeyboardSwitcher.
 */
public class ChangJie
{
	private static final String TAG = "===ChangJie";
	private static final String CJ_CURRENT_MODE = "CJ_CURRENT_MODE";
	public static final int KEYCODE_SPACE = 32;
	public static final int KEYCODE_ENTER = 10;
	/**
	 * Fallback mode 3, used only until a value has been stored under CJ_CURRENT_MODE.
	 */
	private static int mCurrentCJMode = 3;
	private static boolean mIdiomMode = false;
	private static ChangJieDictionary mUserDictionary;
	private static CandidateViewContainerFramework mCandidateViewContainer;
	private static KeyboardViewContainerFramework mInputViewContainer;
	private static KeyboardViewFramework mInputView;
	private static CandidateViewFramework mCandidateView;
	private static ChangJieCandidate mChangJieCandidate;
	private static KeyboardSwitcher mKeyboardSwitcher;
	private static InputMethodService mService;
	private static ChangJieKeyboardActionListener mKeyboardListener;
	private static Handler mHandler;

	public static int getCurrentCJMode()
	{
		// Reads the stored mode on every call, so a value written by setCurrentCJMode survives a
		// service restart; throws if onCreate has not yet set mService.
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(mService.getApplicationContext());
		mCurrentCJMode = setting.getInt(CJ_CURRENT_MODE, mCurrentCJMode);
		return mCurrentCJMode;
	}
	public static int setCurrentCJMode(int CurrentCJMode)
	{
		// The mode is saved with commit(), which writes synchronously, so the next
		// getCurrentCJMode on any thread sees it.
		mCurrentCJMode = CurrentCJMode;
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(mService.getApplicationContext());
		SharedPreferences.Editor settingEditor = setting.edit();
		settingEditor.putInt(CJ_CURRENT_MODE, CurrentCJMode).commit();
		// Mode 7 is the only mode that turns on the fast key mapping flag; every other value
		// clears it.
		if(mCurrentCJMode == 7)
		{
			KeyCodeMapping.mIsChangjieFast=true;
		}
		else
		{
			KeyCodeMapping.mIsChangjieFast=false;
		}
		// Redraws keys so labels follow the new mapping flag; mInputView must already exist, so
		// call this only after onCreateInputView.
		mInputView.invalidateAllKeys();
		return mCurrentCJMode;
	}

	public static String getIMEID()
	{
		return "ChangJie";
	}

	public static int getIMENumber()
	{
		return 3;
	}

	public static String getKeyboardLanguage()
	{
		return "Chinese Cangjie(倉頡)";
	}

	public static void onCreate(InputMethodService service, String PackagePath, Handler handler)
	{
		mService = service;
		ChangJieConfig.mPackagePath = PackagePath;
		mHandler = handler;
		// The database path is the package path plus getDBPath(), e.g. "/data/x" gives
		// "/data/x/UserDB/Changjie".
		IQQIDb.UpdateDBInfo(PackagePath + ChangJie.getDBPath(), 3);
		mChangJieCandidate = new ChangJieCandidate(service);
		mKeyboardSwitcher = new KeyboardSwitcher(service);
		mUserDictionary = new ChangJieDictionary();
		// The correction mode is set before the user dictionary so suggestions start under the
		// shared correction setting.
		IMECommonOperator.getSuggest().setCorrectionMode(IMECommonOperator.getCorrectionMode());
		IMECommonOperator.getSuggest().setUserDictionary(mUserDictionary);
		mKeyboardListener = new ChangJieKeyboardActionListener();
	}

	public static void onFinishInputView(boolean finishingInput)
	{
	}

	public static View onCreateInputView(KeyboardViewContainerFramework kvcf, KeyboardViewFramework kvf)
	{
		iqlog.i(TAG, "onCreateInputView()");

		mInputViewContainer = kvcf;
		mInputView = kvf;
		mKeyboardSwitcher.setInputView(mInputView);
		mKeyboardSwitcher.clearKeyboards();
		mInputView.setOnKeyboardActionListener(mKeyboardListener);
		// Keyboards were just cleared, so a mode must be set here or the view would have no
		// keyboard to draw.
		mKeyboardSwitcher.setKeyboardMode(1, 0);
		mInputViewContainer.setVisibility(View.VISIBLE);

		return mInputViewContainer;
	}

	public static View onCreateCandidatesView(CandidateViewContainerFramework cvcf, CandidateViewFramework cvf)
	{
		iqlog.i(TAG, "onCreateCandidatesView()");
		mCandidateViewContainer = cvcf;
		mCandidateView = cvf;
		// Must follow the assignment of mCandidateView, since initial() reads it back through
		// getCandidateView().
		mChangJieCandidate.initial();

		return mCandidateViewContainer;
	}

	public static void onStartInput(EditorInfo attribute, boolean restarting)
	{
		iqlog.i(TAG, "onStartInput()");

		// Re-registers this dictionary each session because the suggest object is shared and
		// another input method may have replaced it.
		IMECommonOperator.getSuggest().setUserDictionary(mUserDictionary);
		IMECommonOperator.initPredicting(attribute);
		IMECommonOperator.setPredictionOn(IMECommonOperator.isPredicting());
	}

	public static void onStartInputView(EditorInfo attribute,
			boolean restarting)
	{
		iqlog.i(TAG, "onStartInputView()");
		IMECommonOperator.getSuggest().setUserDictionary(mUserDictionary);
		mService.setCandidatesView(mCandidateViewContainer);
		// Skipped before onCreateInputView has run; candidate view assignment above still happens.
		if (mInputView != null)
		{
			if(getCurrentCJMode() == 7){
				KeyCodeMapping.mIsChangjieFast=true;
			}
			else
			{
				KeyCodeMapping.mIsChangjieFast=false;
			}

			// The container may have swapped its keyboard view, so the reference is refreshed and
			// the listener rebound to the current one.
			mInputView = mInputViewContainer.getKeyboardView();
			mKeyboardSwitcher.setInputView(mInputView);
			mKeyboardSwitcher.clearKeyboards();
			mInputView.setOnKeyboardActionListener(mKeyboardListener);
			IMEServiceInfo.setKeyboardSwitcher(mKeyboardSwitcher);

			TextEntryState.newSession(mService);

			IMECommonOperator.setPredictionOn(true);
			IMECommonOperator.setCompletionOn(false);
			// Clears any leftover composing text so a new field never starts with stale radicals.
			IMECommonOperator.getComposing().setLength(0);
			IMECommonOperator.setPredicting(false);
			mService.setCandidatesViewShown(true);
			if (mCandidateView != null)
			{
				mCandidateView.clearCandidateView();
				mCandidateView.setSuggestions(null, false, false, false);
			}
			IMECommonOperator.setAutoCorrectOn(IMECommonOperator.getSuggest() != null);
			mInputView.setProximityCorrectionEnabled(true);

			if (IMECommonOperator.getSuggest() != null)
				IMECommonOperator.getSuggest()
						.setCorrectionMode(IMECommonOperator.getCorrectionMode());

			// Prediction stays on only when correction mode is positive; a mode of 0 switches it
			// off even though it was set true above.
			IMECommonOperator.setPredictionOn(IMECommonOperator.isPredictionOn()
					&& IMECommonOperator.getCorrectionMode() > 0);
			IMECommonOperator.initialInputType(getIMEID(), mKeyboardSwitcher, attribute);
		}
	}

	// Long press on a radical key sends the Latin letter of that key
	public static boolean onLongPress(Keyboard.Key popupKey)
	{
		// Only acts when nothing is being composed; mid-code long presses fall through and return
		// false so normal handling continues.
		if (IMECommonOperator.getComposing().length() == 0)
		{
			switch (popupKey.codes[0])
			{
				case 19968: // 一
				{
					mService.sendKeyChar('m');
					PopupWindowController.closePreview();
					return true;
				}
				case 20013: // 中
				{
					mService.sendKeyChar('l');
					PopupWindowController.closePreview();
					return true;
				}
				case 20154: // 人
				{
					mService.sendKeyChar('o');
					PopupWindowController.closePreview();
					return true;
				}
				case 21313: // 十
				{
					mService.sendKeyChar('j');
					PopupWindowController.closePreview();
					return true;
				}
				case 21340: // 卜
				{
					mService.sendKeyChar('y');
					PopupWindowController.closePreview();
					return true;
				}
				case 21475: // 口
				{
					mService.sendKeyChar('r');
					PopupWindowController.closePreview();
					return true;
				}
				case 22303: // 土
				{
					mService.sendKeyChar('g');
					PopupWindowController.closePreview();
					return true;
				}
				case 22823: // 大
				{
					mService.sendKeyChar('k');
					PopupWindowController.closePreview();
					return true;
				}
				case 22899: // 女
				{
					mService.sendKeyChar('v');
					PopupWindowController.closePreview();
					return true;
				}
				case 23608: // 尸
				{
					mService.sendKeyChar('s');
					PopupWindowController.closePreview();
					return true;
				}
				case 23665: // 山
				{
					mService.sendKeyChar('u');
					PopupWindowController.closePreview();
					return true;
				}
				case 24319: // 廿
				{
					mService.sendKeyChar('t');
					PopupWindowController.closePreview();
					return true;
				}
				case 24339: // 弓
				{
					mService.sendKeyChar('n');
					PopupWindowController.closePreview();
					return true;
				}
				case 24515: // 心
				{
					mService.sendKeyChar('p');
					PopupWindowController.closePreview();
					return true;
				}
				case 25096: // 戈
				{
					mService.sendKeyChar('i');
					PopupWindowController.closePreview();
					return true;
				}
				case 25163: // 手
				{
					mService.sendKeyChar('q');
					PopupWindowController.closePreview();
					return true;
				}
				case 26085: // 日
				{
					mService.sendKeyChar('a');
					PopupWindowController.closePreview();
					return true;
				}
				case 26376: // 月
				{
					mService.sendKeyChar('b');
					PopupWindowController.closePreview();
					return true;
				}
				case 26408: // 木
				{
					mService.sendKeyChar('d');
					PopupWindowController.closePreview();
					return true;
				}
				case 27700: // 水
				{
					mService.sendKeyChar('e');
					PopupWindowController.closePreview();
					return true;
				}
				case 28779: // 火
				{
					mService.sendKeyChar('f');
					PopupWindowController.closePreview();
					return true;
				}
				case 30000: // 田
				{
					mService.sendKeyChar('w');
					PopupWindowController.closePreview();
					return true;
				}
				case 31481: // 竹
				{
					mService.sendKeyChar('h');
					PopupWindowController.closePreview();
					return true;
				}
				case 37329: // 金
				{
					mService.sendKeyChar('c');
					PopupWindowController.closePreview();
					return true;
				}
				case 38627: // 難
				{
					mService.sendKeyChar('x');
					PopupWindowController.closePreview();
					return true;
				}
				case 90: // Z
				{
					mService.sendKeyChar('z');
					PopupWindowController.closePreview();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Maps a hardware key to the code it should produce: Cangjie radicals unshifted, shifted
	 * symbols with Shift, nothing extra with Alt.
	 */
	public static int keyTransfer_QWERTY(int keyCode, KeyEvent event) {
		iqlog.i(TAG, "keyTransfer()");
		// backslash key: tell the two physical keys apart by scan code
		if(keyCode == KeyEvent.KEYCODE_BACKSLASH)
		{
			// Scan code 43 and 86 are two different backslash keys; both get private codes 7343
			// and 7386 so each has its own slot in the tables; unknown scan codes count as 43.
			if(event.getScanCode() == 43)
			{
				keyCode = 7343;
			}
			else if(event.getScanCode() == 86)
			{
				keyCode = 7386;
			}
			else{
				keyCode = 7343;
			}
		}

		// The three code tables below are indexed in parallel with this array; adding a key means
		// adding an entry at the same index in every table.
		int 	  normal_keycode[] = {
			KeyEvent.KEYCODE_1,
			KeyEvent.KEYCODE_2,
			KeyEvent.KEYCODE_3,
			KeyEvent.KEYCODE_4,
			KeyEvent.KEYCODE_5,
			KeyEvent.KEYCODE_6,
			KeyEvent.KEYCODE_7,
			KeyEvent.KEYCODE_8,
			KeyEvent.KEYCODE_9,
			KeyEvent.KEYCODE_0,
			KeyEvent.KEYCODE_A,
			KeyEvent.KEYCODE_B,
			KeyEvent.KEYCODE_C,
			KeyEvent.KEYCODE_D,
			KeyEvent.KEYCODE_E,
			KeyEvent.KEYCODE_F,
			KeyEvent.KEYCODE_G,
			KeyEvent.KEYCODE_H,
			KeyEvent.KEYCODE_I,
			KeyEvent.KEYCODE_J,
			KeyEvent.KEYCODE_K,
			KeyEvent.KEYCODE_L,
			KeyEvent.KEYCODE_M,
			KeyEvent.KEYCODE_N,
			KeyEvent.KEYCODE_O,
			KeyEvent.KEYCODE_P,
			KeyEvent.KEYCODE_Q,
			KeyEvent.KEYCODE_R,
			KeyEvent.KEYCODE_S,
			KeyEvent.KEYCODE_T,
			KeyEvent.KEYCODE_U,
			KeyEvent.KEYCODE_V,
			KeyEvent.KEYCODE_W,
			KeyEvent.KEYCODE_X,
			KeyEvent.KEYCODE_Y,
			KeyEvent.KEYCODE_Z,
			KeyEvent.KEYCODE_COMMA,
			KeyEvent.KEYCODE_PERIOD,
			KeyEvent.KEYCODE_SEMICOLON,
			KeyEvent.KEYCODE_SLASH,
			KeyEvent.KEYCODE_GRAVE,
			KeyEvent.KEYCODE_MINUS,
			KeyEvent.KEYCODE_EQUALS,
			7343,
			7386,
			KeyEvent.KEYCODE_LEFT_BRACKET,
			KeyEvent.KEYCODE_RIGHT_BRACKET,
			KeyEvent.KEYCODE_APOSTROPHE
		};

		int 	  ChangJieCode[] = {
			49, 50, 51, 52, 53, 54, 55, 56, 57, 48,	// 1~9, 0
			26085,	// 日
			26376,	// 月
			37329,	// 金
			26408,	// 木
			27700,	// 水
			28779,	// 火
			22303,	// 土
			31481,	// 竹
			25096,	// 戈
			21313,	// 十
			22823,	// 大
			20013,	// 中
			19968,	// 一
			24339,	// 弓
			20154,	// 人
			24515,	// 心
			25163,	// 手
			21475,	// 口
			23608,	// 尸
			24319,	// 廿
			23665,	// 山
			22899,	// 女
			30000,	// 田
			38627,	// 難
			21340,	// 卜
			90,		// Z
			65292,	// ，
			12290,	// 。
			59,		// ;
			47,		// /
			96,		// `
			45,		// -
			61,		// =
			92,		// backslash
			92,		// backslash
			12300,	// 「
			12301,	// 」
			12289	// 、
		};

		int     ChangJieShiftCode[] = {
			33, 64, 35, 36, 37, 94, 38, 42, 40, 41,	// ! @ # $ % ^ & * ( )
			65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77,
			78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90,	// A~Z
			60,		// <
			62,		// >
			65306,	// ：
			65311,	// ？
			126,	// ~
			95,		// _
			43,		// +
			124,	// |
			124,	// |
			12302,	// 『
			12303,	// 』
			34		// "
		};

		// Every Alt entry is 0, so Alt+key returns 0 and the key is reported as not translated.
		int     ChangJieAltCode[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0};

		// Reset first so a key that matches nothing is reported as untranslated.
		IMECommonOperator.setKeycodeTrans(false);
		for (int i = 0; i < normal_keycode.length; i++)
		{
			if (keyCode == normal_keycode[i])
			{
				// Shift and Alt together take the plain branch and produce the unshifted code.
				if(event.isShiftPressed() && !event.isAltPressed())
				{
					keyCode = ChangJieShiftCode[i];
					// A zero entry means no mapping; leaving the loop here keeps the translated
					// flag false while keyCode is already 0.
					if(keyCode == 0)
					{
						break;
					}
				}
				else if(!event.isShiftPressed() && event.isAltPressed())
				{
					keyCode = ChangJieAltCode[i];
					if(keyCode == 0)
					{
						break;
					}
				}
				else
				{
					keyCode = ChangJieCode[i];
				}
				IMECommonOperator.setKeycodeTrans(true);
				break;
			}
		}
		return keyCode;
	}

	/**
	 * Order matters: pending text is committed and the keyboard toggled before the candidate view
	 * is rebuilt and input restarted.
	 */
	public static void init_before_switch(CandidateViewContainerFramework cvcf, CandidateViewFramework cvf)
	{
		iqlog.i(TAG, "init_before_switch()");
		changeChangJieKeyboardMode();
		mService.setCandidatesView(onCreateCandidatesView(cvcf, cvf));
		// A null EditorInfo is passed here, so onStartInput of the service must accept null.
		mService.onStartInput(null,true);
		mService.onStartInputView(mService.getCurrentInputEditorInfo(), true);
	}

	public static boolean preferCapitalization()
	{
		iqlog.i(TAG, "preferCapitalization()");
		return IMECommonOperator.getWord().isCapitalized();
	}

	private static void changeChangJieKeyboardMode()
	{
		iqlog.i(TAG, "changeChangJieKeyboardMode()");
		// Commits composing text rather than dropping it, so switching keyboards never loses typed
		// characters.
		if (IMECommonOperator.getComposing().length() > 0)
		{
			IMECommonOperator.commitTyped(mService.getCurrentInputConnection());
			IMECommonOperator.getComposing().setLength(0);
            mCandidateView.clearCandidateView();

		}
		if (mKeyboardSwitcher != null)
		{
			mKeyboardSwitcher.toggleChangJieIME();
		}

		IMECommonOperator.setPredicting(false);
	}

	public static boolean isCT2CS(){
		iqlog.i(TAG, "isCT2CS()");
		return IQQIConfig.Settings.CANDIDATE_TC_TO_SC_OUTPUT;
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


	public static ChangJieDictionary getUserDictionary() {
		return mUserDictionary;
	}


	public static boolean ismIdiomMode() {
		return mIdiomMode;
	}


	public static void setmIdiomMode(boolean mIdiomMode) {
		ChangJie.mIdiomMode = mIdiomMode;
	}

	public static Handler handle()
	{
		return mHandler;
	}

	public static String getDBPath()
	{
		return "/UserDB/Changjie";
	}

	public static void clickWord(CharSequence SelectedString, int SelectedIndex, boolean ShowingCompletions, CharSequence fristWord){
		mChangJieCandidate.clickWord(SelectedString, SelectedIndex, ShowingCompletions, fristWord);
	}

	public static boolean isExeAppendSuggestions(){
		return mChangJieCandidate.isExeAppendSuggestions();
	}

	public static int deleteLearnedWord(CharSequence selectedString, int selectedIndex){
		return mChangJieCandidate.deleteLearnedWord(selectedString, selectedIndex);
	}

	public static void onKey(int primaryCode, int[] keyCodes)
	{
		mKeyboardListener.onKey(primaryCode, keyCodes);
	}

	public static void onText(CharSequence text)
	{
		mKeyboardListener.onText(text);
	}

	/**
	 * Shift state is refreshed after the reset, since resetting can change which keyboard holds
	 * the shift key.
	 */
	public static void resetKeyboard(int imeOptions)
	{
		getKeyboardSwitcher().resetKeyboard(imeOptions);
        IMECommonOperator.updateShiftKeyState(IMEServiceInfo.getService().getCurrentInputEditorInfo());
	}
}
