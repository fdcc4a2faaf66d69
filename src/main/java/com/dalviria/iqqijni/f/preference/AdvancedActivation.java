package com.dalviria.iqqijni.f.preference;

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

import com.dalviria.iqqijni.f.DialogController;
import com.dalviria.iqqijni.f.IMEController;
import com.dalviria.iqqijni.f.R;
import com.dalviria.iqqijni.f.feature.AdvanceFeature;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.JavaReflect;
import iqt.iqqi.inputmethod.Resource.Helper.Network;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.iqlog;

import preference.widget.LicenseRegistry;
import preference.widget.LicenseRegistryDialog;

public class AdvancedActivation extends PreferenceActivity {
    private static final String TAG = AdvancedActivation.class.getSimpleName();

    private String mOwned = "";

    private PreferenceScreen preferencescreen_root;

    // trial & upgrade
    private AdvanceFeature mAdvance;
    // inapp service.
    private AdvanceInappService mInapp;

    private Preference advance_skin;
    private Preference advance_hardkeyboard;
    private Preference advance_handwriting;
    private ListPreference advance_adlocus;
    private PreferenceCategory advance_item_category;

    private PreferenceCategory serial_license_category;
    private LicenseRegistryDialog license_registry;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        iqlog.i(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // The result is forwarded to the framework only when mInapp reports it handled it; results
        // it rejects stop here.
        if (mInapp != null && mInapp.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * True when at least one item's summary equals mOwned, i.e. the user owns something; this
     * decides whether the ad-push list preference is shown. A null summary on a non-null item
     * would throw here, so every item must have a summary before this runs.
     */
    private boolean isAdlocusNotifyShow() {

        return advance_skin != null
                && advance_skin.getSummary().equals(mOwned)
                || (advance_hardkeyboard != null && advance_hardkeyboard.getSummary().equals(
                        mOwned))
                || (advance_handwriting != null && advance_handwriting.getSummary().equals(mOwned));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.com_dalviria_iqqijni_inapp_preference);
        boolean isAdlocusExist;

        mAdvance = new AdvanceFeature(this);
        // trial & register
        mInapp = new AdvanceInappService(this);

        // basic category
        preferencescreen_root = (PreferenceScreen)super.findPreference(getString(R.string.iqqi_setting_advanced_key_subroot));
        advance_item_category = (PreferenceCategory)super.findPreference(getString(R.string.iqqi_setting_advanced_key_trial_category));
        serial_license_category = (PreferenceCategory)super.findPreference(getString(R.string.iqqi_setting_advanced_key_license_category));
        advance_skin = super.findPreference(getString(R.string.iqqi_setting_advanced_key_skin));
        advance_hardkeyboard = super.findPreference(getString(R.string.iqqi_setting_advanced_key_hardkeyboard));
        advance_handwriting = super.findPreference(getString(R.string.iqqi_setting_advanced_key_handwriting));

        final String[] title =  getResources().getStringArray(R.array.iqqi_setting_advanced_inapp_title_list);
        final String[] description =  getResources().getStringArray(R.array.iqqi_setting_advanced_inapp_summary_list);
        // mOwned must be loaded before any summary comparison; until then it is the empty string.
        mOwned = getString(R.string.iqqi_setting_advanced_inapp_own);
        // The title and description arrays are indexed in the same fixed order as purchaseItem: 0
        // skin, 1 hard keyboard, 2 handwriting. The arrays need at least three entries.
        advance_skin.setTitle(title[0]);
        advance_hardkeyboard.setTitle(title[1]);
        advance_handwriting.setTitle(title[2]);

        // registry
        if (IQQIConfig.Settings.SUPPORT_REGISTRYSERVICE == true) {
            license_registry = (LicenseRegistryDialog)super.findPreference(getString(R.string.iqqi_setting_advanced_key_license));
            license_registry.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                public boolean onPreferenceClick(final Preference preference) {

                    // The dialog is shown only when no network is usable; with a network the click
                    // returns true without any action here.
                    if (!Network.isNetworkCanUsed(getApplicationContext())) {
                        AlertDialog.Builder builder =  new AlertDialog.Builder(AdvancedActivation.this);
                        builder.setMessage(R.string.iqqi_setting_iqcloud_login_network_connect_error)
                               .setCancelable(false)
                               .setPositiveButton(R.string.iqqi_general_ok, new DialogInterface.OnClickListener() {
                                     public void onClick(final DialogInterface dialog, final int id) {
                                         // Pressing OK refreshes the summaries of items that are
                                         // already enabled, so owned items still show mOwned.
                                         if (mAdvance.isFeatureEnable(AdvanceFeature.HARD_KEYBOARD)) {
                                             advance_hardkeyboard.setSummary(mOwned);
                                         }
                                         if (mAdvance.isFeatureEnable(AdvanceFeature.CUSTOMIZE_KEYBOARD)) {
                                             advance_skin.setSummary(mOwned);
                                         }
                                         if (mAdvance.isFeatureEnable(AdvanceFeature.HAND_WRITING)) {
                                             advance_handwriting.setSummary(mOwned);
                                         }
                                         dialog.dismiss();
                                     }
                               });
                        final AlertDialog alert = builder.create();
                        alert.show();
                    }
                    return true;
                }
            });

            // The dialog preference is handed itself as its registry dialog.
            license_registry.setLicenseRegistryDialog(license_registry);
            license_registry.setVersionMsg(null);
        } else {
            // Without the registry service the whole license category is dropped from the root
            // screen.
            preferencescreen_root.removePreference(serial_license_category);
        }

