package com.dalviria.iqqijni.IMEView;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IQQIPathOperator;
import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * Container for the keyboard view and the handwriting area; remote-mode drawables are static, so
 * every instance shares the last loaded image per orientation.
 */
public class BaseKeyboardViewContainer extends KeyboardViewContainerFramework{
	private String TAG = "===" + BaseKeyboardViewContainer.class.getSimpleName();
	private LinearLayout mHandWriting_ViewGroup;
	private BaseKeyboardView mInputView;
	private static Drawable mRemote_Landscape;
	private static Drawable mRemote_Portrait;
	private Context mContext;
	
	public BaseKeyboardViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	@Override
	public void initalView() {
		iqlog.i(TAG, "initalView()");
		// Views are looked up once and cached; repeated calls keep the first result.
		if (mInputView == null) mInputView = (BaseKeyboardView) findViewById(R.id.service_keyboardView);
		if(mHandWriting_ViewGroup == null) mHandWriting_ViewGroup = (LinearLayout) findViewById(R.id.service_handwriting_group);
	}

	@Override
	public KeyboardViewFramework getKeyboardView() {
		iqlog.i(TAG, "getKeyboardView()");
		// Each request for the keyboard view also refreshes handwriting-area visibility, so
		// initalView must have run first or the group is null.
		closeInputView();
		return mInputView;
	}

	private void closeInputView(){
		iqlog.i(TAG, "closeInputView()");
		// 手寫區僅於手寫鍵盤且非全螢幕輸入時顯示
		if(IMEController.isHandWritingKeyboard() && !IMECommonOperator.isFullScreenInput(mContext)) mHandWriting_ViewGroup.setVisibility(View.VISIBLE);
		else mHandWriting_ViewGroup.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event){
		// Returning false never consumes the touch, so it keeps going to the child views.
		return false;
	}
	
	@Override
	public View getHandWritingViewGroup() {
		return mHandWriting_ViewGroup;
	}
	
	/**
	 * Loads the remote-mode image for one orientation from app storage; if no matching file
	 * exists, the cached drawable for that orientation is left unchanged.
	 */
	public void readRemoteDrawable(Context context, String orientation){
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(mContext);
		String mCompany = setting.getString(context.getString(R.string.iqqi_feature_remote_key_company), null);
		int mType = setting.getInt(context.getString(R.string.iqqi_feature_remote_key_type), -1);
		// Proceeds when either value is set, so a null company can still reach the path builder
		// when only the type is positive.
		if(mCompany != null||mType > 0) {
			IQQIPathOperator path = new IQQIPathOperator();
			String mPath = path.getFilePath(context.getFilesDir().toString(), "", "", mContext.getPackageName(), mCompany, String.valueOf(mType), orientation);
			if(FileHelper.isFileExist(mPath)){
				// Any orientation other than exactly "Landscape" is stored as portrait.
				if(orientation.equals("Landscape")) 
					mRemote_Landscape = Drawable.createFromPath(mPath);
				else 
					mRemote_Portrait = Drawable.createFromPath(mPath);
			}
		}
	}
	
	public Drawable getRemoteModeLandscape(){
		return mRemote_Landscape;
	}
	
	public Drawable getRemoteModePortrait(){
		return mRemote_Portrait;
	}
	
}
