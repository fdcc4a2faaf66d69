package iqt.iqqi.inputmethod.Phone;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import iqt.iqqi.inputmethod.Phone.config.PhoneConfig;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * Static holder for the phone-number IME. onCreate must run before the other methods, since they
 * use mService and mKeyboardSwitcher.
 */
public class Phone {
	
	/**********************************************************************
	 *                            Private Member                          *
	 **********************************************************************/
	//#########################################################################
	//#                             View                                      #
	//#########################################################################
	private static InputMethodService mService;
	private static KeyboardViewFramework mInputView;
	private static KeyboardViewContainerFramework mInputViewContainer;
	private static CandidateViewContainerFramework mCandidateViewContainer;

	//#########################################################################
	//#                          Listener                                     #
	//#########################################################################
	private static PhoneKeyboardActionListener mKeyboardListener;

	//#########################################################################
	//#                        Keyboard Switcher                              #
	//#########################################################################
	private static KeyboardSwitcher mKeyboardSwitcher;
	
	/**********************************************************************
	 *                            Static Final Tag                        *
	 **********************************************************************/
	private static final String TAG = "===Phone";

	/**********************************************************************
	 *                                Function                            *
	 **********************************************************************/
	public static void onCreate(InputMethodService service, String PackagePath) 
	{
		mService = service;
		PhoneConfig.mPackagePath = PackagePath;
		mKeyboardSwitcher = new KeyboardSwitcher(service);
	}
	
	//#########################################################################
	//#                          Get IME                                      #
	//#########################################################################
	public static String getIMEID() {
		return "Phone";
	}
	
	public static int getIMENumber() {
		return 0;
	}
	
	public static String getKeyboardLanguage() {
		return "Number";
	}
	
	//#########################################################################
	//#                         On Create Input View                          #
	//#########################################################################
	public static View onCreateInputView(KeyboardViewContainerFramework kvcf,
								  KeyboardViewFramework kvf) 
	{
		mInputViewContainer = kvcf;
		mInputView = kvf;
		
        mKeyboardSwitcher.setInputView(mInputView);
        // The cached keyboards are dropped so they are rebuilt for this new view, rather than
        // reusing ones made for an earlier view.
        mKeyboardSwitcher.makeKeyboards();
        
        //Generate Listener
        mKeyboardListener = new PhoneKeyboardActionListener(mService);
        mInputView.setOnKeyboardActionListener(mKeyboardListener);
        mKeyboardSwitcher.setKeyboardMode(KeyboardSwitcher.MODE_PHONE, 0);
        mInputViewContainer.setVisibility(View.VISIBLE);

        return mInputViewContainer;
	}
	//#########################################################################
	//#                       On Create Candidates View                       #
	//#########################################################################
	public static View onCreateCandidatesView(CandidateViewContainerFramework cvcf,
			  								  CandidateViewFramework cvf) 
	{
        iqlog.i(TAG, "onCreateCandidatesView()");

		mCandidateViewContainer = cvcf;
        return mCandidateViewContainer;   
	}
	
