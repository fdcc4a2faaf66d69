package com.dalviria.iqqijni.f.preference;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.dalviria.iqqijni.f.IMEController;
import com.dalviria.iqqijni.f.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Loads every contact display name when constructed, then feeds them one at a time through a
 * Handler, learning each into the word store and showing progress in a popup. The TextSwitcher's
 * two child views come from makeView().
 */
public class ContactNameImport implements ViewSwitcher.ViewFactory{
	
	private final String TAG = ContactNameImport.class.getSimpleName();
	
	private Context mContext = null;
	private Cursor mContactsName = null;
	
	private View mImportView = null;
	private View mBackGroundView = null;
	private TextView mNameView = null;
	private TextSwitcher mNameSwitcher = null;
	private ProgressBar mNameProgressBar = null;
	private ArrayList<String> mNameList;
	
	private Handler mHandler = new Handler();
	private boolean mAutoImport = false;
	private OnFinishListener mFinishListener = null;
	private PopupWindow mPopupImportView = null;
	private PopupWindow mPopupBackGroundView = null;
	
	private int mPopupViewWidth = 0;
	private int mPopupViewHeight = 0;
	
	/**
	 * Processes one name per run and reposts itself every 50 ms until the list is done. The count
	 * is kept here, not per import, so it returns to 0 only when a run reaches the end; stopping
	 * mid-run leaves it where it stopped.
	 */
	private Runnable updateName = new Runnable() {
		private int count = 0;
		
		@Override
		public void run() {
			// Contacts with no display name give null entries; they still advance the count and
			// the progress bar.
			String name = mNameList.get(count);
			
			if(name != null){
				importToDB(name);
				if(!mAutoImport){
					mNameSwitcher.setText(name);
				}
			}
			
			count++;
			
			mNameProgressBar.setProgress(count);
			
			if(mAutoImport){
				View mPopupParent = IMEController.getKeyboardView();
			  	if(mPopupParent != null){
			  		// The auto popup is 80% of the keyboard width. Its height is half the keyboard
			  		// height in portrait and 70% in landscape, so on a 600 px keyboard it is 300
			  		// or 420.
			  		mPopupViewHeight = (int) (mPopupParent.getHeight() * getHeightParams());
					mPopupViewWidth = (int) (mPopupParent.getWidth() * 0.8);
			  	}
			  	
				// The backdrop covers the keyboard plus the candidate row. This expects the
				// candidate-height setting to hold a decimal integer; anything else throws
				// NumberFormatException.
				final int candidateHeight = Integer.parseInt(IQQIConfig.Settings.USER_SETTINGS.get(
						mContext.getResources().getString(R.string.iqqi_setting_keyboard_candidate_key)));
				
				// The first time the popups are not yet shown, so showing is posted to the
				// keyboard view's queue. Later ticks only resize the already-visible window.
				if(mPopupBackGroundView.isShowing()){
					if(mPopupParent != null) mPopupBackGroundView.update(0, 0, mPopupParent.getWidth(), 
							mPopupParent.getHeight() + candidateHeight);
				}else{
					if(mPopupParent != null){
						final View showView = mPopupParent;
						mPopupParent.post(new Runnable() {
	                        public void run() {
	                        	mPopupBackGroundView.setWidth(showView.getWidth());
	                        	mPopupBackGroundView.setHeight(showView.getHeight() + candidateHeight);
	                        	mPopupBackGroundView.showAtLocation(showView, Gravity.NO_GRAVITY, 0, 0);
	                        }
						});
					}
				}
				
				if(mPopupImportView.isShowing()){
					mPopupImportView.update(0, 0, mPopupViewWidth, mPopupViewHeight);
				}else{
					if(mPopupParent != null){
						final View showView = mPopupParent;
						mPopupParent.post(new Runnable() {
	                        public void run() {
	                        	mPopupImportView.setWidth(mPopupViewWidth);
	                        	mPopupImportView.setHeight(mPopupViewHeight);
	                              mPopupImportView.showAtLocation(showView, Gravity.CENTER, 0, 0);
	                        }
						});
					}
				}
			}
			
			if(count < mNameList.size()){
				mHandler.postDelayed(this, 50);
			}else{
				count = 0;
				// After the last name the result text appears 500 ms later, and the dialog closes
				// 2 s after that.
				mHandler.postDelayed(showResult, 500);
			}
		}
		
		private double getHeightParams(){
			DisplayMetrics mDispMets = new DisplayMetrics();
			mDispMets = mContext.getResources().getDisplayMetrics();
			int height = mDispMets.heightPixels;
			int width = mDispMets.widthPixels;
			if(height > width){
				return 0.5;
			}else{
				return 0.7;
			}
		}
		
		// Splits a name into two space-joined buffers: code points up to 0xFF (Latin-1) and code
		// points up to 0xFFFF. Spaces are dropped. A space is added inside a buffer only when that
		// script's characters are not adjacent in the source, so "Ann 李" gives en "Ann" and ch
		// "李".
		private void importToDB(String str){
			
			int chr;
			
			int chBegin = -1;
			int enBegin = -1;
			
			StringBuffer chBuffer = new StringBuffer();
			StringBuffer enBuffer = new StringBuffer();
			
			for(int i = 0; i < str.length(); i++){
				// The loop steps by char index. A supplementary code point (above 0xFFFF) matches
				// neither branch and is skipped; its low surrogate is also read alone and skipped.
				chr = str.codePointAt(i);
				if(chr != 0x20){
					// 2-byte parser
					if(chr <= 0x00FF){ 
						if(enBegin >= 0){
							if(enBegin + 1 != i){
								enBuffer.append((char) 0x20);
							}
						}
						
						enBuffer.append((char) chr);
						enBegin = i;
						
					}
					// >2-byte handler
					else if(chr <= 0xFFFF && !Character.isLowSurrogate((char) chr)){ 
						if(chBegin >= 0){
							if(chBegin + 1 != i){
								chBuffer.append((char) 0x20);
							}
						}
						
						chBuffer.append((char) chr);
						chBegin = i;
					}
				}
			}
			
			// When SearchTyping is active only the Latin part is learned, through that module.
			// Otherwise the CJK part and the Latin part are each learned into the SC engine.
			if (IMEController.isIMEAlive("SearchTyping")){
				learnEnName_Dejavu(enBuffer);
			} else {
				learnChName(chBuffer);
				learnEnName(enBuffer);
			}
			
		}
        // Learns only CJK tokens of 2 to 10 characters. Up to 50 spellings are requested per
        // token, and the word is learned once under each spelling returned.
        private void learnChName(StringBuffer chName) {
 
            if (chName.length() > 0) {
                String[] name = chName.toString().split(" ");
                if (name.length > 0) {
                    for (String str : name) {
                        if (str.length() >= 2 && str.length() <= 10) {
                            String[] trySpellings = new String[50];
                            int ret = iqqijni.IQ_GetSpellingData_SC(2, str, 50, trySpellings, 0, false);
                            for (int i = 0; i < ret && i < trySpellings.length; i++) {
                                iqqijni.IQ_LearnWord_SC(2, trySpellings[i], str);
                            }
                        }
                    }
                }
            }
        }

        // Learns Latin tokens of 3 to 15 characters into engine 0, with the word as its own
        // spelling. For a token containing '@', only the part before it is kept, so "bob@mail"
        // learns "bob".
        private void learnEnName(StringBuffer enName) { 
            if (enName.length() > 0) {
                String[] name = enName.toString().split(" ");
                if (name.length > 0) {
                    String chk;
                    String[] tmp = null;
                    for (String str : name) {
                        chk = str;
                        if (str.contains("@")){
                            tmp = str.split("@");
                            if (tmp.length > 0){
                                chk = tmp[0];
                            }
                        }
						if (chk.length() >= 3 && chk.length() <= 15) {
							iqqijni.IQ_LearnWord_SC(0, chk, chk);
						}
                    }
                }
            }
        }
		
		// Always imports the whole Latin string. When it has several tokens, each token of at
		// least 5 characters is also imported on its own.
		private void learnEnName_Dejavu(StringBuffer enName){
			if(enName.length() > 0){
				importTextBuffer(enName.toString());
				
				String[] name = enName.toString().split(" ");
				if(name.length > 1){
					for(String str : name){
						if(str.length() >= 5){
							importTextBuffer(str);
						}
					}
				}
			}
		}
		
		// Calls SearchTyping.importTextBuffer statically through reflection, so this class
		// compiles without that module. Any lookup or invocation failure is printed and returns
		// false.
		private boolean importTextBuffer(String str){
			
			Class<?> iqtSearchTyping;
	    	boolean result = false;
			try {
				iqtSearchTyping = Class.forName("iqt.iqqi.inputmethod.SearchTyping.SearchTyping");
				Method importTextBuffer;
		    	importTextBuffer = iqtSearchTyping.getMethod("importTextBuffer",  String.class);
		    	Object obj = importTextBuffer.invoke(null, str);
		    	result = (Boolean) obj;
			
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
	    	
	    	return result;
		}
	};
	
	public ContactNameImport(Context context){
		mContext = context;
		
		mImportView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.com_dalviria_iqqijni_dialog_contact_import, null);
		
		mBackGroundView =  ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.com_dalviria_iqqijni_dialog_contact_background, null);
		
