package com.dalviria.iqqijni.f;

import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;

import com.dalviria.iqqijni.f.feature.IMEEnableFeature;
import com.dalviria.iqqijni.f.globalconfig.DevelopConfig;

import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.Helper.JavaReflect;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.lang.reflect.Field;

/**
 * Static bridge to the per-language input method classes. Each call builds the class name
 * "iqt.iqqi.inputmethod.<id>.<id>", so an id of "Korean" targets
 * iqt.iqqi.inputmethod.Korean.Korean, and invokes a static method by name and exact parameter
 * types. Every reflective failure is caught and logged, so callers never see an exception and
 * instead get the default value of the method.
 */
public class IMEInterface {
	private static final String TAG = IMEInterface.class.getSimpleName();
	/**
	 * inputMethodID must not be null, because equals is called on it before any try block.
	 */
	public static void onCreate(String inputMethodID, InputMethodService tmpIME , Handler mHandler) {
		// The "Phone" module is looked up with a two-argument onCreate signature with no Handler,
		// while every other module must declare the three-argument form. Reflection matches the
		// exact parameter list, so a module declaring the other form is not found and only a log
		// line results.
		if(!inputMethodID.equals("Phone"))
			try{
				JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "onCreate", new Class[]{InputMethodService.class , String.class ,Handler.class}, new Object[]{tmpIME, DevelopConfig.PackagePath , mHandler});
			}catch(Exception e){
				iqlog.i(TAG, inputMethodID + " onCreate Reflect Excption");}
		else{
			try{
				JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "onCreate", new Class[]{InputMethodService.class , String.class}, new Object[]{tmpIME, DevelopConfig.PackagePath});
			}catch(Exception e){
				iqlog.i(TAG, inputMethodID + " onCreate Reflect Excption");}
			}
	}

	public static void onFinishInputView(String inputMethodID, boolean finishingInput) {
		try{
		        JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "onFinishInputView", new Class[]{boolean.class}, new Object[]{finishingInput});
		    }catch(Exception e){
		    iqlog.i(TAG, inputMethodID + " onFinishInputView Reflect Excption");}
	}
	/**
	 * Returns false only when the reflective call throws, and true otherwise. The module's own
	 * result, if any, is discarded.
	 */
	public static boolean onConfigurationChanged(String inputMethodID, Configuration newConfig) {
		try{
		        JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "onConfigurationChanged", new Class[]{Configuration.class}, new Object[]{newConfig});
		    }catch(Exception e){
		    	iqlog.i(TAG, inputMethodID + " onConfigurationChanged Reflect Excption"); 
		    	return false;
		    }
		return true;
	}
	/**
	 * Returns null when the module cannot be reached, so callers must handle a null view.
	 */
	public static View onCreateInputView(String inputMethodID, KeyboardViewContainerFramework KV_Container, KeyboardViewFramework KV) {
		View view = null;
		try{
	        view = (View)JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "onCreateInputView", new Class[]{KeyboardViewContainerFramework.class, KeyboardViewFramework.class}, new Object[]{KV_Container, KV});
	    }catch(Exception e){
	    	iqlog.i(TAG, inputMethodID + " onCreateInputView Reflect Excption");}
		return view;
	}
	/**
	 * Returns null on failure, in the same way as onCreateInputView.
	 */
	public static View onCreateCandidatesView(String inputMethodID, CandidateViewContainerFramework CV_Container, CandidateViewFramework CV) {
		View view = null;
		try{
	        view = (View)JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "onCreateCandidatesView", new Class[]{CandidateViewContainerFramework.class, CandidateViewFramework.class}, new Object[]{CV_Container, CV});
	    }catch(Exception e){
	    	iqlog.i(TAG, inputMethodID + " onCreateCandidatesView Reflect Excption");}
		return view;
	}
	/**
	 * The module method called is getInputView. The log text uses that name rather than the name
	 * of this wrapper.
	 */
	public static KeyboardView getKeyboardView(String inputMethodID) {
		KeyboardView view = null;
		try{
	        view = (KeyboardView)JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "getInputView", new Class[]{}, new Object[]{});
	    }catch(Exception e){
	    	iqlog.i(TAG, inputMethodID + " getInputView Reflect Excption");}
		return view;
	}
	
	public static void onStartInputView(String inputMethodID, EditorInfo attribute, boolean restarting) {
		//Feature Init
		try{
			// The config class is the same path with "Config" appended, e.g.
			// iqt.iqqi.inputmethod.Korean.KoreanConfig. The hard keyboard type is pushed into its
			// static field before the module's onStartInputView runs, so the module sees the
			// current style when it starts.
			Class<?> c = Class.forName("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID + "Config");
			Field fld = c.getDeclaredField("mHardKeyboardType");
			fld.setAccessible(true);
			// The null target works only because mHardKeyboardType is a static field;
			// setAccessible lets a private field be written.
			fld.set(null, IMEEnableFeature.getIMEKeyboardStyle());
		}
		catch(Exception e){
			// A missing config class or field is logged and does not stop the onStartInputView
			// call below.
			iqlog.i(TAG, inputMethodID + " onStartInputView mHardKeyboardType Reflect Excption");}
		try{
		        JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "onStartInputView", new Class[]{EditorInfo.class, boolean.class}, new Object[]{attribute, restarting});
		    }catch(Exception e){
		    iqlog.i(TAG, inputMethodID + " onStartInputView Reflect Excption");}
	}
	
	public static void onFinishInput(String inputMethodID) {
		try{
			JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "onFinishInput", new Class[]{}, new Object[]{});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " onFinishInput Reflect Excption");}
	}
	
	/**
	 * As with onConfigurationChanged, the boolean reports whether the call went through, not a
	 * result from the module.
	 */
	public static boolean onUpdateSelection(String inputMethodID, int oldSelStart, int oldSelEnd,
			int newSelStart, int newSelEnd,
			int candidatesStart, int candidatesEnd) {
		try{
			JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "onUpdateSelection", new Class[]{int.class, int.class, int.class, int.class, int.class, int.class}, new Object[]{oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd});
	    }catch(Exception e){
	    	iqlog.i(TAG, inputMethodID + " onUpdateSelection Reflect Excption");
	    	return false;
	    }
		return true;
	}
	
	public static void onComputeInsets(String inputMethodID, InputMethodService.Insets outInsets) {
		try{
			JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "onComputeInsets", new Class[]{InputMethodService.Insets.class}, new Object[]{outInsets});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " onComputeInsets Reflect Excption");}
	}
	
	public static void hideWindow(String inputMethodID) {
		try{
			JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "hideWindow", new Class[]{}, new Object[]{});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " hideWindow Reflect Excption");}
		
	}

	/**
	 * Falls back to an empty string on failure. A null returned by the module is passed through
	 * unchanged.
	 */
	public static String getIMEID(String inputMethodID) {
		String IMEID = "";
		try{
			IMEID = (String)JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "getIMEID", new Class[]{}, new Object[]{});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " getIMEID Reflect Excption");}
		return IMEID;
	}
	/**
	 * Falls back to 0 on failure. If the module returns null, unboxing throws inside the try
	 * block, so the result is also 0.
	 */
	public static int getIMENumber(String inputMethodID) {
		int IMENumber = 0;
		try{
			IMENumber = (Integer)JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "getIMENumber", new Class[]{}, new Object[]{});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " getIMENumber Reflect Excption");}
		return IMENumber;
	}
	public static String getKeyboardLanguage(String inputMethodID) {
		String Language = "";
		try{
			Language = (String)JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "getKeyboardLanguage", new Class[]{}, new Object[]{});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " getKeyboardLanguage Reflect Excption");}
		return Language;
	}

	public static void init_before_switch(String inputMethodID, CandidateViewContainerFramework CV_Container, CandidateViewFramework CV) {
		try{
			JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "init_before_switch", new Class[]{CandidateViewContainerFramework.class, CandidateViewFramework.class}, new Object[]{CV_Container, CV});
	    }catch(Exception e){
	    	iqlog.i(TAG, inputMethodID + " init_before_switch Reflect Excption");}
	}
	public static String getDBPath(String inputMethodID) {
		String DBPath = "";
		try{
			DBPath = (String)JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "getDBPath", new Class[]{}, new Object[]{});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " getDBPath Reflect Excption");}
		return DBPath;
	}
	/**
	 * Defaults to true, unlike the other boolean getters here, so appending suggestions stays on
	 * when the module cannot answer.
	 */
	public static boolean isExeAppendSuggestions(String inputMethodID) {
		boolean isExeAppendSuggestions = true;
		try{
			isExeAppendSuggestions = (Boolean)JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "isExeAppendSuggestions", new Class[]{}, new Object[]{});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " isExeAppendSuggestions Reflect Excption");}
		return isExeAppendSuggestions;
	}
	/**
	 * Defaults to false on any failure, including a null return that fails to unbox.
	 */
	public static boolean ButtonTransViewState(String inputMethodID, View ButtonTransLayout, ImageButton ButtonTrans) {
		boolean state = false;
		try{
			state = (Boolean)JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "ButtonTransViewState", new Class[]{View.class, ImageButton.class}, new Object[]{ButtonTransLayout, ButtonTrans});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " ButtonTransViewState Reflect Excption");}
		return state;
	}
	public static void ButtonTransEvent(String inputMethodID, View ButtonTransLayout, ImageButton ButtonTrans) {
		try{
			JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "ButtonTransEvent", new Class[]{View.class, ImageButton.class}, new Object[]{ButtonTransLayout, ButtonTrans});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " ButtonTransEvent Reflect Excption");}
	}
	public static boolean onLongPress(String inputMethodID, Keyboard.Key popupKey) {
		boolean onLongPress = false;
		try{
			onLongPress = (Boolean)JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "onLongPress", new Class[]{Keyboard.Key.class}, new Object[]{popupKey});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " onLongPress Reflect Excption");}
		return onLongPress;
	}
	public static boolean onEvaluateFullscreenMode(String inputMethodID) {
		boolean onEvaluateFullscreenMode = false;
		try{
			onEvaluateFullscreenMode = (Boolean)JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "onEvaluateFullscreenMode", new Class[]{}, new Object[]{});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " onEvaluateFullscreenMode Reflect Excption");}
		return onEvaluateFullscreenMode;
	}
	public static void onDisplayCompletions(String inputMethodID, CompletionInfo[] applicationSpecifiedCompletions) {
		try{
			JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "onDisplayCompletions", new Class[]{CompletionInfo[].class}, new Object[]{applicationSpecifiedCompletions});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " onDisplayCompletions Reflect Excption");}
	}
	public static void onInitializeInterface(String inputMethodID) {
		try{
			JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "onInitializeInterface", new Class[]{}, new Object[]{});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " onInitializeInterface Reflect Excption");}
	}
	public static void onStartInput(String inputMethodID, EditorInfo attribute, boolean restarting) {
		try{
			JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "onStartInput", new Class[]{EditorInfo.class,boolean.class}, new Object[]{attribute,restarting});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " onStartInput Reflect Excption");
		}
	}
	public static void onWindowShown(String inputMethodID) {
		try{
			JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "onWindowShown", new Class[]{}, new Object[]{});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " onWindowShown Reflect Excption");}
	}
	/**
	 * Returns -1 when the call fails. Otherwise the module's own status code is returned.
	 */
	public static int deleteLearnedWord(String inputMethodID, CharSequence SelectedString, int SelectedIndex) {
		int state = -1;
		try{
			state = (Integer)JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "deleteLearnedWord", new Class[]{CharSequence.class, int.class}, new Object[]{SelectedString, SelectedIndex});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " deleteLearnedWord Reflect Excption");}
		return state;
	}
	public static void setShiftIconState(String inputMethodID, int state) {
		try{
			JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "setShiftIconState", new Class[]{int.class}, new Object[]{state});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " setShiftIconState Reflect Excption");}
	}
	public static void changeKeyboardMode(String inputMethodID) {
		try{
			JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "changeKeyboardMode", new Class[]{}, new Object[]{});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " changeKeyboardMode Reflect Excption");}
	}
	public static void switchInputMethod(String inputMethodID) {
		try{
			JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "switchInputMethod", new Class[]{}, new Object[]{});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " switchInputMethod Reflect Excption");}
	}
	public static void pickSuggestion(String inputMethodID ) {
		try{
			JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "pickSuggestion", new Class[]{}, new Object[]{});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " pickSuggestion Reflect Excption");}
	}
	public static void updateShiftKeyState(String inputMethodID, EditorInfo attr) {
		try{
			JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "updateShiftKeyState", new Class[]{EditorInfo.class}, new Object[]{attr});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " updateShiftKeyState Reflect Excption");}
	}
	public static boolean isPureSymbolChar(String inputMethodID, int digit) {
		boolean isPureSymbolChar = false;
		try{
			isPureSymbolChar = (Boolean)JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "isPureSymbolChar", new Class[]{int.class}, new Object[]{digit});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " isPureSymbolChar Reflect Excption");}
		return isPureSymbolChar;
	}
	public static void resetKeyboard(String inputMethodID, int type) {
		try{
			JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "resetKeyboard", new Class[]{int.class}, new Object[]{type});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " resetKeyboard Reflect Excption");}
	}
	/**
	 * Two reflective steps: the module's static getKeyboardSwitcher, then an instance call on the
	 * object it returns. A failure in either step is caught by the same handler.
	 */
	public static void toggleTextToolbox(String inputMethodID) {
		try{
			Object tmpObj = JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "getKeyboardSwitcher", new Class[]{}, new Object[]{});
			JavaReflect.invokeMethod(tmpObj, "toggleTextToolbox", new Class[]{}, new Object[]{});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " toggleTextToolbox Reflect Excption");}
	}
	/**
	 * True means the reflective call did not throw. Any value the module returns is ignored.
	 */
	public static boolean clickWord(String inputMethodID, CharSequence word , int candidateListEndEPosX, boolean escapeFromGastureInput,
			CharSequence tmpFristWord) {
		try{
			JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "clickWord", new Class[]{ CharSequence.class, int.class , boolean.class , CharSequence.class}, new Object[]{word, candidateListEndEPosX ,escapeFromGastureInput , tmpFristWord});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " clickWord Reflect Excption");
			return false;}
		return true;
	}
	public static void onShowInputRequested(String inputMethodID, int flags, boolean configChange) {
		try{
			JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "onShowInputRequested", new Class[]{ int.class , boolean.class}, new Object[]{flags , configChange});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " onShowInputRequested Reflect Excption");}
	}
	/**
	 * On failure the incoming keyCode is returned unchanged, so an unreachable module leaves the
	 * key untranslated.
	 */
	public static int keyTransfer_12KEY(String inputMethodID, int keyCode) {
		try{
			keyCode = (Integer)JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "keyTransfer_12KEY", new Class[]{ int.class }, new Object[]{keyCode});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " keyTransfer_12KEY Reflect Excption");}
		return keyCode;
	}
	/**
	 * Same passthrough rule as keyTransfer_12KEY, with the KeyEvent also given to the module.
	 */
	public static int keyTransfer_QWERTY(String inputMethodID, int keyCode, KeyEvent event) {
		try{
			keyCode = (Integer)JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "keyTransfer_QWERTY", new Class[]{ int.class , KeyEvent.class}, new Object[]{keyCode, event});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " keyTransfer_QWERTY Reflect Excption");}
		return keyCode;
	}
	/**
	 * This is the only wrapper that also prints the stack trace before logging.
	 */
	public static void onKey(String inputMethodID,int primaryCode, int[] keyCodes) {
        try{
        	JavaReflect.invokeStaticMethod(
        			"iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID,
        			"onKey",
        			new Class[]{
        					int.class, int[].class},
        					new Object[]{
        							primaryCode, keyCodes});
        }catch(Exception e){
        	e.printStackTrace();
        	iqlog.i(TAG, inputMethodID + " onKey Reflect Excption");
        	}
	}
	public static void onText(String inputMethodID,CharSequence text) {
		try{
			JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "onText", new Class[]{ CharSequence.class}, new Object[]{text});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " onText Reflect Excption");}
	}
	public static void updateCapsLockState(String inputMethodID) {
		try{
			JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "updateCapsLockState", new Class[]{}, new Object[]{});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " updateCapsLockState Reflect Excption");
			// When the module has no updateCapsLockState, the shared IMECommonOperator version
			// runs instead. It also runs when the module's own version throws.
			IMECommonOperator.updateCapsLockState();}
	}
	public static void changeTransToOneWordState(String inputMethodID) {
		try{
			JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "changeTransToOneWordState", new Class[]{}, new Object[]{});
		}catch(Exception e){
			iqlog.i(TAG, inputMethodID + " changeTransToOneWordState Reflect Excption");}
	}
	/**
	 * Returns -1 when the module has no answer. The failure is swallowed silently, with no log
	 * line.
	 */
	public static int getPageChangeKeyCode(String inputMethodID,int primaryCode) {
		int pageChangeKeyCode = -1;
		try{
			pageChangeKeyCode = (Integer)JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod." + inputMethodID + "." + inputMethodID, "getPageChangeKeyCode", new Class[]{int.class}, new Object[]{primaryCode});
		}catch(Exception e){
		}
		return pageChangeKeyCode;
	}
}
