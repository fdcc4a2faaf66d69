package com.dalviria.iqqijni.f;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.inputmethodservice.InputMethodService;
import android.speech.RecognizerIntent;
import android.view.View;

import com.dalviria.iqqijni.f.IMEView.BaseKeyboardView;
import com.dalviria.iqqijni.f.IMEView.SkinController;
import com.dalviria.iqqijni.f.feature.EditEssayController;
import com.dalviria.iqqijni.f.feature.IMEEnableFeature;
import com.dalviria.iqqijni.f.feature.assistant.AssistantController;
import com.dalviria.iqqijni.f.feature.mic.VoiceRecognizeController;
import com.dalviria.iqqijni.f.feature.symbols.SymbolController;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.List;

/**
 * Holds at most one controller per panel, shared by the whole process. Each toggle first closes
 * the other panels, so only one panel is meant to be open at a time.
 */
public class IMEFeatureSwitcher {

	private final static String TAG = IMEFeatureSwitcher.class.getSimpleName();

	private static SymbolController mSymbolController;

	private static EditEssayController mEssayController;

	private static VoiceRecognizeController mVoiceRecognizeController;

	private static AssistantController mAssistantController;
	

	public static boolean isSymbolShow() {
		// A controller that was never created counts as not showing, so this is safe to call
		// before any toggle.
		return mSymbolController != null ? mSymbolController.isShow() : false;
	}
	
	public static void closeSymbols() {
		if(isSymbolShow()) {
			mSymbolController.closeSymbols();
			if(IMEServiceInfo.getKeyboardView() != null) {
				IMEServiceInfo.getKeyboardView().setVisibility(View.VISIBLE);	
			}
		}
	}
	
	public static void clearMultiSymbol() {
		if (mSymbolController != null && mSymbolController.isShow()) {
			mSymbolController.closeSymbols();
			if(IMEServiceInfo.getKeyboardView() != null) {
				IMEServiceInfo.getKeyboardView().setVisibility(View.VISIBLE);	
			}	
		}
		// Cleared even when nothing was showing, so the next toggleSymbols builds a new controller
		// against the containers current at that time.
		mSymbolController = null;
	}
	
	public static void toggleSymbols() {
		iqlog.i(TAG, "toggleMultiSymbols");
		InputMethodService service = IMEServiceInfo.getService();
		CandidateViewContainerFramework candidateViewContainer = IMEServiceInfo.getCandidateViewContainer();
		KeyboardViewContainerFramework inputViewContainer = IMEServiceInfo.getKeyboardViewContainer();
		KeyboardViewFramework inputView = IMEServiceInfo.getKeyboardView();
		if(service == null) {
			iqlog.i(TAG, "toggleSymbols Fail Service null");
			return;
		}
		// close other function
		closeEssay();
		closeVoiceRecognize();
		closeAssistant();
		// The keyboard type is set before the show or close branch, so it is already
		// KEYBOARD_SYMBOL when the controller runs. The show branch sets it again after the view
		// is hidden.
		BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_SYMBOL);
		if(mSymbolController == null) {
			mSymbolController = new SymbolController(service, inputViewContainer, candidateViewContainer);
		}
		if (mSymbolController.isShow()) {
			closeSymbols();
			
			// Re-runs the service start hooks on the current editor with restarting false, so the
			// normal keyboard is bound again after the panel closes.
			service.onStartInput(service.getCurrentInputEditorInfo(), false);
			service.onStartInputView(service.getCurrentInputEditorInfo(), false);
		} else {
			// 處理當時是否手寫鍵盤，隱藏候選字功能
			if (IMEController.getCurrentIMEID().equals("BeldeNixHW")) {
				IMEInterface.hideWindow(IMEController.getCurrentIMEID());
			}
			// 關閉鍵盤的長案功能
			inputView.cleanPressedKeyState();
			
			// Hides the keyboard view so the symbol panel takes its place. The close methods set
			// it back to VISIBLE.
			inputView.setVisibility(View.GONE);
				
			BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_SYMBOL);

