package com.dalviria.iqqijni.IQCloud;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;

/**
 * Drives the sign-in step. It reuses the register layout with the confirm field and the license
 * block hidden, so OK is always enabled here.
 */
public class IQQICloudSignInController{

	private Context mContext;
	private Button mCancelButton;
	private Button mOKButton;
	private LinearLayout mLinceseLayout;
	private LinearLayout mPasswordLayout;
	private EditText mPassword;
	private EditText mPasswordMakeSure;
	private TextView mErrorText;
	private Handler mHandler;
	private IQCloudMainActivity.CancerListener mCancerListener;

	private boolean mIsGmail = false;
	private String mAccountEmail;
	private IQCloudRegistry mIQCloudAuthorizd;

	public IQQICloudSignInController(Context context, View parent){
		mContext = context;
		mCancelButton = (Button)parent.findViewById(R.id.service_iqcloud_login_or_create_button_cancel);
		mOKButton = (Button)parent.findViewById(R.id.service_iqcloud_login_or_create_button_ok);
		mLinceseLayout = (LinearLayout)parent.findViewById(R.id.service_iqcloud_login_or_create_layout_lincese);
		mPasswordLayout = (LinearLayout)parent.findViewById(R.id.service_iqcloud_login_or_create_password_layout);
		mPassword = (EditText)parent.findViewById(R.id.service_iqcloud_login_or_create_edittext_password);
		mPasswordMakeSure = (EditText)parent.findViewById(R.id.service_iqcloud_login_or_create_edittext_password_make_sure);
		mErrorText = (TextView)parent.findViewById(R.id.service_iqcloud_login_or_create_edittext_error);

		init();
	}

	private void init(){
		mCancelButton.setText(mContext.getString(R.string.iqqi_general_back));
		mOKButton.setText(mContext.getString(R.string.iqqi_general_ok));
		
		mOKButton.setVisibility(View.VISIBLE);
		// The register controller may have left OK disabled on the shared button, so it is
		// re-enabled explicitly.
		mOKButton.setEnabled(true);

		mErrorText.setTextColor (Color.RED);
		mErrorText.setVisibility(View.GONE);

		mPasswordMakeSure.setVisibility(View.GONE);
		mLinceseLayout.setVisibility(View.GONE);

		mPassword.addTextChangedListener(mPasswordTextWatcher);
		mOKButton.setOnClickListener(mFunctionButton);
		mCancelButton.setOnClickListener(mFunctionButton);
		
		mIQCloudAuthorizd = new IQCloudRegistry(mContext);
		mIQCloudAuthorizd.setProductName(IQQIConfig.Functions.PRODUCT_TYPE_NAME);
		// Uses the same registry class as register, told apart only by UserAction.LOGIN.
		mIQCloudAuthorizd.setUserAction(BaseIQCloud.UserAction.LOGIN);
		mPassword.setHint(mContext.getString(R.string.iqqi_setting_iqcloud_enter_password));
		
		mPassword.setText("");
	}

	private TextWatcher mPasswordTextWatcher = new TextWatcher(){
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		@Override
		public void afterTextChanged(Editable s) {
			// Hides the error as soon as the password has any text. An error set through showError
			// stays until the user types.
			if(mPassword.getText().length() != 0){
				mErrorText.setVisibility(View.GONE);
			}
		}
	};

	private View.OnClickListener mFunctionButton = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(v == mCancelButton){
				mCancerListener.cancel();
			}else if(v == mOKButton){
				// There is no empty-password check: an empty field is sent as "". Any error shown
				// comes back from the caller through showError.
				mIQCloudAuthorizd.setProgressDialog(ProgressDialog.show(mContext, "", mContext.getString(R.string.iqqi_setting_iqcloud_login_please_wait), true));
				mIQCloudAuthorizd.setUserInfo(mAccountEmail, mPassword.getText().toString());
				mIQCloudAuthorizd.setIsGmail(mIsGmail);
				mIQCloudAuthorizd.setHandler(mHandler);
				new Thread(mIQCloudAuthorizd).start();
			}
		}
	};

	
	/**
	 * Only the password layout is resized, because the license block is hidden in this mode.
	 */
	public void setLayoutWidth(int layoutWidth){
		mPasswordLayout.getLayoutParams().width = layoutWidth;
	}

	public void setHandler(Handler h){
		mHandler = h;
	}

	public void setIsGmail(boolean is){
		mIsGmail = is;
	}
	
	public void setAccountEmail(String account){
		mAccountEmail = account;
	}
	public void show(boolean isGoogleAccount){
		if(!isGoogleAccount){
			mPasswordLayout.setVisibility(View.VISIBLE);
			mPassword.requestFocus();
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, 100);
		}else{
			// A Google account needs no password, so sign-in starts at once. The handler, email
			// and listener setters must have been called before show(true).
			mOKButton.performClick();
		}
	}
	
	public void exit(){
		mPasswordLayout.setVisibility(View.GONE);
	}
	
	public void setCancerListener(IQCloudMainActivity.CancerListener cancerListener){
		mCancerListener = cancerListener;
	}
		
	/**
	 * Public so the caller can show an error text returned by the sign-in request.
	 */
	public void showError(String error){
		mErrorText.setVisibility(View.VISIBLE);
		mErrorText.setText(error);
	}
}
