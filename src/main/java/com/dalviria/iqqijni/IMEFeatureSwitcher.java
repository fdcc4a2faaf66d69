package com.dalviria.iqqijni;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.speech.RecognizerIntent;
import android.view.View;

import com.dalviria.iqqijni.IMEView.BaseCandidateViewContainer;
import com.dalviria.iqqijni.IMEView.BaseKeyboardView;
import com.dalviria.iqqijni.IMEView.SkinController;
import com.dalviria.iqqijni.feature.EditEssayController;
import com.dalviria.iqqijni.feature.IMEEnableFeature;
import com.dalviria.iqqijni.feature.assistant.AssistantController;
import com.dalviria.iqqijni.feature.mic.VoiceRecognizeController;
import com.dalviria.iqqijni.feature.symbols.SymbolController;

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
 * 功能開關
 */

public class IMEFeatureSwitcher {

    /**
     * Single process-wide switch; all controllers are static, so at most one instance of each
     * feature panel exists.
     */
    private static final String TAG = IMEFeatureSwitcher.class.getSimpleName();

    private static SymbolController mSymbolController;
    private static EditEssayController mEssayController;
    private static VoiceRecognizeController mVoiceRecognizeController;
    private static AssistantController mAssistantController;

//    ----------------------- 符號 Start -----------------------
    public static boolean isSymbolShow() {
        return (mSymbolController != null) ? mSymbolController.isShow() : false;
    }

