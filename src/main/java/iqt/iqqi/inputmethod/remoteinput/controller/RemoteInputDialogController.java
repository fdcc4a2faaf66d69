package iqt.iqqi.inputmethod.remoteinput.controller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.remoteinput.R;

import java.lang.reflect.Constructor;

/**
 * Dialogs are held in static fields, so each kind has one live instance shared by all controllers.
 */
@SuppressLint("InflateParams")
public class RemoteInputDialogController {
	private String 				TAG 					= getClass().getSimpleName();
	private static AlertDialog 	mModeDialog;
	private static AlertDialog 	mServerWaitDialog;
	private static AlertDialog 	mClientWaitDialog;
	private static AlertDialog 	mMessageDialog;


	public static class Message{
		public String					title;
		public String 					message;
		public String 					cancel;
		public String 					positive;
		public View.OnClickListener                    positiveListener;
	}
	
	
	/**
	 * The dialog is attached to the keyboard's window token, because an input method has no
	 * activity window of its own.
	 */
	public void showModeDialog(Context mContext,ModeEventLinsener modelisenter ){
        LayoutInflater inflater = (LayoutInflater) 
        		mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.iqqi_remote_input_layout, null);
        // The theme is looked up by name; if it is missing, getIdentifier returns 0.
        int dialogThemeResId = mContext.getResources().getIdentifier("shadow_dialog_theme", "style", mContext.getPackageName());
        AlertDialog.Builder builder = getDialogBuilder(mContext, dialogThemeResId);
        builder.setView(layout);
        setModeEventListener(layout, modelisenter);
        
