package iqt.iqqi.inputmethod.ZhuYin;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ImageButton;

import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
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
import iqt.iqqi.inputmethod.ZhuYin.config.ZhuYinConfig;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ZhuYin {

    private static final String TAG = "===ZhuYin";

    /* Primary codes */
    public static final int KEYCODE_SPACE = 32;
    public static final int KEYCODE_ENTER = '\n';

    private static InputMethodService mService = null;
    private static InsertCodeMode mICM;
    private static MultiType m12KEY;
    private static ZhuYinCandidate mZhuYinCandidate;
    private static ZhuYinKeyboardActionListener mKeyboardListener;
    private static ZhuYinKeySound mZhuYinKeySound;

    private static KeyboardSwitcher mKeyboardSwitcher;
    private static CandidateViewContainerFramework mCandidateViewContainer;
    private static CandidateViewFramework mCandidateView;
    private static KeyboardViewContainerFramework mInputViewContainer;
    private static KeyboardViewFramework mInputView;

    private static ZhuYinDictionary mUserDictionary;

    private static boolean mIdiomMode = false;

    public static String getIMEID() {
        return "ZhuYin";
    }

    public static int getIMENumber() {
        return ZhuYinConfig.IME_NUMBER;
    }

    public static String getKeyboardLanguage() {
        return "Chinese" + " Zhuyin(\u6ce8\u97f3)";
    }

    public static void onCreate(InputMethodService service, String PackagePath, Handler handler) {
        // InputMethodService
        mService = service;

        // Base application folder
        ZhuYinConfig.mPackagePath = PackagePath;

        // The user database is registered under this IME's number 2 before the dictionary objects
        // that use it are created.
        IQQIDb.UpdateDBInfo(PackagePath + "/UserDB/Zhuyin", getIMENumber());

        // InsertCodeMode
        mICM = new InsertCodeMode(service);

        m12KEY = new MultiType();

        // ZhuYinCandidate
        mZhuYinCandidate = new ZhuYinCandidate(service);

        // KeyboardSwitcher
        mKeyboardSwitcher = new KeyboardSwitcher(service);

        // ZhuYinDictionary
        mUserDictionary = new ZhuYinDictionary();
        // The shared suggester is pointed at this IME's user dictionary here, and again on every
        // start of input, because other IMEs share the same suggester.
        IMECommonOperator.getSuggest().setCorrectionMode(IMECommonOperator.getCorrectionMode());
        IMECommonOperator.getSuggest().setUserDictionary(mUserDictionary);

        // ZhuYinKeyboardActionListener
        mKeyboardListener = new ZhuYinKeyboardActionListener();

        // ZhuYinKeySound
        mZhuYinKeySound = new ZhuYinKeySound();

    }

    public static View onCreateInputView(KeyboardViewContainerFramework kvcf, KeyboardViewFramework kvf) {
        iqlog.i(TAG, "onCreateInputView");

        mInputViewContainer = kvcf;
        mInputView = kvf;

        // KeyboardSwitcher
        mKeyboardSwitcher.setInputView(mInputView);
        // Keyboards are cleared before the mode is set so that setKeyboardMode builds its
        // keyboards for the new view.
        mKeyboardSwitcher.clearKeyboards();
        // KeyboardSwitcher keyboard event listener
        mInputView.setOnKeyboardActionListener(mKeyboardListener);

        mKeyboardSwitcher.setKeyboardMode(1, 0);
        mInputViewContainer.setVisibility(View.VISIBLE);

        return mInputViewContainer;
    }

    public static View onCreateCandidatesView(CandidateViewContainerFramework cvcf, CandidateViewFramework cvf) {
        iqlog.i(TAG, "onCreateCandidatesView");

        mCandidateViewContainer = cvcf;
        mCandidateView = cvf;

        mZhuYinCandidate.initial();

        return mCandidateViewContainer;
    }

    public static void onStartInput(EditorInfo attribute, boolean restarting) {
        iqlog.i(TAG, "onStartInput");

        mKeyboardSwitcher.clearKeyboards();

        m12KEY.MultiType_Clear();
        m12KEY.MultiType_KeyDefine(m12KEY.mBoPoMoFo);

        IMEServiceInfo.setMultiType(m12KEY);

        IMECommonOperator.getSuggest().setUserDictionary(mUserDictionary);

        IMECommonOperator.initPredicting(attribute);
        IMECommonOperator.setPredictionOn(IMECommonOperator.isPredicting());
    }

    public static void onStartInputView(EditorInfo attribute, boolean restarting) {
        iqlog.i(TAG, "onStartInputView");

        IMECommonOperator.getSuggest().setUserDictionary(mUserDictionary);

        IMEServiceInfo.setMultiType(m12KEY);

        mService.setCandidatesView(mCandidateViewContainer);

        // ////Show Candidates View///////////////
        mCandidateViewContainer.setVisibility(View.VISIBLE);

        // The setup below needs the keyboard view from onCreateInputView; without one only the
        // candidates view is shown.
        if (mInputView != null) {
            // ////Init ZhuYin///////////////
            sendCompoTextAndClearAll();

            // InputMethod Operator
            // InputService initial Zhu Yin
            IMECommonOperator.setZhuYinEarth(true);
            // The view is fetched again from the container, so later calls use the keyboard view
            // it currently holds.
            mInputView = mInputViewContainer.getKeyboardView();
            mKeyboardSwitcher.setInputView(mInputView);
            mKeyboardSwitcher.clearKeyboards();
            mInputView.setOnKeyboardActionListener(mKeyboardListener);
            IMEServiceInfo.setKeyboardSwitcher(mKeyboardSwitcher);
            TextEntryState.newSession(mService);

            // /Initial Zhuyin Set Prediction////////
            IMECommonOperator.setPredictionOn(true);
            IMECommonOperator.setCompletionOn(false);
            IMECommonOperator.setPredicting(false);

            mService.setCandidatesViewShown(true);
            mCandidateView.clearCandidateView();

            IMECommonOperator.setAutoCorrectOn(IMECommonOperator.getSuggest() != null);
            mInputView.setProximityCorrectionEnabled(true);
            if (IMECommonOperator.getSuggest() != null) {
                IMECommonOperator.getSuggest().setCorrectionMode(IMECommonOperator.getCorrectionMode());
            }
            // Prediction stays on only when the correction mode is positive.
            IMECommonOperator.setPredictionOn(IMECommonOperator.isPredictionOn() && IMECommonOperator.getCorrectionMode() > 0);

            IMECommonOperator.initialInputType(getIMEID(), mKeyboardSwitcher, attribute);

            // Layout 1 is the 12-key layout; the key definitions follow the symbols keyboard, and
            // otherwise the BoPoMoFo keyboard is toggled back.
            if(KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout()==KeyboardFramwork.BaseKbdLayoutStyle._12KEY){
                if (mKeyboardSwitcher.is12KeySymbolsKBD()) {
                    m12KEY.MultiType_KeyDefine(m12KEY.mSymbols);
                } else {
                    m12KEY.MultiType_KeyDefine(m12KEY.mBoPoMoFo);
                    if (mKeyboardSwitcher != null) {
                        mKeyboardSwitcher.toggle12Keyboard();
                    }
                }
            }
        }
    }

    public static void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {

        iqlog.i(TAG, "onUpdateSelection");

        InputConnection ic = mService.getCurrentInputConnection();

        // If the current selection in the text view changes, we should
        // clear whatever candidate text we have.
        if (IMECommonOperator.getComposing().length() > 0
                && IMECommonOperator.isPredicting()
                && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {

            // On the 12-key layout, a pressed symbol key keeps the composing text and only resets
            // the just-accepted flag.
            if(KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout()==KeyboardFramwork.BaseKbdLayoutStyle._12KEY && IMECommonOperator.is12KeySymbolPressed()){
                IMECommonOperator.setJustAccepted(false);
            }else{
                // InputMethod Operator
                if (mICM.IsInsertCodeMode()) {
                    mICM.CancelInsertCodeMode();
                }

                // The composing buffer is emptied before suggestions are refreshed, so the refresh
                // sees no composing text.
                IMECommonOperator.getComposing().setLength(0);
                IMECommonOperator.setPredicting(false);
                IMECommonOperator.updateSuggestions();
                TextEntryState.reset();
                if (ic != null)
                    ic.finishComposingText();

            }
        } else if (!IMECommonOperator.isPredicting() && TextEntryState.getState() == 3) {
            TextEntryState.reset();
        }
    }

    /*
     * Translate 12-key keycodes to Zhuyin or symbol codes
     */
    public static int keyTransfer_12KEY(int keyCode) {
        iqlog.i(TAG, "keyTransfer_12KEY");

        /* Translate 12Key mode */
        int[] oriCode = { 8, 9, 10, 11, 12, 13, 14, 15, 16, 7, 17, 18 };
        // Maps position-for-position onto oriCode, so all three tables must keep the same length
        // and order; for example oriCode[9] (keycode 7) becomes _12KeyCode[9] or
        // _12KeyCode_Symbols[9] (48).
        int[] _12KeyCode = { 12549, 12553, 12557, 12560, 12563, 12567, 12570, 12574, 12578, 12583, -120, -122 };
        int[] _12KeyCode_Symbols = { 49, 50, 51, 52, 53, 54, 55, 56, 57, 48, 38, 64 };

        // The flag is cleared first so that a keycode outside the table leaves it false and is
        // returned unchanged.
        IMECommonOperator.setKeycodeTrans(false);
        for (int i = 0; i < oriCode.length; i++) {
            if (keyCode == oriCode[i]) {
                // The symbols table is chosen per key press from the switcher's current state, so
                // toggling the symbols keyboard takes effect on the very next key.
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

    public static int keyTransfer_QWERTY(int keyCode, KeyEvent event) {
        iqlog.i(TAG, "keyTransfer_QWERTY");

        // The backslash keycode is split by scan code into two pseudo keycodes
        if(keyCode == KeyEvent.KEYCODE_BACKSLASH){
            // Scan codes 43 and 86 pick the pseudo keycode; any other scan code falls back to
            // 7343, so these two values must stay listed in oriCode.
            if(event.getScanCode() == 43)
                keyCode = 7343;
            else if(event.getScanCode() == 86)
                keyCode = 7386;
            else
                keyCode = 7343;
        }

        /* Translate QWERTY mode */
        int[] oriCode = { 8, 9, 10, 11, 12, 13, 14, 15, 16, 7, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42,
                43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 74, 76, 68, 69, 70, 7343, 7386, 71, 72, 75 };

        // ZhuyinCode, ZhuyinShiftCode and ZhuyinAltCode are indexed by the position of the key in
        // oriCode, so all four arrays must stay the same length (48) and in the same order.
        int[] ZhuyinCode = { 12549, 12553, 711, 715, 12563, 714, 729, 12570, 12574, 12578, 12551, 12566, 12559, 12558,
                12557, 12561, 12565, 12568, 12571, 12584, 12572, 12576, 12585, 12569, 12575, 12579, 12550, 12560, 12555,
                12564, 12583, 12562, 12554, 12556, 12567, 12552, 12573, 12577, 12580, 12581, 96, 12582, 61, 92, 92,
                12300, 12301, 12289 };

        int[] ZhuyinShiftCode = { 33, 64, 35, 36, 37, 94, 38, 42, 40, 41, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76,
                77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 65292, 12290, 65306, 65311, 126, 95, 43, 124,
                124, 12302, 12303, 65307 };

        // Every Alt entry is zero, so Alt alone with a listed key always returns 0.
        int[] ZhuyinAltCode = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

        IMECommonOperator.setKeycodeTrans(false);
        for (int i = 0; i < oriCode.length; i++) {
            if (keyCode == oriCode[i]) {
                // Only Shift alone or Alt alone picks a modifier table; Shift and Alt together, or
                // neither, use the plain ZhuyinCode entry.
                if (event.isShiftPressed() == true && event.isAltPressed() == false) {
                    keyCode = ZhuyinShiftCode[i];
                    // A zero entry returns 0 at once, before the translated flag is set, so the
                    // caller sees a zero code with the flag still false.
                    if (keyCode == 0) {
                        return keyCode;
                    }
                } else if (event.isShiftPressed() == false && event.isAltPressed() == true) {
                    keyCode = ZhuyinAltCode[i];
                    if (keyCode == 0) {
                        return keyCode;
                    }
                } else {
                    keyCode = ZhuyinCode[i];
                }
                IMECommonOperator.setKeycodeTrans(true);
                break;
            }
        }

        return keyCode;
    }

    public static boolean compoContainsZhuyinTone() {
        if (IMECommonOperator.getComposing().length() > 0) {
            String compo = IMECommonOperator.getComposing().toString();
            // The underscore is checked along with the four tone marks, so a composing string
            // containing "_" also counts as having a tone.
            if (compo.contains("_") || compo.contains("ˊ") || compo.contains("ˇ") || compo.contains("ˋ") || compo.contains("˙")) {
                return true;
            }
        }
        return false;
    }

    public static void onFinishInputView(boolean finishingInput) {
        iqlog.i(TAG, "onFinishInputView");

        if ((mService.getCurrentInputConnection() != null) && mICM.IsInsertCodeMode()) {
            mICM.CancelInsertCodeMode();
        }

        // Leaving the 12-key layout resets it to BoPoMoFo keys, so the next session does not begin
        // on symbols.
        if (KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() == KeyboardFramwork.BaseKbdLayoutStyle._12KEY) {
            m12KEY.MultiType_KeyDefine(m12KEY.mBoPoMoFo);
            if (mKeyboardSwitcher != null) {
                mKeyboardSwitcher.toggle12Keyboard();
            }
        }
    }

    /**
     * The keyboard mode changes first, then the candidates view is rebuilt, then input is
     * restarted with restarting set to true so the new state applies to the current editor.
     */
    public static void init_before_switch(CandidateViewContainerFramework cvcf, CandidateViewFramework cvf) {
        iqlog.i(TAG, "init_before_switch()");

        // change Keyboard.
        changeZIKeyboardMode();

        mService.setCandidatesView(onCreateCandidatesView(cvcf, cvf));
        // ///////////////
        mService.onStartInput(null, true);
        mService.onStartInputView(mService.getCurrentInputEditorInfo(), true);

    }

    public static void commitTyped(InputConnection inputConnection) {
        iqlog.i(TAG, "commitTyped");

        // Leaving insert-code mode can change the connection, so it is fetched again before any
        // commit.
        if (mICM.IsInsertCodeMode()) {
            mICM.CancelInsertCodeMode();
            inputConnection = mService.getCurrentInputConnection();
        }

        if (IMECommonOperator.isPredicting()) {
            if (IMECommonOperator.getComposing().length() > 0) {
                if (inputConnection != null) {
                    TextEntryState.reset();
                    // Buffer mode 0 keeps the text already in the editor; any other mode commits
                    // the popup buffer's shown text explicitly.
                    if (IQQIConfig.Settings.COMPOSING_BUFFER_MODE == 0) {
                        inputConnection.finishComposingText();
                    } else {
                        inputConnection.commitText(PopupWindowController.getComposingBuffer().getShowedText(), 1);
                    }
                }
                // The committed length and typed text are recorded before the composing buffer is
                // cleared.
                IMECommonOperator.setCommittedLength(IMECommonOperator.getComposing().length());
                TextEntryState.acceptedTyped(IMECommonOperator.getComposing());
                if (inputConnection != null) {
                    IMECommonOperator.clearComposing();
                }
            }
            // Prediction ends even when the composing text was empty.
            IMECommonOperator.setPredicting(false);
            IMECommonOperator.updateSuggestions();
        }
    }

    public static void changeZIKeyboardMode() {
        iqlog.i(TAG, "changeZIKeyboardMode");
        
        if (mKeyboardSwitcher != null) mKeyboardSwitcher.toggleZhuYinIME();

        IMECommonOperator.setAutoSpace(false);
    }

    public static boolean isAlphabet(int code) {
        return Character.isLetter(code);
    }

    public static boolean onLongPress(Keyboard.Key popupKey) {
        iqlog.i(TAG, "onLongPress= " + popupKey.codes[0]);
        boolean flag = false;
        String zhuYinEn = "";

        if (IQQIConfig.Settings.SUPPORT_ZHUYIN_KEYBOARD_WITH_CHAR) {
            // A key code of 0 is never looked up, so zhuYinEn stays empty.
            if (popupKey.codes[0] != 0) {
                zhuYinEn = KeyCodeMapping.getZhuyinChar(popupKey.codes[0]);
            }
        }

        // Fast English mode commits the mapped letter in upper case; an empty mapping or "DEL"
        // leaves the long press unhandled and returns false.
        if (IMECommonOperator.isFastEnMode() && !zhuYinEn.equals("") && !zhuYinEn.equals("DEL")) {
            if (getCandidateView().getContentSize() > 0) {
                getCandidateView().clearCandidateView();
            }

            IMECommonOperator.clearComposing();
            IMEServiceInfo.getService().getCurrentInputConnection().commitText(zhuYinEn.toUpperCase(), 1);
            PopupWindowController.closePreview();
            flag = true;
        }
        return flag;
    }

    public static InputMethodService getService() {
        return mService;
    }

    public static CandidateViewContainerFramework getCandidateViewContainer() {
        return mCandidateViewContainer;
    }

    public static CandidateViewFramework getCandidateView() {
        return mCandidateView;
    }

    public static InsertCodeMode getICM() {
        return mICM;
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

    public static ZhuYinDictionary getUserDictionary() {
        return mUserDictionary;
    }

    public static boolean isIdiomMode() {
        return mIdiomMode;
    }

    public static void setIdiomMode(boolean idiomMode) {
        mIdiomMode = idiomMode;
    }

    public static void sendCompoTextAndClearAll() {
        // Nothing is committed when the composing buffer is empty.
        if (IMECommonOperator.getComposing().length() > 0) {
            commitTyped(mService.getCurrentInputConnection());
        }
    }

    public static String getDBPath() {
        return "/UserDB/Zhuyin";
    }

    public static void clickWord(CharSequence SelectedString, int SelectedIndex, boolean ShowingCompletions, CharSequence fristWord) {
        mZhuYinCandidate.clickWord(SelectedString, SelectedIndex, ShowingCompletions, fristWord);
    }

    public static boolean isExeAppendSuggestions() {
        return mZhuYinCandidate.isExeAppendSuggestions();
    }

    public static boolean ButtonTransViewState(View buttonTransLayout, ImageButton buttonTrans) {
        return mZhuYinCandidate.ButtonTransViewState(buttonTransLayout, buttonTrans);
    }

    public static void ButtonTransEvent(View buttonTransLayout, ImageButton buttonTrans) {
        mZhuYinCandidate.ButtonTransEvent(buttonTransLayout, buttonTrans);
    }

    public static int deleteLearnedWord(CharSequence selectedString, int selectedIndex) {
        return mZhuYinCandidate.deleteLearnedWord(selectedString, selectedIndex);
    }

    public static void resetKeyboard(int imeOptions) {
        getKeyboardSwitcher().resetKeyboard(imeOptions);

        IMECommonOperator.updateShiftKeyState(IMEServiceInfo.getService().getCurrentInputEditorInfo());
    }

    private static void copyFromRaw(int path, String file) {
        InputStream is = mService.getResources().openRawResource(path);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count = 0;

            // The loop stops on a read result of 0 or less, which covers end of stream.
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            fos.close();
            is.close();
            fos = null;
            is = null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isZhuYinPuctuation(String text) {
        if (text.equals("，") || text.equals("。") || text.equals("？") || text.equals("！") || text.equals("、")) return true;
        else return false;
    }

    /* Forwards a key to the keyboard action listener */
    public static void onKey(int primaryCode, int[] keyCodes) {
        mKeyboardListener.onKey(primaryCode, keyCodes);
    }

    /* Forwards text to the keyboard action listener */
    public static void onText(CharSequence text) {
        mKeyboardListener.onText(text);
    }

    // Leaves the user dictionary's trans-to-one-word mode if it is on.
    public static void changeTransToOneWordState() {
        if (mUserDictionary.isTransToOneWordMode()) mUserDictionary.setTransToOneWordMode(false);
    }

}
