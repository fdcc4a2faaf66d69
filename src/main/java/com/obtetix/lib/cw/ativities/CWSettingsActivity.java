package com.obtetix.lib.cw.ativities;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.obtetix.lib.cw.CWConfig;
import com.obtetix.lib.cw.R;
import com.obtetix.lib.cw.manager.CWSettingsManager;
import com.obtetix.lib.cw.tracker.CWTracker;
import com.obtetix.lib.cw.utils.CWSharedPreferencesUtils;

/**
 * use for settings activity.
 */

public class CWSettingsActivity extends CWBaseActivity implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cw_activity_settings);
        View batteryAdSettingOption = findViewById(R.id.boostContainer);
        View cleanWindowAdSettingOption = findViewById(R.id.auto_clean_container);

        // Unlike the switches, this view has no null check, so the layout must contain btn_back.
        View mBack = findViewById(R.id.btn_back);
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });


        SwitchCompat isOpenFeature = (SwitchCompat) findViewById(R.id.btn_battry);
        // The listener is attached before setChecked, so setting the stored value also writes the
        // preferences and sends a tracker event when the value changes.
        isOpenFeature.setOnCheckedChangeListener(this);
        // The battery window is on by default when no value is stored.
        isOpenFeature.setChecked(CWSharedPreferencesUtils.getBoolean(this, "pref_key_battry", true));

        SwitchCompat autoCleanSwitchCompat = (SwitchCompat) findViewById(R.id.btn_auto_clean);
        if (autoCleanSwitchCompat != null) {
            // Here too the listener comes before setChecked, so loading a different stored value
            // calls updateCleanWindowSetting.
            autoCleanSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    CWSettingsManager.updateCleanWindowSetting(CWSettingsActivity.this, isChecked);
                }
            });
            autoCleanSwitchCompat.setChecked(CWSettingsManager.getCleanWindowSetting(CWSettingsActivity.this));
        }

        if (batteryAdSettingOption != null) {
            // The option is hidden when battery ads are off in config, but its switch is still
            // wired up above.
            batteryAdSettingOption.setVisibility(CWConfig.getShowBatteryAd() ? View.VISIBLE : View.GONE);
        }

        if (cleanWindowAdSettingOption != null) {
            boolean isEnable = (CWConfig.getShowCleanWindow(this, true));
            cleanWindowAdSettingOption.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        }


    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One switch writes both the window key and the lock key, so the two always match after a
        // toggle.
        CWSharedPreferencesUtils.setBoolean(this, "pref_key_battry", isChecked);
        CWSharedPreferencesUtils.setBoolean(this, "pref_key_battry_lock", isChecked);
        CWTracker.onEvent(this, "battery_window", "battery_switch-" + isChecked);
    }
}
