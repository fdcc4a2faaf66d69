package com.dalviria.iqqijni.preference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Helper.Network;

/**
 * Preference screen for joining the user experience plan; it also listens for preference changes
 * to keep the join summary in step with the stored value.
 */
public class UserExpImprovePlan extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String TAG = UserExpImprovePlan.class.getSimpleName();
	private Preference mUserExpPolicy;
	private ListPreference mUserExpJoin;
	private ListPreferenceItem  mPreferenceListItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.com_dalviria_iqqijni_user_exp_improve_plan);
        mPreferenceListItem= new ListPreferenceItem(this);
		mUserExpJoin = (ListPreference) super.findPreference(getString(R.string.iqqi_setting_user_exp_key_join));	
      	mUserExpPolicy = (Preference)super.findPreference(getString(R.string.iqqi_setting_user_exp_key_policy));
      	
      	
      	mUserExpJoin.setTitle(getResources().getString(R.string.iqqi_setting_user_exp_title_improve_plan_join));
      	mUserExpJoin.setEntries(mPreferenceListItem.getUserExpImprovePlanItems());
      	mUserExpJoin.setEntryValues(mPreferenceListItem.getUserExpImprovePlanItemsValue());
      	SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
      	// The join value is stored as a string, so it is parsed here; a missing key gives "-1",
      	// which falls to the else branch below.
      	int isJoin = Integer.parseInt(mSharedPreferences.getString(getResources().getString(
      					R.string.iqqi_setting_user_exp_key_join), "-1"));
      	if (isJoin == 1) {
      	    mUserExpJoin.setValue("1");
      		mUserExpJoin.setSummary(R.string.iqqi_setting_user_exp_para_improve_plan_state_yes);
      	} else if (isJoin == 0) {
      		mUserExpJoin.setValue("0");
      		mUserExpJoin.setSummary(R.string.iqqi_setting_user_exp_para_improve_plan_state_no);
      	} else {
      		mUserExpJoin.setValue("1");
      		mUserExpJoin.setSummary(R.string.iqqi_setting_user_exp_para_improve_plan_state_yes);
      	}

      	mUserExpPolicy.setTitle(getResources().getString(R.string.iqqi_setting_user_exp_title_improve_policy));
      	mUserExpPolicy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Uri mUri=Uri.parse(Network.getIQQIDomain()+getResources().getString(R.string.iqqi_feature_guide_privacy_url));		  
				Intent mIntent=new Intent(Intent.ACTION_VIEW,mUri);
				// NEW_TASK lets the browser open as its own task instead of inside the settings
				// task.
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent);
                return true;
			}
		});
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if (key.equals(getString(R.string.iqqi_setting_user_exp_key_join))) {
			if (mUserExpJoin.getValue().equals("1")) {
				mUserExpJoin.setSummary(R.string.iqqi_setting_user_exp_para_improve_plan_state_yes);
			} else if (mUserExpJoin.getValue().equals("0")) {
				mUserExpJoin.setSummary(R.string.iqqi_setting_user_exp_para_improve_plan_state_no);
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The listener is registered on every resume but removed only in onDestroy, so changes
		// made while paused still update the summary.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
}
