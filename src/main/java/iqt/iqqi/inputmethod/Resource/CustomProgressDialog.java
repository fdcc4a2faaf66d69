package iqt.iqqi.inputmethod.Resource;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Constructor;

/**
 * Loading dialog showing an animated image and an optional close glyph.
 */
public class CustomProgressDialog {
	
	/* Widgets */
	private TextView mTitle;
    private TextView mClose;
	private ImageView mLoading;
	
    /* AnimationDrawable */
    private AnimationDrawable mAnimationDrawable;
	/* Dialog */
	private AlertDialog mAlertDialog;
	
	/* Context */
	private Context mContext = null;
	
	/* Singleton */
	private static CustomProgressDialog mInstance = null;
	/**
	 * The arguments are used only on first creation; later calls return the existing instance
	 * until dismiss clears it.
	 */
	public static CustomProgressDialog getInstance(Context context, int resId, OnClickListener l) {
		if(mInstance == null) {
			mInstance = new CustomProgressDialog(context, resId, l);
		}
		return mInstance;
	}
	
	@SuppressLint("NewApi")
	public CustomProgressDialog(Context context, int resId, final OnClickListener l) {
		this.mContext = context;
		if(mContext != null) {
	        // A null context skips building, so mAlertDialog stays null and show or setCancelable
	        // would throw.
	        AlertDialog.Builder mBuilder = getDialogBuilder(context, AlertDialog.THEME_HOLO_LIGHT);
	        LayoutInflater mInflater = mContext != null ? (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) : null;
		    View mView = mInflater.inflate(R.layout.iqqi_custom_progress_dialog, null);	        
		    
	        mTitle = (TextView) mView.findViewById(R.id.iqqi_custom_progress_dialog_title);
	        mClose = (TextView) mView.findViewById(R.id.iqqi_custom_progress_dialog_close);
		    mLoading = (ImageView) mView.findViewById(R.id.iqqi_custom_progress_dialog_loading);
		    
		    mClose.setTypeface(IMECommonOperator.getIQQIFont());
		    // Draws code point U+125E from the IQQI font.
		    mClose.setText(new String(Character.toChars(Integer.parseInt("125E", 16))));
		    mLoading.setImageResource(resId);
		    
		    int width;
			if(mContext.getResources().getDisplayMetrics().widthPixels < mContext.getResources().getDisplayMetrics().heightPixels){
				// Uses 2/3 of the shorter screen side for width, keeping the image at a 4:1
				// width-to-height ratio.
				width = mContext.getResources().getDisplayMetrics().widthPixels * 2/3;
			}
			else{
				width = mContext.getResources().getDisplayMetrics().heightPixels * 2/3;
			}
	         
		   
	        mLoading.getLayoutParams().width = width;
	        mLoading.getLayoutParams().height = width/4;
	        
		    if(l != null) {
		    	mClose.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						l.onClick(v);
					}
				});
		    }else{
		    	// With no listener the close control is hidden.
		    	mClose.setVisibility(View.GONE);
		    }
		    mTitle.setVisibility(View.GONE);
		    // The image resource must be an AnimationDrawable or this cast throws.
		    mAnimationDrawable  = (AnimationDrawable) mLoading.getDrawable();
		    mAnimationDrawable.start();
		    mBuilder.setView(mView);
		    mAlertDialog = mBuilder.create();
		}
	}
	
	public void setCancelable(boolean bool) {
	    mAlertDialog.setCancelable(bool);
	}
	
	/**
	 * Flags control stuff like HARD_INPUT and ALT_FOCUSABLE_IM
	 */
	public Window getWindow() {
	    return mAlertDialog.getWindow();
	}

	public void show() {
	    mAlertDialog.show();
	}

	public void dismiss() {
	    if(mAlertDialog != null) {
	        mAlertDialog.dismiss();
	        mAlertDialog = null;
	        // Clearing the instance makes the next getInstance build a fresh dialog.
	        mInstance = null;
	    }
	}	
	
	/**
	 * Is dialog showing
	 */
	public boolean isShowing() {
		if(mAlertDialog != null) {
			return mAlertDialog.isShowing();
		}
		return false;
	}
	
	public void setTitle(Object strTitle) {
        String title = "";
        
        // Accepts a String or an Integer string-resource ID; any other type shows an empty title.
        if(strTitle instanceof String)
            title = (String) strTitle;
        else if(strTitle instanceof Integer) 
            title = mContext.getString(((Integer) strTitle).intValue());
        
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setTextColor(Color.GRAY);    
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, IMECommonOperator.getKeyBoardTextSize());
        mTitle.setText(title);
    }
	
	public void setMessage(String strMessage) {
		// Does not make the title visible, so it shows only after setTitle.
		mTitle.setText(strMessage);
	}
	
	/**
	 * Uses reflection to pick the two-argument themed Builder on API 11 and above, and falls back
	 * to the single-argument constructor otherwise or on any failure.
	 */
	public static AlertDialog.Builder getDialogBuilder(Context context, int theme) {
		Object result = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				Class<?> clz = Class.forName("android.app.AlertDialog$Builder");
				try {
					Constructor<?> constructor; 
					Constructor<?>[] constructorArray = clz.getConstructors();
					for(int i=0,len=constructorArray.length; i<len; i++) {
						constructor = constructorArray[i];
						if(constructor.getParameterTypes().length == 2) {
							result =  constructor.newInstance(context, theme);
							return (AlertDialog.Builder) result;
						}
					}
				} catch (Exception  e) {
					// fall back to the default builder
				}

			} catch (ClassNotFoundException e) {
				// fall back to the default builder
			}
		}

		result = new AlertDialog.Builder(context);
		return (AlertDialog.Builder) result;
	}

}
