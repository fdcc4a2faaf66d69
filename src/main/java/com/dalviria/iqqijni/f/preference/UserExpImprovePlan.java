package com.dalviria.iqqijni.f.preference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.dalviria.iqqijni.f.R;

import iqt.iqqi.inputmethod.Resource.Helper.Network;

/**
 * Settings screen for joining the user experience plan; keeps the join summary in step with the
 * stored "1"/"0" value.
 */
@SuppressWarnings({ "deprecation" })
public class UserExpImprovePlan extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String TAG = UserExpImprovePlan.class.getSimpleName();
	private ListPreference mUserExpJoin;
	private Preference mUserExpPolicy;
	private ListPreferenceItem mPreferenceListItem;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.layout.com_dalviria_iqqijni_user_exp_improve_plan);

		mPreferenceListItem = new ListPreferenceItem(this);

		mUserExpJoin = (ListPreference) super.findPreference(getString(R.string.iqqi_setting_user_exp_key_join));
		mUserExpPolicy = (Preference) super.findPreference(getString(R.string.iqqi_setting_user_exp_key_policy));

		mUserExpJoin.setTitle(this.getResources().getString(
				R.string.iqqi_setting_user_exp_title_improve_plan_join));
		mUserExpJoin.setEntries(mPreferenceListItem
				.getUserExpImprovePlanItems());
		mUserExpJoin.setEntryValues(mPreferenceListItem
				.getUserExpImprovePlanItemsValue());

		SharedPreferences user_exp_improve = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing entry reads as "-1"; a stored value that is not an integer throws
		// NumberFormatException here.
		int join = Integer.parseInt(user_exp_improve.getString(
				this.getResources().getString(
						R.string.iqqi_setting_user_exp_key_join), "-1"));
		if (join == 1) {
			mUserExpJoin.setValue("1");
			mUserExpJoin.setSummary(R.string.iqqi_setting_user_exp_para_improve_plan_state_yes);
		} else if (join == 0) {
			mUserExpJoin.setValue("0");
			mUserExpJoin.setSummary(R.string.iqqi_setting_user_exp_para_improve_plan_state_no);
		} else {
			// Any value other than 0 or 1, including a missing one, is shown and set as joined.
			mUserExpJoin.setValue("1");
			mUserExpJoin.setSummary(R.string.iqqi_setting_user_exp_para_improve_plan_state_yes);

		}
		mUserExpPolicy.setTitle(this.getResources().getString(
				R.string.iqqi_setting_user_exp_title_improve_policy));
		mUserExpPolicy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The policy address is the network domain with the privacy path appended, so the
				// resource string must start where the domain ends.
				Uri uri = Uri.parse(Network.getIQQIDomain()
						+ getResources().getString(
								R.string.iqqi_feature_guide_privacy_url));
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				// Opens the browser in a new task so it does not stack on this settings screen.
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);

				return true;

			}

		});

	}
	@Override
	public void onSharedPreferenceChanged(SharedPreferences userExpImprovePlan,
			String key) {		
		// Other keys are ignored; a join value that is neither "1" nor "0" leaves the old summary
		// in place.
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
		// Registered in onResume but removed only in onDestroy, so summary updates keep arriving
		// while the screen is paused.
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
