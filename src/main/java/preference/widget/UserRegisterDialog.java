package preference.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.dalviria.iqqijni.IQCloud.BaseIQCloud;
import com.dalviria.iqqijni.IQCloud.IQCloudRegistry;
import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;

/**
 * Preference that takes an email, password and confirmation and starts an IQCloud registration on
 * a background thread; results go to the Handler supplied by setHandler.
 */
public class UserRegisterDialog extends DialogPreference {
	
	private EditText                mUserName;
	private EditText                mUserPassword;
	private EditText                mUserConfirmPassword;
	private IQCloudRegistry         mIQCloudAuthorizd;
	private Handler                 mHandler;
	private IQQIConfig.ProductName  mProductName;
	
	private Context mContext;
	
	public UserRegisterDialog (Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.com_dalviria_iqqijni_dialog_user_register);
        mContext = context;  
        mIQCloudAuthorizd = new IQCloudRegistry(mContext);
    }
	
	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}
	public void setProductName (IQQIConfig.ProductName pn) {
		this.mProductName = pn;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
        if (which == DialogInterface.BUTTON_POSITIVE) {
    		mUserName            = (EditText) ((getDialog()).findViewById(R.id.com_dalviria_iqqijni_edittext_register_id));
    		mUserPassword        = (EditText) ((getDialog()).findViewById(R.id.com_dalviria_iqqijni_edittext_register_pw));
    		mUserConfirmPassword = (EditText) ((getDialog()).findViewById(R.id.com_dalviria_iqqijni_edittext_register_confirm_pw));
    		
    		// Checks run in order: empty fields, missing "@" in the user name, then mismatched
    		// passwords; the first failure shows its toast and nothing is sent.
    		if (mUserName.length() == 0 || mUserPassword.length() == 0 || mUserConfirmPassword.length() == 0) {
    			Toast.makeText(mContext.getApplicationContext(), R.string.iqqi_setting_iqcloud_login_column_empty, Toast.LENGTH_LONG).show();
    		} else if (!mUserName.getText().toString().contains("@")) {
    			Toast.makeText(mContext.getApplicationContext(), mContext.getString(R.string.iqqi_setting_iqcloud_login_invalid_email_format), Toast.LENGTH_LONG).show();
    		} else if (!mUserPassword.getText().toString().equals(mUserConfirmPassword.getText().toString())) {
    			Toast.makeText(mContext.getApplicationContext(), mContext.getString(R.string.iqqi_setting_iqcloud_login_password_different), Toast.LENGTH_LONG).show();
    		} else {   	
    			// Everything the registry reads while running is set before the thread starts; the
    			// dialog is dismissed only after the request is started.
    			mIQCloudAuthorizd.setHandler(mHandler);
    			mIQCloudAuthorizd.setProgressDialog(ProgressDialog.show(mContext, "", mContext.getString(R.string.iqqi_setting_iqcloud_login_please_wait), true));
				mIQCloudAuthorizd.setUserInfo(mUserName.getText().toString(), mUserPassword.getText().toString());
				mIQCloudAuthorizd.setProductName(mProductName);
				mIQCloudAuthorizd.setUserAction(BaseIQCloud.UserAction.REGISTER);
				new Thread(mIQCloudAuthorizd).start();
				getDialog().dismiss();
    		}    		
    	} else if (which == DialogInterface.BUTTON_NEGATIVE) {
    		getDialog().dismiss();
    	}
	}
	
	/**
	 * Reopens the dialog when it is not already visible.
	 */
	public void restartDialog() {
    	if(getDialog() == null) { onClick(); return; }
    	
    	if(getDialog().isShowing()) return;
    	
    	onClick();
	}
}
