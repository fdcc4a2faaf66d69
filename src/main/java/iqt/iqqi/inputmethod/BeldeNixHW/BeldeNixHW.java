package iqt.iqqi.inputmethod.BeldeNixHW;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.PopupWindow;

import com.zenvetia.ime.hwr.JNISDK_HWR;

import beldenix.hwr.QuantaHWView;
import beldenix.hwr.StrokeView;
import beldenix.hwr.app.R;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BeldeNixHW {
	private static final String TAG = "BeldeNixHW";
	private static InputMethodService mService;
	private static KeyboardSwitcher mKeyboardSwitcher = null;

	private static InputMethod mInputMethod;
	private static BeldeNixHWCandidate mBeldeNixHWCandidate;

	private static KeyboardViewFramework mInputView = null;
	private static KeyboardViewContainerFramework mInputViewContainer = null;
	private static CandidateViewFramework mCandidateView = null;
	private static CandidateViewContainerFramework mCandidateViewContainer = null;
	private static FinArtHWActionListener mKeyboardListener = null;

	private static StrokeView mStrokeView;
	private static BeldeNixHWView mBeldeNixHWView;
	private static QuantaHWView mQuantaHWView;
	
	private static BeldeNixHWKeyboard mSettingKeyboard;  //Setting Keyboard
	private static BeldeNixHWKeyboard mQwertyKeyboard;
	private static BeldeNixHWKeyboard mSymbolsKeyboard;
	private static BeldeNixHWKeyboard mCurKeyboard;
	 
	private static final boolean PROCESS_HARD_KEYS = true;
	
	private static boolean mShiftKeyPressed = false;
	private static boolean mCtrlKeyPressed = false;
	private static boolean mEditing = false;

	private static HWInputMode mInputMode= HWInputMode.TRIM_MULTI_CHINESE;
	public static int mSoftKeyboardMode = 0;
	public static int mHandwriteMode = 0;
	
	private static PopupWindow mFullScreenPopupWindow = null;
	private static StringBuilder mComposing = new StringBuilder();
	public static boolean mCapsLock;
	private static boolean mPredictionOn;
	private static boolean mCompletionOn;
	private static CompletionInfo[] mCompletions;
	
	private static StrokeViewOnTouchListener mStrokeViewMiddleListener = new StrokeViewOnTouchListener(R.id.stroke_view);
	
	private static Handler mHandler;
	private static long mMetaState;
	
	private static boolean mIsComposingText = false;
	private static String mLastCandidate = null;
	
	private static String mPackagePath;

	private static View mLayout;
	
    private static Handler mSwitchWriteViewHandler = new Handler();
    
    public static Runnable mFullScreenTask = new Runnable() {
        public void run() {
            // This task runs 200 ms after being posted, so the keyboard type and the active IME
            // are checked again here; either may have changed in the meantime.
            if (BaseKeyboardSwitcher.getKeyboardType()!=BaseKeyboardSwitcher.KEYBOARD_NOMAL)
            	return;
            if(IMECommonOperator.getCurrentIMEID().equals( BeldeNixHW.getIMEID()) == false)
                return;
		if(IMECommonOperator.getCurrentIMEID().equals(BeldeNixHW.getIMEID()) == false)
		      return;
            // A fresh layout is inflated on every run. If it already has a parent, it is attached
            // somewhere, and a second popup is not created.
            initialWriteView();
		PopupWindow pw = BeldeNixHW.getFullScreenPopupWindow();
            if(mLayout.getParent() != null) {
            	return;
            }
	     if (mBeldeNixHWView != null) {
	         mBeldeNixHWView.getUIView().setVisibility(View.GONE);
	     }
	     if (pw != null) {
	         pw.dismiss();
	         mFullScreenPopupWindow = null;
	     }
	     mFullScreenPopupWindow = new PopupWindow(IMEServiceInfo.getService().getApplicationContext());
	     mFullScreenPopupWindow.setContentView(mLayout);
	     mFullScreenPopupWindow.setBackgroundDrawable(null);
	     mFullScreenPopupWindow.setOutsideTouchable(false);
 	      mFullScreenPopupWindow.setClippingEnabled(false);
	     DisplayMetrics dm = DeviceParams.getDefaultDisplayMetrics(mService);
	     Rect frame = new Rect();
	     mInputView.getWindowVisibleDisplayFrame(frame);
	     
	     int width = dm.widthPixels;
	     // Two candidate-bar heights are left uncovered below the popup. Example: on a 1920 px
	     // tall display with a 100 px candidate bar, the popup is 1720 px tall.
	     int height = dm.heightPixels - CommonConfig.mCandidateHeight*2;
	      
	if (mFullScreenPopupWindow != null && mFullScreenPopupWindow.isShowing() == false) {
		mFullScreenPopupWindow.update(0, 0, width, height);
		if (BeldeNixHW.getInputView().isShown()) {
			// The y offset of -height places the popup's bottom edge at the keyboard view's top.
			// It is shown only while the keyboard is on screen, because showAtLocation needs an
			// attached anchor window.
			mFullScreenPopupWindow.showAtLocation(BeldeNixHW.getInputView(), Gravity.NO_GRAVITY, 0, -height);
		}
		// The popup is registered here so that shared IME code can close it along with other
		// dialogs.
		IMECommonOperator.addResourceDialog(mFullScreenPopupWindow);
	}
         }
    };

    /**
     * This task runs 100 ms after being posted, so the same keyboard-type and IME checks as the
     * full-screen task are repeated here.
     */
    public static Runnable mHalfScreenTask = new Runnable() {
        public void run() {
            if (BaseKeyboardSwitcher.getKeyboardType()!=BaseKeyboardSwitcher.KEYBOARD_NOMAL)
            	return;
            if(IMECommonOperator.getCurrentIMEID().equals( BeldeNixHW.getIMEID()) == false)
                return;
            
             initialWriteView();
             if(mLayout.getParent() != null) {
	        return;
	     }
		 // The handwriting view is rebuilt around the newly inflated layout, so it never holds
		 // views from a previous inflate.
		 mBeldeNixHWView = null;
		 mBeldeNixHWView = new BeldeNixHWView(mService,mLayout);
		 mBeldeNixHWView.getUIView().setVisibility(View.VISIBLE);
		 if (!IQQIConfig.Customization.SUPPORT_QUANTA_HANDWRITE) {
		 android.view.ViewGroup.LayoutParams lp = mStrokeView.getLayoutParams();
		 // The writing area is sized to the soft keyboard's height, so the half-screen panel
		 // covers the same space.
		 lp.height = CommonConfig.mKeyboardHeight;
		 mStrokeView.setLayoutParams(lp);
		 }
		 // Message 11 is handled by the service's handler. It is sent last, after the layout is
		 // final.
		 mHandler.sendMessage(Message.obtain(mHandler, 11));
        }
    };
	public static void onCreate(InputMethodService service,String packagepath,Handler h) {
	    mService = service;
		mService = service;
		mPackagePath = packagepath;
		mHandler = h;
		mKeyboardSwitcher = new KeyboardSwitcher(service);

		mKeyboardListener = new FinArtHWActionListener(mHandler);
		setSettings(IQQIConfig.Settings.USER_SETTINGS);
		if (IQQIConfig.Customization.SUPPORT_QUANTA_HANDWRITE) {
			// Any earlier recognizer session is dropped before reconnecting, so repeated onCreate
			// calls do not stack connections.
			JNISDK_HWR.HWRDisconnect();
			final String dbName = "ppenjis.bin";
			// The dictionary is copied out of the assets into the app data dir, because the native
			// recognizer opens it through a file path.
			FileHelper.copyFromAssetsTo(mService, dbName, IMEServiceInfo
					.getService().getApplicationInfo().dataDir);
			String hwrPath = IMEServiceInfo.getService()
					.getApplicationInfo().dataDir
					+ "/" + dbName;
			String NulString = "";
			iqlog.i(TAG, "zenvetia connecting dictionary= " + hwrPath);
			// Only the main dictionary path is given. The other dictionary slots are passed empty
			// byte arrays with their flags set to false.
			int status = JNISDK_HWR.HWRConnect(hwrPath.getBytes(), false, NulString.getBytes(), 
			        false, NulString.getBytes(), false, NulString.getBytes(), "".getBytes());
			iqlog.i(TAG, "zenvetia pphwr init status= " + status);
			
			WindowManager wm = (WindowManager) IMEServiceInfo.getService().getSystemService(Context.WINDOW_SERVICE);
			final int width = wm.getDefaultDisplay().getWidth();
			final int height = wm.getDefaultDisplay().getHeight();
			// The recognizer is told the full display size in pixels.
			JNISDK_HWR.HWRSetResolution(width,height);
		}
		
		mInputMethod = new InputMethod(mService);
		mBeldeNixHWCandidate = new BeldeNixHWCandidate(mService);
	}

	public static View onCreateCandidatesView( CandidateViewContainerFramework cvcf, CandidateViewFramework cvf) {
		iqlog.i(TAG, "onCreateCandidatesView()");
		mCandidateViewContainer = cvcf;		
		mCandidateView = cvf;
		mCandidateViewContainer.initViews();
		mBeldeNixHWCandidate.initial();
		
    	return mCandidateViewContainer;
	}
	
	public static View onCreateInputView( KeyboardViewContainerFramework kbVCntnr, KeyboardViewFramework kbV) {
		mInputViewContainer = kbVCntnr;
		mInputView = kbV;
		
        mKeyboardSwitcher.setInputView(mInputView);
        mKeyboardSwitcher.clearKeyboards();
        
        mInputView.setOnKeyboardActionListener(mKeyboardListener);
        // setKeyboardMode is called before setKeyboard. The handwriting keyboard set below then
        // replaces whatever the switcher chose.
        mKeyboardSwitcher.setKeyboardMode(1, 0);
		
        mInputViewContainer.setVisibility(View.VISIBLE);
        IMEServiceInfo.setKeyboardView(kbV);
        IMEServiceInfo.setKeyboardViewContainer(kbVCntnr);
		mInputView = mInputViewContainer.getKeyboardView();
		mInputView.setKeyboard(mSettingKeyboard);
		// In soft-keyboard mode the writing popup must not cover the keys, so it is dismissed and
		// all handwriting state is cleared.
		if (mSoftKeyboardMode == 1) {
			dismissWriteInputView();
			resetAll();
		}
		return mInputView;
	}
	
	public static void onKey(int primaryCode, int[] keyCodes) {
		if(mKeyboardListener!=null) {
			mKeyboardListener.onKey(primaryCode, keyCodes);
		}
	}
	
	public static void onStartInput(EditorInfo attribute, boolean restarting) {
		setSettings(IQQIConfig.Settings.USER_SETTINGS);
		// The keyboards are rebuilt on every start, so a change of layout style (12-key or the
		// Panasonic variant) takes effect without a restart.
		onInitializeInterface();
		iqlog.i(TAG, "onStartInput()");
		mComposing.setLength(0);
		if (!restarting) {
			// Clear shift states.
			mMetaState = 0;
		}
		
		mPredictionOn = false;
		mCompletionOn = false;
		mCompletions = null;
		
		switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
		case InputType.TYPE_CLASS_NUMBER:
		case InputType.TYPE_CLASS_DATETIME:
			// Numbers and dates default to the symbols keyboard, with
			// no extra features.
			mCurKeyboard = mSymbolsKeyboard;
			break;

		case InputType.TYPE_CLASS_PHONE:
			// Phones will also default to the symbols keyboard, though
			// often you will want to have a dedicated phone keyboard.
			mCurKeyboard = mSymbolsKeyboard;
			break;

		case InputType.TYPE_CLASS_TEXT:
			// This is general text editing.  We will default to the
			// normal alphabetic keyboard, and assume that we should
			// be doing predictive text (showing candidates as the
			// user types).
			mCurKeyboard = mQwertyKeyboard;
			mPredictionOn = true;

			// We now look for a few special variations of text that will
			// modify our behavior.
			int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
			if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
					variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
				// Do not display predictions / what the user is typing
				// when they are entering a password
				mPredictionOn = false;
			}

			if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
					|| variation == InputType.TYPE_TEXT_VARIATION_URI
					|| variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
				// Our predictions are not useful for e-mail addresses
				// or URIs.
				mPredictionOn = false;
			}

			if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
				// If this is an auto-complete text view, then our predictions
				// will not be shown and instead we will allow the editor
				// to supply their own.  We only show the editor's
				// candidates when in fullscreen mode, otherwise relying
				// own it displaying its own UI.
				mPredictionOn = false;
				mCompletionOn = mService.isFullscreenMode();
			}
			updateShiftKeyState(attribute);
			break;

		default:
			// For all unknown input types, default to the alphabetic
			// keyboard with no special features.
			mCurKeyboard = mQwertyKeyboard;
			updateShiftKeyState(attribute);
		}
	}

	public static void onStartInputView(EditorInfo attribute, boolean restarting) {
		iqlog.i(TAG, "onStartInputView()");
		mInputView = mInputViewContainer.getKeyboardView();
        mService.setCandidatesView(mCandidateViewContainer);
		mCandidateViewContainer.setVisibility(View.VISIBLE);
		mKeyboardSwitcher.setInputView(mInputView);
		mKeyboardSwitcher.clearKeyboards();
		mInputView.setOnKeyboardActionListener(mKeyboardListener);
		
        IMEServiceInfo.setKeyboardSwitcher(mKeyboardSwitcher);
        
        IMECommonOperator.setPredictionOn(true);
        IMECommonOperator.setCompletionOn(false);
        mCompletions = null;
        IMECommonOperator.setPasswordField(false);
        
        getComposing().setLength(0);
        IMECommonOperator.setPredicting(false);

        mService.setCandidatesViewShown(true);
		mInputView.setKeyboard(mSettingKeyboard);
		if (mCandidateView != null) {
			mCandidateView.clearCandidateView();
			mCandidateView.setSuggestions(null, false, false, false);
		}
		// This always goes through the delayed tasks, because the popup can only be shown once the
		// input view is laid out and attached.
		showWriteInputView(BeldeNixHW.isFullScreenInput());
		BeldeNixHW.getKeyboardView().invalidate();
    }
	
    public static void showWriteInputView(boolean enable) {
        iqlog.i(TAG,"BeldeNix showWriteInputView() enable= " + enable + ", " + IMECommonOperator.getKeyboardIMEID());
        // The writing view applies only to the normal keyboard type, while one of this IME's three
        // keyboards is shown. The "En" and "Phone" IDs always get the plain keyboard.
        if (BaseKeyboardSwitcher.getKeyboardType()!=BaseKeyboardSwitcher.KEYBOARD_NOMAL
            || ((mInputView.getKeyboard() != mSettingKeyboard) && (mInputView.getKeyboard() != mQwertyKeyboard)&&(mInputView.getKeyboard() != mSymbolsKeyboard))
            || (IMECommonOperator.getKeyboardIMEID().equals("En"))
            ||(IMECommonOperator.getKeyboardIMEID().equals("Phone"))) 
        {
            dismissWriteInputView();
            if (mBeldeNixHWView != null) {
                mBeldeNixHWView.getUIView().setVisibility(View.GONE);
            }
            return;
        }
		updateFullscreenMode();
		if (enable) {
			// Both pending tasks are removed first, so that only the latest full-screen or
			// half-screen request runs.
			mSwitchWriteViewHandler.removeCallbacks(mHalfScreenTask);
			mSwitchWriteViewHandler.removeCallbacks(mFullScreenTask);
			mSwitchWriteViewHandler.postDelayed(mFullScreenTask, 200);
		} else {
			mSwitchWriteViewHandler.removeCallbacks(mHalfScreenTask);
			mSwitchWriteViewHandler.removeCallbacks(mFullScreenTask);
			mSwitchWriteViewHandler.postDelayed(mHalfScreenTask, 100);
			dismissWriteInputView();
		}
}

	public static void init_before_switch( CandidateViewContainerFramework cvcf, CandidateViewFramework cvf) {
		iqlog.i(TAG, "init_before_switch()");
		mService.setCandidatesView(onCreateCandidatesView(cvcf, cvf));
		// A null EditorInfo reaches the service's own onStartInput with restarting set to true.
		// This re-runs the start-up path after switching to this IME.
		mService.onStartInput(null, true);
		mService.onStartInputView(mService.getCurrentInputEditorInfo(), true);
	}
	private static void initialWriteView() {
		mLayout = null;
		LayoutInflater inflater = (LayoutInflater) mService.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayout = inflater.inflate(R.layout.input_multiple, null);
		if (IQQIConfig.Customization.SUPPORT_QUANTA_HANDWRITE) {
			mQuantaHWView = (QuantaHWView) mLayout.findViewById(R.id.quanta_view);
			
			WindowManager wm = (WindowManager) IMEServiceInfo.getService().getSystemService(Context.WINDOW_SERVICE);
			
			// The height is computed from the display height minus the candidate and keyboard
			// heights.
			mQuantaHWView.setService(IMEServiceInfo.getService(), wm.getDefaultDisplay().getWidth(), 
			        wm.getDefaultDisplay().getHeight()-CommonConfig.mCandidateHeight-CommonConfig.mKeyboardHeight);
			mQuantaHWView.setVisibility(View.VISIBLE);
		} else {
			mStrokeView = (StrokeView) mLayout.findViewById(R.id.stroke_view);
			// A semi-transparent white background (alpha 0x77) keeps the text beneath the writing
			// area visible.
			mStrokeView.setBackgroundColor(0x77ffffff);
			mStrokeView.setOnTouchListener(mStrokeViewMiddleListener);
			mStrokeView.setVisibility(View.VISIBLE);
		}
	}
	
    public static void dismissWriteInputView() {
        iqlog.i(TAG,"dismissWriteInputView()");
        if(mFullScreenPopupWindow != null) {
            mFullScreenPopupWindow.dismiss();
            mFullScreenPopupWindow = null;
        }
    }
	
	public static void onInitializeInterface() {
		Log.i(TAG, "onInitializeInterface()");
		Context context = mService;
		mQwertyKeyboard = new BeldeNixHWKeyboard(context, R.xml.qwerty);
		mSymbolsKeyboard = new BeldeNixHWKeyboard(context, R.xml.symbols);
		int currentkeyboard =R.xml.hwrkb; 
		// Priority of the layout choice: the Panasonic layout overrides the 12-key layout, which
		// overrides the default handwriting keyboard.
		if (KeyboardFramwork.BaseKbdLayoutStyle.KbdLayout == KeyboardFramwork.BaseKbdLayoutStyle._12KEY)
		{
			currentkeyboard =R.xml.hwrkb_12key_computex;
		}
		if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
			currentkeyboard = R.xml.hwrkb_panasonic;
		}
		mSettingKeyboard = new BeldeNixHWKeyboard(context, currentkeyboard);
	}
	
    public static void onShowInputRequested(int flags, boolean configChange) {
        iqlog.i(TAG,"onShowInputRequested()");
        if(isFullScreenInput() && mInputView != null && mInputView.isShown()) {
            showWriteInputView(true);
        } else if ((BaseKeyboardSwitcher.getKeyboardType()==BaseKeyboardSwitcher.KEYBOARD_NOMAL) 
        		&& ((mInputView.getKeyboard() == mSettingKeyboard) || (mInputView.getKeyboard() == mQwertyKeyboard) || (mInputView.getKeyboard() == mSymbolsKeyboard))
        		&& (!(IMECommonOperator.getKeyboardIMEID().equals("En")))
        		&& (!(IMECommonOperator.getKeyboardIMEID().equals("Phone")))) {
        } else {
            dismissWriteInputView();
            if (mBeldeNixHWView != null) {
                mBeldeNixHWView.getUIView().setVisibility(View.GONE);
            }
        }
    }
	public static void clickWord(CharSequence selectedString, int selectedIndex, boolean showingCompletions, CharSequence firstWord) {
		mBeldeNixHWCandidate.clickWord(selectedString, selectedIndex, showingCompletions, firstWord);
	}
	public static void resetAll() {
		iqlog.i(TAG, "resetAll()");
		if (mEditing)
			mService.getCurrentInputConnection().finishComposingText();
		mEditing = false;

		// With the Quanta recognizer enabled, the stroke view is never inflated, so only the
		// candidates are cleared.
		if (getHandwriteMode() != 0 || mStrokeView != null) {
			if (!IQQIConfig.Customization.SUPPORT_QUANTA_HANDWRITE) {
				mStrokeView.clear();
			}
			mInputMethod.clearCandidates();
			iqlog.i(TAG, "finish resetAll()");
		}
	}
	
	public static void updateCandidatePanel() {
		iqlog.i(TAG, "updateCandidatePanel");
		String[] candidates = mInputMethod.getCandidate();
		int len = candidates.length;
		if ( len > 0) {
			setSuggestions(new ArrayList<CharSequence>(Arrays.asList(candidates)), true, true);
		}
	}
   
	public static void updateInput() {
	iqlog.i(TAG, "updateInput()");
	String []candidates = mInputMethod.getCandidate();
	if (IQQIConfig.Customization.SUPPORT_QUANTA_HANDWRITE) {
				if (candidates.length > 0) {
					mEditing = true;
					// A candidate longer than one char is queued as a phrase as it stands. A
					// single char is paired with the previous single char, and the two-char string
					// is queued.
					if (candidates[0].length() > 1) {
					mInputMethod.AddPhraseQueue(candidates[0]);
		} else if (mLastCandidate != null) {
			mInputMethod.AddPhraseQueue(mLastCandidate+ candidates[0]);
			mLastCandidate = candidates[0];
		} else
			mLastCandidate = candidates[0];
		}
		}
		else {
			if (candidates.length > 0) {
				mEditing = true;
				if (candidates[0].length() > 1) {
					mInputMethod.AddPhraseQueue(candidates[0]);
				} else if (mLastCandidate != null) {
					mInputMethod.AddPhraseQueue(mLastCandidate + candidates[0]);
					mLastCandidate = candidates[0];
				} else
					mLastCandidate = candidates[0];
			}
		}
	}

	public static void handleKB(){
		Log.i(TAG, "handleKB()");
		// mSoftKeyboardMode toggles between 0 (handwriting, the default) and 1 (QWERTY soft
		// keyboard).
		if( mSoftKeyboardMode == 0){
			mSoftKeyboardMode = 1;
			mCurKeyboard = mQwertyKeyboard;
			mInputView.setKeyboard(mCurKeyboard);
			dismissWriteInputView();
			mInputView.setPreviewEnabled(true);
			if(mEditing)
				resetAll();
			// Candidate View
			if( mCandidateView !=null)
				mCandidateView.setVisibility(View.VISIBLE);
		} else {
			mSoftKeyboardMode = 0;
			mInputView.setKeyboard(mSettingKeyboard);
			showWriteInputView(false);
			// Text typed on the soft keyboard is committed before returning to handwriting, so it
			// is not lost.
			if (mComposing.length() > 0) {
				commitTyped(mService.getCurrentInputConnection());
			}
			if( mCandidateView !=null)
				mCandidateView.setVisibility(View.GONE);
		}
	}
	
	public void handleSetup(){
		Log.i(TAG, "handleSetup()");
	}
	
	public static void commitAndResetCandidates(){
    Log.i(TAG, "commitAndResetCnaidates()");
			if(isComposingText()) {
				setComposingText(false);
				finishComposingText();
			}
	}

	public static boolean onEvaluateFullscreenMode() {
		return BeldeNixHW.isFullScreenInput();
	}
	
    public static void onWindowShown() {
        iqlog.i(TAG, "onWindowShown()");
        if (getHandwriteMode() == 0 && mStrokeView != null) {
            mStrokeView.setPenColor();
            mStrokeView.setPenWidth();
        }
    }
	
    public static void onUpdateSelection(int oldSelStart, int oldSelEnd,int newSelStart, int newSelEnd,int candidatesStart, int candidatesEnd) {
        iqlog.i(TAG, "onUpdateSelection()");
		// When the cursor leaves the end of the composing span, the composing text is dropped and
		// whatever the editor shows is committed.
		if (mComposing.length() > 0 && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
			mComposing.setLength(0);
			InputConnection ic = mService.getCurrentInputConnection();
			if (ic != null) {
				ic.finishComposingText();
			}
		}
	}
	
	public static void hideWindow() {
		iqlog.i(TAG, "hideWindow()");
		dismissWriteInputView();
		if (mBeldeNixHWView != null) {
		    mBeldeNixHWView.getUIView().setVisibility(View.GONE);
		}
		InputConnection ic = mService.getCurrentInputConnection();
		if (ic != null) {
			// Finishing the composing text stops any partial input from staying marked in the
			// editor after hiding.
			mComposing.setLength(0);
			ic.finishComposingText();
		}
	}
	
	public static void onFinishInputView(boolean finishingInput) {
		iqlog.i(TAG, "onFinishInputView()");
		mCurKeyboard = mQwertyKeyboard;
		dismissWriteInputView();
		if (mBeldeNixHWView != null) {
		    mBeldeNixHWView.getUIView().setVisibility(View.GONE);
		}
	}
	
	public static void onConfigurationChanged(Configuration conf) {
		dismissWriteInputView();
		if (mBeldeNixHWView != null) {
		    mBeldeNixHWView.getUIView().setVisibility(View.GONE);
		}
    }
	
	public static void finishComposingText() {
		iqlog.i(TAG, "finishComposingText()");
		mService.getCurrentInputConnection().finishComposingText();
	}	

	public static void pickSuggestionManually(int index, CharSequence suggestion) {
		// An editor completion is used only when completions are on and the index is within range.
		// Otherwise any composing text is committed as typed.
		if (mCompletionOn && mCompletions != null && index >= 0 
				&& index < mCompletions.length) {
			CompletionInfo ci = mCompletions[index];
			mService.getCurrentInputConnection().commitCompletion(ci);
			IMECommonOperator.setCommittedLength(suggestion.length());
			if (mCandidateView != null) {
				mCandidateView.clear();
			}
			updateShiftKeyState(mService.getCurrentInputEditorInfo());
		} else if (mComposing.length() > 0) {
			commitTyped(mService.getCurrentInputConnection());
		}
	}
	
	public static void commitTyped(InputConnection inputConnection) {
		if (mComposing.length() > 0) {
			// With newCursorPosition equal to the text length, the cursor lands after the
			// committed text.
			inputConnection.commitText(mComposing, mComposing.length());
			mComposing.setLength(0);
		}
	}
	public static void updateShiftKeyState(EditorInfo attr) {
		iqlog.i(TAG, "updateShiftKeyState()");
		if (attr != null 
				&& mInputView != null && mQwertyKeyboard == mInputView.getKeyboard()) {
			int caps = 0;
			EditorInfo ei = mService.getCurrentInputEditorInfo();
			if (ei != null && ei.inputType != InputType.TYPE_NULL) {
				// getCursorCapsMode returns nonzero where the editor wants a capital at the
				// cursor, for example at the start of a sentence.
				caps = mService.getCurrentInputConnection().getCursorCapsMode(attr.inputType);
			}
			mInputView.setShifted(mCapsLock || caps != 0);
		}
	}
	
	public static void onDisplayCompletions(CompletionInfo[] completions) {
		iqlog.i(TAG, "onDisplayCompletions()");
		if (mCompletionOn) {
			mCompletions = completions;
			if (completions == null) {
				setSuggestions(null, false, false);
				return;
			}
			List<CharSequence> stringList = new ArrayList<CharSequence>();
			// Null entries are skipped, so the suggestion list can be shorter than the completions
			// array.
			for (int i=0; i<(completions != null ? completions.length : 0); i++) {
				CompletionInfo ci = completions[i];
				if (ci != null) stringList.add(ci.getText().toString());
			}
			setSuggestions(stringList, true, true);
		}
	}
	
	public static void setSuggestions(List<CharSequence> suggestions,
			boolean completions,
			boolean typedWordValid) {
		iqlog.i(TAG, "setSuggestions()");
		if (suggestions != null && suggestions.size() > 0) {
			mService.setCandidatesViewShown(true);
		} else if (mService.isExtractViewShown()) {
			mService.setCandidatesViewShown(true);
		}
		if (mCandidateView != null) {
			mCandidateView.setSuggestions(suggestions, completions, typedWordValid,false);
		}
	}
	
	private static boolean translateKeyDown(int keyCode, KeyEvent event) {
		iqlog.i(TAG, "translateKeyDown() keyCode= " + keyCode);
		// The meta state is folded in before the char lookup and relaxed after it, so a one-shot
		// Shift or Alt applies to this key only.
		mMetaState = MetaKeyKeyListener.handleKeyDown(mMetaState, keyCode, event);
		int c = event.getUnicodeChar(MetaKeyKeyListener.getMetaState(mMetaState));
		mMetaState = MetaKeyKeyListener.adjustMetaAfterKeypress(mMetaState);
		InputConnection ic = mService.getCurrentInputConnection();
		// A value of 0 means the key has no printable character (a function or navigation key), so
		// the event is left for the system to handle, as it is when there is no editor connection.
		if (c == 0 || ic == null) {
			return false;
		}
		
		// A dead-accent key sets the COMBINING_ACCENT bit, so the mask keeps only the accent code
		// point for the step below.
		if ((c & KeyCharacterMap.COMBINING_ACCENT) != 0) {
			c = c & KeyCharacterMap.COMBINING_ACCENT_MASK;
		}
		// If the last composing char combines with this key into one char, that char replaces the
		// pending one. Example: a pending accent followed by 'e' yields a single accented 'e', and
		// the composing text shrinks by one.
		if (mComposing.length() > 0) {
			char accent = mComposing.charAt(mComposing.length() -1 );
			int composed = KeyEvent.getDeadChar(accent, c);

			if (composed != 0) {
				c = composed;
				mComposing.setLength(mComposing.length()-1);
			}
		}
		mKeyboardListener.onKey(c, null);
		return true;
	}
	
	public static boolean onKeyDown(int keyCode, KeyEvent event) {
	    iqlog.i(TAG, "onKeyDown() keyCode= " + keyCode);
	    if (mSoftKeyboardMode == 0) {
	        // In handwriting mode every hardware key press first resets the pending strokes and
	        // candidates.
	        resetAll();
	        switch(keyCode) {
	        case KeyEvent.KEYCODE_POUND:
	            // The pound key is mapped to the listener's private code -555.
	            mKeyboardListener.onKey(-555, null);
	            return true;
	        case KeyEvent.KEYCODE_CTRL_LEFT:
	        case KeyEvent.KEYCODE_CTRL_RIGHT:
	            iqlog.i(TAG, "onKeyDown(KeyEvent.KEYCODE_CTRL) " + keyCode);
	            mCtrlKeyPressed = true;
	            return true;
	        case KeyEvent.KEYCODE_SHIFT_LEFT:
	        case KeyEvent.KEYCODE_SHIFT_RIGHT:
	            iqlog.i(TAG, "onKeyDown(KeyEvent.KEYCODE_SHIFT) " + keyCode);
	            mShiftKeyPressed = true;
	            return true;
	        case KeyEvent.KEYCODE_SPACE:
	            // Ctrl or Shift held with Space commits the pending text, closes the popup and
	            // switches the IME through the circular-switch ID. Both flags are cleared first,
	            // so one press triggers a single switch.
	            if (mCtrlKeyPressed || mShiftKeyPressed) {
	                mShiftKeyPressed = false;
	                mCtrlKeyPressed = false;
	                if (mComposing.length() > 0) {
	                    commitTyped(mService.getCurrentInputConnection());
	                }
	                // remove write input pop up window
	                dismissWriteInputView();
	                mService.switchInputMethod("IQ://circularswitch/BeldeNixHW");
	                return true;
	            }
	            // Space is consumed while text is composing, so it does not reach the editor.
	            if (mComposing.length() > 0) return true;
	            break;
	        }
	    } else {
	        switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	            if (event.getRepeatCount() == 0 && mInputView != null) {
	                if (mInputView.handleBack()) {
	                    return true;
	                }
	            }
	            break;            
	        // Key code -7 is tracked so that its long press can be handled later.
	        case -7:
	            if (event.getRepeatCount() == 0) {
	                event.startTracking();
	                return true;
	            }
	            break;
	        case KeyEvent.KEYCODE_ENTER:
	            return false;
	        case KeyEvent.KEYCODE_DEL:
	            if (mComposing.length() > 0) {
	                mKeyboardListener.onKey(Keyboard.KEYCODE_DELETE, null);
	                return true;
	            }
	            break;
	        default:
	            if (keyCode == KeyEvent.KEYCODE_SPACE
	                    && (event.getMetaState()&KeyEvent.META_ALT_ON) != 0) {
	                InputConnection ic = mService.getCurrentInputConnection();
	                if (ic != null) {
	                    ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
	                    keyDownUp(KeyEvent.KEYCODE_A);
	                    keyDownUp(KeyEvent.KEYCODE_N);
	                    keyDownUp(KeyEvent.KEYCODE_D);
	                    keyDownUp(KeyEvent.KEYCODE_R);
	                    keyDownUp(KeyEvent.KEYCODE_O);
	                    keyDownUp(KeyEvent.KEYCODE_I);
	                    keyDownUp(KeyEvent.KEYCODE_D);
	                    return true;
	                }
	            }
	            
	            // Keys are composed here only when prediction is on. Otherwise the system handles
	            // them.
	            if (mPredictionOn && translateKeyDown(keyCode, event)) {
	                return true;
	            }
	        }
	    }
	    return false;
	}
	
	public static boolean onKeyUp(int keyCode, KeyEvent event) {
	    iqlog.i(TAG, "onKeyUp() keyCode= " + keyCode);
	    switch(keyCode) {   
	    case KeyEvent.KEYCODE_CTRL_LEFT:
	    case KeyEvent.KEYCODE_CTRL_RIGHT:
	        iqlog.i(TAG, "onKeyUp(KeyEvent.KEYCODE_CTRL) " + keyCode);
	        mCtrlKeyPressed = false;
	        return true;
	    case KeyEvent.KEYCODE_SHIFT_LEFT:
	    case KeyEvent.KEYCODE_SHIFT_RIGHT:
	        iqlog.i(TAG, "IQQI:onKeyUp(KeyEvent.KEYCODE_SHIFT) " + keyCode);
	        mShiftKeyPressed = false;
	        return true;
	    default:
	        if (mPredictionOn) {
	            // The meta state is updated on key up only while prediction is on, matching the
	            // down path in translateKeyDown.
	            mMetaState = MetaKeyKeyListener.handleKeyUp(mMetaState, keyCode, event);
	        }
	    }
	    return false;
	}
	
	private static boolean isAlphabet(int code) {
		return Character.isLetter(code);
	}
	
	/**
	* Helper to send a key down / key up pair to the current editor.
	*/
	private static void keyDownUp(int keyEventCode) {
		mService.getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
		mService.getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
	}

	
	public static void reset(StrokeView strokeView) {
		if (mEditing)
			mService.getCurrentInputConnection().finishComposingText();
		mEditing = false;
		if (strokeView != null)
			strokeView.clear();
	}

	public static boolean isComposingText() {
		return mIsComposingText;
	}

	public static void setComposingText(boolean isComposingText) {
		mIsComposingText = isComposingText;
	}

	public static StrokeView getStrokeView() {
		return mStrokeView;
	}

	public static CandidateViewFramework getCandidateView() {
		return mCandidateView;
	}

	public static String[] getCandidates() {
		return mInputMethod.getCandidate();
	}
	
	public static boolean isEditing() {
		return mEditing;
	}
	
	public static void setEditing(boolean editing) {
		mEditing = editing;
	}
	
	public static enum HWInputMode {
		SC_MULTI_CHAR, TRIM_MULTI_CHINESE, JAPANESE, ENGLISH_WORD, DIGIT_SYMBOL
	}
	
	public static HWInputMode getInputMode() {
		return mInputMode;
	}
	
	public static void setInputMode(HWInputMode inputMode) {
		mInputMode = inputMode;
	}
	
	public static InputMethod getInputMethod() {
		return mInputMethod;
	}
	
	public static void setSettings(HashMap<String, String> settings) {
		BeldeNixHWSetting.setSettings(settings);
		if (mStrokeView != null) {
			mStrokeView.setPenColor();
			mStrokeView.setPenWidth();
		}
	}
	
	public static String getPackagePath() {
		return mPackagePath;
	}
	
	public static void setPackagePath(String packagePath) {
		mPackagePath = packagePath;
	}
	
	public static String getDBPath() {
		return "";
	}
	
	public static KeyboardView getInputView() {
		return mInputView;
	}
	
	public static String getIMEID() {
		return "BeldeNixHW";
	}
	
	public static void recognize(StrokeView strokeView, int mode) {
		iqlog.i(TAG, "recognize() " + strokeView.getStrokes().length);
		if (mInputView.isShown()) {
			mInputMethod.recognize(strokeView.getStrokes());
			updateInput();
		}
		// Mode 0 shows the candidates and clears the strokes, except in demo mode. Any other mode
		// discards the result and ends editing.
		if (mode == 0) {
			iqlog.i(TAG, "recognize() mode == 0");
			updateCandidatePanel();
			if (!BeldeNixHWSetting.isDemoModeEnabled()) {
				strokeView.clear();
			}
		} else {
			iqlog.i(TAG, "recognize() mode != 0");
			mInputMethod.clearCandidates();
			if (mEditing)
				mService.getCurrentInputConnection().finishComposingText();
			mEditing = false;
			strokeView.clear();
		}
	}
	
	public static void recognizeQuanta(short[] stroke) {
		iqlog.i(TAG, "recognizeQuanta()");
		mInputMethod.recognizeQuanta(stroke);
		updateInput();
		updateCandidatePanel();
	}

	public static QuantaHWView getQuantaHWView() {
		return mQuantaHWView;
	}

	public static PopupWindow getFullScreenPopupWindow() {
		return mFullScreenPopupWindow;
	}

	public static KeyboardViewContainerFramework getInputViewContainer() {
		return mInputViewContainer;
	}

	public static KeyboardSwitcher getKeyboardSwitcher() {
		return mKeyboardSwitcher;
	}

	public static int getHandwriteMode() {
		return mHandwriteMode;
	}

	public static void setHandwriteMode(int mode) {
		mHandwriteMode = mode;
	}

    public static boolean isFullScreenInput() {
        return IMECommonOperator.isFullScreenInput(mService);
    }

    public static void setFullScreenInput(boolean value)
    {
        IMECommonOperator.setFullScreenInput(mService, value);
        mHandler.sendMessage(Message.obtain(mHandler, 10));
    }

	public static InputMethodService getService() {
		return mService;
	}

	public static StringBuilder getComposing() {
		iqlog.i(TAG, "getComposing()");
		return mComposing;
	}
	public static void updateFullscreenMode() {
		iqlog.i(TAG, "updateFullscreenMode()");
		mService.updateFullscreenMode();
	}
	
	public static void handleBackspace() {
		iqlog.i(TAG, "handleBackspace()");
		int length = mComposing.length();
		// Deleting the last composing char commits an empty string, which removes the composing
		// span. With nothing composing, a real DEL key goes to the editor.
		if (length > 1) {
			mComposing.delete(length - 1, length);
			mService.getCurrentInputConnection().setComposingText(mComposing, 1);
		} else if (length > 0) {
			mComposing.setLength(0);
			mService.getCurrentInputConnection().commitText("", 0);
		} else {
			keyDownUp(KeyEvent.KEYCODE_DEL);
		}
		if (mEditing)
			resetAll();
		updateShiftKeyState(mService.getCurrentInputEditorInfo());
	}

	public static void clearCandidateView() {
		mInputMethod.clearCandidates();
		mCandidateView.clearCandidateView();
	}

	public static void handleClose() {
		iqlog.i(TAG, "handleClose()");
		if (mSoftKeyboardMode == 0) {
			updateInput();
		} else {
			commitTyped(mService.getCurrentInputConnection());
		}
		mService.requestHideSelf(0);
		mInputView.closing();
	}

	public static int getSoftKeyboardMode() {
		iqlog.i(TAG, "getSoftKeyboardMode()");
		return mSoftKeyboardMode;
	}


	public static boolean isWordSeparator(int code) {
		iqlog.i(TAG, "isWordSeparator()");
		// Any char that is not a letter and is non-negative counts as a separator. Negative values
		// are the keyboard's special key codes.
		return (!Character.isLetter(((char)code))) 
			&& (code >= 0);
	}


	public static void pickDefaultCandidate() {
		pickSuggestionManually(0, "");
	}


	public static void sendKey(int keyCode) {
		switch (keyCode) {
		case '\n':
			keyDownUp(KeyEvent.KEYCODE_ENTER);
			break;
		default:
			if (keyCode >= '0' && keyCode <= '9') {
				// Digits are sent as key events. Example: '5' becomes KEYCODE_0 + 5, which is
				// KEYCODE_5.
				keyDownUp(keyCode - '0' + KeyEvent.KEYCODE_0);
			} else {
				mService.getCurrentInputConnection().commitText(
						String.valueOf((char) keyCode), 1);
			}
			break;
		}
	}


	public static void handleShift() {
		if (mInputView == null) {
			return;
		}

		Keyboard currentKeyboard = mInputView.getKeyboard();
		if (mQwertyKeyboard == currentKeyboard) {
			// Alphabet keyboard
			mInputView.setShifted(mCapsLock || !mInputView.isShifted());
		}

	}

	public static KeyboardView getKeyboardView() {
		return mInputView;
	}

	public static BeldeNixHWKeyboard getSymbolsKeyboard() {
		return mSymbolsKeyboard;
	}

	public static BeldeNixHWKeyboard getQwertyKeyboard() {
		return mQwertyKeyboard;
	}


	public static void handleCharacter(int primaryCode, int[] keyCodes) {
		if ( mService.isInputViewShown() ) {
			if ( mInputView.isShifted()) {
				primaryCode = Character.toUpperCase(primaryCode);
			}
		}

		// Letters are composed only while prediction is on. Everything else is committed at once
		// as a single char.
		if ( isAlphabet(primaryCode) && mPredictionOn) {
			mComposing.append((char) primaryCode);
			mService.getCurrentInputConnection().setComposingText(mComposing, 1);
			updateShiftKeyState(mService.getCurrentInputEditorInfo());
		} else {
			mService.getCurrentInputConnection().commitText( String.valueOf((char) primaryCode), 1);
		}
	}

}
