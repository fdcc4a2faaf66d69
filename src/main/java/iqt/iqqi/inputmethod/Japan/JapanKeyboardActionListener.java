package iqt.iqqi.inputmethod.Japan;

import android.view.inputmethod.EditorInfo;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardActionListener;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseSlideOperator;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

public class JapanKeyboardActionListener extends BaseKeyboardActionListener {

    private static final String TAG = "===JapanKeyboardActionListener";

    private int mLetterPanel;

    /**
     * 1100 ms is the multi-tap timeout for the 12-key panel.
     */
    public JapanKeyboardActionListener(int LetterPanel) {
        mLetterPanel = LetterPanel;
        m12KEY = Japan.get12KEY();
        m12KEYDelayTime = 1100L;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        iqlog.i(TAG, "onKey() code= " + primaryCode);
        if (super.isListenerEnable()) {
            switch (primaryCode) {
                case OnKeyFunctionCode_Japan.FUNC_JAPAN_KEYBOARD_STYLE_SWITCH:
                    keyboardStyleSwitch();
                    break;
                case OnKeyFunctionCode_Japan.FUNC_JAPAN_LETTER_SWITCH:
                    // Pending text is committed first because the rebuilt keyboard drops composing
                    // state.
                    IMECommonOperator.sendCompoTextAndClearAll();
                    // Toggles between letter panels 1 and 2; each panel loads its own multi-tap
                    // key table, with separate Hisense variants.
                    if (mLetterPanel == Japan.PINJIA) {
                        mLetterPanel = Japan.PIANJIA;
                        if (IQQIConfig.Customization.SUPPORT_HISENSE)
                            m12KEY.MultiType_KeyDefine(((MultiType) m12KEY).mJapanPianJiaHisense);
                        else
                            m12KEY.MultiType_KeyDefine(((MultiType) m12KEY).mJapanPianJia);
                    } else {
                        mLetterPanel = Japan.PINJIA;
                        if (IQQIConfig.Customization.SUPPORT_HISENSE)
                            m12KEY.MultiType_KeyDefine(((MultiType) m12KEY).mJapanPinJiaHisense);
                        else
                            m12KEY.MultiType_KeyDefine(((MultiType) m12KEY).mJapanPinJia);
                    }
                    Japan.setLetterPanel(mLetterPanel);
                    Japan.getKeyboardSwitcher().clearKeyboards();
                    Japan.getKeyboardSwitcher().toggleJapanIME();
                    break;
                case OnKeyFunctionCode_Japan.FUNC_TRANS:
                    onTrans();
                    break;
                // Cycles the keyboard layout; layout 1 is the 12-key board and always loads the
                // panel-1 table, whatever mLetterPanel holds.
                case -557:
                    sendCompoTextAndClearAll();
                    int newKbdLayout = KeyboardFramwork.BaseKbdLayoutStyle.getNextKbdLayout();
                    KeyboardFramwork.BaseKbdLayoutStyle.setKbdLayout(newKbdLayout);
                    Japan.getKeyboardSwitcher().clearKeyboards();
                    Japan.getKeyboardSwitcher().resetKeyboard(BaseKeyboardSwitcher.getImeOptions());
                    if (KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() == KeyboardFramwork.BaseKbdLayoutStyle._12KEY) {
                        Japan.getKeyboardSwitcher().toggle12Keyboard();
                        m12KEY.MultiType_KeyDefine(((MultiType) m12KEY).mJapanPinJia);
                    } else {
                        Japan.getKeyboardSwitcher().toggleIME();
                    }
                    break;
                default:
                    super.onKey(primaryCode, keyCodes);
                    break;
            }

            // Only the keys handled here rebuild the keyboard, so only they force a redraw.
            if (primaryCode == -557 ||
                    primaryCode == OnKeyFunctionCode_Japan.FUNC_TRANS ||
                    primaryCode == OnKeyFunctionCode_Japan.FUNC_JAPAN_LETTER_SWITCH ||
                    primaryCode == OnKeyFunctionCode_Japan.FUNC_JAPAN_KEYBOARD_STYLE_SWITCH) {
                IMECommonOperator.setKeyboardInvalidate(true);
                Japan.getInputView().invalidate();
            }
        }
    }

