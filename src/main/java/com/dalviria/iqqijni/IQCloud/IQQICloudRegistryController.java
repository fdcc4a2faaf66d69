package com.dalviria.iqqijni.IQCloud;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.URLSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalviria.iqqijni.DialogController;
import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * Drives the register step of the cloud account screen. The views are looked up in a layout that
 * the sign-in controller also uses, so each controller resets the shared widgets in its own init.
 */
public class IQQICloudRegistryController{
	private String TAG = this.getClass().getSimpleName();

	private Context mContext;
	private CheckBox mCheckBox;
	private Button mCancelButton;
	private Button mOKButton;
	private LinearLayout mLinceseLayout;
	private LinearLayout mPasswordLayout;
	private EditText mPassword;
	private EditText mPasswordMakeSure;
	private TextView mErrorText;
	private TextView mLicenseText;
	private View mParent;
	private Handler mHandler;
	private IQCloudMainActivity.CancerListener mCancerListener;

	private boolean mIsGmail = false;
	private String mAccountEmail;

	private IQCloudRegistry mIQCloudAuthorizd;

	/**
	 * The parent must already contain every view id looked up below. init() calls methods on them
	 * and would throw if any lookup returned null.
	 */
	public IQQICloudRegistryController(Context context, View parent){
		mContext = context;
		mParent = parent;
		mCheckBox = (CheckBox)parent.findViewById(R.id.service_iqcloud_login_or_create_lincese_checkBox); 
		mCancelButton = (Button)parent.findViewById(R.id.service_iqcloud_login_or_create_button_cancel);
		mOKButton = (Button)parent.findViewById(R.id.service_iqcloud_login_or_create_button_ok);
		mLinceseLayout = (LinearLayout)parent.findViewById(R.id.service_iqcloud_login_or_create_layout_lincese);
		mPasswordLayout = (LinearLayout)parent.findViewById(R.id.service_iqcloud_login_or_create_password_layout);
		mPassword = (EditText)parent.findViewById(R.id.service_iqcloud_login_or_create_edittext_password);
		mPasswordMakeSure = (EditText)parent.findViewById(R.id.service_iqcloud_login_or_create_edittext_password_make_sure);
		mErrorText = (TextView)parent.findViewById(R.id.service_iqcloud_login_or_create_edittext_error);
		mLicenseText = (TextView)parent.findViewById(R.id.service_iqcloud_login_or_create_lincese_textview);

		// Runs after all the lookups, because init() touches every widget field.
		init();

		parent.invalidate();
	}

