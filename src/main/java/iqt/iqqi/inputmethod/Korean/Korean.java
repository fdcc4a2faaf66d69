package iqt.iqqi.inputmethod.Korean;

import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import iqt.iqqi.inputmethod.Korean.config.KoreanConfig;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.TextEntryState;
import iqt.iqqi.inputmethod.Resource.iqlog;

public class Korean{
	private static final String TAG = "===Korean";
	
	private static InputMethodService mService;
	private static Handler mHandler;

	private static KeyboardViewFramework mInputView;
	private static KeyboardViewContainerFramework mInputViewContainer;
	private static CandidateViewFramework mCandidateView;
	private static CandidateViewContainerFramework mCandidateViewContainer;
	private static KeyboardSwitcher mKeyboardSwitcher;
	
	private static KoreanKeyboardActionListener mKeyboardListener;
	private static KoreanDictionary mUserDictionary;
	
	public static final int KEYCODE_ENTER = '\n';
	public static final int KEYCODE_SPACE = ' ';
	
	public static String getIMEID(){
		return "Korean";
	}
	
	public static int getIMENumber(){
		return KoreanConfig.IME_NUMBER;
	}
	
	public static String getKeyboardLanguage(){
		return "Korean";
	}
	
	//----------------------------------------------------------------------------------
	//----------------------------------Initialization----------------------------------
	//----------------------------------------------------------------------------------
	public static void onCreate(InputMethodService service, String PackagePath, Handler handler) {
    	mService = service;
    	KoreanConfig.mPackagePath = PackagePath;
    	mHandler = handler;
		mKeyboardSwitcher = new KeyboardSwitcher(mService);
	    mUserDictionary = new KoreanDictionary();
		// This must run after the dictionary is created, since the suggest engine gets it here.
		IMECommonOperator.getSuggest().setCorrectionMode(IMECommonOperator.getCorrectionMode());
		IMECommonOperator.getSuggest().setUserDictionary(mUserDictionary);
		mKeyboardListener = new KoreanKeyboardActionListener();
    }
    
	public static void onFinishInputView(boolean finishingInput){
	}
	 
    public static View onCreateInputView(KeyboardViewContainerFramework kvcf, KeyboardViewFramework kvf) {
		iqlog.i(TAG, "onCreateInputView()");

		mInputViewContainer = kvcf;
		mInputView = kvf;
		
		mKeyboardSwitcher.setInputView(mInputView);
		mKeyboardSwitcher.clearKeyboards();
		mInputView.setOnKeyboardActionListener(mKeyboardListener);
		mKeyboardSwitcher.setKeyboardMode(1, 0/*default*/);
		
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
    	iqlog.i(TAG, "onStartInput");
    	// The user dictionary is set again on each start, because the suggest engine is shared and
    	// another language may have replaced it.
    	IMECommonOperator.getSuggest().setUserDictionary(mUserDictionary);
    	IMECommonOperator.initPredicting(attribute);
    	IMECommonOperator.setPredictionOn(IMECommonOperator.isPredicting());
    }
    
    public static void onStartInputView(EditorInfo attribute, boolean restarting) {
    	iqlog.i(TAG, "onStartInputView()");
    	IMECommonOperator.getSuggest().setUserDictionary(mUserDictionary);
		mService.setCandidatesView(mCandidateViewContainer);
		
		// All setup is skipped until onCreateInputView has stored a view, so a start before the
		// view exists leaves the state as it was.
		if(mInputView != null){
			if(IMECommonOperator.getComposing().length()>0){
				IMECommonOperator.getComposing().setLength(0);
				mCandidateView.clearCandidateView();
			}
			
			// The view is fetched again from the container, which may hold a different view than
			// the one cached at creation.
			mInputView = mInputViewContainer.getKeyboardView();	
			mKeyboardSwitcher.setInputView(mInputView);
			mKeyboardSwitcher.clearKeyboards();
			mInputView.setOnKeyboardActionListener(mKeyboardListener);
			IMEServiceInfo.setKeyboardSwitcher(mKeyboardSwitcher);
			KeyboardFramwork.setOnKeyReleaseLisenter(mOnKeyReleaseLisenter);
			TextEntryState.newSession(mService);
			
	        //enable predictions as a default
	        IMECommonOperator.setPredictionOn(true);
	        IMECommonOperator.setCompletionOn(false);
	        IMECommonOperator.getComposing().setLength(0);
	        
			IMECommonOperator.setPredicting(false);
			mService.setCandidatesViewShown(true);
			if(mCandidateView!=null)mCandidateView.setSuggestions(null, false, false, false);		
			IMECommonOperator.setAutoCorrectOn(IMECommonOperator.getSuggest() != null);
			mInputView.setProximityCorrectionEnabled(true);
			if(IMECommonOperator.getSuggest() != null)
				IMECommonOperator.getSuggest().setCorrectionMode(IMECommonOperator.getCorrectionMode());
			// Prediction stays on only if it was already on and the correction mode is positive.
			IMECommonOperator.setPredictionOn(!IMECommonOperator.isPredictionOn() || 
						IMECommonOperator.getCorrectionMode() <= 0 ? 
						false : true);
			mInputView.setShifted(false);
	        
	        //初始化鍵盤為第一頁
	        mKeyboardSwitcher.setKBDPage(0);
	        ((KoreanKeyboard)mInputView.getKeyboard()).setShiftIconState(0);
			
	        IMECommonOperator.initialInputType(getIMEID(), mKeyboardSwitcher, attribute);			
		}
	}
    
