package iqt.iqqi.inputmethod.PinYin;

import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ImageButton;

import iqt.iqqi.inputmethod.PinYin.config.PinYinConfig;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.TextEntryState;
import iqt.iqqi.inputmethod.Resource.iqlog;

public class PinYin
{
    /**
     * The tag is built from getIMEID() during class initialization, so the IME id must stay a
     * compile-time-free static call with no dependency on instance state.
     */
    private static final String TAG = "===" + getIMEID();
    
    //===============Basic inheriting variables===============
    private static boolean  mIdiomMode          = false;        //Mark idiom expand mode or not.

    //===============Shadow Variables===============
    private static PinYinKeyboardActionListener         mKeyboardListener;
    private static PinYinCandidate                      mPinYinCandidate;
    private static MultiType                            m12KEY;
    private static KeyboardViewFramework                mInputView;
    private static KeyboardViewContainerFramework       mInputViewContainer;
    private static KeyboardSwitcher                     mKeyboardSwitcher;          // Keyboard switcher
    private static CandidateViewFramework               mCandidateView;
    private static CandidateViewContainerFramework      mCandidateViewContainer;
    private static PinYinDictionary                     mUserDictionary;
    private static InputMethodService                   mService;
    private static Handler                              mHandler;
    private static InsertCodeMode                       mICM;

    public static final int KEYCODE_ENTER = '\n';
    public static final int KEYCODE_SPACE = ' ';

    public static String getIMEID()
    {
        return "PinYin";
    }
    
    public static int getIMENumber()
    {
        return 1;
    }
    
    public static String getKeyboardLanguage()
    {
        return "Chinese Pinyin(\u62fc\u97f3)";
    }
    
    public static String getDBPath()
    {
        return "/UserDB/Pinyin";
    }
    
    /**
     * Must run before any other callback: every other static method here dereferences the fields
     * assigned in this method without a null check.
     */
    public static void onCreate(InputMethodService service, String packagePath, Handler handler)
    {
        mService = service;
        PinYinConfig.mPackagePath = packagePath;
        mHandler = handler;

        //Declare basic settings (do this only once)
        mICM                = new InsertCodeMode(service);
        // The order matters: PinYinCandidate's constructor reads PinYin.getmICM(), so mICM has to
        // be assigned before mPinYinCandidate is created.
        m12KEY              = new MultiType();
        mPinYinCandidate    = new PinYinCandidate(service);
        mKeyboardSwitcher   = new KeyboardSwitcher(service);
        mUserDictionary     = new PinYinDictionary();

        IMECommonOperator.getSuggest().setCorrectionMode(IMECommonOperator.getCorrectionMode());   //Set default correction mode
        // The same dictionary is installed again on every onStartInput and onStartInputView,
        // because another IME sharing the common suggest object may have swapped in its own.
        IMECommonOperator.getSuggest().setUserDictionary(mUserDictionary);         //Set default dictionary to suggest

        mKeyboardListener = new PinYinKeyboardActionListener();
    }

    public static void onFinishInputView(boolean finishingInput) 
    {
        iqlog.i(TAG, "onFinishInputView");
        // Quit insert code mode while an input connection is still available
        if (mService.getCurrentInputConnection() != null) 
        {
            // mICM is only touched while a connection exists, since cancelling insert code mode is
            // expected to write to the editor.
            if(mICM.IsInsertCodeMode())
            {
                mICM.CancelInsertCodeMode();
            }
        }
    }

    /**
     * Called by the framework when your view for creating input needs to 
     * be generated.  This will be called the first time your input method 
     * is displayed, and every time it needs to be re-created such as due to 
     * a configuration change.
     */
    public static View onCreateInputView(KeyboardViewContainerFramework kvcf, KeyboardViewFramework kvf)
    {
        iqlog.i(TAG, "onCreateInputView");
        mInputViewContainer = kvcf;
        mInputView = kvf;
        // The switcher's keyboards are cleared after the new view is set so that layouts built for
        // a previous view are not reused on the new one.
        mKeyboardSwitcher.setInputView(mInputView);
        mKeyboardSwitcher.clearKeyboards();
        mInputView.setOnKeyboardActionListener(mKeyboardListener);
        // Mode arguments are passed as raw numbers; their meaning lives in KeyboardSwitcher.
        mKeyboardSwitcher.setKeyboardMode(1, 0);
        mInputViewContainer.setVisibility(View.VISIBLE);
        return mInputViewContainer;
    }
    