    @Override
    protected void symbolsOperator(int primaryCode) {
        // A space while a key is held goes through the local branches instead of the base handler.
        if (IMECommonOperator.isKeyPressed() && primaryCode != 32) {
            super.symbolsOperator(primaryCode);
        } else {
            // Digits, '&' and '@' on the 12-key symbol board cycle in place rather than being
            // sent.
            if (Japan.getKeyboardSwitcher().is12KeySymbolsKBD()
                    && (primaryCode >= '0' && primaryCode <= '9'
                    || primaryCode == '&' || primaryCode == '@')) {
                refreshSymbol_12KEY(primaryCode);
            } else if (IMECommonOperator.getComposing().length() > 0) {
                iqlog.i(TAG, "have composing input symbol");
                IMECommonOperator.commitTyped(mService.getCurrentInputConnection());
                // After committing, Enter (10) and space (32) are not sent again, so they act only
                // to confirm the text.
                if (primaryCode != 10 && primaryCode != 32) {
                    Japan.getService().sendKeyChar((char) primaryCode);
                }
            } else {
                iqlog.i(TAG, "have no composing input symbol");
                Japan.getService().sendKeyChar((char) primaryCode);
                Japan.getCandidateView().clearCandidateView();
            }
        }
    }

    @Override
    protected void wordsOperator(int primaryCode, int[] keyCodes) {
        if ((IQQIConfig.Customization.SUPPORT_HISENSE || !is12KeyPasswordField(primaryCode))
                && !autoSendIllegalLength(primaryCode)) {
            sendIntoHandleLetter(primaryCode, keyCodes);
        }
    }

    @Override
    protected void keyboardStyleSwitch() {
        IMECommonOperator.sendCompoTextAndClearAll();
        int fPanelStyleCount = Japan.PANEL_TOTAL;
        // Cycles through three panel styles: 0, 1, 2, then back to 0.
        int panelStyle = (Japan.getPanelStyle() + 1) % fPanelStyleCount;
        Japan.setPanelStyle(panelStyle);
        Japan.getKeyboardSwitcher().clearKeyboards();
        Japan.getKeyboardSwitcher().toggleJapanIME();
    }

    /**
     * Asks the engine for the next variant of the last character and replaces that character
     * through handleCharacter.
     */
    private void onTrans() {
        if (IMECommonOperator.getComposing().length() > 0) {
            String old_value = IMECommonOperator.getComposing().toString();
            String compoText = iqqijni.IQ_ComposingTextExtend_SC(
                    21,
                    old_value,
                    0);
            if (!compoText.equals(old_value)) {
                if (IMECommonOperator.getWord().size() > 0) {
                    IMECommonOperator.getWord().deleteLast();
                }
                // Drops the last composing character; the FUNC_TRANS key code stops panel style 2
                // from feeding it back into multi-tap.
                IMECommonOperator.getComposing().delete(old_value.length() - 1, old_value.length());
                int wordChar = compoText.codePointAt(compoText.length() - 1);
                int[] keyCodes = new int[1];
                keyCodes[0] = OnKeyFunctionCode_Japan.FUNC_TRANS;
                handleCharacter(wordChar, keyCodes);
            }
        }

    }