    //----------------------------------------------------------------------------------
	//---------------------------------Call back klisenter---------------------------------
	//----------------------------------------------------------------------------------
	private static KeyboardFramwork.OnKeyReleaseLisenter mOnKeyReleaseLisenter =
		new KeyboardFramwork.OnKeyReleaseLisenter() {
			@Override
			public void onRelease(int code) {
				IMECommonOperator.updateShiftKeyState(mService.getCurrentInputEditorInfo());
			}
	};
	
	//----------------------------------------------------------------------------------
	//-----------------------------------Other functions-------------------------------
	//----------------------------------------------------------------------------------
	public static int keyTransfer_12KEY(int keyCode){
    	iqlog.i(TAG, "keyTransfer_12KEY");
    	// Matching is by index across the three arrays, so for example the original code 7 at
    	// position 9 becomes -121 normally or 48 on the symbols board.
    	final int[] mKeyCode_Ori = {8, 9, 10, 11, 12, 13, 14, 15, 16, 7, 17, 18};
		final int[] _12KeyCode = {-120, 97, 100, 103, 106, 109, 112, 116, 119, -121, 17, -122};
		final int[] _12KeyCode_Symbols = {49, 50, 51, 52, 53, 54, 55, 56, 57, 48, 38, -121};
		// The flag is cleared first so that a key not found in the table is reported as
		// untranslated and returned unchanged.
		IMECommonOperator.setKeycodeTrans(false);
		for(int i=0; i<mKeyCode_Ori.length; i++){
			if(keyCode == mKeyCode_Ori[i]){
				if(mKeyboardSwitcher.is12KeySymbolsKBD())keyCode = _12KeyCode_Symbols[i];
				else keyCode = _12KeyCode[i];
				IMECommonOperator.setKeycodeTrans(true);
				break;
			}
		}
		return keyCode;
	}
    
