package iqt.iqqi.inputmethod.Resource.BaseClass;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.inputmethodservice.Keyboard;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.Helper.JavaReflect;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.PopupWindow.PopupWindowController;
import iqt.iqqi.inputmethod.Resource.TextEntryState;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BaseSlideOperator {

	private static final boolean DEBUG = false;
	private static String mTag = BaseSlideOperator.class.getSimpleName();

	private static boolean mKeyBoardSlid = false;
	private static boolean mComposingSlid = false;
	private static boolean mShowInputOccur = false;

	private static int mCursorCurrent;
	private static int mCursorComposingStart;
	private static int mCursorComposingEnd;

	private static boolean mIsComposingCombination = false;
	private static boolean mComposingOuterCombination = false;
	private static boolean mComposingCombination = false;

	private static int mComposingCursor = 0;
	private static String mCurrentOnPress = "";
	private static String mComposingFullcode = "";
	private static String mComposingText = "";
	public static Handler mComposinghandler = new Handler();
	private static boolean mIsResetEnable = true;

	private static boolean mIsSlideInput = false;
	private static boolean mIsLegalRegion = false;
	private static boolean mIsSlideInputCandidate = false;
	private static boolean mIsFastModeSwitch = false;

	public static void setSlideInputCandidate(boolean isSlide){
		mIsSlideInputCandidate = isSlide;
	}

	public static boolean isSlideInputCandidate(){
		return mIsSlideInputCandidate;
	}

	public static void setSlideLegalRegion(boolean isLegal){
		mIsLegalRegion = isLegal;
	}

	public static boolean isSlideLegalRegion(){
		return mIsLegalRegion;
	}

	public static void setSlideInput(boolean isSlide){
		mIsSlideInput = isSlide;
	}

	public static boolean isSlideInput(){
		return mIsSlideInput;
	}

	public static void setFastModeSwitch(boolean isSwitch){
		mIsFastModeSwitch = isSwitch;
	}

	public static boolean isFastModeSwitch(){
		return mIsFastModeSwitch;
	}

	public static void setKeyBoardSlid(boolean slid) {
		mKeyBoardSlid = slid;
	}

	public static boolean isKeyBoardSlid(){
		return mKeyBoardSlid;
	}

	public static void setComposingSlid(boolean slid) {
		mComposingSlid = slid;
	}

	public static boolean isComposingSlid() {
		return mComposingSlid;
	}

	public static void setCurrentOnPressTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US);
		Date dt = new Date();
		try {
			// Round-trips through the millisecond format so the stored press time has the same
			// precision that getCurrentOnPressGap parses back.
			dt = sdf.parse(sdf.format(dt));
			mCurrentOnPress = sdf.format(dt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public static Long getCurrentOnPressGap() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US);
		Date dt = new Date();
		Date dt1 = new Date();
		try {
			dt = sdf.parse(sdf.format(dt));
			// mCurrentOnPress starts empty, so before the first press this parse fails and dt1
			// stays "now", making the gap about zero.
			dt1 = sdf.parse(mCurrentOnPress);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Elapsed milliseconds since the last press; e.g. stored 12:00:00.100 and now 12:00:00.250
		// gives 150.
		return (dt.getTime() - dt1.getTime());
	}

	public static void setComposingCombination(boolean combine) {
		mComposingCombination = combine;
	}

	public static boolean isComposingCombination() {
		return mComposingCombination;
	}

	public static void setComposingOuterCombination(boolean combine) {
		mComposingOuterCombination = combine;
	}

	public static boolean isComposingOuterCombination() {
		return mComposingOuterCombination;
	}

	public static void setComposingCombinationSuccess(boolean state) {
		mIsComposingCombination = state;
	}

	public static boolean isComposingCombinationSuccess() {
		return mIsComposingCombination;
	}

	public static void decideResetComposingCursorPosition(int keyCode) {
		// Runs only when slide state 2 is on, the slide moved the composing cursor rather than the
		// keyboard, insert mode is off, and the key is not -777.
		if (IQQIConfig.Settings.SLIDE_STATE == IQQIConfig.Settings.SLIDE_STATE_CURSOR && !isKeyBoardSlid() && isComposingSlid()
			&& !IMECommonOperator.isComposingInsertMode() && keyCode != -777) {
			// An empty composing buffer has no cursor to restore, so all slide composing state is
			// cleared instead.
			if (IMECommonOperator.getComposing().length() == 0) {
				resetComposingValue();
				return;
			}
			// Nothing to do when the composing cursor already sits at the end of the composing
			// text.
			if (getComposingCursorPosition() != IMECommonOperator.getComposing().length()) {
				// For these key codes the cursor is moved back only after a combination succeeded;
				// other keys follow the combination flags below.
				if(keyCode == 711 || keyCode == 714
					|| keyCode == 715 || keyCode == 729 || keyCode == 32){
					if(isComposingCombinationSuccess()){
						resetComposingCursorPosition();
					}
				}else{
					if(isComposingCombination()){
						if(isComposingOuterCombination()){
							resetComposingCursorPosition();
						}
					}else{
						resetComposingCursorPosition();
					}
				}
			}
		}
	}

	public static void setResetCursorPositionEnable(boolean isEnable){
		mIsResetEnable = isEnable;
	}

	public static void resetComposingCursorPosition() {
		// Number of left presses needed to bring the cursor from the end back to the recorded
		// position; e.g. composing length 6 and position 2 gives 4.
		int move = IMECommonOperator.getComposing().length() - getComposingCursorPosition();
		// A disabled reset is skipped once and re-enabled, so setResetCursorPositionEnable(false)
		// suppresses exactly one reset.
		if(!mIsResetEnable){
			mIsResetEnable = true;
			return;
		}else{
			// A zero or negative move sends no key events.
			for (int i = 0; i < move; i++) {
				IMEServiceInfo.getService().sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
			}
		}
	}

	public static void updateComposingCursor(int current, int candidatesStart, int candidatesEnd) {
		mCursorCurrent = current;
		mCursorComposingStart = candidatesStart;
		mCursorComposingEnd = candidatesEnd;
		// An empty composing buffer resets the tracked cursor to 0 and drops combination mode
		// before the range check below.
		if(IMECommonOperator.getComposing().length() == 0){
			setComposingCursorPosition(0);
			setComposingCombination(false);
		}
		if (IQQIConfig.Settings.SLIDE_STATE == IQQIConfig.Settings.SLIDE_STATE_CURSOR) {
			// After the input view is shown, a cursor outside the composing range means the user
			// moved away, so the composing text is committed and cleared.
			if (isOnShowInputOccur() && (mCursorCurrent < mCursorComposingStart
				|| mCursorCurrent > mCursorComposingEnd)) {
				if (IMECommonOperator.getComposing().length() > 0) {
					PopupWindowController.closeComposingPopupWindow();
					if (IMEServiceInfo.getService().getCurrentInputConnection() != null){
						IMEServiceInfo.getService().getCurrentInputConnection().commitText(mComposingText, 1);
					}
					mComposingText = "";
					// Runs before clearComposing, so the committed length and accepted text come
					// from the buffer being committed.
					IMECommonOperator.setCommittedLength(IMECommonOperator.getComposing().length());
					TextEntryState.acceptedTyped(IMECommonOperator.getComposing());
					IMECommonOperator.clearComposing();
					IMECommonOperator.getCandidateView().clearCandidateView();
					IMECommonOperator.updateSuggestions();
					resetComposingValue();
				}
			}
			setComposingCursorEnd();
		}
	}

	public static void setComposingCursorEnd() {
		// Offsets are relative to the composing start; e.g. current 7, start 5, end 10 gives
		// cursor 2 and length 5.
		int cursorPosition = mCursorCurrent - mCursorComposingStart;
		int composingLength = mCursorComposingEnd - mCursorComposingStart;
		// Length of the combined part in front of the full code; e.g. length 5 with a 3-character
		// full code gives 2.
		int combineStringLength = composingLength - getComposingFullcode().length();

		if (IMECommonOperator.isComposingInsertMode()) {
			if (cursorPosition >= 0 && cursorPosition < composingLength) {
				// In insert mode the cursor is pushed right to the end of the composing span.
				int move = composingLength - cursorPosition;
				for (int i = 0; i < move; i++) {
					IMEServiceInfo.getService().sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);

				}
			}
		} else {
			if (isComposingCombination()) {
				// In combination mode the cursor is pushed only past the combined prefix, and only
				// while the shown span is shorter than the buffer.
				if (composingLength < IMECommonOperator.getComposing().length()) {
					if (cursorPosition >= 0 && cursorPosition < combineStringLength) {
						int move = combineStringLength - cursorPosition;
						for (int i = 0; i < move; i++) {
							IMEServiceInfo.getService().sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);

						}
					}
				}
			}
		}
	}

	public static int mComposingCurrentKeyCode;

	public static Runnable mComposingResetTask = new Runnable() {
		@Override
		public void run() {
			decideResetComposingCursorPosition(mComposingCurrentKeyCode);
		}
	};

	public static void startComposingTimer(int keyCode) {
		mComposingCurrentKeyCode = keyCode;
		// A 150 ms delay; resetComposingTimer cancels it when another key arrives before it runs.
		mComposinghandler.postDelayed(mComposingResetTask,150);
	}

	public static void resetComposingTimer() {
		mComposinghandler.removeCallbacks(mComposingResetTask);
	}

	public static void setComposingCursorPosition(int position) {
		mComposingCursor = position;
	}

	public static int getComposingCursorPosition() {
		return mComposingCursor;
	}

	public static int getComposingCursor() {
		int cursorPosition;
		// A cursor outside the composing span is treated as sitting at the end of the buffer.
		if (mCursorCurrent >= mCursorComposingStart && mCursorCurrent <= mCursorComposingEnd) {
			if (isComposingCombination()) {
				cursorPosition = mCursorCurrent - mCursorComposingStart;
				int composingLength = mCursorComposingEnd - mCursorComposingStart;
				int combineStringLength = composingLength - getComposingFullcode().length();
				// A cursor inside the combined prefix snaps to the start of the full code in the
				// buffer.
				if (cursorPosition < combineStringLength) {
					cursorPosition = IMECommonOperator.getComposing().length() - getComposingFullcode().length();
				} else if (cursorPosition >= combineStringLength && cursorPosition <= composingLength) {
					// Maps the on-screen offset back into buffer units by adding the difference
					// between the buffer prefix length and the shown prefix length.
					cursorPosition = mCursorCurrent - mCursorComposingStart
						+ (IMECommonOperator.getComposing().length() - getComposingFullcode().length() - combineStringLength);
				}
			} else {
				cursorPosition = mCursorCurrent - mCursorComposingStart;
			}

		} else {
			cursorPosition = IMECommonOperator.getComposing().length();
		}
		return cursorPosition;
	}

	public static int getComposingInsertCodePosition() {
		int insertCodePosition = -1;
		// The first and last characters are skipped, and the last "←" found wins; -1 means no
		// marker.
		for (int i = 1; i < mComposingText.length() - 1; i++) {
			if (mComposingText.substring(i, i + 1).equals("←")) {
				insertCodePosition = i;
			}
		}
		return insertCodePosition;
	}

	public static void setSlideComposingText(String text) {
		mComposingText = text;
	}

	public static String getComposingFullcode() {
		return mComposingFullcode;
	}

	public static void setComposingFullcode(String code) {
		mComposingFullcode = code;
	}

	public static boolean isComposingTone(String composing) {
		// Returns true when no tone or "_" symbol occurs, because removing them then leaves the
		// length unchanged.
		String tempComposing = composing;
		String s = composing.replace("_", "").replace("˙", "").replace("ˊ", "").replace("ˇ", "").replace("ˋ", "");
		return tempComposing.length() == s.length();
	}

	public static void setOnShowInputOccur(boolean show) {
		mShowInputOccur = show;
	}

	public static boolean isOnShowInputOccur() {
		return mShowInputOccur;
	}

	public static void resetComposingValue() {
		setComposingSlid(false);
		setComposingCombination(false);
		setComposingCursorPosition(0);
		// Also ends the native insert-code mode, so calling this touches the engine as well as the
		// Java fields.
		iqqijni.IQ_DoneInsertCodeMode_SC();
		mComposingPosition = 0;
		mComposingLength = 0;
	}

	private static int mComposingPosition = 0;
	private static int mComposingLength = 0;

	public static int getSlideComposingPosition() {
		return mComposingPosition;
	}

	public static int getSlideComposingLength() {
		return mComposingLength;
	}

	public static void doubleComposingPosition() {
		// Increments by one, even though the name says double.
		mComposingPosition += 1;
	}

	public static void recordComposingInfo() {
		mComposingPosition = getComposingCursorPosition();
		mComposingLength = IMECommonOperator.getComposing().length();
	}

	public static void addCharInsideComposing(int primaryCode) {
		// Syncs the position from the editor cursor first if the input view was just shown.
		resetCursorPosition();
		// Inserts at the recorded position only when it lies strictly inside the buffer; otherwise
		// the character is appended.
		if (IQQIConfig.Settings.SLIDE_STATE == IQQIConfig.Settings.SLIDE_STATE_CURSOR && mComposingPosition >= 0 && mComposingPosition < mComposingLength) {
			String tempStart = IMECommonOperator.getComposing().substring(0, mComposingPosition);
			String tempEnd = IMECommonOperator.getComposing().substring(mComposingPosition);
			// The editor text is updated only when the new buffer has no tone symbol, but the
			// buffer itself is always replaced.
			if (!isComposingTone(tempStart + (char) primaryCode + tempEnd)) {
				IMECommonOperator.setComposingText(tempStart + (char) primaryCode + tempEnd, false);
			}
			StringBuilder temp = new StringBuilder();
			temp.append(tempStart + (char) primaryCode + tempEnd);
			IMECommonOperator.setComposing(temp);
		} else {
			IMECommonOperator.getComposing().append((char) primaryCode);
		}
		if (IQQIConfig.Settings.SLIDE_STATE == IQQIConfig.Settings.SLIDE_STATE_CURSOR) {
			String imeId = IMECommonOperator.getKeyboardIMEID();
			// For these keyboards slide composing is turned off.
			if (imeId.equals("Arabic") || imeId.equals("Hebrew")
				|| imeId.equals("Persian") || imeId.equals("Urdu") || imeId.equals("Japan") ) {
				setComposingSlid(false);
			} else {
				setComposingSlid(true);
			}
			// Advances past the inserted character; after an append this uses the recorded
			// position, not the buffer length.
			setComposingCursorPosition(mComposingPosition + 1);
		}
	}

	public static void addCharInsideWordComposer(int primaryCode, int[] keyCodes) {
		// Uses the same inside-buffer rule as addCharInsideComposing so the word composer and
		// composing text stay aligned.
		if (IQQIConfig.Settings.SLIDE_STATE == IQQIConfig.Settings.SLIDE_STATE_CURSOR && mComposingPosition >= 0 && mComposingPosition < mComposingLength) {
			IMECommonOperator.getWord().addByIndex(mComposingPosition, primaryCode, keyCodes);
		} else {
			IMECommonOperator.getWord().add(primaryCode, keyCodes);
		}
	}

	public static boolean deleteCharInsideWordComposer() {
		// 12-key panels and layout 1 never delete inside the composition.
		if (KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel() || KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() == 1) {
			setComposingSlid(false);
			return false;
		} else {
			if (!isComposingSlid()) {
				return false;
			}
			// Deletes the character left of the position, and the word entry only when it exists
			// at that index.
			if (IQQIConfig.Settings.SLIDE_STATE == IQQIConfig.Settings.SLIDE_STATE_CURSOR && mComposingPosition > 0 && mComposingPosition < mComposingLength) {
				IMECommonOperator.getComposing().deleteCharAt(mComposingPosition - 1);
				if(IMECommonOperator.getWord().size() > mComposingPosition - 1){
					IMECommonOperator.getWord().deleteByIndex(mComposingPosition - 1);
				}
				return true;
			} else if (IQQIConfig.Settings.SLIDE_STATE == IQQIConfig.Settings.SLIDE_STATE_CURSOR && mComposingLength > 0 && mComposingPosition == 0) {
				return true;
			}
		}
		return false;
	}

	public static void resetCursorPosition() {
		if (IQQIConfig.Settings.SLIDE_STATE == IQQIConfig.Settings.SLIDE_STATE_CURSOR) {
			// Applies only once after the input view is shown; the flag is then cleared.
			if (isOnShowInputOccur()){
				setComposingCursorPosition(getComposingCursor());
				setOnShowInputOccur(false);
				mComposingPosition = getComposingCursorPosition();
			}
		}
	}

	public static class SlideCursor {
		/**
		 * Milliseconds between repeated cursor moves while the finger rests at a screen edge.
		 */
		private static final int REPEAT_FREQUENCY = 120;
		private Context mContext;
		private float mSlidStartX = -1;
		private float mSlidStartY = -1;
		private float mSlidRangeLeft;
		private float mSlidRangeRight;
		private float mSlidLastX = -1;
		private float mSlidWidth;
		private String mDirectionLR = "";
		private long mLastSlideTime;

		private int SWITCH_MODE_GAP = 10;
		private int SLIDE_EDGE_GAP = 10;

		public static boolean mIsCandidateSlide = false;

		private InputConnection mIC;
		private Handler mHandler = new Handler();
		private Runnable mRunnableLeft = new Runnable() {
			@Override
			public void run() {
				try {
					// Repeats only while text remains before the cursor; a null connection is
					// caught below and stops the loop.
					if (mIC.getTextBeforeCursor(1, 0) != null && !mIC.getTextBeforeCursor(1, 0).equals("")) {
						// Too soon after the last move, it checks again after a quarter interval,
						// 30 ms, instead of sending.
						if (System.currentTimeMillis() - mLastSlideTime > REPEAT_FREQUENCY) {
							mLastSlideTime = System.currentTimeMillis();
							IMEServiceInfo.getService().sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
							mHandler.postDelayed(mRunnableLeft, REPEAT_FREQUENCY);
						}else{
							mHandler.postDelayed(mRunnableLeft, REPEAT_FREQUENCY/4);
						}
					}
				}catch (NullPointerException e) {
					iqlog.i(mTag, e.toString());
				}
			}
		};
		private Runnable mRunnableRight = new Runnable() {
			@Override
			public void run() {
				try {
					// Repeats only while text remains after the cursor.
					if (mIC.getTextAfterCursor(1, 0).length() > 0) {
						if (System.currentTimeMillis() - mLastSlideTime > REPEAT_FREQUENCY) {
							mLastSlideTime = System.currentTimeMillis();
							IMEServiceInfo.getService().sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
							mHandler.postDelayed(mRunnableRight, REPEAT_FREQUENCY);
						}else{
							mHandler.postDelayed(mRunnableRight, REPEAT_FREQUENCY/4);
						}
					}
				}catch (NullPointerException e) {
					iqlog.i(mTag, e.toString());
				}
			}
		};

		public SlideCursor(Context context) {
			mContext = context;
			mIsCandidateSlide = false;
			Display display = DeviceParams.getDefaultDisplay(mContext);
			mSlidWidth = display.getWidth();
			// Gaps come from the shorter screen side; e.g. a 1080-pixel side gives a mode gap of
			// 135 and an edge gap of 108.
			if(mSlidWidth > display.getHeight()){
				SWITCH_MODE_GAP = display.getHeight() / 8 ;
				SLIDE_EDGE_GAP = display.getHeight() / 10;
			}else{
				SWITCH_MODE_GAP = (int) (mSlidWidth / 8) ;
				SLIDE_EDGE_GAP = (int) (mSlidWidth / 10);
			}
		}

		public static void setCandidateSlide(boolean isSlide) {
			mIsCandidateSlide = isSlide;
		}

		public static boolean isCandidateSlide() {
			return mIsCandidateSlide;
		}

		// Positions outside the composing text count as a tone symbol
		private boolean isZhuYinSymbol(int position){
			if(position - 1 >= 0  && position <= IMECommonOperator.getComposing().length()){
				String subString = IMECommonOperator.getComposing().substring(position - 1, position);
				if (subString.equals("_") || subString.equals("˙") || subString.equals("ˊ") || subString.equals("ˇ") || subString.equals("ˋ")) {
					return true;
				}
				return false;
			}
			return true;
		}

		@SuppressWarnings("deprecation")
		public boolean onTouch(MotionEvent me, boolean isKeyboard) {
			boolean ret = true;
			mIC = IMEServiceInfo.getCurrentInputConnection();
			switch (me.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// The first move records the start point, since the start is reset to -1 on
					// up.
					if (mSlidStartX == -1 && mSlidStartY == -1) {
						mSlidStartX = me.getX();
						mSlidStartY = me.getY();
						mSlidLastX = me.getX();
					}
					// This repeats the condition above, which has just been cleared, so its body
					// never runs.
					if (mSlidStartX == -1 && mSlidStartY == -1) {
						mSlidLastX = me.getX();
						mSlidRangeLeft = mSlidWidth / 10;
						mSlidRangeRight = mSlidWidth / 10;
					}
					// No cursor sliding while inserting into the composition or while buffer mode
					// 1 holds text.
					if (IMECommonOperator.isComposingInsertMode()
							|| (IQQIConfig.Settings.COMPOSING_BUFFER_MODE == 1 && IMECommonOperator.getComposing().length() > 0)) {
						break;
					}
					if(isKeyboard && IQQIConfig.Settings.SLIDE_STATE != IQQIConfig.Settings.SLIDE_STATE_CURSOR){
						break;
					}
					// Outside the keyboard, holding near a screen edge starts repeated cursor
					// moves in that direction.
					if (me.getX() < SLIDE_EDGE_GAP && !isKeyboard) {
						mHandler.post(mRunnableLeft);
						break;
					}
					if (me.getX() > mSlidWidth - SLIDE_EDGE_GAP && !isKeyboard) {
						mHandler.post(mRunnableRight);
						break;
					}
					// Leaving the edge stops any repeat already running.
					mHandler.removeCallbacks(mRunnableLeft);
					mHandler.removeCallbacks(mRunnableRight);
					// Sliding starts only more than 90 ms after the last press, and never in that
					// browser package.
					if (BaseSlideOperator.getCurrentOnPressGap() > 90 && !IMEServiceInfo.getService().getCurrentInputEditorInfo()
							.packageName.equals("com.android.browser")) {
						if (BaseSlideOperator.isOnShowInputOccur()) {
							BaseSlideOperator.setComposingCursorPosition(BaseSlideOperator
								.getComposingCursor());
							BaseSlideOperator.setOnShowInputOccur(false);
						}
						// Movement must exceed a twentieth of the width in either axis before it
						// counts as a slide.
						if (Math.abs(mSlidStartX - me.getX()) > mSlidWidth / 20 || Math.abs(mSlidStartY - me.getY()) > mSlidWidth / 20){
							if (IQQIConfig.Settings.COMPOSING_BUFFER_MODE == 1 && IMECommonOperator.getComposing().length() > 0) {
								IMECommonOperator.clearComposing();
								IMEServiceInfo.getCandidateView().clearCandidateView();
							}
							BaseSlideOperator.setKeyBoardSlid(true);
							if (IMECommonOperator.getComposing().length() > 0
									&& !BaseSlideOperator.isComposingSlid()) {
								IMECommonOperator.getComposing().setLength(0);
								IMECommonOperator.setPredicting(false);

								IMECommonOperator.updateSuggestions();
								TextEntryState.reset();
								if (mIC != null)
									mIC.finishComposingText();
							}
							// While the composing cursor itself is being slid, the keyboard does
							// not move the editor cursor.
							if (IMECommonOperator.getComposing().length() > 0
									&& BaseSlideOperator.isComposingSlid()) {
								break;
							}
							BaseSlideOperator.setComposingCursorPosition(0);
							getSlidDirection(me, mSlidWidth);
							try {
								// A vertical move gives division by zero, so atan returns ±90
								// degrees and the step is treated as vertical.
								double tangentAngle = Math.atan((me.getY() - mSlidStartY)
									/ (me.getX() - mSlidStartX));
								int angle = (int) Math.toDegrees(tangentAngle);

								// Only steps within 35 degrees of horizontal move the cursor, one
								// key event per threshold crossed.
								if (Math.abs(angle) <= 35) {
									if (mSlidLastX - me.getX() > mSlidRangeLeft
										&& mIC.getTextBeforeCursor(1, 0) != null && !mIC.getTextBeforeCursor(1, 0).equals("")) {
										setSlidLeft(me, mSlidWidth);
										break;
									}
									if (me.getX() - mSlidLastX > mSlidRangeRight && mIC.getTextAfterCursor(1, 0).length() > 0) {
										setSlidRight(me, mSlidWidth);
									}
								}
							} catch (NullPointerException e) {
								iqlog.i(mTag, e.toString());
							}
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					// A mostly vertical ZhuYin swipe of at least 55 degrees and longer than the
					// mode gap toggles fast English mode.
					if (IQQIConfig.Settings.ZHUYIN_KEYBOARD_WITH_CHAR
						&& mSlidStartY != -1
						&& Math.abs(me.getY() - mSlidStartY) > SWITCH_MODE_GAP
						&& IMECommonOperator.getKeyboardIMEID()
						.equals("ZhuYin") && isKeyboard) {
						double tangentAngle = Math.atan((me.getY() - mSlidStartY)/ (me.getX() - mSlidStartX));
						int angle = (int) Math.toDegrees(tangentAngle);
						if (Math.abs(angle) >= 55) {
							IMECommonOperator.setFastEnMode(!IMECommonOperator.isFastEnMode());
							IMECommonOperator.setKeyboardInvalidate(true);
						}
					}
					// Resets the start so the next move begins a new gesture.
					mSlidStartX = -1;
					mSlidStartY = -1;
					mSlidRangeLeft = -1;
					mSlidRangeRight = -1;
					mSlidLastX = -1;
					mDirectionLR = "";
					mHandler.removeCallbacks(mRunnableLeft);
					mHandler.removeCallbacks(mRunnableRight);
					mIsCandidateSlide = false;
					if (!isKeyboard) {
						if (IMEServiceInfo.getKeyboardView() != null) {
							IMEServiceInfo.getKeyboardView().invalidate();
						}
					}
					ret = false;
					break;
				case MotionEvent.ACTION_CANCEL:
					mHandler.removeCallbacks(mRunnableLeft);
					mHandler.removeCallbacks(mRunnableRight);
					break;
				default:
					// Any other action, such as down, clears the keyboard-slid flag.
					BaseSlideOperator.setKeyBoardSlid(false);
					ret = false;
					break;
			}
			return ret;
		}

		private void setSlidLeft(MotionEvent me, float width) {
			mLastSlideTime = System.currentTimeMillis();
			IMEServiceInfo.getService().sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
			mDirectionLR = "LEFT";
			mSlidLastX = me.getX();
		}

		private void setSlidRight(MotionEvent me, float width) {
			mLastSlideTime = System.currentTimeMillis();
			IMEServiceInfo.getService().sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
			mDirectionLR = "RIGHT";
			mSlidLastX = me.getX();
		}

		private void getSlidDirection(MotionEvent me, float width) {
			// After the first step the threshold drops from a fifth to a tenth of the width, so
			// later steps come faster.
			if (mDirectionLR.equals("LEFT") || mDirectionLR.equals("RIGHT")) {
				mSlidRangeLeft = width / 10;
				mSlidRangeRight = width / 10;
			} else {
				mSlidRangeLeft = width / 5;
				mSlidRangeRight = width / 5;
			}
		}
	}

	public static class SlideInput {
		public static final int KEYBOARD_SHIFT_LOCK = 64;
		public static final int KEYBOARD_SHIFT_NONE = 16;
		public static final int KEYBOARD_SHIFT_ONCE = 32;
		private Context mContext;
		private ArrayList<updateCandidateAsync> mUpdateTasks = new ArrayList<updateCandidateAsync>();
		private ArrayList<Float> mSlideX = new ArrayList<Float>();
		private ArrayList<Float> mSlideY = new ArrayList<Float>();
		private Paint mSlidePaint = new Paint();
		private Keyboard.Key mSpace;
		private Keyboard.Key mFirst;
		private Keyboard.Key mDownKey;
		private long mSlideUpdateTime;
		private int mSlideGap = 10;
		private float mSizeGap = 0.5f;
		private float mSizeBase = 2f;
		private float mSizeMax = 15f;
		private boolean mIsShiftUpdate = false;
		private int mShiftState = KEYBOARD_SHIFT_NONE;

		public SlideInput(Context context, int color) {
			mContext = context;
			mSlidePaint.setAntiAlias(true);
			mSlidePaint.setARGB(200, Color.red(color), Color.green(color),
					Color.blue(color));
			mSizeGap = IQQIFunction.convertDpToPixel(0.5f, context);
			mSizeBase = IQQIFunction.convertDpToPixel(2f, context);
			mSizeMax = IQQIFunction.convertDpToPixel(15f, context);
		}

		public boolean isTouchInside(Keyboard.Key key, float x, float y) {
			if ((x >= key.x && x <= (key.x + key.width))
					&& (y >= key.y && y <= (key.y + key.height))) {
				return true;
			}
			return false;
		}

		public void onTouch(int action, MotionEvent me) {
			float touchX = me.getX();
			float touchY = me.getY();
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Slide typing applies only to the normal English keyboard; elsewhere the
					// region is marked illegal.
					if (BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL
							&& IMECommonOperator.getKeyboardIMEID().equals("En")) {
						mSlideUpdateTime = System.currentTimeMillis();
						mSlideX.add(touchX);
						mSlideY.add(touchY);
						BaseSlideOperator.setSlideLegalRegion(addSlidePont(touchX, touchY, 0));
						BaseSlideOperator.setSlideInput(false);
						mIsShiftUpdate = false;
						if (IMEServiceInfo.getKeyboardView() != null) {
							List<Keyboard.Key> keys = IMEServiceInfo.getKeyboardView().getKeyboard().getKeys();
							for (Keyboard.Key key : keys) {
								if (isTouchInside(key, touchX, touchY)) {
									mIsShiftUpdate = true;
									mDownKey = key;
									iqlog.i(mTag,"mDownKey:" + mDownKey);
									break;
								}
							}
						}
						mShiftState = KEYBOARD_SHIFT_NONE;
						if (IMEServiceInfo.getKeyboardView() != null) {
							KeyboardFramwork keyboard = (KeyboardFramwork) IMEServiceInfo.getKeyboardView().getKeyboard();
							// Captures the shift state at touch down so the slide keeps it.
							if (keyboard.isShiftOn()) {
								mShiftState = KEYBOARD_SHIFT_ONCE;
							} else if (keyboard.isShiftLocked()) {
								mShiftState = KEYBOARD_SHIFT_LOCK;
							}
						}
					} else {
						BaseSlideOperator.setSlideLegalRegion(false);
					}
					stopUpdateCandidate();
					break;
				case MotionEvent.ACTION_UP:
					if(BaseSlideOperator.isSlideLegalRegion()){
						addSlidePont(touchX, touchY, 1);
					}
					if (BaseSlideOperator.isSlideInput() && BaseSlideOperator.isSlideLegalRegion()) {
						updateSlideCandidate(touchX, touchY);
					}
				// Falls through from up into clearPath so the path is cleared after the last
				// update.
				default:
					clearPath();
					break;
				case MotionEvent.ACTION_MOVE:
					if(BaseSlideOperator.isSlideLegalRegion()){
						// Becomes a slide once the path has moved more than the gap from its first
						// point.
						if (!BaseSlideOperator.isSlideInput() && isSlideOperator(mSlideX, mSlideY, mSlideGap)) {
							BaseSlideOperator.setSlideInput(true);
							PopupWindowController.closePreview();
							// Any text already being composed is committed with a space before the
							// slide word starts.
							if (IMECommonOperator.getComposing().length() > 0 && IMEServiceInfo.getService() != null){
								IMECommonOperator.sendCompoTextAndClearAll();
								IMECommonOperator.sendSpace();
								mShiftState = KEYBOARD_SHIFT_NONE;
								if (IMEServiceInfo.getKeyboardView() != null) {
									KeyboardFramwork keyboard = (KeyboardFramwork) IMEServiceInfo.getKeyboardView().getKeyboard();
									if (keyboard.isShiftOn()) {
										mShiftState = KEYBOARD_SHIFT_ONCE;
									} else if (keyboard.isShiftLocked()) {
										mShiftState = KEYBOARD_SHIFT_LOCK;
									}
								}
							}
						}
						// Candidate updates are throttled to one per 150 ms.
						if (BaseSlideOperator.isSlideInput() && System.currentTimeMillis() - mSlideUpdateTime > 150) {
							mSlideUpdateTime = System.currentTimeMillis();
							updateSlideCandidate(touchX, touchY);
						}
						if (BaseSlideOperator.isSlideInput() && mDownKey != null && !isTouchInside(mDownKey, touchX, touchY)) {

							// once the slide leaves the pressed key, update the shift state
							// from the shift lock or the editor's caps mode
							if(mIsShiftUpdate){
								mIsShiftUpdate = false;

								EditorInfo attr = IMEServiceInfo.getService().getCurrentInputEditorInfo();
								KeyboardViewFramework keyboard = IMEServiceInfo.getKeyboardView();
								InputConnection ic = IMEServiceInfo.getService().getCurrentInputConnection();

								if(attr != null && keyboard != null && BaseKeyboardSwitcher.isAlphabetMode() && ic != null){

									if(((KeyboardFramwork)keyboard.getKeyboard()).isShiftLocked()){
										keyboard.setShifted(true);
										((KeyboardFramwork)keyboard.getKeyboard()).setShiftIconState(2);
									} else {
										int caps = 0;
										if (IQQIConfig.Settings.AUTO_CAPS_ON_FIRST_LETTER && attr.inputType != InputType.TYPE_NULL) {
											caps = ic.getCursorCapsMode(attr.inputType);
										}

										if(caps == TextUtils.CAP_MODE_CHARACTERS) {
											keyboard.setShifted(true);
											((KeyboardFramwork)keyboard.getKeyboard()).setShiftIconState(2);
										} else {
											keyboard.setShifted(false);
											((KeyboardFramwork)keyboard.getKeyboard()).setShiftIconState(0);
										}
									}

								}

							}


						}
						mSlideX.add(touchX);
						mSlideY.add(touchY);
						addSlidePont(touchX, touchY, 2);
					}
					break;
			}
		}

		public void clearPath() {
			mSlideX.clear();
			mSlideY.clear();
		}

		/**
		 * Needs more than two points; compares the last two points with the first.
		 */
		public boolean isSlideOperator(ArrayList<Float> x, ArrayList<Float> y, int gap) {

			if (x != null) {
				if (x.size() > 2) {
					int size = x.size() -1;

					float dis = (float) IQQIFunction.absDistance(x.get(size), y.get(size), x.get(0), y.get(0));
					float dis2 = (float) IQQIFunction.absDistance(x.get(size -1 ), y.get(size -1), x.get(0), y.get(0));
					if(dis > gap || dis2 > gap){
						return true;
					}
				}
			}
			return false;
		}

		public boolean addSlidePont(float x, float y, int action){
			// Points on or below the space key's top, or within the first row, are rejected.
			if(mSpace == null || y >= mSpace.y){
				return false;
			}
			if(mFirst == null || y <= mFirst.y + mFirst.height){
				return false;
			}
			try {
				JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod.SearchTyping.SearchTyping",
					"slidePoint", new Class[] { int.class , int.class , int.class , int.class }, new Object[] { (int)x ,(int)y, 0, action });
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		public void drawSlideLine(Canvas canvas) {
			final int lineLength = 4;
			int numberOfCoordinate = mSlideX.size();
			float p = mSizeBase;
			// Draws only the newest four points, and needs at least four recorded.
			if (numberOfCoordinate > 3) {
				int backwardPointer = lineLength
						> numberOfCoordinate ? numberOfCoordinate : lineLength;
				for (int i = numberOfCoordinate - backwardPointer; i < numberOfCoordinate; i++) {
					float x2 = (float) mSlideX.get(i);
					float y2 = (float) mSlideY.get(i);

					switch (i) {
						case 0:
						case 1:
						case 2:
							break;
						default:
							float x = (float) mSlideX.get(i - 2);
							float y = (float) mSlideY.get(i - 2);
							float x1 = (float) mSlideX.get(i - 1);
							float y1 = (float) mSlideY.get(i - 1);
							p = drawSlideLineSection(canvas, new float[] { x,
									x1, x2 }, new float[] { y, y1, y2 }, p);
							if (p > mSizeMax) {
								p = mSizeMax;

							}


							break;
					}
				}
			}

		}

		// Draws growing circles along a curve through the three points; returns the last radius
		private float drawSlideLineSection(Canvas canvas, float[] x, float[] y,
				float p) {
			float t = 0.15f;

			float sum = 0;
			for (int index = 0; index < x.length - 1; index++) {
				sum += IQQIFunction.absDistance(x[index],y[index],x[index+1],y[index+1]);
			}

			final float C_S_RATIO = 1.3f;
			// 0.55228 is the usual cubic circle-approximation factor, used here to scale the
			// spacing between circles along the curve.
			float ct = 0.5f * sum * 0.55228f;
			float f = p / ct * C_S_RATIO;
			// Only the middle part of the curve, t from 0.15 to 0.65, is drawn.
			while (t <= 0.65f) {
				int index = 0;
				// A cubic Bézier with the middle point used as both control points.
				float x_p = x[index] * (1 - t) * (1 - t) * (1 - t) + 3 * x[1] * t
						* (1 - t) * (1 - t) + 3 * x[1] * t * t * (1 - t) + x[2]
						* t * t * t;
				float y_p = y[index] * (1 - t) * (1 - t) * (1 - t) + 3 * y[1] * t
						* (1 - t) * (1 - t) + 3 * y[1] * t * t * (1 - t) + y[2]
						* t * t * t;

				p += mSizeGap;
				if (p > mSizeMax) {
					p = mSizeMax;
				}

				f = p / ct * C_S_RATIO;

				canvas.drawCircle(x_p , y_p , p, mSlidePaint);

				// Step size grows with the radius, so larger circles sit further apart.
				t = t + f;
			}

			return p;

		}

		public void stopUpdateCandidate() {
			// Cancels all pending candidate lookups so stale results do not replace newer ones.
			for (int i = 0; i < mUpdateTasks.size(); i++) {
				IQQIFunction.cancelAsyncTask(mUpdateTasks.get(i));
			}
			mUpdateTasks.clear();
		}

		@TargetApi(11)
		private void updateSlideCandidate(float x, float y) {
			try {
				JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod.SearchTyping.SearchTyping",
					"slidePoint", new Class[] { int.class , int.class , int.class , int.class }, new Object[] { (int)x ,(int)y, 0 , mShiftState });
			} catch (Exception e) {
				e.printStackTrace();
			}
			stopUpdateCandidate();
			updateCandidateAsync task = new updateCandidateAsync();

			// Uses the thread pool from Honeycomb on, so lookups are not queued behind other
			// tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
			else
				task.execute(new String[] {});
			mUpdateTasks.add(task);
		}

		private class updateCandidateAsync extends
				AsyncTask<String, Long, List<CharSequence>> {

			@Override
			protected List<CharSequence> doInBackground(String... params) {
				List<CharSequence> candidate = null;
				try {
					candidate =  (List<CharSequence>) JavaReflect
							.invokeStaticMethod(
									"iqt.iqqi.inputmethod.SearchTyping.SearchTyping",
									"getSlideCandidate", new Class[] {},
									new Object[] {});

				} catch (Exception e) {
					e.printStackTrace();
				}
				return candidate;
			}

			@Override
			protected void onPostExecute(List<CharSequence> result) {
				if (result != null && result.size() > 0) {
					if (IMEServiceInfo.getCandidateView() != null) {
						IMEServiceInfo.getCandidateView().setSuggestions(result, true, true, false);
						// The first candidate becomes the composing text and replaces earlier
						// slide composing state.
						BaseSlideOperator.resetComposingValue();
						IMECommonOperator.setComposing(new StringBuilder((String) result.get(0)));
						IMECommonOperator.setComposingText((String) result.get(0), false);
						BaseSlideOperator.setSlideInputCandidate(true);
					}
				}
			}
		}

		public void setKeySpace(Keyboard.Key space){
			mSpace = space;
		}

		public void setKeyFirstRow(Keyboard.Key first){
			mFirst = first;
			// The slide threshold is a quarter of a first-row key width; e.g. a 100-pixel key
			// gives 25.
			mSlideGap = mFirst.width / 4;
		}
	}
}