    /**
     * Called by the framework when your view for showing candidates needs to 
     * be generated, like {@link #onCreateInputView}.
     */
    public static View onCreateCandidatesView(CandidateViewContainerFramework cvcf, CandidateViewFramework cvf)
    {
        iqlog.i(TAG, "onCreateCandidatesView");
        mCandidateViewContainer = cvcf;
        mCandidateView = cvf;
        mPinYinCandidate.initial();
        return mCandidateViewContainer;
    }

    /**
     * This is the main point where we do our initialization of the input method
     * to begin operating on an application.  At this point we have been
     * bound to the client, and are now receiving all of the detailed information
     * about the target of our edits.
     */
    public static void onStartInput(EditorInfo attribute, boolean restarting)
    {
        iqlog.i(TAG, "onStartInput");
        //Use IMEServiceInfo to let each IME apply the static information
        IMEServiceInfo.setMultiType(m12KEY);
        IMECommonOperator.getSuggest().setUserDictionary(mUserDictionary);        //Use PinYin user dictionary
        IMECommonOperator.initPredicting(attribute);
        IMECommonOperator.setPredictionOn(IMECommonOperator.isPredicting());
    }

    /**
     * This is the main point where we do our initialization of the input method
     * to begin operating on an application.  At this point we have been
     * bound to the client, and are now receiving all of the detailed information
     * about the target of our edits.
     */
    public static void onStartInputView(EditorInfo attribute, boolean restarting)
    {
        iqlog.i(TAG, "onStartInputView");
        //Use IMEServiceInfo to let each IME apply the static information
        IMEServiceInfo.setMultiType(m12KEY);
        IMECommonOperator.getSuggest().setUserDictionary(mUserDictionary);        //Use PinYin user dictionary
        mService.setCandidatesView(mCandidateViewContainer);

        // Only re-wires the keyboard once onCreateInputView has stored a view; before that
        // mInputViewContainer is also still null.
        if (mInputView != null) 
        {
            // The container may have rebuilt its keyboard view, so the current one is fetched
            // again rather than trusting the cached reference.
            mInputView = mInputViewContainer.getKeyboardView();
            mKeyboardSwitcher.setInputView(mInputView);
            mKeyboardSwitcher.clearKeyboards();
            mInputView.setOnKeyboardActionListener(mKeyboardListener);
            IMEServiceInfo.setKeyboardSwitcher(mKeyboardSwitcher);
            TextEntryState.newSession(mService);
            // Clears any key-release listener left behind by a previously active IME.
            KeyboardFramwork.setOnKeyReleaseLisenter(null);   
            
            //PrimaryCode setting
            IMECommonOperator.setPredictionOn(true);
            IMECommonOperator.setCompletionOn(false);
            IMECommonOperator.getComposing().setLength(0);
            IMECommonOperator.setPredicting(false);
            mService.setCandidatesViewShown(true);
            mCandidateView.clearCandidateView();     //Clean words from previous input session

            IMECommonOperator.setAutoCorrectOn(IMECommonOperator.getSuggest() != null);
            mInputView.setProximityCorrectionEnabled(true);
            
            if (IMECommonOperator.getSuggest() != null) 
            {
                final int correctionMode = IMECommonOperator.getCorrectionMode();
                IMECommonOperator.getSuggest().setCorrectionMode(correctionMode);
            }   
            // Override auto correct and prediction dynamically according to the
            // context
            IMECommonOperator.setPredictionOn(IMECommonOperator.isPredictionOn() && 
                                                (IMECommonOperator.getCorrectionMode() > 0));

            IMECommonOperator.initialInputType(getIMEID(), mKeyboardSwitcher, attribute);

            // 12-key layout: define the key map for the current keyboard
            if (PinYinKeyboard.mKbdLayoutStyle.getKbdLayout() == PinYinKeyboard.mKbdLayoutStyle._12KEY)
            {
                // On the 12-key layout the multi-tap key map follows the keyboard: the symbols map
                // on the symbols keyboard, otherwise the Pinyin map plus a toggle to the 12-key
                // letter keyboard.
                if (mKeyboardSwitcher.is12KeySymbolsKBD())
                {
                    m12KEY.MultiType_KeyDefine(m12KEY.mSymbols);
                }
                else
                {
                    m12KEY.MultiType_KeyDefine(m12KEY.mPinyin);
                    
                    if(mKeyboardSwitcher != null)
                    {
                        mKeyboardSwitcher.toggle12Keyboard();
                    }
                }	
            }
        }
    }