		mNameView = (TextView) mImportView.findViewById(R.id.iqqi_textview_contact_name);
		
		mNameSwitcher = (TextSwitcher) mImportView.findViewById(R.id.iqqi_textSwitcher_contact_showName);
		mNameSwitcher.setFactory(this);
		
		mNameProgressBar = (ProgressBar) mImportView.findViewById(R.id.iqqi_progressbar_import_name);
		
		Animation in = AnimationUtils.loadAnimation(context, android.R.anim.fade_in); 
		Animation out = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);  
		mNameSwitcher.setInAnimation(in);
		mNameSwitcher.setOutAnimation(out);
		
			// The query runs on the caller's thread, and the cursor is read to the end and then
			// closed here.
			mContactsName = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
			mNameList = new ArrayList<String>();
	    	
	    	while(mContactsName.moveToNext()){
	    		mNameList.add(mContactsName.getString(mContactsName.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
	    	}
	    	mContactsName.close();
	}
	
	public void importName(){
		mAutoImport = false;
		
		int nameSize = mNameList.size();
		
		if(nameSize > 0){
			
			mNameProgressBar.setMax(nameSize);
			mNameProgressBar.setProgress(0);
			
			// Only manual mode reaches the toast branch below, so an empty contact list is
			// reported to the user only here.
			mHandler.post(updateName);
		}else{
			mHandler.postDelayed(closeDialog, 500);
			IMEController.showToast(mContext, "No Contact Names", Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * Auto mode builds two clipping-free popups over the keyboard: a full-size backdrop and a
	 * centered progress panel. updateName shows them on its first tick.
	 */
	public void importName_Auto(){
		mAutoImport = true;
		
		mPopupImportView = new PopupWindow(mContext);
		mPopupImportView.setContentView(mImportView);
		mPopupImportView.setClippingEnabled(false);
		mPopupImportView.setBackgroundDrawable(null);
		
		mPopupBackGroundView = new PopupWindow(mContext);
		mPopupBackGroundView.setContentView(mBackGroundView);
		mPopupBackGroundView.setBackgroundDrawable(null);
		mPopupBackGroundView.setClippingEnabled(false);
		
		mNameView.setText("");
		
		String showWaiting = mContext.getResources().getString(R.string.iqqi_setting_contact_import_waiting);
		mNameSwitcher.setText(showWaiting);
		
		int nameSize = mNameList.size();
		
		if(nameSize > 0){
			
			mNameProgressBar.setMax(nameSize);
			mNameProgressBar.setProgress(0);
			
			mHandler.post(updateName);
		}else{
			mHandler.postDelayed(closeDialog, 500);
		}
	}
	
	/**
	 * Removes only pending updateName ticks. A showResult or closeDialog already posted still
	 * runs, and the popups are not dismissed here.
	 */
	public void stopImportName(){
		
		mHandler.removeCallbacks(updateName);
	}
	
	public View getImportView(){
		return mImportView;
	}
	
	@Override
	public View makeView() {
		TextView t = new TextView(mContext);
		t.setGravity(Gravity.LEFT);
		TextView mTextView = t;
		mTextView.setTextSize(15);
		mTextView.setTextColor(Color.WHITE);
		return mTextView;
	}
	
	private Runnable showResult = new Runnable(){

		@Override
		public void run() {
			if(!mAutoImport){
				String showResult = mContext.getResources().getString(R.string.iqqi_setting_contact_import_finish);
				showResult = String.format(showResult, mNameList.size());
				mNameSwitcher.setText(showResult);
			}else{
				String showFinish = mContext.getResources().getString(R.string.iqqi_general_done);
				mNameSwitcher.setText(showFinish);
			}
			
			mNameView.setVisibility(View.GONE);
			mHandler.postDelayed(closeDialog, 2000);
		}
	};
	
	private Runnable closeDialog = new Runnable() {

		@Override
		public void run() {
			
			if(mFinishListener != null){
				mFinishListener.onClick();
			}
			
			// Only auto mode owns popups to dismiss. The flag is cleared here so a later manual
			// import starts clean.
			if(mAutoImport){
				mAutoImport = false;
				if(mPopupImportView.isShowing()){
					mPopupImportView.dismiss();
				}
				if(mPopupBackGroundView.isShowing()){
					mPopupBackGroundView.dismiss();
				}
			}
		}
	};
	
	public void setFinishListener(OnFinishListener Listener){
		mFinishListener = Listener;
	}
	
	public interface OnFinishListener{
	    public void onClick();
	}
}
