package com.dalviria.iqqijni.preference;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.iqlog;

import preference.widget.ColorPickerDialog;
import preference.widget.LicenseRegistryDialog;
import preference.widget.ListPreferenceMultiSelect;

/**
 * Handwriting settings screen. The wait-time and pen-width summaries are built from the stored
 * values.
 */
public class HandWritingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String TAG = HandWritingActivity.class.getSimpleName();
	private final int REQUEST_CODE_INAPP = 10001;
	
	private PreferenceScreen preferencescreen_root;
	private PreferenceCategory handwriting_category;
	private DialogPreference wait_time;
	private DialogPreference pen_width;
	private ColorPickerDialog pen_color;
	private ListPreferenceMultiSelect pen_input_options;
	private Preference tc_words;
	private Preference rarely_used_word;
	private Preference hong_kong_character;
	private Preference sc_words;
	private Preference license_inapp;
	private LicenseRegistryDialog license_registry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.com_dalviria_iqqijni_handwriting_preference);
		preferencescreen_root = (PreferenceScreen) super.findPreference(getString(R.string.iqqi_setting_handwriting_key_root));
		handwriting_category = (PreferenceCategory) super.findPreference(getString(R.string.iqqi_setting_handwriting_key_category));
		
		wait_time = (DialogPreference) super.findPreference(getString(R.string.iqqi_setting_handwriting_key_wait_time));
		// The wait time is stored in milliseconds and shown in seconds with one decimal. The
		// default 700 is displayed as "0.7" followed by the unit text.
		wait_time.setSummary(String.format("%.1f %s", (getPreferenceScreen().getSharedPreferences().getInt(getString(R.string.iqqi_setting_handwriting_key_wait_time), 700) / 1000.0), getString(R.string.iqqi_setting_handwriting_summary_wait_time)));
		pen_width = (DialogPreference) super.findPreference(getString(R.string.iqqi_setting_handwriting_key_pen_width));
		// Pen width defaults to 4 and is shown as a bare integer.
		pen_width.setSummary(String.format("%d", getPreferenceScreen().getSharedPreferences().getInt(getString(R.string.iqqi_setting_handwriting_key_pen_width), 4)));
		pen_color = (ColorPickerDialog) super.findPreference(getString(R.string.iqqi_setting_handwriting_key_pen_color));
		tc_words = super.findPreference(getString(R.string.iqqi_setting_handwriting_key_tc_word));
		rarely_used_word = super.findPreference(getString(R.string.iqqi_setting_handwriting_key_rarely_word));
		hong_kong_character = super.findPreference(getString(R.string.iqqi_setting_handwriting_key_hong_kong_word));
		sc_words = super.findPreference(getString(R.string.iqqi_setting_handwriting_key_sc_word));
		// The summaries below follow each change while the screen is open.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	
	/**
	 * Refreshes the same summaries as onCreate when a value changes. The defaults here (700, 4,
	 * Color.BLUE) must stay in line with those used in onCreate.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		iqlog.i(TAG, "HandWritingActivity PreferenceChanged() key= " + key + " " + toString() + " " + getTaskId());
		if (key.equals(getString(R.string.iqqi_setting_handwriting_key_wait_time))) {
			wait_time.setSummary(String.format("%.1f %s", (sharedPreferences.getInt(getString(R.string.iqqi_setting_handwriting_key_wait_time), 700) / 1000.0), getString(R.string.iqqi_setting_handwriting_summary_wait_time)));
		} else if (key.equals(getString(R.string.iqqi_setting_handwriting_key_pen_width))) {
			pen_width.setSummary(String.format("%d", sharedPreferences.getInt(getString(R.string.iqqi_setting_handwriting_key_pen_width), 4)));
		} else if (key.equals(getString(R.string.iqqi_setting_handwriting_key_pen_color))) {
			// Pen color needs no summary; the new color is pushed into the picker preference
			// instead.
			pen_color.ChangePenColor(sharedPreferences.getInt(getString(R.string.iqqi_setting_handwriting_key_pen_color), Color.BLUE));
		}
	}

}