	//#########################################################################
	//#                         On Start/Finish Input View                    #
	//#########################################################################
	public static void onStartInputView(EditorInfo attribute, boolean restarting) {
        // The phone keypad never shows candidates.
        mCandidateViewContainer.setVisibility(View.GONE);
        mService.setCandidatesViewShown(false);
        
        if (mInputView != null) {
            BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_PHONE);
        	Keyboard kbd = mInputView.getKeyboard();

			// If another IME left its own keyboard on the view, the view is taken again from the
			// container and the phone keyboard is rebuilt.
			if (!(kbd instanceof PhoneKeyboard)) {
		        mInputView = mInputViewContainer.getKeyboardView();

		        mKeyboardSwitcher.setInputView(mInputView);
		        mKeyboardSwitcher.makeKeyboards();
				mInputView.setOnKeyboardActionListener(mKeyboardListener);
				mKeyboardSwitcher.setKeyboardMode(KeyboardSwitcher.MODE_PHONE, attribute.imeOptions);
				mInputView.setProximityCorrectionEnabled(true);
			}
        }
        
	}
	
	public static KeyboardViewFramework getInputView() {
        return mInputView;
    }
	
	/**
	 * Translates a hardware key code into the character code for the phone IME. Shift and Alt pick
	 * the table to use; a key not found in oriCode is returned unchanged, with key-code
	 * translation left flagged as true.
	 */
	public static int keyTransfer_QWERTY(int keyCode, KeyEvent event) {
		return keyTransfer_QWERTY(keyCode, event.getScanCode(), event.isShiftPressed(), event.isAltPressed());
	}

	public static int keyTransfer_QWERTY(int keyCode, int scanCode, boolean shiftPressed, boolean altPressed)
	{
		iqlog.i(TAG, "keyTransfer() keyCode= " + keyCode);

		// the backslash key is told apart by its scan code
		if(keyCode == KeyEvent.KEYCODE_BACKSLASH) {
			switch(scanCode) {
			case 43:
				keyCode = 7343;
				break;
			case 86:
				keyCode = 7386;
				break;
			default:
				keyCode = 7343;
				break;
			}
		}

		// These four arrays are parallel and must stay the same length and order. For example,
		// oriCode[10] = 29 maps to 97 ('a'), or to 65 ('A') with Shift.
		int[] oriCode = {
				8, 9, 10, 11, 12, 13, 14, 15, 16, 7,
				
				29, 30, 31, 32, 33, 34, 35, 36, 37, 38,
				39, 40, 41, 42, 43, 44, 45, 46, 47, 48,
				49, 50, 51, 52, 53, 54,
				55, 56, 74, 76, 68, 69,
				70, 7343, 7386, 71, 72, 75
		};
		
		int[] EnCode = {
				49, 50, 51, 52, 53, 54, 55, 56, 57, 48,
				
				97, 98, 99, 100, 101, 102, 103, 104, 105, 106,
				107, 108, 109, 110, 111, 112, 113, 114, 115, 116,
				117, 118, 119, 120, 121, 122,
				44, 46, 59, 47, 96, 45,
				61, 92, 92, 91, 93, 39
		};
		
		int[] EnShiftCode = {
				33, 64, 35, 36, 37, 94, 38, 42, 40, 41,
				
				65, 66, 67, 68, 69, 70, 71, 72, 73, 74,
				75, 76, 77, 78, 79, 80, 81, 82, 83, 84,
				85, 86, 87, 88, 89, 90,
				60, 62, 58, 63, 126, 95,
				43, 124, 124, 123, 125, 34
		};
		
		int[] EnAltCode = {
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0,

				0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0
		};
		
		int mIndex = 0;
		int mkeycode = keyCode;
		
		IMECommonOperator.setKeycodeTrans( true );
		
		for (mIndex = 0; mIndex < oriCode.length; mIndex++)
		{
			if (mkeycode == oriCode[mIndex])//find the key which needed be transfered
			{
			  // Shift together with Alt falls through to the plain table.
			  if (shiftPressed && !altPressed) { // shift mode
				  mkeycode = EnShiftCode[mIndex];
				  // A zero entry means the key has no output in this mode, and 0 is returned while
				  // the translate flag is still true.
				  if (mkeycode == 0)
					  return mkeycode;
			  }
			  else if (!shiftPressed && altPressed) { // alt mode
				  mkeycode = EnAltCode[mIndex];
				  if (mkeycode == 0)
					  return mkeycode;
			  }
			  else
			      mkeycode = EnCode[mIndex];	
			  IMECommonOperator.setKeycodeTrans( false );
			  break;
			}
		}

		return mkeycode;
	}
	
    public static void onFinishInputView(boolean finishingInput) 
    {
    }
    
    public static void hideWindow()
    {
        InputConnection ic = mService.getCurrentInputConnection();
        if(ic != null) {
            // An empty composing text is set to clear any leftover composition before the view
            // closes.
            ic.setComposingText("", 1);
            mInputView.cleanPressedKeyState();
            mInputView.closing();
        }
    }
    
    public static KeyboardSwitcher getKeyboardSwitcher() {
    	return mKeyboardSwitcher;
    }

    public static KeyboardViewFramework getmInputView() {
        return mInputView;
    }
    
    public static void onKey(int primaryCode, int[] keyCodes) {
    	mKeyboardListener.onKey(primaryCode, keyCodes);
    }
    
    public static void onText(CharSequence text) {
    	mKeyboardListener.onText(text);
    }

	public static String getDBPath(){
		return "";
	}
}