    public static void onUpdateSelection(int oldSelStart, int oldSelEnd,
                                               int newSelStart, int newSelEnd,
                                               int candidatesStart, int candidatesEnd)
    {
        iqlog.i(TAG, "onUpdateSelection");
        InputConnection ic = mService.getCurrentInputConnection();
        if (ic != null && candidatesStart != -1 && candidatesEnd != -1)
        {
            // getTextBeforeCursor is asked for candidatesEnd characters, so startsWith at
            // candidatesStart checks that the first candidate sits exactly at the composing span;
            // for a span 3..5 it reads 5 characters and compares from index 3.
            CharSequence textBefore = ic.getTextBeforeCursor(candidatesEnd, 0);
            String icGetText = textBefore != null ? textBefore.toString() : "";
            String firstCandidate = mCandidateView.getFirstCandidate();
            // An empty first candidate is skipped so that a zero-length selection is never set.
            if (!"".equals(firstCandidate) && icGetText.startsWith(firstCandidate, candidatesStart))
            {
                iqlog.i(TAG, "setSelection");
                ic.setSelection(candidatesStart, candidatesStart + mCandidateView.getFirstCandidate().length());
            }
        }
        
        if (IMECommonOperator.getComposing().length() > 0 && 
                IMECommonOperator.isPredicting() && 
                (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) 
        {
            //12-key layout
            if (PinYinKeyboard.mKbdLayoutStyle.getKbdLayout() == PinYinKeyboard.mKbdLayoutStyle._12KEY &&
                    IMECommonOperator.is12KeySymbolPressed())
            {
                IMECommonOperator.setJustAccepted(false);
            }
            else
            {
                if(mICM.IsInsertCodeMode())
                {
                    mICM.CancelInsertCodeMode();
                }

                // Composing is cleared before updateSuggestions so the refreshed candidate list
                // reflects an empty composing buffer.
                IMECommonOperator.getComposing().setLength(0);
                IMECommonOperator.setPredicting(false);
                
                //Refresh suggestions since the cursor moved
                IMECommonOperator.updateSuggestions();
                
                TextEntryState.reset();
                if (ic != null) 
                {
                    ic.finishComposingText();
                }
            }
        } 
        else if (!IMECommonOperator.isPredicting() && TextEntryState.getState() == 3)
        {
            TextEntryState.reset();
        }
    }
 
    /** 
     * KeyTransfer for 12_key
     * @param keyCode
     * @return keyCode
     */
    public static int keyTransfer_12KEY(int keyCode)
    {
        iqlog.i(TAG, "keyTransfer_12KEY");
        // Parallel tables: entry i of oriCode maps to entry i of _12KeyCode or _12KeyCode_Symbols,
        // so all three must keep the same length and order. These are Android key codes 7..18,
        // i.e. KEYCODE_0 to KEYCODE_9, star and pound; for example KEYCODE_2 (9) becomes 'a' or
        // '2'.
        int[] oriCode = new int[]{ 8,
                                    9,
                                    10,
                                    11,
                                    12,
                                    13,
                                    14,
                                    15,
                                    16,
                                    7,
                                    17, 18};

        int[] _12KeyCode = new int[]{   -120,
                'a',        'd',        'g',        
                'j',        'm',        'p',                
                't',        'w',        KEYCODE_SPACE,    
                -119,       -122};
        
        int[] _12KeyCode_Symbols = new int[]{   '1',        '2',        '3',        
                        '4',        '5',        '6',                
                        '7',        '8',        '9',    
                        '0',        '&',        '@'};
        
        // The flag records whether the last key was translated; it is reset first so that an
        // unmatched key reports false.
        IMECommonOperator.setKeycodeTrans(false);
        for(int i = 0; i < oriCode.length; i++)
        {
            if(keyCode == oriCode[i])
            {
                if (mKeyboardSwitcher.is12KeySymbolsKBD())
                {
                    keyCode = _12KeyCode_Symbols[i];
                }
                else
                {
                    keyCode = _12KeyCode[i];
                }

                IMECommonOperator.setKeycodeTrans(true);
                break;
            }
        }
        
        return keyCode;
    }
    
    
    /** 
     * KeyTransfer for QWERTY
     * @param keyCode
     * @return keyCode
     */
    public static int keyTransfer_QWERTY(int keyCode, KeyEvent event)
    {
        iqlog.i(TAG, "keyTransfer()");
        // Tell the backslash keys apart by their scan code
        if (keyCode == KeyEvent.KEYCODE_BACKSLASH)
        {
            // Backslash is split into the private codes 7343 and 7386 by scan code, so the two
            // physical keys can be found separately in oriCode; any other scan code is treated
            // like scan code 43.
            if (event.getScanCode() == 43)
            {
                keyCode = 7343;
            }
            else if (event.getScanCode() == 86)
            {
                keyCode = 7386;
            }
            else
            {
                keyCode = 7343;
            }
        }
        // Parallel tables: entry i of oriCode is translated through entry i of PinyinCode,
        // PinyinShiftCode or PinyinAltCode, so additions must go into all four at the same
        // position.
        int[] oriCode = new int[]{   KeyEvent.KEYCODE_1,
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
                                     7343,       //backslash, scan code 43
                                     7386,       //backslash, scan code 86
                                    KeyEvent.KEYCODE_LEFT_BRACKET,
                                    KeyEvent.KEYCODE_RIGHT_BRACKET,
                                    KeyEvent.KEYCODE_APOSTROPHE};             
        

        int[] PinyinCode = new int[]{ '1',                   //@1
                '2',                   //@2
                '3',                   //@3
                '4',                   //@4
                '5',                   //@5
                '6',                   //@6
                '7',                   //@7
                '8',                   //@8
                '9',                   //@9
                '0',                   //@0
                    
                'a',                 //A
                'b',                 //B
                'c',                 //C
                'd',                 //D
                'e',                 //E
                'f',                 //F
                'g',                 //G
                'h',                 //H
                'i',                 //I
                'j',                 //J
                'k',                 //K
                'l',                 //L
                'm',                 //M
                'n',                 //N
                'o',                 //O
                'p',                 //P
                'q',                 //Q
                'r',                 //R
                's',                 //S
                't',                 //T
                'u',                 //U
                'v',                 //V
                'w',                 //W
                'x',                 //X
                'y',                 //Y
                'z',                 //Z
                ',', '.', ';', '/', '`', '-', '=', '\\', '\\', '[', ']', '\''};
        
        // Shifted values are ASCII codes; for example KEYCODE_2 with Shift gives 64 ('@') and
        // KEYCODE_A gives 65 ('A').
        int[] PinyinShiftCode = new int[]{ 33,                   //@1
                64,                   //@2
                35,                   //@3
                36,                   //@4
                37,                   //@5
                94,                   //@6
                38,                   //@7
                42,                   //@8
                40,                   //@9
                41,                   //@0

                65,                 //A
                66,                 //B
                67,                 //C
                68,                 //D
                69,                 //E
                70,                 //F
                71,                 //G
                72,                 //H
                73,                 //I
                74,                 //J
                75,                 //K
                76,                 //L
                77,                 //M
                78,                 //N
                79,                 //O
                80,                 //P
                81,                 //Q
                82,                 //R
                83,                 //S
                84,                 //T
                85,                 //U
                86,                 //V
                87,                 //W
                88,                 //X
                89,                 //Y
                90,                 //Z
                60,  62,  58,  63,  126, 95,  43,   
                124, 124,
                123, 125, 34};
        
        // A zero entry means "no Alt mapping".
        int[] PinyinAltCode = new int[]{ 0,                   //@1
                                0,                   //@2
                                0,                   //@3
                                0,                   //@4
                                0,                   //@5
                                0,                   //@6
                                0,                   //@7
                                0,                   //@8
                                0,                   //@9
                                0,                   //@0

                                0,                 //A
                                0,                 //B
                                0,                 //C
                                0,                 //D
                                0,                 //E
                                0,                 //F
                                0,                 //G
                                0,                 //H
                                0,                 //I
                                0,                 //J
                                0,                 //K
                                0,                 //L
                                0,                 //M
                                0,                 //N
                                0,                 //O
                                0,                 //P
                                0,                 //Q
                                0,                 //R
                                0,                 //S
                                0,                 //T
                                0,                 //U
                                0,                 //V
                                0,                 //W
                                0,                 //X
                                0,                 //Y
                                0,                 //Z
                                0,  0,  0,  0,  0, 0,  0,
                                0,  0, 
                            0, 0, 0};
        
        IMECommonOperator.setKeycodeTrans(false);
        for(int i = 0; i < oriCode.length; i++)
        {
            if(keyCode == oriCode[i])
            {
                // Shift plus Alt together, or neither, falls through to the plain table.
                if(event.isShiftPressed() && !event.isAltPressed())
                {
                    keyCode = PinyinShiftCode[i];
                    // A zero result breaks out before the translated flag is set, and the returned
                    // keyCode is then 0, not the original code.
                    if(keyCode == 0)
                    {
                        break;
                    }
                }
                else if(!event.isShiftPressed() && event.isAltPressed())   
                {
                    keyCode = PinyinAltCode[i];
                    if(keyCode == 0)
                    {
                        break;
                    }
                }
                else
                {
                    keyCode = PinyinCode[i];
                }
                
                IMECommonOperator.setKeycodeTrans(true);
                break;
            }
        }
        
        return keyCode;
    }
    
    /**
     * Check Composing include words or not
     * If include PinYin Tone, then return true
     * not, then return false
     */
    public static boolean compoContainsPinyinTone()
    {
        boolean hasTone = false;
        if (IMECommonOperator.getComposing().length() > 0)
        {
            String compo = IMECommonOperator.getComposing().toString();
            // The underscore is counted as a tone mark alongside the four tone symbols.
            if (compo.contains("_") || compo.contains("ˊ") || compo.contains("ˇ") || 
                    compo.contains("ˋ") || compo.contains("˙"))
            {
                hasTone = true;
            }
        }

        return hasTone;
    }
    
    public static void init_before_switch(CandidateViewContainerFramework cvcf,
            CandidateViewFramework cvf)
    {
        iqlog.i(TAG, "init_before_switch()");
        //Switch the keyboard to PinYin
        changeZIKeyboardMode();

        // The candidates view is rebuilt and both start callbacks are replayed with restarting
        // true so the newly selected IME re-initializes against the current editor.
        mService.setCandidatesView(onCreateCandidatesView(cvcf, cvf));
        // A null EditorInfo is passed to onStartInput here; onStartInputView gets the real one.
        mService.onStartInput(null, true);
        mService.onStartInputView(mService.getCurrentInputEditorInfo(), true);
    }

    public static void sendCompoTextAndClearAll()
    {
        iqlog.i(TAG, "sendCompoTextAndClearAll");
        if (IMECommonOperator.getComposing().length() > 0) 
        {
            IMECommonOperator.commitTyped(mService.getCurrentInputConnection());
        }
    }

    //Leave insert code mode before committing the composing text
    public static void commitTyped(InputConnection inputConnection) 
    {
        iqlog.i(TAG, "commitTyped");
        
        // Cancelling insert code mode can change the editor state, so the input connection is
        // fetched again before committing.
        if(mICM.IsInsertCodeMode())
        {
            mICM.CancelInsertCodeMode();
            inputConnection = mService.getCurrentInputConnection();
        }
        IMECommonOperator.commitTyped(inputConnection);
    }
    
    public static void changeZIKeyboardMode()
    {
        iqlog.i(TAG, "changeZIKeyboardMode");
        if(mKeyboardSwitcher != null)
        {
            mKeyboardSwitcher.togglePinYinIME();
        }
        
        IMECommonOperator.setAutoSpace(false);
    }

    
    public static boolean isAlphabet(int code)
    {
        return Character.isLetter(code);
    }

    public static InputMethodService getService()
    {
        return mService;
    }

    public static CandidateViewContainerFramework getmCandidateViewContainer()
    {
        return mCandidateViewContainer;
    }

    public static CandidateViewFramework getmCandidateView()
    {
        return mCandidateView;
    }

    public static InsertCodeMode getmICM()
    {
        return mICM;
    }
    
    public static MultiType get12KEY()
    {
        return m12KEY;
    }
    
    public static KeyboardViewFramework getInputView()
    {
        return mInputView;
    }

    public static KeyboardSwitcher getKeyboardSwitcher()
    {
        return mKeyboardSwitcher;
    }

    public static PinYinDictionary getUserDictionary()
    {
        return mUserDictionary;
    }
    
    public static boolean ismIdiomMode()
    {
        return mIdiomMode;
    }

    public static void setmIdiomMode(boolean mIdiomMode)
    {
        PinYin.mIdiomMode = mIdiomMode;
    }
    
    public static Handler handle()
    {
        return mHandler;
    }
    
    public static boolean IsDropInsertEnable()
    {
        return false;
    }
    
    /**
     * Assumes the current keyboard is a PinYinKeyboard; any other keyboard type makes the cast
     * fail.
     */
    public static void SetDropInsertDisable()
    {
        ((PinYinKeyboard)mInputView.getKeyboard()).mDropInsertCodeEnable = false;
    }

    public static void clickWord(CharSequence SelectedString, int SelectedIndex, boolean ShowingCompletions, CharSequence fristWord)
    {
        mPinYinCandidate.clickWord(SelectedString, SelectedIndex, ShowingCompletions, fristWord);
    }
    public static boolean isExeAppendSuggestions()
    {
        return mPinYinCandidate.isExeAppendSuggestions();
    }
    
    public static boolean ButtonTransViewState(View ButtonTransLayout, ImageButton ButtonTrans)
    {
        return mPinYinCandidate.ButtonTransViewState(ButtonTransLayout, ButtonTrans);
    }
    
    public static void ButtonTransEvent(View ButtonTransLayout, ImageButton ButtonTrans)
    {
        mPinYinCandidate.ButtonTransEvent(ButtonTransLayout, ButtonTrans);
    }
    
    public static int deleteLearnedWord(CharSequence SelectedString, int SelectedIndex)
    {
        return mPinYinCandidate.deleteLearnedWord(SelectedString, SelectedIndex);
    }
    
    public static void onKey(int primaryCode, int[] keyCodes)
    {
        mKeyboardListener.onKey(primaryCode, keyCodes);
    }
    
    public static void onText(CharSequence text)
    {
        mKeyboardListener.onText(text);
    }
    
    public static void changeTransToOneWordState()
    { 
        if(mUserDictionary.isTransToOneWordMode())
        {
            mUserDictionary.setTransToOneWordMode(false);
        }
    }
    
    public static void resetKeyboard(int imeOptions)
    {
        getKeyboardSwitcher().resetKeyboard(imeOptions);
        IMECommonOperator.updateShiftKeyState(IMEServiceInfo.getService().getCurrentInputEditorInfo());
    }
}
