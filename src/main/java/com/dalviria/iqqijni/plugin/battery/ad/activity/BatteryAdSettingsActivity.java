package com.dalviria.iqqijni.plugin.battery.ad.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalviria.iqqijni.R;
import com.obtetix.lib.cw.manager.CWSettingsManager;

/**
 * 手机电池清理页面设置
 */
@BaseActivity.PageName("settings")
public class BatteryAdSettingsActivity extends BaseActivity implements
        SwitchCompat.OnCheckedChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_ad_settings);

        View back = findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // The view id is spelled "btn_battry" in the layout; the lookup must match that spelling.
        SwitchCompat switchCompat = (SwitchCompat) findViewById(R.id.btn_battry);
        // Title and description are set whether or not the switch exists.
        setTextFromMontiLibCW();

        // A null switch leaves the screen without a toggle rather than crashing.
        if (switchCompat != null) {
            switchCompat.setOnCheckedChangeListener(this);
            switchCompat.setChecked(CWSettingsManager.getCleanWindowSetting(this));
        }
    }

    private void setTextFromMontiLibCW() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        TextView desc = (TextView) findViewById(R.id.tv_desc);

        setText(title, R.string.cw_setting_auto_clean);
        setText(desc, R.string.cw_setting_auto_clean_desc);
    }

    private void setText(@Nullable TextView tv, @StringRes int resId) {
        if (tv != null) {
            tv.setText(resId);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every toggle is saved immediately through the settings manager.
        CWSettingsManager.updateCleanWindowSetting(this, isChecked);
    }

}