	private void init(){
		mCancelButton.setText(mContext.getString(R.string.iqqi_general_back));
		mOKButton.setText(mContext.getString(R.string.iqqi_general_ok));
		
		mPassword.setHint(mContext.getString(R.string.iqqi_setting_iqcloud_enter_password));
		mPasswordMakeSure.setHint(mContext.getString(R.string.iqqi_setting_iqcloud_confirm_password));

		mPassword.setText("");
		mPasswordMakeSure.setText("");

		mCheckBox.setChecked(false);

		// OK stays disabled until the license checkbox is checked
		mOKButton.setEnabled(false);
		mPasswordMakeSure.setVisibility(View.VISIBLE);

		mErrorText.setTextColor (Color.RED);
		mErrorText.setVisibility(View.GONE);

		mCheckBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mPassword.addTextChangedListener(mPasswordTextWatcher);
		mPasswordMakeSure.addTextChangedListener(mPasswordTextWatcher);
		mOKButton.setOnClickListener(mFunctionButton);
		mCancelButton.setOnClickListener(mFunctionButton);
		
		// A new registry object is made per controller and reused on each OK press. Only the
		// fields set in the click handler change between runs.
		mIQCloudAuthorizd = new IQCloudRegistry(mContext);
		mIQCloudAuthorizd.setProductName(IQQIConfig.Functions.PRODUCT_TYPE_NAME);
		mIQCloudAuthorizd.setUserAction(BaseIQCloud.UserAction.REGISTER);

		String start = mContext.getString(R.string.iqqi_setting_iqcloud_agree);
		String href = mContext.getString(R.string.iqqi_setting_iqcloud_privacy_policy);
		// The link text is appended right after the agreement text, so the span offsets are taken
		// from start.length().
		SpannableString sp = new SpannableString(start+href);
		// The span runs from start.length() to start.length() + href.length() - 1. For a start of
		// 10 chars and an href of 14, it covers chars 10 to 22 and leaves the last href char
		// outside the link.
		sp.setSpan(new URLSpan("http://www.keyboard-vendor.example/ftp/draft.htm"), start.length(), (start.length()+(href.length()-1)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mLicenseText.setText(sp);
		mLicenseText.setTextColor (Color.BLACK);

		// A tap anywhere on the license text opens the policy in a popup inside this view, not
		// only a tap on the span.
		mLicenseText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogController.showWebViewPopup(mContext, "http://www.keyboard-vendor.example/ftp/draft.htm", mParent, true);
			}
		});
	}

	/**
	 * Ties the OK button's enabled state to the license checkbox. Unchecking it disables OK again.
	 */
	private CheckBox.OnCheckedChangeListener mOnCheckedChangeListener = new CheckBox.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			mOKButton.setEnabled(isChecked);
		};
	};

	private TextWatcher mPasswordTextWatcher = new TextWatcher(){
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// The error hides once either field has text. Clearing both fields from code after a
			// failure leaves the error showing, because both lengths are then zero.
			if(mPassword.getText().length() != 0 || mPasswordMakeSure.getText().length() != 0){
				mErrorText.setVisibility(View.GONE);
			}
		}
	};

	private View.OnClickListener mFunctionButton = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(v == mCancelButton){
				// mCancerListener must have been set through setCancerListener before Back is
				// pressed, or this throws NullPointerException.
				mCancerListener.cancel();
			}else if(v == mOKButton){
				// Both password fields must be filled and match
				if(mPasswordLayout.getVisibility() == View.VISIBLE){
					// Failure cases are an empty field, or two fields that differ. Both fields are
					// cleared so the user retypes both.
					if(mPassword.getText().length() == 0 || mPasswordMakeSure.getText().length() == 0 || !mPassword.getText().toString().equals(mPasswordMakeSure.getText().toString())){
						mPassword.setText("");
						mPasswordMakeSure.setText("");
						mPassword.requestFocus();
						showError();
						return;
					}
				}

				// The dialog is made here on the UI thread and handed to the worker, which is left
				// to dismiss it.
				mIQCloudAuthorizd.setProgressDialog(ProgressDialog.show(mContext, "", mContext.getString(R.string.iqqi_setting_iqcloud_login_please_wait), true));
				mIQCloudAuthorizd.setUserInfo(mAccountEmail, mPassword.getText().toString());
				mIQCloudAuthorizd.setIsGmail(mIsGmail);
				mIQCloudAuthorizd.setHandler(mHandler);
				// Each press starts a new thread on the same registry object. Nothing here blocks
				// a second press while a request is running.
				new Thread(mIQCloudAuthorizd).start();
			}
		}
	};

	public void setLayoutWidth(int layoutWidth){
		mLinceseLayout.getLayoutParams().width = layoutWidth;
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

	/**
	 * For a non-Google account, the password fields are shown and the keyboard is raised. The
	 * license block is shown in both cases.
	 */
	public void show(boolean isGoogleAccount){
		if(!isGoogleAccount){
			mPasswordLayout.setVisibility(View.VISIBLE);
			mPassword.requestFocus();
			// The 100 ms delay lets the focus request settle before the soft keyboard is toggled.
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, 100);
		}
		mLinceseLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides only the two layouts. Listeners and field contents stay as they are until the next
	 * init().
	 */
	public void exit(){
		iqlog.i(TAG, "exit");
		mLinceseLayout.setVisibility(View.GONE);
		mPasswordLayout.setVisibility(View.GONE);
	}
	
	public void setCancerListener(IQCloudMainActivity.CancerListener cancerListener){
		mCancerListener = cancerListener;
	}
	
	private void showError(){
		mErrorText.setVisibility(View.VISIBLE);
		mErrorText.setText(mContext.getString(R.string.iqqi_setting_iqcloud_login_password_error));
	}
}