    public static int keyTransfer_QWERTY(int keyCode, KeyEvent event){
    	iqlog.i(TAG, "keyTransfer()");
    	// Key code 73 is split by scan code into 7343 or 7386, two codes that appear only in the
    	// lookup table below, so two physical keys can map differently; an unknown scan code falls
    	// back to 7343.
    	if(keyCode==KeyEvent.KEYCODE_BACKSLASH){ //I
    		if(event.getScanCode()==43)keyCode = 7343;
    		else if(event.getScanCode()==86)keyCode = 7386;
    		else keyCode = 7343;
    	}
    	
    	// The three output tables are parallel to this list by index, so adding a key means adding
    	// one entry to every table at the same position.
    	final  int[] mKeyCode_Ori = {8, 9, 10, 11, 12, 13, 14, 15, 16, 7, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 74, 76 , 68, 69, 70, 7343, 7386, 71, 72, 75};
		final  int[] KoreanCode = {49, 50, 51, 52, 53, 54, 55, 56, 57, 48, 12609, 12640, 12618, 12615, 12599, 12601, 12622, 12631, 12625, 12627, 12623, 12643, 12641, 12636, 12624, 12628, 12610, 12593, 12596, 12613, 12629, 12621, 12616, 12620, 12635, 12619, 44, 46, 59, 47, 96, 45, 61, 92, 0, 91, 93, 39};
		final  int[] KoreanShiftCode = {33, 64, 35, 36, 37, 94, 38, 42, 40, 41, 12609, 12640, 12618, 12615, 12600, 12601, 12622, 12631, 12625, 12627, 12623, 12643, 12641, 12636, 12626, 12630, 12611, 12594, 12596, 12614, 12629, 12621, 12617, 12620, 12635, 12619, 60, 62, 58, 63, 126, 95, 43, 124, 0, 123, 125, 34};   
		// Every Alt entry is zero, so Alt without Shift never yields a translated key.
		final  int[] KoreanAltCode = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};   
		IMECommonOperator.setKeycodeTrans(false);
		for(int i=0; i<mKeyCode_Ori.length; i++){
			if(keyCode == mKeyCode_Ori[i]){
				// When Shift and Alt are both held, or neither is, the plain table is used.
				if(event.isShiftPressed() && !event.isAltPressed()){
					keyCode = KoreanShiftCode[i];
					// A zero entry breaks out without setting the translation flag, so the caller
					// sees the key as untranslated while keyCode is already 0.
					if(keyCode==0)break; //unicode 為0不做輸出
				}	
				else if(!event.isShiftPressed() && event.isAltPressed()){
					keyCode = KoreanAltCode[i];
					if(keyCode==0)break; //unicode 為0不做輸出
				}
				else{
					keyCode = KoreanCode[i];
				}
				IMECommonOperator.setKeycodeTrans(true);
				break;
			}	
		}
		return keyCode;
    }
    
    public static void init_before_switch(CandidateViewContainerFramework cvcf, CandidateViewFramework cvf){
		iqlog.i(TAG, "init_before_switch()");
		changeKoreanKeyboardMode();
		mService.setCandidatesView(onCreateCandidatesView(cvcf, cvf));
		// The input is restarted with a null EditorInfo and then the view is restarted with the
		// current one, so the switched language rebuilds its state.
		mService.onStartInput(null, true);
		mService.onStartInputView(mService.getCurrentInputEditorInfo(), true);
	}
    
    public static void updateKBDPageState(){
    	if(mInputView != null){
	        // Only in alphabet mode is the second page reset to the first.
	        if(KeyboardSwitcher.isAlphabetMode()){
	        	if(mKeyboardSwitcher.getKBDPage() == 1)
	        		mKeyboardSwitcher.setKBDPage(0);
	        }     
    	}
    }
    
    public static boolean preferCapitalization() {
    	iqlog.i(TAG, "preferCapitalization()");
        return IMECommonOperator.getWord().isCapitalized();
    }
    
    private static void changeKoreanKeyboardMode() {
    	iqlog.i(TAG, "changeKoreanKeyboardMode()");
		IMECommonOperator.sendCompoTextAndClearAll();
		
		if (mKeyboardSwitcher != null) {
			mKeyboardSwitcher.toggleIME();
		}
    }
    
    //--------------------------------------------------------------------------------
	//--------------------------------------Getter------------------------------------
	//--------------------------------------------------------------------------------
    public static InputMethodService getService(){
    	return mService;
    }
    
    public static CandidateViewFramework getCandidateView(){
    	return mCandidateView;
    }
    
    public static CandidateViewContainerFramework getCandidateViewContainer(){
    	return mCandidateViewContainer;
    }
    
    public static KeyboardViewFramework getInputView(){
    	return mInputView;
    }
    
    public static KeyboardSwitcher getKeyboardSwitcher(){
    	return mKeyboardSwitcher;
    }
    
    public static KoreanDictionary getUserDictionary() {
    	return mUserDictionary;
    }
    
    public static Handler handle() {
    	return mHandler;
    }
    
    public static String getDBPath(){
    	return "/UserDB/Korean";
    }
    
    //----------------------------------------------------------------------------------
  	//-----------------------------------OnKeyBoardActionLisenter-----------------------------
  	//----------------------------------------------------------------------------------
    public static void onKey(int primaryCode, int[] keyCodes) {
    	mKeyboardListener.onKey(primaryCode,keyCodes);
    }
    
    public static void onText(CharSequence text) {
    	mKeyboardListener.onText(text);
    }
    
    public static void resetKeyboard(int imeOptions){
    	getKeyboardSwitcher().resetKeyboard(imeOptions);
    	IMECommonOperator.updateShiftKeyState(IMEServiceInfo.getService().getCurrentInputEditorInfo());
	}
}
