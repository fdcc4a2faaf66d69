package com.dalviria.iqqijni.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.View;

import com.dalviria.iqqijni.DialogController;
import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.feature.AdvanceFeature;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.JavaReflect;
import iqt.iqqi.inputmethod.Resource.Helper.Network;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.iqlog;

import preference.widget.LicenseRegistry;
import preference.widget.LicenseRegistryDialog;

public class AdvancedActivation extends PreferenceActivity{
	private static final String TAG = AdvancedActivation.class.getSimpleName();
	private AdvanceInappService mInapp;
	private PreferenceCategory advance_item_category, serial_license_category;
	private Preference advance_skin, advance_hardkeyboard, advance_handwriting;
	private ListPreference advance_adlocus;
	private LicenseRegistryDialog license_registry;
	private AdvanceFeature mAdvance;
	private PreferenceScreen preferencescreen_root;
	private String mOwned = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		iqlog.i(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// super.onActivityResult runs only when the in-app service reports it handled the result.
		// A null service or an unrelated request stops here.
		if (null != mInapp && mInapp.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * True when at least one feature preference shows the owned text. It reads summaries that
	 * onCreate sets earlier, so it must run after those summaries are assigned.
	 */
	private boolean isAdlocusNotifyShow(){
		boolean ad_show = false;
		ad_show = advance_skin!=null && advance_skin.getSummary().equals(mOwned) ||
			advance_hardkeyboard!=null && advance_hardkeyboard.getSummary().equals(mOwned) ||
			advance_handwriting!=null && advance_handwriting.getSummary().equals(mOwned);
		return ad_show;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.com_dalviria_iqqijni_inapp_preference);

		mAdvance = new AdvanceFeature(this);
		mInapp = new AdvanceInappService(this);

		preferencescreen_root = (PreferenceScreen) (super.findPreference(getString(R.string.iqqi_setting_advanced_key_subroot)));
		advance_item_category = (PreferenceCategory) super.findPreference(getString(R.string.iqqi_setting_advanced_key_trial_category));
		serial_license_category = (PreferenceCategory) super.findPreference(getString(R.string.iqqi_setting_advanced_key_license_category));
		advance_skin = new Preference(this);
		advance_hardkeyboard = super.findPreference(getString(R.string.iqqi_setting_advanced_key_hardkeyboard));
		advance_handwriting = super.findPreference(getString(R.string.iqqi_setting_advanced_key_handwriting));

		final String title[] = getResources().getStringArray(R.array.iqqi_setting_advanced_inapp_title_list);
		final String description[] = getResources().getStringArray(R.array.iqqi_setting_advanced_inapp_summary_list);
		mOwned = getString(R.string.iqqi_setting_advanced_inapp_own);
		// Indices must match across the title list, the description list and purchaseItem: 0 skin,
		// 1 hard keyboard, 2 handwriting. The REGFIELD_EXP order differs: [1] skin, [0] hard
		// keyboard, [2] handwriting.
		advance_skin.setTitle(title[0]);
		advance_hardkeyboard.setTitle(title[1]);
		advance_handwriting.setTitle(title[2]);

		if (IQQIConfig.Settings.SUPPORT_REGISTRYSERVICE) {
			license_registry = (LicenseRegistryDialog) super.findPreference(getString(R.string.iqqi_setting_advanced_key_license));
			license_registry.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// Only the offline case is handled here. On OK, the owned state of every
					// enabled feature is redrawn, because the feature flags may have changed while
					// the dialog was open.
					if (!Network.isNetworkCanUsed(AdvancedActivation.this.getApplicationContext())) {
						AlertDialog.Builder mBuilder = new AlertDialog.Builder(AdvancedActivation.this);
						mBuilder
								.setMessage(R.string.iqqi_setting_iqcloud_login_network_connect_error)
								.setCancelable(false)
								.setPositiveButton(R.string.iqqi_general_ok,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												if (mAdvance.isFeatureEnable(AdvanceFeature.HARD_KEYBOARD)) advance_hardkeyboard.setSummary(mOwned);
												if (mAdvance.isFeatureEnable(AdvanceFeature.CUSTOMIZE_KEYBOARD))	advance_skin.setSummary(mOwned);
												if (mAdvance.isFeatureEnable(AdvanceFeature.HAND_WRITING)) advance_handwriting.setSummary(mOwned);
												dialog.dismiss();
											}
										});
						AlertDialog mAlertDialog = mBuilder.create();
						mAlertDialog.show();
					}
					// The click is reported as handled whether or not the device is online.
					return true;
				}
			});

			license_registry.setLicenseRegistryDialog(license_registry);
			license_registry.setVersionMsg(null);
		} else {
			// Without registry support the whole serial or license category is removed.
			// license_registry then stays null.
			preferencescreen_root.removePreference(serial_license_category);
		}

		if (!IQQIConfig.Settings.SUPPORT_PURCHASE_TRIAL) {
			// Without trial support every feature item is removed. None of the listeners or the ad
			// setup below are created.
			preferencescreen_root.removePreference(advance_item_category);
		} else {
			// HamiPass, when supported and enabled, counts as owning every feature, the same as an
			// enabled feature flag.
			if ((IQQIConfig.Customization.SUPPORT_CHT_HAMIPASS && IMEController.isHamiPassEnable(this))|| mAdvance.isFeatureEnable(AdvanceFeature.CUSTOMIZE_KEYBOARD)) {
				advance_skin.setSummary(mOwned);
			} else {
				if (!mAdvance.isFeatureEnable(AdvanceFeature.CUSTOMIZE_KEYBOARD)) {
					setPreferenceSummary(advance_skin, LicenseRegistry.REGFIELD_EXP[1]);
					advance_skin.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference) {
							// The popup's first listener buys the item. The second re-checks the
							// trial expiry and refreshes the summary. The last argument tells the
							// popup whether this feature's trial was ever started.
							DialogController.showAdvanceConfirmPopup(AdvancedActivation.this, getCurrentFocus(), advance_skin.getTitle().toString(), description[0],
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											mInapp.purchaseItem(0);//ok button callback
											IMECommonOperator.closeResourceDialog();
										}
									},new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// The expiry check must run before the summary
											// refresh, so the summary shows the updated trial
											// state.
											mAdvance.checkExpireDateSkin();
											setPreferenceSummary(advance_skin, LicenseRegistry.REGFIELD_EXP[1]);
											IMECommonOperator.closeResourceDialog();
										}
									}, mAdvance.isNotTrialled(LicenseRegistry.RegField.ExpDateSkin));
							return true;
						}
					});
				}
			}

			if ((IQQIConfig.Customization.SUPPORT_CHT_HAMIPASS && IMEController.isHamiPassEnable(this)) || mAdvance.isFeatureEnable(AdvanceFeature.HARD_KEYBOARD)) {
				advance_hardkeyboard.setSummary(mOwned);
			} else {
				if (!mAdvance.isFeatureEnable(AdvanceFeature.HARD_KEYBOARD)) {
					setPreferenceSummary(advance_hardkeyboard, LicenseRegistry.REGFIELD_EXP[0]);
					advance_hardkeyboard.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference) {
							DialogController.showAdvanceConfirmPopup(AdvancedActivation.this, getCurrentFocus(), advance_hardkeyboard.getTitle().toString(),
									description[1], new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											mInapp.purchaseItem(1);
											IMECommonOperator.closeResourceDialog();
										}
									},new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											mAdvance.checkExpireDateKeyboard();
											setPreferenceSummary(advance_hardkeyboard, LicenseRegistry.REGFIELD_EXP[0]);
											IMECommonOperator.closeResourceDialog();
										}
									},mAdvance.isNotTrialled(LicenseRegistry.RegField.ExpDateHardKeyboard));
							return true;
						}
					});
				}
			}

			if (!IQQIConfig.Settings.SUPPORT_HANDWRITING_TRIAL) {
				// If handwriting trials are off, only the handwriting item is removed. Skin and
				// hard keyboard stay.
				advance_item_category.removePreference(advance_handwriting);
			} else {
				if ((IQQIConfig.Customization.SUPPORT_CHT_HAMIPASS && IMEController.isHamiPassEnable(this)) || mAdvance.isFeatureEnable(AdvanceFeature.HAND_WRITING)) {
					advance_handwriting.setSummary(mOwned);
				} else {
					if (!mAdvance.isFeatureEnable(AdvanceFeature.HAND_WRITING)) {
						setPreferenceSummary(advance_handwriting, LicenseRegistry.REGFIELD_EXP[2]);
						advance_handwriting.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
							@Override
							public boolean onPreferenceClick(Preference preference) {
								DialogController.showAdvanceConfirmPopup(AdvancedActivation.this, getCurrentFocus(), advance_handwriting.getTitle().toString(),
										description[2], new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												mInapp.purchaseItem(2);
												IMECommonOperator.closeResourceDialog();
											}
										},new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												mAdvance.checkExpireDateHW();
												setPreferenceSummary(advance_handwriting, LicenseRegistry.REGFIELD_EXP[2]);
												IMECommonOperator.closeResourceDialog();
											}
										},mAdvance.isNotTrialled(LicenseRegistry.RegField.ExpDateHandWriting));
								return true;
							}
						});
					}
				}
			}

			// Adlocus: present only if its PushAd class can be invoked
			boolean isAdlocusExist = true;
			try {
				// This call is also the presence probe. Any exception, including a missing class
				// or method, marks the ad item as absent. When it succeeds, push is disabled as a
				// side effect before the ad preference is set up.
				JavaReflect.invokeStaticMethod("com.adlocus.PushAd", "disablePush", new Class[] {Context.class}, new Object[]{ getApplicationContext() });
			} catch (Exception e) {
				isAdlocusExist = false;
				e.printStackTrace();
			}

			advance_adlocus = (ListPreference) super.findPreference(getString(R.string.iqqi_setting_advanced_key_adlocus));
			if (isAdlocusExist) {
				// The ad on/off item is offered only once some feature is owned.
				boolean ad_notify_show = isAdlocusNotifyShow();
				if (ad_notify_show) {
					advance_adlocus.setEntries(getResources().getStringArray(R.array.iqqi_setting_advanced_entry_adlocus));
					advance_adlocus.setEntryValues(getResources().getStringArray(R.array.iqqi_setting_advanced_entry_value_adlocus));
					String value = advance_adlocus.getValue();
					// The list stores the literal strings "true" and "false". Any other value
					// shows as turned off.
					if (value.equals("true"))
						advance_adlocus.setSummary(getString(R.string.iqqi_general_status) + " : "	+ getString(R.string.iqqi_general_turn_on));
					else
						advance_adlocus.setSummary(getString(R.string.iqqi_general_status) + " : " + getString(R.string.iqqi_general_turn_off));
					// The current stored value becomes the default, so the entries and values set
					// above keep the selection the user already had.
					advance_adlocus.setDefaultValue(value);
					advance_adlocus.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							if (((String) newValue).equals("true")) {
								try {
									// Choosing "true" fires a test push. A failure is only logged
									// and the summary still switches to on.
									JavaReflect.invokeStaticMethod("com.adlocus.PushAd", "test", new Class[] {Context.class}, new Object[]{ getApplicationContext() });
								} catch (Exception e) {
									e.printStackTrace();
								}
								preference.setSummary(getString(R.string.iqqi_general_status) + " : " + getString(R.string.iqqi_general_turn_on));
							} else {
								preference.setSummary(getString(R.string.iqqi_general_status) + " : " + getString(R.string.iqqi_general_turn_off));
							}
							// Returning true lets the new value be saved.
							return true;
						}
					});
				} else {
					// With no owned feature the ad item is hidden and push is enabled again.
					// Failures are ignored on purpose, so a missing or failing PushAd does not
					// break the screen.
					advance_item_category.removePreference(advance_adlocus);
					try {
						JavaReflect.invokeStaticMethod("com.adlocus.PushAd", "enablePush", new Class[] {Context.class, String.class},
							new Object[]{ this, SettingProvider.getAdLocusID(getPackageName())} );
					} catch (Exception e) {
					}
				}
			} else {
				advance_item_category.removePreference(advance_adlocus);
			}
		}
	}

	/**
	 * There are three summary states: never trialled shows "not enabled"; an active trial shows
	 * "time to:" plus the date; an ended trial shows "expired:" plus the same date. For example,
	 * an ended trial reads as the expire text, then ":", then the date from getExpireDate.
	 */
	private void setPreferenceSummary(Preference preference, LicenseRegistry.RegField type) {
		String expired = getString(R.string.iqqi_setting_advanced_summary_expire);
		String trial = getString(R.string.iqqi_setting_advanced_summary_time_to);
		String notEnable = getString(R.string.iqqi_setting_advanced_summary_not_enable);
		if (mAdvance.isNotTrialled(type)) {
			preference.setSummary(notEnable);
		} else {
			if(!mAdvance.isExpired(type)){
				preference.setSummary(trial + ":" + mAdvance.getExpireDate(type));
			} else {
				preference.setSummary(expired + ":" + mAdvance.getExpireDate(type));
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The service is only signalled on stop, and only if onCreate created it.
		if(mInapp!=null)mInapp.setDisDestroy();
	}
}
