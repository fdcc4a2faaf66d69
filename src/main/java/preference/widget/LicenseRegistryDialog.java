package preference.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.preference.SettingActivity;

import iqt.iqqi.inputmethod.Resource.Helper.Network;
import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * Preference whose dialog collects a device account and a license number, then runs a
 * LicenseRegistry on a background thread and reports its result through a Handler.
 */
public class LicenseRegistryDialog extends DialogPreference {
	
	public final static String            TAG = "[S]" + LicenseRegistryDialog.class.getSimpleName();
	
	private LicenseRegistry               mOnRegistry;
	private Handler                       handler;
    private EditText                      mLicenseNumber;
    private Context                       mContext;
    private String                        mGmail;
      
    private DialogPreference              mVersionMsg;
    
    public void setLicenseRegistryDialog(LicenseRegistryDialog _dialog) {
    	mRegistryPref = _dialog;
    }
    private LicenseRegistryDialog         mRegistryPref;
    public void setVersionMsg (DialogPreference VersionMsg) {
    	mVersionMsg = VersionMsg;
    }
    
    public LicenseRegistryDialog (Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
 
        setDialogLayoutResource(R.layout.com_dalviria_iqqijni_dialog_licenseregistry);
        
        setNegativeButtonText(R.string.iqqi_general_cancel);
        setPositiveButtonText(R.string.iqqi_setting_advanced_license_registry);
        
        // The handler must exist before LicenseRegistry is built, since the registry receives
        // this.handler in its constructor; reversing the order would hand it null.
        this.receiveMsg();
        mOnRegistry = new LicenseRegistry (context, this.handler);
    }
    
    // Shows the result of the license registration sent back by LicenseRegistry
    private void receiveMsg() {
		// Created on the thread that builds the preference, so results posted from the registry
		// thread run there and may touch dialogs and toasts.
		this.handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {		
				// msg.obj is compared as a string; a message with a null obj would throw here.
				// "Valid" shows the success dialog and refreshes the version dialog text when one
				// was set.
				if (msg.obj.equals("Valid")) {
					UpdateSuccessfuly();
					if (mVersionMsg != null) {
						mVersionMsg.setDialogMessage(SettingActivity.GetVersionMessages(mContext));
						mVersionMsg.setDialogTitle(SettingActivity.getVersionTitle(mContext));
					}
				}			
				else {
					// Known failure codes map to localized text; any other code shows the
					// Message's own toString instead.
					String showmsg;
					if (msg.obj.equals("Invalid"))
						showmsg = mContext.getResources().getString(R.string.iqqi_setting_advanced_license_invalid_describe);
					else if (msg.obj.equals("Expired"))
						showmsg = mContext.getResources().getString(R.string.iqqi_setting_advanced_license_expired_describe);
					else if (msg.obj.equals("LicenseIssus"))
						showmsg = mContext.getResources().getString(R.string.iqqi_setting_advanced_license_issue_describe);						
					else showmsg = msg.toString();
					
					iqlog.i(TAG, "showmsg= "+showmsg);
					Toast toast = Toast.makeText(mContext.getApplicationContext(), showmsg, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER,0, 0);
					toast.show();
				}
		    }
		};
	}
    
    /**
     * Non-cancelable confirmation so the user must press OK to acknowledge a successful
     * registration.
     */
    private void UpdateSuccessfuly() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.iqqi_setting_advanced_license_success)
			   .setMessage(R.string.iqqi_setting_advanced_license_success_describe)
		       .setCancelable(false)
		       .setPositiveButton(R.string.iqqi_general_ok, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		                    dialog.cancel();
				       }
				   });
		final AlertDialog alert = builder.create();
		alert.show();
	}
   
    @Override
	protected void onBindDialogView(View view) {
		iqlog.i(TAG, "onBindDialogView()");
		// The spinner is filled from the registry's local account list; an empty first entry is
		// taken to mean no device account, and the user is warned but the spinner is still bound.
		final String[] gmail = mOnRegistry.getLocalGmail();

		if (gmail[0].length() == 0) {
			Toast toast = Toast.makeText(mContext.getApplicationContext(), R.string.iqqi_setting_iqcloud_login_no_device_account,  Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER,0, 0);
			toast.show();
		}
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, gmail);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = (Spinner) view.findViewById(R.id.service_LicenseRegistry_gmail);
		spinner.setAdapter(adapter);
		super.onBindDialogView(view);
	}
    
    @Override
	public void onClick(DialogInterface dialog, int which) {
    	// Clicks arriving after the dialog is gone are ignored.
    	if (getDialog() == null) return;
    	if (which == DialogInterface.BUTTON_POSITIVE) {
    		//checking network state
    		if(Network.isNetworkCanUsed(mContext)) {

    			final Spinner spinner = (Spinner) ((getDialog().findViewById(R.id.service_LicenseRegistry_gmail)));
    			mGmail = spinner.getSelectedItem().toString();
    			// Registration stops here, leaving the dialog open, when no account is selected.
    			if (mGmail == null || mGmail.length() == 0) {
    				Toast.makeText(mContext.getApplicationContext(), R.string.iqqi_setting_iqcloud_login_no_device_account, Toast.LENGTH_LONG).show();
    				return;
    			}
    			
    			mLicenseNumber   = (EditText) ((getDialog()).findViewById(R.id.service_LicenseRegistry_LicenseNumber));
    			if (mLicenseNumber.length() == 0){
    				Toast.makeText(mContext.getApplicationContext(), R.string.iqqi_setting_iqcloud_login_column_empty,  Toast.LENGTH_LONG).show();
    				return;
    			}
    			// The progress dialog is handed to the registry before the thread starts, so the
    			// registry can close it when it finishes.
    			mOnRegistry.setProgressDialog(ProgressDialog.show(mContext, "", mContext.getString(R.string.iqqi_setting_iqcloud_login_please_wait), true));
    			mOnRegistry.setLicenseNumber(mLicenseNumber.getText().toString());
				mOnRegistry.setGmail(mGmail);
				// Feature code is derived from the license number's prefix, e.g. "qi1234" gives
				// "003", "AB12" gives "000".
				mOnRegistry.setFeatureOption(changeNumberToFeature(mLicenseNumber.getText().toString()));
				new Thread(mOnRegistry).start();
				getDialog().dismiss();
    		}
			else {
				Toast.makeText(mContext.getApplicationContext(), R.string.iqqi_setting_iqcloud_login_network_connect_error, Toast.LENGTH_LONG).show();
			}	 		
    	} else if (which == DialogInterface.BUTTON_NEGATIVE) {
    		getDialog().dismiss();
    	}
    }
    
    private String changeNumberToFeature (String _licenseNumber) {
    	// Numbers shorter than two characters cannot carry the prefix and get the default "000".
    	if (_licenseNumber.length() < 2)
    		return "000";
    	
    	if (_licenseNumber.substring(0, 2).compareToIgnoreCase("QI") == 0)
    		return "003";
    	else
    		return "000";
    }
    
    /**
     * Reopens the dialog only when one has been created and is not already visible.
     */
    public void restartDialog() {
    	if (getDialog() == null) return;
    	
    	if (getDialog().isShowing()) return;
    	
    	onClick();
    }
    
}
