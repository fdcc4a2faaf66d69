package iqt.iqqi.inputmethod.Resource;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.view.inputmethod.InputConnection;

import iqt.iqqi.inputmethod.Resource.BaseClass.Base12KeyMultiType;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;

/**
 * Static registry of the running input method service and its views; each getter returns null
 * until its setter has been called.
 */
public class IMEServiceInfo {
	private static BaseKeyboardSwitcher mBaseKeyboardSwitcher = null;
	private static Base12KeyMultiType mBaseMultiType = null;
	private static KeyboardView.OnKeyboardActionListener mKeyboardActionListener = null;
	private static InputMethodService mService = null;

    private static KeyboardViewFramework mInputView = null;
    private static CandidateViewFramework mCandidateView = null;

    private static Handler mHandler = null;

    private static KeyboardViewContainerFramework mInputViewContainer = null;
    private static CandidateViewContainerFramework mCandidateViewContainer = null;

	public static void setKeyboardSwitcher(
			BaseKeyboardSwitcher BaseKeyboardSwitcher) {
		mBaseKeyboardSwitcher = BaseKeyboardSwitcher;
	}

	public static BaseKeyboardSwitcher getKeyboardSwitcher() {
		return mBaseKeyboardSwitcher;
	}

	public static void setMultiType(Base12KeyMultiType mType) {
		mBaseMultiType = mType;
	}

	public static Base12KeyMultiType getMultiType() {
		return mBaseMultiType;
	}

	public static void setKeyboardActionListener(
			KeyboardView.OnKeyboardActionListener mListener) {
		mKeyboardActionListener = mListener;
	}

	public static KeyboardView.OnKeyboardActionListener getKeyboardActionListener() {
		return mKeyboardActionListener;
	}
	public static void setIMEService(InputMethodService service ) {
		mService = service;
	}
	/**
	 * These three pass through to the service and throw NullPointerException if setIMEService has
	 * not been called.
	 */
	public static boolean isInputViewShown() {
		return mService.isInputViewShown();
	}
	public static InputConnection getCurrentInputConnection() {
		return mService.getCurrentInputConnection();
	}
	public static Context getApplicationContext() {
		return mService.getApplicationContext();
	}

	public static InputMethodService getService() {
		return mService;
	}

    public static void setHandler(Handler h) {
        mHandler = h;
    }

    public static Handler getHandler() {
        return mHandler;
    }

    public static void setKeyboardViewContainer(KeyboardViewContainerFramework inputViewContainer) {
        mInputViewContainer = inputViewContainer;
    }

    public static KeyboardViewContainerFramework getKeyboardViewContainer() {
        return mInputViewContainer;
    }

    public static void setKeyboardView(KeyboardViewFramework inputView) {
        mInputView = inputView;
    }

    public static KeyboardViewFramework getKeyboardView() {
        return mInputView;
    }

    public static void setCandidateViewContainer(CandidateViewContainerFramework candidateViewContainer) {
        mCandidateViewContainer = candidateViewContainer;
    }

    public static CandidateViewContainerFramework getCandidateViewContainer() {
        return mCandidateViewContainer;
    }

    public static void setCandidateView(CandidateViewFramework candidateView) {
        mCandidateView = candidateView;
    }

    public static CandidateViewFramework getCandidateView() {
        return mCandidateView;
    }

    /**
     * Restarts the input view for the current editor, finishing it before starting input again so
     * the keyboard is rebuilt.
     */
    public static void updateKeyboard() {
        getService().onFinishInputView(true);
        getService().onStartInput(getService().getCurrentInputEditorInfo(), false);
        getService().onStartInputView(getService().getCurrentInputEditorInfo(), false);
    }
}