    /**
     * Hides the symbol panel but keeps the controller so it can be reused; clearMultiSymbol() is
     * the call that drops it.
     */
    public static void closeSymbols() {
        if (isSymbolShow()) {
            mSymbolController.closeSymbols();
            if (IMEServiceInfo.getKeyboardView() != null) {
                IMEServiceInfo.getKeyboardView().setVisibility(View.VISIBLE);
            }
            // The skin background is reset only on API 17 and above, matching the
            // refreshBackground() path that toggleVoiceRecognize takes below 17.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                SkinController.setSkinBackground(false);
            }
        }
    }

    /**
     * Unlike closeSymbols(), this always drops the controller, so the next toggle builds a fresh
     * SymbolController.
     */
    public static void clearMultiSymbol() {
        if (mSymbolController != null) {
            if (mSymbolController.isShow()) {
                mSymbolController.closeSymbols();
                if (IMEServiceInfo.getKeyboardView() != null) {
                    IMEServiceInfo.getKeyboardView().setVisibility(View.VISIBLE);
                }
                // A collection is requested after the symbol panel is released to free its views
                // and bitmaps sooner.
                System.gc();
            }
        }
        mSymbolController = null;
    }

    /**
     * Every other feature is closed first, so only one panel covers the keyboard at a time. With
     * no service, nothing happens apart from the log entry.
     */
    public static void toggleSymbols() {
        iqlog.i(TAG, "toggleMultiSymbols");

        InputMethodService service = IMEServiceInfo.getService();
        CandidateViewContainerFramework candidateViewContainer = IMEServiceInfo.getCandidateViewContainer();
        KeyboardViewContainerFramework inputViewContainer = IMEServiceInfo.getKeyboardViewContainer();
        KeyboardViewFramework inputView = IMEServiceInfo.getKeyboardView();

        if (service == null) {
            iqlog.i(TAG, "toggleSymbols Fail Service null");
        } else {
            if (!isSymbolShow()) closeAllFeature();
            // The keyboard type is set before the controller is built or shown, so code that
            // checks the type already sees the symbol keyboard.
            BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_SYMBOL);
            if (mSymbolController == null) {
                mSymbolController = new SymbolController(service, inputViewContainer, candidateViewContainer);
            }
            if (mSymbolController.isShow()) {
                closeSymbols();
            } else {
                // The handwriting IME has its own window, which must be hidden or it would stay
                // above the symbol panel.
                if (IMEController.getCurrentIMEID().equals("BeldeNixHW")) {
                    IMEInterface.hideWindow(IMEController.getCurrentIMEID());
                }
                // Pressed-key state is cleared before the keyboard is hidden so no key stays
                // highlighted when it comes back.
                inputView.cleanPressedKeyState();
                inputView.setVisibility(View.GONE);
                BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_SYMBOL);
                mSymbolController.showSymbols();
            }
        }
    }

    public static SymbolController getSymbolView() {
        return mSymbolController;
    }
    // ----------------------- 符號 End -----------------------

    // ----------------------- Essay Start -----------------------
    public static void toggleEditEssay() {
        iqlog.i(TAG, "toggleEditEssay");

        InputMethodService service = IMEServiceInfo.getService();
        CandidateViewContainerFramework candidateViewContainer = IMEServiceInfo.getCandidateViewContainer();
        KeyboardViewContainerFramework inputViewContainer = IMEServiceInfo.getKeyboardViewContainer();
        KeyboardViewFramework inputView = IMEServiceInfo.getKeyboardView();

        if (service == null) {
            iqlog.i(TAG, "toggleEditEssay Fail Service null");
        } else {
            // Toggling while the essay panel is open either stores the essay, when quick phrase
            // adding is enabled and store mode is active, or closes the panel.
            if (mEssayController == null || !mEssayController.isShow()) closeAllFeature();
            BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_ESSAY);
            if (mEssayController == null) {
                mEssayController = new EditEssayController(service, inputViewContainer, candidateViewContainer);
            }
            if (mEssayController.isShow()) {
                if ((IQQIConfig.Functions.SUPPORT_PHRASE_QUICK_ADDED)
                        && IMEController.isStoreEssayMode()) {
                    mEssayController.storeEssay();
                } else {
                    closeEssay();
                }
            } else {
                if (IMEController.getCurrentIMEID().equals("BeldeNixHW")) {
                    IMEInterface.hideWindow(IMEController.getCurrentIMEID());
                }
                // The candidate container is made visible before the essay is shown, because the
                // essay panel is laid out inside it.
                candidateViewContainer.setVisibility(View.VISIBLE);
                inputView.cleanPressedKeyState();
                mEssayController.showEssay();
                inputView.setVisibility(View.GONE);
            }
        }
    }

    public static EditEssayController getEssayController() {
        return mEssayController;
    }

    /**
     * The controller is discarded on close, so each time the panel opens a new EditEssayController
     * is created.
     */
    public static void closeEssay() {
        if (mEssayController!=null && mEssayController.isShow()) {
            mEssayController.closeEssay();
            mEssayController = null;
            if (IMEServiceInfo.getKeyboardView() != null) {
                IMEServiceInfo.getKeyboardView().setVisibility(View.VISIBLE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                SkinController.setSkinBackground(false);
            }
            System.gc();
        }
    }
    // ----------------------- Essay End -----------------------

    // ----------------------- Assistant Start -----------------------
    public static boolean isAssistant() {
        return (mAssistantController != null) ? mAssistantController.isShow() : false;
    }

    /**
     * The controller is always dropped, even when the panel was not showing.
     */
    public static void closeAssistant() {
        if (isAssistant()) {
            mAssistantController.closeAssistant();
            if (IMEServiceInfo.getKeyboardView() != null) {
                IMEServiceInfo.getKeyboardView().setVisibility(View.VISIBLE);
            }
        }
        mAssistantController = null;
    }

    public static void toggleAssistant() {
        InputMethodService service = IMEServiceInfo.getService();
        CandidateViewContainerFramework candidateViewContainer = IMEServiceInfo.getCandidateViewContainer();
        KeyboardViewContainerFramework inputViewContainer = IMEServiceInfo.getKeyboardViewContainer();
        KeyboardViewFramework inputView = IMEServiceInfo.getKeyboardView();

        if (service == null) {
            iqlog.i(TAG, "toggleAssistant Fail Service null");
        } else {
            if (!isAssistant()) closeAllFeature();
            // The assistant uses the KEYBOARD_HACKATHON keyboard type.
            BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_HACKATHON);
            if (mAssistantController == null) {
                mAssistantController = new AssistantController(service, inputViewContainer, candidateViewContainer);
            }
            if (mAssistantController.isShow()) {
                closeAssistant();
                // Closing the assistant restarts input on the current editor, so the normal
                // keyboard is rebuilt for that field.
                service.onStartInput(service.getCurrentInputEditorInfo(), false);
                service.onStartInputView(service.getCurrentInputEditorInfo(), false);
            } else {
                if (IMEController.getCurrentIMEID().equals("BeldeNixHW")) {
                    IMEInterface.hideWindow(IMEController.getCurrentIMEID());
                }
                inputView.cleanPressedKeyState();
                inputView.setVisibility(View.GONE);
                BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_HACKATHON);
                mAssistantController.showAssistant();
            }
        }
    }
    // ----------------------- Assistant End -----------------------

    // ----------------------- Voice Recognize Start -----------------------
    public static void toggleVoiceRecognize() {
        iqlog.i(TAG, "toggleEditEssay");

        InputMethodService service = IMEServiceInfo.getService();
        CandidateViewContainerFramework candidateViewContainer = IMEServiceInfo.getCandidateViewContainer();
        KeyboardViewContainerFramework inputViewContainer = IMEServiceInfo.getKeyboardViewContainer();
        KeyboardViewFramework inputView = IMEServiceInfo.getKeyboardView();

        if (service == null) {
            iqlog.i(TAG, "toggleVoiceRecognize Fail Service null");
        } else {
            // If no app handles speech recognition, an error dialog is shown, but the voice panel
            // is still opened after it.
            if (!checkVoiceRecognize(service)) {
                DialogController.showErrorVoiceSearchDialog();
            }
            if (mVoiceRecognizeController == null || !mVoiceRecognizeController.isShow()) closeAllFeature();
            BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_VOICE);
            // Below API 17 the candidate background is refreshed directly instead of by
            // SkinController.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ((BaseCandidateViewContainer) IMEController.getCandidateViewContainer()).refreshBackground();
            }
            if (mVoiceRecognizeController == null) {
                mVoiceRecognizeController = new VoiceRecognizeController(service, inputViewContainer, candidateViewContainer);
            }
            if (mVoiceRecognizeController.isShow()) {
                // When the mic panel is already showing, restarting input on the current editor
                // brings back the normal keyboard.
                service.onStartInput(service.getCurrentInputEditorInfo(), false);
                service.onStartInputView(service.getCurrentInputEditorInfo(), false);
            } else {
                if (IMEController.getCurrentIMEID().equals("BeldeNixHW")) {
                    IMEInterface.hideWindow(IMEController.getCurrentIMEID());
                }
                inputView.cleanPressedKeyState();
                mVoiceRecognizeController.showMic();
                candidateViewContainer.setVisibility(View.VISIBLE);
                inputView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * True when at least one installed activity resolves ACTION_RECOGNIZE_SPEECH.
     */
    private static boolean checkVoiceRecognize(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() != 0)
            return true;
        return false;
    }

    /**
     * As with the essay panel, the controller is dropped on close and rebuilt the next time it
     * opens.
     */
    public static void closeVoiceRecognize() {
        if (mVoiceRecognizeController != null && mVoiceRecognizeController.isShow()) {
            mVoiceRecognizeController.closeMic();
            mVoiceRecognizeController = null;
            if (IMEServiceInfo.getKeyboardView() != null) {
                IMEServiceInfo.getKeyboardView().setVisibility(View.VISIBLE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                SkinController.setSkinBackground(false);
            }
            System.gc();
        }
    }
    // ----------------------- Voice Recognize End -----------------------

    // ----------------------- Text Box Start -----------------------
    public static void toggleTextToolbox() {
        iqlog.i(TAG, "toggleTextToolbox");

        InputMethodService service = IMEServiceInfo.getService();
        if (service == null) {
            iqlog.i(TAG, "toggleTextToolbox Fail Service null");
        } else {
            // The keyboard is marked for redraw before any layout changes, so the toolbox state is
            // drawn fresh.
            IMECommonOperator.setKeyboardInvalidate(true);
            closeAllFeature();
            if (IMEController.getCurrentIMEID().equals("BeldeNixHW")) {
                // From handwriting, the IME first switches to an English-capable IME, and the
                // toolbox opens for that IME instead.
                int index = switchFromHWToEn();
                IMEInterface.toggleTextToolbox(IMEController.getIMEIDByIndex(index));
                BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_TEXTBOX);
            } else {
                service.onStartInput(service.getCurrentInputEditorInfo(), false);
                service.onStartInputView(service.getCurrentInputEditorInfo(), false);
                BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_TEXTBOX);
                // Attributes 1 to 3 route the toolbox to the English IME. Any other attribute
                // keeps the current IME.
                switch (IMECommonOperator.getCurrentAttribute()) {
                    case IMECommonOperator.E_MAIL:
                    case IMECommonOperator.URL:
                    case IMECommonOperator.PASSWORD:
                        IMEInterface.toggleTextToolbox(IMEController.getIMEIDByIndex(IMEController.getEnIndex()));
                        break;
                    default:
                        IMEInterface.toggleTextToolbox(IMEController.getCurrentIMEID());
                        break;
                }
            }
        }
    }

    /**
     * Leaves handwriting mode and starts input on the En IME, or on SearchTyping when En is not
     * enabled. Returns the index used, which is -1 when neither is enabled or the service is null.
     */
    private static int switchFromHWToEn() {

        int index = IMEEnableFeature.getIMEIndexByIMEID("En");
        InputMethodService service = IMEServiceInfo.getService();

        if (service == null) {
            iqlog.i(TAG, "toggleSymbols Fail Service null");
        } else {
            ((BaseKeyboardView)IMEController.getInputViewContainer().getKeyboardView()).closing();
            service.setInputView(IMEController.getInputViewContainer());
            IMEInterface.hideWindow(IMEController.getCurrentIMEID());
            service.switchInputMethod("IQ://switchtoen/");

            if (index == -1) {
                index = IMEEnableFeature.getIMEIndexByIMEID("SearchTyping");
            }

            if (index != -1) {
                ((BaseKeyboardView)IMEController.getInputViewContainer().getKeyboardView()).closing();
                service.setInputView(IMEController.getInputViewContainer());
                IMEInterface.onStartInput(IMEController.getIMEIDByIndex(index), service.getCurrentInputEditorInfo(), true);
                IMEInterface.onStartInputView(IMEController.getIMEIDByIndex(index), service.getCurrentInputEditorInfo(), true);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                SkinController.setSkinBackground(false);
            }

        }

        return index;
    }

    /**
     * The order is symbols, essay, voice, then assistant. Each close call returns without action
     * when its panel is not showing.
     */
    public static void closeAllFeature() {
        IMEFeatureSwitcher.closeSymbols();
        IMEFeatureSwitcher.closeEssay();
        IMEFeatureSwitcher.closeVoiceRecognize();
        IMEFeatureSwitcher.closeAssistant();
    }
    // ----------------------- Text Box End -----------------------

}
