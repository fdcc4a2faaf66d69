package iqt.iqqi.inputmethod.PinYin;

import android.inputmethodservice.InputMethodService;

import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.util.ArrayList;
import java.util.List;

public class InsertCodeMode {
    private InputMethodService service;
    // //////////////////////////////////////////////////
    // Insert code mode
    // //////////////////////////////////////////////////
    private static String TAG = "===InsertCodeMode";
    private static int _IME;
    private static int Number_ICM;
    private static boolean isInsertCodeMode;
    private StringBuffer IQ_CompoText_ICM;
    private String[] Candidates_ICM;

    public InsertCodeMode(InputMethodService service) {
        this.service = service;
        _IME = 1;
        Number_ICM = 100;
        isInsertCodeMode = false;
        IQ_CompoText_ICM = new StringBuffer();
        // Candidate slots are fixed at Number_ICM (100), and the native calls fill this array in
        // place.
        Candidates_ICM = new String[Number_ICM];
    }

    /**
     * Clearing the slots to "" stops a shorter result from showing entries left over from an
     * earlier call.
     */
    private void ClearICMString() {
        IQ_CompoText_ICM.delete(0, IQ_CompoText_ICM.length());
        for (int i = 0; i < Number_ICM; i++) {
            Candidates_ICM[i] = "";
        }
    }

    public boolean IsInsertCodeMode() {
        isInsertCodeMode = iqqijni.IQ_IsInsertCodeMode_SC();
        return isInsertCodeMode;
    }

    public void StartInsertCodeMode() {
        iqlog.i(TAG, "StartInsertCodeMode()");

        int count_ICM = 0;
        ClearICMString();

        String AllInputCode_ICM = "";

        // The typed word is passed only when it has more than one character; otherwise the native
        // side gets an empty string.
        if (IMECommonOperator.getWord().size() > 1) {
            AllInputCode_ICM = IMECommonOperator.getWord().getTypedWord().toString();
        }

        iqlog.i(TAG, "AllInputCode_ICM:" + AllInputCode_ICM);

        count_ICM = iqqijni.IQ_StartInsertCodeMode_SC(_IME, AllInputCode_ICM, Number_ICM,
                Candidates_ICM, IQ_CompoText_ICM);

        iqlog.i(TAG, "count_ICM:" + count_ICM);

        // A negative count leaves the composing text as it was, but it is still pushed to the
        // editor below.
        if (count_ICM >= 0) {
            IMECommonOperator.getComposing().delete(0, IMECommonOperator.getComposing().length());
            IMECommonOperator.getComposing().append(IQ_CompoText_ICM);

            IMECommonOperator.getWord().reset();

            updateSuggestions(count_ICM);
        }

        IMECommonOperator.setComposingText(IMECommonOperator.getComposing().toString(), false);
    }

    public void InsertCode(String InsertKeyCode_ICM) {
        iqlog.i(TAG, "InsertCode()");
        int count_ICM = 0;
        ClearICMString();

        count_ICM = iqqijni.IQ_InsertCode_SC(InsertKeyCode_ICM, Candidates_ICM, IQ_CompoText_ICM);

        // Unlike the other paths, composing text is replaced even when the count is zero or
        // negative.
        IMECommonOperator.getComposing().delete(0, IMECommonOperator.getComposing().length());
        IMECommonOperator.getComposing().append(IQ_CompoText_ICM);

        if (count_ICM > 0) {
            updateSuggestions(count_ICM);
        }
        IMECommonOperator.setComposingText(IMECommonOperator.getComposing().toString(), false);
    }

    public void BackspaceInsertCode() {
        iqlog.i(TAG, "BackspaceInsertCode()");
        int count_ICM = 0;
        ClearICMString();
        count_ICM = iqqijni.IQ_BackspaceInsertCode_SC(Candidates_ICM, IQ_CompoText_ICM);
        if (count_ICM >= 0) {
            IMECommonOperator.getComposing().delete(0, IMECommonOperator.getComposing().length());
            IMECommonOperator.getComposing().append(IQ_CompoText_ICM);
            updateSuggestions(count_ICM);
        }

        else if (count_ICM == -2) // Switch to normal input mode
        {
            String IQ_CompoText = iqqijni.IQ_CancelInsertCodeMode_SC();

            IMECommonOperator.getComposing().delete(0, IMECommonOperator.getComposing().length());
            // The first character of the returned text is dropped, both here and in the word
            // rebuilt below, which starts at index 1.
            IMECommonOperator.getComposing().append(IQ_CompoText.substring(1));

            IMECommonOperator.getWord().reset();

            // The same empty key code array is reused for every character added back to the word.
            int[] keyCodes = new int[IQ_CompoText.length()];

            for (int i = 1; i < IQ_CompoText.length(); i++) {
                IMECommonOperator.getWord().add(IQ_CompoText.charAt(i), keyCodes);
            }

            if (IMECommonOperator.getWord().size() > 0) {
                // Prediction is switched on only when characters were actually restored.
                IMECommonOperator.setPredicting(true);
            }

            IMECommonOperator.updateSuggestions();

        }
        IMECommonOperator.setComposingText(IMECommonOperator.getComposing().toString(), false);
    }

    public String DoneInsertCodeMode() {
        iqlog.i(TAG, "DoneInsertCodeMode()");
        return iqqijni.IQ_DoneInsertCodeMode_SC();
    }

    public void CancelInsertCodeMode() {
        iqlog.i(TAG, "CancelInsertCodeMode()");
        String IQ_CompoText = iqqijni.IQ_CancelInsertCodeMode_SC();
        IMECommonOperator.getComposing().delete(0, IMECommonOperator.getComposing().length());
        IMECommonOperator.getComposing().append(IQ_CompoText);

        IMECommonOperator.getWord().reset();

        int[] keyCodes = new int[IQ_CompoText.length()];
        for (int i = 0; i < IQ_CompoText.length(); i++) {
            IMECommonOperator.getWord().add(IQ_CompoText.charAt(i), keyCodes);
        }

        if (IMECommonOperator.getWord().size() > 0) {
            IMECommonOperator.setPredicting(true);
        }
        IMECommonOperator.updateSuggestions();

        IMECommonOperator.setComposingText(IMECommonOperator.getComposing().toString(), false);
    }

    /**
     * Shows the first count_ICM insert-code candidates in the candidate view.
     */

    private void updateSuggestions(int count_ICM) {
        List<CharSequence> stringList = new ArrayList<CharSequence>();
        for (String word : Candidates_ICM) {

            // At most count_ICM entries are taken, and never more than the 100 slots, even if the
            // count is larger.
            if (count_ICM <= 0) {
                break;
            }

            count_ICM--;

            stringList.add(word);
        }
        PinYin.getmCandidateView().setSuggestions(stringList, false, true, false);
    }
}
