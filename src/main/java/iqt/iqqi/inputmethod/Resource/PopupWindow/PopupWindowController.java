package iqt.iqqi.inputmethod.Resource.PopupWindow;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.view.View;

import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;

/**
 * Static holder for each kind of IME popup. Each getter creates its window lazily, and close
 * methods both close it and clear the reference.
 */
public class PopupWindowController {
	private static final String TAG = "PopupWindowController";
	private static Context mContext;
	private static DomainNamePopupWindow mDomainName;
	private static ComposingBuffer mComposing;
	private static SituationCandidate mSituationCandidate;
	private static NotePopupWindow mNotePopupWindow;
	private static PreviewPopupWindow mPreviewPopupWindow;
	private static PopupKeyboard mPopupKeyboard;
	private static HotPhrasePopupWindow mHotPopupWindow;

	/**
	 * Must be called before the show methods that pass mContext to their windows.
	 */
	public static void initial(Context context) {
		mContext = context;
	}

	public static void showHotPhrasePopupWindow(ArrayList<String> key, ArrayList<ArrayList<String>> words) {
		mHotPopupWindow = HotPhrasePopupWindow.getHotPhrasePopupWindow(mContext);
		mHotPopupWindow.show(key, words);
		if (mComposing != null) {
			if (mComposing.isShow()) {
				// When the composing window is up, the hot phrase window is raised by that
				// window's height so the two do not overlap.
				mHotPopupWindow.setWindowOffset(0, -mComposing.getWindowHeight());
			}
		}
	}

	public static void closeHotPhrasePopupWindow() {
		if (mHotPopupWindow != null) {
			mHotPopupWindow.close();
			mHotPopupWindow = null;
		}
	}

	public static void showDomainNamePopupWindow() {
		mDomainName = DomainNamePopupWindow.getDomainNamePopupWindow(mContext);
		mDomainName.show();
	}

	public static void closeDomainNamePopupWindow() {
		if (mDomainName != null) {
			mDomainName.close();
			mDomainName = null;
		}
	}
	
	public static DomainNamePopupWindow getDomainNamePopupWindow() {
		return mDomainName;
	}
	
	public static void showComposingPopupWindow(String string, boolean bg) {
		if (mComposing==null)
			mComposing = getComposingBuffer();
		mComposing.show(string, bg);
	}
	
	public static void closeComposingPopupWindow(){
		if (mComposing != null){
			mComposing.close();
			mComposing = null;
		}
	}
	
	public static ComposingBuffer getComposingBuffer(){
		if (mComposing == null){
			mComposing = new ComposingBuffer(IMEServiceInfo.getService(),IMEServiceInfo.getKeyboardView());
			// When the window closes itself, this listener clears the cached reference so the next
			// get builds a fresh window.
			mComposing.setCloseListener(new ComposingBuffer.OnCloseListener() {
				public void onClick() {
					mComposing = null;
				}
			});
		}
		return mComposing;
	}
	
	public static int getComposingBufferHeight() {
		return mComposing != null ? mComposing.getHeight() : 0;
	}
	
	public static void showSituationInfo(String[] situation){
		if (situation != null){
			// A null array closes the situation window. It goes through the getter, so it first
			// creates a window when none exists.
			getSituationCandidate().showSituationInfo(situation,false);
		}else{
			getSituationCandidate().close();
		}
	}
	
	public static void closeSituationCandidate() {
		 if (mSituationCandidate !=null) {
			 mSituationCandidate.close();
			 mSituationCandidate = null;
		 }
	}
	
	public static SituationCandidate getSituationCandidate() {
		if (mSituationCandidate == null){
			mSituationCandidate = new SituationCandidate(IMEServiceInfo.getService(),IMEServiceInfo.getKeyboardView());
			mSituationCandidate.setCloseListener(new SituationCandidate.OnCloseListener() {
				public void onClick() {
					mSituationCandidate = null;
				}
			});
		}
		return mSituationCandidate;
	}
	
	public static void showNotePopupWindow(String[] info) {
		if (info != null){
			getNotePopupWindow().showNotePopupWindow(info,false);
		}else{
			getNotePopupWindow().close();
		}
	}
	
	public static NotePopupWindow getNotePopupWindow() {
		if (mNotePopupWindow == null){
			mNotePopupWindow = new NotePopupWindow(IMEServiceInfo.getService(),IMEServiceInfo.getCandidateViewContainer());
			mNotePopupWindow.setCloseListener(new NotePopupWindow.OnCloseListener() {
				public void onClick() {
					mNotePopupWindow = null;
				}
			});
		}
		return mNotePopupWindow;
	}

	public static void closeNotePopupWindow() {
		if (mNotePopupWindow != null){
			mNotePopupWindow.close();
			mNotePopupWindow = null;
		}
	}
	
	public static void initialPreview(View parent, int x, int y, Keyboard.Key key) {
		// Each call replaces the previous preview without closing it, so callers should call
		// closePreview first.
		mPreviewPopupWindow = new PreviewPopupWindow(mContext, parent, x, y, key);
	}

	public static void showPreview() {
		if (mPreviewPopupWindow != null) {
			mPreviewPopupWindow.showPreview();
		}
	}

	public static void closePreview() {
		iqlog.i(TAG, "closePreview");
		if (mPreviewPopupWindow != null) {
			mPreviewPopupWindow.close();
			mPreviewPopupWindow = null;
		}
	}

	public static boolean isPreviewShow() {
		return mPreviewPopupWindow != null ? mPreviewPopupWindow.isShow()
				: false;
	}
	
	public static void showPopupKeyboard(View parentview, Keyboard.Key popupKey){
		// Replaces any earlier popup keyboard without dismissing it.
		mPopupKeyboard = new PopupKeyboard(mContext, parentview,popupKey);		
	}

	public static boolean isPopupKeyboardShow() {
		return mPopupKeyboard != null ? mPopupKeyboard.isShow()
				: false;
	}

	public static void closePopupKeyboard(){
		if (mPopupKeyboard != null){
			// The reference is kept after closing, but isShow then reports false because the
			// popup's own window is cleared.
			mPopupKeyboard.closePopupKeyboard();
		}
	}
		
	/**
	 * Closes every popup except the popup keyboard.
	 */
	public static void clearPopupWindow(){
		closeDomainNamePopupWindow();
		closeComposingPopupWindow();
		closeSituationCandidate();
		closeNotePopupWindow();
		closePreview();		
		closeHotPhrasePopupWindow();
	}

}