        if (IQQIConfig.Settings.SUPPORT_PURCHASE_TRIAL == false) {
            // Without purchase trial support the whole item category goes, and with it the ad-push
            // setting below, which is never evaluated.
            preferencescreen_root.removePreference(advance_item_category);
        } else {
            // A HamiPass-enabled device counts as owning the skin item even when the feature flag
            // is off. The else-if condition is always true once reached, so it acts as a plain
            // else.
            if ((IQQIConfig.Customization.SUPPORT_CHT_HAMIPASS && IMEController.isHamiPassEnable(this))
                    || mAdvance.isFeatureEnable(AdvanceFeature.CUSTOMIZE_KEYBOARD)) {
                advance_skin.setSummary(mOwned);
            } else if (!mAdvance.isFeatureEnable(AdvanceFeature.CUSTOMIZE_KEYBOARD)) {
                // REGFIELD_EXP is indexed differently from the purchase order: 1 is skin, 0 is
                // hard keyboard, 2 is handwriting.
                setPreferenceSummary(advance_skin, LicenseRegistry.REGFIELD_EXP[1]);
                advance_skin.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    public boolean onPreferenceClick(final Preference preference) {
                        DialogController.showAdvanceConfirmPopup(AdvancedActivation.this,
                                getCurrentFocus(),
                                advance_skin.getTitle().toString(), description[0],
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(final View v) {
                                        // The first button buys the item; the second, below,
                                        // starts or checks the trial and then refreshes the
                                        // summary.
                                        mInapp.purchaseItem(0);
                                        IMECommonOperator.closeResourceDialog();
                                    }
                                }, new View.OnClickListener() {

                                    @Override
                                    public void onClick(final View v) {
                                        mAdvance.checkExpireDateSkin();
                                        setPreferenceSummary(advance_skin, LicenseRegistry.REGFIELD_EXP[1]);
                                        IMECommonOperator.closeResourceDialog();
                                    }
                                }, mAdvance.isNotTrialled(LicenseRegistry.RegField.ExpDateSkin));
                        return true;
                    }

                });
            }

            if ((IQQIConfig.Customization.SUPPORT_CHT_HAMIPASS && IMEController.isHamiPassEnable(this))
                    || mAdvance.isFeatureEnable(AdvanceFeature.HARD_KEYBOARD)) {
                advance_hardkeyboard.setSummary(mOwned);
            } else if (!mAdvance.isFeatureEnable(AdvanceFeature.HARD_KEYBOARD)) {
                setPreferenceSummary(advance_hardkeyboard, LicenseRegistry.REGFIELD_EXP[0]);
                advance_hardkeyboard.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    public boolean onPreferenceClick(final Preference preference) {
                        DialogController.showAdvanceConfirmPopup(AdvancedActivation.this,
                                getCurrentFocus(),
                                advance_hardkeyboard.getTitle().toString(), description[1],
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(final View v) {
                                        mInapp.purchaseItem(1);
                                        IMECommonOperator.closeResourceDialog();
                                    }
                                }, new View.OnClickListener() {

                                    @Override
                                    public void onClick(final View v) {
                                        mAdvance.checkExpireDateKeyboard();
                                        setPreferenceSummary(advance_hardkeyboard,
                                                LicenseRegistry.REGFIELD_EXP[0]);
                                        IMECommonOperator.closeResourceDialog();
                                    }
                                }, mAdvance.isNotTrialled(LicenseRegistry.RegField.ExpDateHardKeyboard));
                        return true;
                    }
                });
            }

            // If the handwriting trial is unsupported, the item is removed and gets no summary, so
            // isAdlocusNotifyShow can still read its old summary.
            if (!IQQIConfig.Settings.SUPPORT_HANDWRITING_TRIAL) {
                advance_item_category.removePreference(advance_handwriting);
            } else if ((IQQIConfig.Customization.SUPPORT_CHT_HAMIPASS && IMEController.isHamiPassEnable(this))
                    || mAdvance.isFeatureEnable(AdvanceFeature.HAND_WRITING)) {
                advance_handwriting.setSummary(mOwned);
            } else if (!mAdvance.isFeatureEnable(AdvanceFeature.HAND_WRITING)) {
                setPreferenceSummary(advance_handwriting, LicenseRegistry.REGFIELD_EXP[2]);
                advance_handwriting.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    public boolean onPreferenceClick(final Preference preference) {
                        DialogController.showAdvanceConfirmPopup(AdvancedActivation.this,
                                getCurrentFocus(),
                                advance_handwriting.getTitle().toString(),
                                description[2],
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(final View v) {
                                        mInapp.purchaseItem(2);
                                        IMECommonOperator.closeResourceDialog();
                                    }
                                }, new View.OnClickListener() {

                                    @Override
                                    public void onClick(final View v) {
                                        mAdvance.checkExpireDateHW();
                                        setPreferenceSummary(advance_handwriting, LicenseRegistry.REGFIELD_EXP[2]);
                                        IMECommonOperator.closeResourceDialog();
                                    }
                                }, mAdvance.isNotTrialled(LicenseRegistry.RegField.ExpDateHandWriting));
                        return true;
                    }
                });
            }
            /**
             * Advertisement Setting
             */
            try {
                // Calling disablePush through reflection also tests whether the ad library is
                // present. Any failure, including a missing class, marks it absent. When present,
                // push is always disabled first and is re-enabled below only when nothing is
                // owned.
                JavaReflect.invokeStaticMethod("com.adlocus.PushAd",
                                        "disablePush",
                                        new Class[] { Context.class},
                                        new Object[] { this.getApplicationContext() });
                isAdlocusExist = true;
            } catch (Exception e) {
                isAdlocusExist = false;
                e.printStackTrace();
            }


            advance_adlocus = (ListPreference)super.findPreference(getString(R.string.iqqi_setting_advanced_key_adlocus));
            // This check must run after all item summaries are set, because isAdlocusNotifyShow
            // reads those summaries.
            if (!isAdlocusExist) {
                advance_item_category.removePreference(advance_adlocus);
            } else if (!isAdlocusNotifyShow()) {
                // With nothing owned, the user cannot turn ads off: the option is hidden and push
                // is enabled again. Failures are silently ignored.
                advance_item_category.removePreference(advance_adlocus);
                // nothing owned: keep AdLocus push enabled
                try {
                    JavaReflect.invokeStaticMethod("com.adlocus.PushAd",
                            "enablePush",
                            new Class[] {Context.class, String.class},
                            new Object[] {this, SettingProvider.getAdLocusID(getPackageName()) });
                } catch (Exception e) {}
            } else {
                advance_adlocus.setEntries(getResources().getStringArray(R.array.iqqi_setting_advanced_entry_adlocus));
                advance_adlocus.setEntryValues(getResources().getStringArray(R.array.iqqi_setting_advanced_entry_value_adlocus));

                // getValue returns null when no value is stored yet, and equals would then throw.
                // The string "true" must match the entry-values array.
                final String adlocus_set = advance_adlocus.getValue();
                if (adlocus_set.equals("true")) {
                    advance_adlocus.setSummary(getString(R.string.iqqi_general_status) + " : " + getString(R.string.iqqi_general_turn_on));
                } else {
                    advance_adlocus.setSummary(getString(R.string.iqqi_general_status) + " : " + getString(R.string.iqqi_general_turn_off));
                }

                // The current value becomes the default, so a reset keeps the user's choice.
                advance_adlocus.setDefaultValue(adlocus_set);
                advance_adlocus.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                    @Override
                    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                        // Turning the setting on calls the library's test method; failures are
                        // only logged and the change is still accepted. Turning it off only
                        // updates the summary, so the library call happens only on the next
                        // onCreate.
                        if (((String)newValue).equals("true")) {
                            try {
                                JavaReflect.invokeStaticMethod("com.adlocus.PushAd",
                                        "test",
                                        new Class[] {Context.class},
                                        new Object[] { AdvancedActivation.this.getApplicationContext() });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            preference.setSummary(getString(R.string.iqqi_general_status) + " : " + getString(R.string.iqqi_general_turn_on));
                        } else {
                            preference.setSummary(getString(R.string.iqqi_general_status) + " : " + getString(R.string.iqqi_general_turn_off));
                        }
                        // Returning true lets the ListPreference persist the new value.
                        return true;
                    }
                });
            }

        }
    }

    /**
     * The summary takes one of three states: not trialled, trial running (end date), or expired
     * (date). The date comes from the same field in both dated cases.
     */
    private void setPreferenceSummary(final Preference preference, final LicenseRegistry.RegField regFiled) {

        final String expired = getString(R.string.iqqi_setting_advanced_summary_expire);
        final String trial = getString(R.string.iqqi_setting_advanced_summary_time_to);
        final String notEnable = getString(R.string.iqqi_setting_advanced_summary_not_enable);
        if (mAdvance.isNotTrialled(regFiled)) {
            preference.setSummary(notEnable);
        } else if (!mAdvance.isExpired(regFiled)) {
            preference.setSummary(trial + ":"
                    + mAdvance.getExpireDate(regFiled));
        } else {
            preference.setSummary(expired + ":"
                    + mAdvance.getExpireDate(regFiled));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // mInapp is told here to mark the end of its work once the activity stops.
        if (mInapp != null) {
            mInapp.setDisDestroy();
        }
    }


}