			mSymbolController.showSymbols();
		}
	}
	
	public static SymbolController getSymbolView() {
		return mSymbolController;
	}
	
	public static void toggleEditEssay() {
		iqlog.i(TAG, "toggleEditEssay");
		InputMethodService service = IMEServiceInfo.getService();
		CandidateViewContainerFramework candidateViewContainer = IMEServiceInfo.getCandidateViewContainer();
		KeyboardViewContainerFramework inputViewContainer = IMEServiceInfo.getKeyboardViewContainer();
		KeyboardViewFramework inputView = IMEServiceInfo.getKeyboardView();
		if(service == null) {
			iqlog.i(TAG, "toggleEditEssay Fail Service null");
			return;
		}
		// close other function
		closeSymbols();
		closeVoiceRecognize();
		closeAssistant();
		BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_ESSAY);
		if(mEssayController == null) {
			mEssayController = new EditEssayController(service, inputViewContainer, candidateViewContainer);
		}
		// Show and storeEssay.
		if (mEssayController.isShow()) {
			// While the panel is open, a second toggle stores the essay only when quick phrase
			// adding is enabled and the controller is in store mode. Otherwise it closes the panel
			// and restarts input.
			if(IQQIConfig.Functions.SUPPORT_PHRASE_QUICK_ADDED && IMEController.isStoreEssayMode()) {
				mEssayController.storeEssay();				
			} else {
				closeEssay();				
				service.onStartInput(service.getCurrentInputEditorInfo(), false);
				service.onStartInputView(service.getCurrentInputEditorInfo(), false);
			}
			
		} else {
			// 處理當時是否手寫鍵盤，隱藏候選字功能
			if (IMEController.getCurrentIMEID().equals("BeldeNixHW")) {
				IMEInterface.hideWindow(IMEController.getCurrentIMEID());
			}
			// Makes the candidate container visible before the essay panel is shown in it.
			candidateViewContainer.setVisibility(View.VISIBLE);
			// 關閉鍵盤的長案功能
			inputView.cleanPressedKeyState();
			
			mEssayController.showEssay();
			
			inputView.setVisibility(View.GONE);
		}
	}

	public static EditEssayController getEssayController() {
		return mEssayController;
	}
	
	public static void closeEssay() {
		if (mEssayController != null && mEssayController.isShow()) {
			mEssayController.closeEssay();
			// Dropped only when the panel was showing, so a hidden controller is kept and reused.
			mEssayController = null;
			if(IMEServiceInfo.getKeyboardView() != null) {
				IMEServiceInfo.getKeyboardView().setVisibility(View.VISIBLE);	
			}	
		}
	}

	
	public static boolean isAssistant() {
		return mAssistantController != null ? mAssistantController.isShow() : false;
	}
	
	public static void closeAssistant() {
		if(isAssistant()) {
			mAssistantController.closeAssistant();
			if(IMEServiceInfo.getKeyboardView() != null) {
				IMEServiceInfo.getKeyboardView().setVisibility(View.VISIBLE);	
			}	
		}
		// Cleared whether or not the assistant was showing, unlike closeEssay.
		mAssistantController = null;
	}
	
	public static void toggleAssistant() {
		InputMethodService service = IMEServiceInfo.getService();
		CandidateViewContainerFramework candidateViewContainer = IMEServiceInfo.getCandidateViewContainer();
		KeyboardViewContainerFramework inputViewContainer = IMEServiceInfo.getKeyboardViewContainer();
		KeyboardViewFramework inputView = IMEServiceInfo.getKeyboardView();
		if(service == null) {
			iqlog.i(TAG, "toggleAssistant Fail Service null");
			return;
		}
		// close other function
		if (!isAssistant()) closeAllFeature();
		BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_HACKATHON);
		if(mAssistantController == null) {
			mAssistantController = new AssistantController(service, inputViewContainer, candidateViewContainer);
		}
		if (mAssistantController.isShow()) {
			closeAssistant();
			service.onStartInput(service.getCurrentInputEditorInfo(), false);
			service.onStartInputView(service.getCurrentInputEditorInfo(), false);
		} else {
			// 處理當時是否手寫鍵盤，隱藏候選字功能
			if (IMEController.getCurrentIMEID().equals("BeldeNixHW")) {
				IMEInterface.hideWindow(IMEController.getCurrentIMEID());
			}
			// 關閉鍵盤的長案功能
			inputView.cleanPressedKeyState();
			
			inputView.setVisibility(View.GONE);
			BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_HACKATHON);
			mAssistantController.showAssistant();
		}
	}
	
	public static void toggleVoiceRecognize() {
		iqlog.i(TAG, "toggleEditEssay");
		InputMethodService service = IMEServiceInfo.getService();
		CandidateViewContainerFramework candidateViewContainer = IMEServiceInfo.getCandidateViewContainer();
		KeyboardViewContainerFramework inputViewContainer = IMEServiceInfo.getKeyboardViewContainer();
		KeyboardViewFramework inputView = IMEServiceInfo.getKeyboardView();
		if(service == null) {
			iqlog.i(TAG, "toggleVoiceRecognize Fail Service null");
			return;
		}
		// A missing recognizer only triggers the error dialog. The method still goes on to open
		// the mic panel.
		if(!checkVoiceRecognize(service)) {
			DialogController.showErrorVoiceSearchDialog();
		}
		// close other function
		if (mVoiceRecognizeController == null || !mVoiceRecognizeController.isShow()) closeAllFeature();
		BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_VOICE);
		if(mVoiceRecognizeController == null) {
			mVoiceRecognizeController = new VoiceRecognizeController(service, inputViewContainer, candidateViewContainer);
		}
		if (mVoiceRecognizeController.isShow()) {
			

			// Only restarts input on the current editor. This branch does not call closeMic.
			service.onStartInput(service.getCurrentInputEditorInfo(), false);
			service.onStartInputView(service.getCurrentInputEditorInfo(), false);			
		} else {
			// 處理當時是否手寫鍵盤，隱藏候選字功能
			if (IMEController.getCurrentIMEID().equals("BeldeNixHW")) {
				IMEInterface.hideWindow(IMEController.getCurrentIMEID());
			}
			// 關閉鍵盤的長案功能
			inputView.cleanPressedKeyState();
			
			mVoiceRecognizeController.showMic();
			
			candidateViewContainer.setVisibility(View.VISIBLE);
			inputView.setVisibility(View.GONE);
		}
	}
	


	/**
	 * Returns true when at least one activity handles ACTION_RECOGNIZE_SPEECH. An empty result
	 * list gives false.
	 */
	private static boolean checkVoiceRecognize(Context context) {
	    PackageManager pm = context.getPackageManager();
	    List<ResolveInfo> activities = pm.queryIntentActivities(
	            new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
	    
	    return  (activities.size() != 0);
	}
	
	public static void closeVoiceRecognize() {
		if (mVoiceRecognizeController != null && mVoiceRecognizeController.isShow()) {
			mVoiceRecognizeController.closeMic();
			mVoiceRecognizeController = null;
			if(IMEServiceInfo.getKeyboardView() != null) {
				IMEServiceInfo.getKeyboardView().setVisibility(View.VISIBLE);	
			}
		}
	}
	
	public static void toggleTextToolbox() {
		iqlog.i(TAG, "toggleTextToolbox");
		InputMethodService service = IMEServiceInfo.getService();
		if(service == null) {
			iqlog.i(TAG, "toggleTextToolbox Fail Service null");
			return;
		}
		// The keyboard is marked for redraw before any panel is closed or the IME is switched.
		IMECommonOperator.setKeyboardInvalidate(true);
		closeAllFeature();
		// Handwriting cannot host the toolbox, so the method first moves to an En-type IME and
		// opens the toolbox on that index.
		if(IMEController.getCurrentIMEID().equals("BeldeNixHW")) {
			// 切換手寫為另外切換回En的中英輸入法,關掉開啟文字工具箱
			int index = switchFromHWToEn();
		    IMEInterface.toggleTextToolbox(IMEController.getIMEIDByIndex(index));
			BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_TEXTBOX);
			
		} else {
			
			service.onStartInput(service.getCurrentInputEditorInfo(), false);
			service.onStartInputView(service.getCurrentInputEditorInfo(), false);
			
			BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_TEXTBOX);
			// For attribute values 1 to 3, the toolbox opens on the En IME. Any other value opens
			// it on the current IME.
			switch(IMECommonOperator.getCurrentAttribute()) {
			case 1:
			case 2:
			case 3:
				IMEInterface.toggleTextToolbox(IMEController.getIMEIDByIndex(IMEController.getEnIndex()));
				break;
			default:
				IMEInterface.toggleTextToolbox(IMEController.getCurrentIMEID());
				break;
			}
		}
	}
	
	// 切換手寫為另外切換回En的中英輸入法，找不到En時改用SearchTyping
	private static int switchFromHWToEn() {
		// The result is -1 when neither En nor SearchTyping is enabled. When the service is null,
		// the En lookup is returned without the SearchTyping fallback.
		int index = IMEEnableFeature.getIMEIndexByIMEID("En");
		InputMethodService service = IMEServiceInfo.getService();
		if(service == null) {
			iqlog.i(TAG, "toggleSymbols Fail Service null");
		} else {
			((BaseKeyboardView) IMEController.getInputViewContainer().getKeyboardView()).closing();
			service.setInputView(IMEController.getInputViewContainer());
			IMEInterface.hideWindow(IMEController.getCurrentIMEID());
			// The string is passed to switchInputMethod exactly as written.
			service.switchInputMethod("IQ://switchtoen/");
			
			if(index == -1) {
				index = IMEEnableFeature.getIMEIndexByIMEID("SearchTyping");
			}
			
			
			// Input restarts on the chosen IME only when one was found. The restarting flag is
			// true here, unlike in the toggle methods.
			if(index != -1) {
				((BaseKeyboardView) IMEController.getInputViewContainer().getKeyboardView()).closing();
				service.setInputView(IMEController.getInputViewContainer());
				IMEInterface.onStartInput(IMEController.getIMEIDByIndex(index), service.getCurrentInputEditorInfo(), true);
				IMEInterface.onStartInputView(IMEController.getIMEIDByIndex(index), service.getCurrentInputEditorInfo(), true);
			}
			SkinController.setSkinBackground(false);
		}
		return index;
	}

	
	/**
	 * Each close method restores the keyboard view to VISIBLE, so toggles that call this first
	 * start from a visible keyboard.
	 */
	public static void closeAllFeature() {
		closeSymbols();
		closeEssay();
		closeVoiceRecognize();
		closeAssistant();
	}
}