    @Override
    protected void handleCharacter(int primaryCode, int[] keyCodes) {
        iqlog.i(TAG, "handleCharacter()");
        BaseSlideOperator.recordComposingInfo();
        BaseSlideOperator.resetCursorPosition();
        resetPredict(primaryCode);
        if (IMECommonOperator.isPredicting()) {
            if (Japan.getInputView().isShifted()) {
                if (IMECommonOperator.getComposing().length() == 0) {
                    IMECommonOperator.getWord().setCapitalized(true);
                }
            }
            String CompoText;
            // In panel style 2, multi-tap rewrites the whole composing string rather than
            // appending a character.
            if (Japan.getPanelStyle() == Japan.PANEL_12KEY && keyCodes[0] != OnKeyFunctionCode_Japan.FUNC_TRANS) {
                CompoText = m12KEY.MultiType_Input(primaryCode, IMECommonOperator.getComposing().toString());
                IMECommonOperator.getComposing().delete(0, IMECommonOperator.getComposing().length());
                IMECommonOperator.getComposing().append(CompoText);
            } else {
                IMECommonOperator.getComposing().append((char) primaryCode);
            }

            String IQ_CompoText = iqqijni.IQ_GetComposingText_SC(
                    21,
                    IMECommonOperator.getComposing().toString(),
                    mLetterPanel);
            iqlog.i(TAG, "IQ_CompoText:" + IQ_CompoText);

            // On these engine errors the raw text is committed unchanged and the base handler is
            // skipped.
            if (IQ_CompoText.equals("_ERROR_KEYCODE")
                    || IQ_CompoText.equals("_ERROR_INITIAL")) {
                IMECommonOperator.commitTyped(mService.getCurrentInputConnection());
                return;
            } else {
                IMECommonOperator.getComposing().delete(0, IMECommonOperator.getComposing().length());
                IMECommonOperator.getComposing().append(IQ_CompoText);

                // The word composer is rebuilt from converted text only when the 12-key path did
                // not already fill it.
                if (!add12KeyWordComposor(IQ_CompoText, keyCodes)) {
                    IMECommonOperator.getWord().reset();
                    for (int i = 0; i < IQ_CompoText.length(); i++) {
                        IMECommonOperator.getWord().add(IQ_CompoText.charAt(i), keyCodes);
                    }
                }
                IMECommonOperator.updateSuggestions();
                IMECommonOperator.setComposingText(IMECommonOperator.getComposing().toString(), false);
            }

        } else {
            Japan.getService().sendKeyChar((char) primaryCode);
        }
        super.handleCharacter(primaryCode, keyCodes);
    }

    private class OnKeyFunctionCode_Japan {
        public static final int FUNC_TRANS = -2100;
        public static final int FUNC_JAPAN_LETTER_SWITCH = -2101;
        public static final int FUNC_JAPAN_KEYBOARD_STYLE_SWITCH = -2102;
    }

    @Override
    protected void switchTo12KeySymbolsKBD() {
        iqlog.i(TAG, "switchTo12KeySymbolsKBD()");
        super.switchTo12KeySymbolsKBD();
        m12KEY.MultiType_Clear();
        if (Japan.getKeyboardSwitcher().is12KeySymbolsKBD())
            m12KEY.MultiType_KeyDefine(m12KEY.mSymbols);
        else {
            // Panel 1 uses the mJapanPinJia table and any other value uses mJapanPianJia, matching
            // the letter-switch toggle without the Hisense tables.
            if (mLetterPanel == Japan.PINJIA)
                m12KEY.MultiType_KeyDefine(((MultiType) m12KEY).mJapanPinJia);
            else
                m12KEY.MultiType_KeyDefine(((MultiType) m12KEY).mJapanPianJia);
        }
    }

    @Override
    protected void updateShiftKeyState(EditorInfo attr) {
        IMECommonOperator.updateShiftKeyState(attr);
    }

    @Override
    protected void switchInputMethod() {
        Japan.getService().switchInputMethod("IQ://circularswitch/Japan");
    }

    @Override
    protected String getCurrentImeID() {
        return Japan.getIMEID();
    }

    @Override
    protected int getCurrentIMENumber() {
        return Japan.getIMENumber();
    }

    @Override
    protected BaseKeyboardSwitcher getKeyboardSwitcher() {
        return Japan.getKeyboardSwitcher();
    }

}