        mModeDialog = builder.create();
        Window window = mModeDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        // FLAG_ALT_FOCUSABLE_IM stops the dialog from interacting with the input method that owns
        // it.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        mModeDialog.show();
	}
	
	
	private void setModeEventListener(View layout, final ModeEventLinsener lisenter){
		ImageButton server = (ImageButton)layout.findViewById(R.id.iqt_iqqi_remote_input_imagebutton_server);
		ImageButton client = (ImageButton)layout.findViewById(R.id.iqt_iqqi_remote_input_imagebutton_client);
		Button cancel      = (Button)layout.findViewById(R.id.iqqi_remote_input_dialog_cancel);
		server.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each button dismisses the dialog before calling the listener.
				mModeDialog.dismiss();
				lisenter.server();
			}
		});
		client.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mModeDialog.dismiss();
				lisenter.client();
				
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mModeDialog.dismiss();
				lisenter.cancel();
			}
		});
	}
	

	/**
	 * The caller supplies the layout, and it must contain the iqqi_remote_input_dialog_cancel
	 * button.
	 */
	public void showServerWaitDialog(Context mContext, View layout, View.OnClickListener OnCncelLisener) {
		int dialogThemeResId = mContext.getResources().getIdentifier("shadow_dialog_theme", "style", mContext.getPackageName());
        AlertDialog.Builder builder = getDialogBuilder(mContext, dialogThemeResId);
		builder.setView(layout);
		Button cancel      = (Button)layout.findViewById(R.id.iqqi_remote_input_dialog_cancel);
		cancel.setOnClickListener(OnCncelLisener);
		mServerWaitDialog = builder.create();
        setDialogWindowPara(mServerWaitDialog);
        mServerWaitDialog.show();
        
	}
	
	public void closeServerWaitDialog(){
		iqlog.i(TAG, "closeServerWaitDialog");
		if(mServerWaitDialog != null){
			mServerWaitDialog.dismiss();
		}
	}
	
	/**
	 * Call this only after showServerWaitDialog; the dialog field is null until then.
	 */
	public boolean isShowServerWaitDialog() {
		return  mServerWaitDialog.isShowing();
	}
	
    public void showClientWaitDialog(Context mContext, View layout) {
        int dialogThemeResId = mContext.getResources().getIdentifier("shadow_dialog_theme", "style", mContext.getPackageName());
        AlertDialog.Builder builder = getDialogBuilder(mContext, dialogThemeResId);
        builder.setView(layout);
        mClientWaitDialog = builder.create();
        Window window = mClientWaitDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mClientWaitDialog.show();
        // The window attributes and flag are applied again after show().
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
	
	
	public void closeClientWaitDialog(){
		iqlog.i(TAG, "closeClientWaitDialog");
		if(mClientWaitDialog != null && mClientWaitDialog.isShowing()){
			mClientWaitDialog.dismiss();
		}
	}
	
	/**
	 * Call this only after showClientWaitDialog; the dialog field is null until then.
	 */
	public boolean isClientWaitDialog() {
		return  mClientWaitDialog.isShowing();
	}
	
	/**
	 * The message is built as text 1, then the device name, then text 2. The title stays null, so
	 * the title row stays hidden.
	 */
	public void showInterruption(Context mContext,String deviceName,final View.OnClickListener mIntr_YListener) {	
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		StringBuilder br = new StringBuilder();
		br.append(mContext.getString(R.string.remote_input_interruption_discription_1));
		br.append(deviceName);
		br.append(mContext.getString(R.string.remote_input_interruption_discription_2));
		builder.setMessage(br.toString());
		
		Message message = new Message();
		message.message   									= br.toString();
		message.cancel 										= mContext.getString(R.string.remote_input_text_cancel);
		message.positive 									= mContext.getString(R.string.remote_input_text_ok);
		message.positiveListener                        	= mIntr_YListener;


		showMessage(mContext, message);
		
	}
	
	public void closeMessageDialog() {
		if(mMessageDialog != null && mMessageDialog.isShowing()){
			mMessageDialog.dismiss();
		}
	}
	
	/**
	 * Any earlier message dialog is closed first, so only one is shown at a time. Errors raised
	 * while showing are swallowed.
	 */
	public void showMessage(Context mContext, Message message) {
		iqlog.i(TAG, "showMessage");
		try {
			closeMessageDialog();
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			View view = initMessageView(mContext, message);
			builder.setView(view);
			mMessageDialog = builder.create();
			setDialogWindowPara(mMessageDialog);
			mMessageDialog.show();
		} catch (Exception e) {
		}
	}
	
	private View initMessageView(Context mContext, Message message){
		LayoutInflater inflater = (LayoutInflater) 
				mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 View layout = inflater.inflate(R.layout.iqqi_remote_input_dialog_message, null);
		 // The title and positive rows are shown only when their texts are set; the cancel button
		 // is always shown.
		 if(message.title != null){
			 layout.findViewById(R.id.iqt_iqqi_remote_input_titile_layout).setVisibility(View.VISIBLE);
			 ((TextView)layout.findViewById(R.id.iqt_iqqi_remote_input_titile_textview)).setText(message.title);
		 }
		 if(message.positive != null){
			 layout.findViewById(R.id.iqqi_remote_input_dialog_layout_positive).setVisibility(View.VISIBLE);
			 Button positive = (Button)layout.findViewById(R.id.iqqi_remote_input_dialog_layout_positive_button);
			 positive.setText(message.positive);
			 positive.setOnClickListener(message.positiveListener);
		 }
		 ((TextView)layout.findViewById(R.id.iqt_iqqi_remote_input_content_textview)).setText(message.message);
		 Button cancel      = (Button)layout.findViewById(R.id.iqqi_remote_input_dialog_cancel);
		 cancel.setText(message.cancel);
		 cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMessageDialog.dismiss();
			}
		});
		return layout;
	}
	
	private void setDialogWindowPara(AlertDialog dialog) {
		Window window = dialog.getWindow();
		 WindowManager.LayoutParams lp = window.getAttributes();
		 lp.token = getWindowToken();
		 lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		 window.setAttributes(lp);
		 window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		
	}
	
	/**
	 * The two-argument Builder(Context, int) constructor is looked up by reflection. It falls back
	 * to the one-argument constructor, which uses no theme, before HONEYCOMB or when the lookup
	 * fails.
	 */
	private AlertDialog.Builder getDialogBuilder(Context mContext, int dialogThemeResId){
	    AlertDialog.Builder builder;
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	Constructor<?>[] tmp;
			try {
				tmp = Class.forName("android.app.AlertDialog$Builder").getConstructors();
				for (Constructor<?> c : tmp) {
                Class<?>[] parTypes = c.getParameterTypes();
                // The constructor is matched only by its parameter count of two.
                if (parTypes.length == 2) {
                	builder = (AlertDialog.Builder)c.newInstance(mContext, dialogThemeResId);
                    return builder;
                 }
            }
			} catch (ClassNotFoundException e) {
				iqlog.i(TAG, "getDialogBuilder() ClassNotFoundException");
			} catch (Exception e) {
				iqlog.i(TAG, "getDialogBuilder() Exception");
			}
	     }  
	    
	    builder = new AlertDialog.Builder(mContext);
        return builder;
	}
	
	/**
	 * Uses the keyboard view's token, or the candidate container's token when the keyboard view is
	 * not attached.
	 */
	private IBinder getWindowToken() {
		IBinder mIBinder = IMEServiceInfo.getKeyboardView().getWindowToken();

		if (mIBinder == null) {
			mIBinder = IMEServiceInfo.getCandidateViewContainer()
					.getWindowToken();
		}
		return mIBinder;

	}
	
	public static interface ModeEventLinsener{
		public abstract void  server();
		public abstract void  client();
		public abstract void  cancel();
	}
}
