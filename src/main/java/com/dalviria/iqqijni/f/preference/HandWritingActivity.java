package com.dalviria.iqqijni.f.preference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.dalviria.iqqijni.f.R;

import iqt.iqqi.inputmethod.Resource.iqlog;

import preference.widget.ColorPickerDialog;
import preference.widget.LicenseRegistryDialog;
import preference.widget.ListPreferenceMultiSelect;

/**
 * Settings screen for handwriting input: wait time, pen width and pen color summaries are filled
 * from shared preferences when the screen is created.
 */
public class HandWritingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
	private static final String TAG = HandWritingActivity.class.getSimpleName(); 
	private PreferenceScreen 		preferencescreen_root;
	private PreferenceCategory 		handwriting_category;
	private DialogPreference 		wait_time;
	private DialogPreference 		pen_width;
	private ColorPickerDialog		pen_color;
	private ListPreferenceMultiSelect pen_input_options;
	private Preference sc_words;
	private Preference tc_words;
	private Preference rarely_used_word;
	private Preference hong_kong_character;
	private Preference license_inapp;
	private LicenseRegistryDialog license_registry;
	private final int REQUEST_CODE_INAPP = 10001;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addPreferencesFromResource(R.layout.com_dalviria_iqqijni_handwriting_preference);
		// Each findPreference result is cast straight to its widget type, so a key missing from
		// the layout or of another type fails here at creation.
		preferencescreen_root = (PreferenceScreen) super.findPreference(getString(R.string.iqqi_setting_handwriting_key_root));
		handwriting_category = (PreferenceCategory) super.findPreference(getString(R.string.iqqi_setting_handwriting_key_category));
		
		wait_time = (DialogPreference) super.findPreference(getString(R.string.iqqi_setting_handwriting_key_wait_time));
		// The summary shows the stored wait time as seconds with one decimal; the stored int is
		// read as milliseconds, so the default 700 shows as "0.7".
		wait_time.setSummary(String.format("%.1f %s", (double) getPreferenceScreen().getSharedPreferences().getInt(getString(R.string.iqqi_setting_handwriting_key_wait_time), 700) / 1000.0, getString(R.string.iqqi_setting_handwriting_summary_wait_time)));
		
		pen_width = (DialogPreference) super.findPreference(getString(R.string.iqqi_setting_handwriting_key_pen_width));
		// Pen width is shown as a plain integer, 4 when nothing is stored yet.
		pen_width.setSummary(String.format("%d", getPreferenceScreen().getSharedPreferences().getInt(getString(R.string.iqqi_setting_handwriting_key_pen_width), 4)));
		
		pen_color = (ColorPickerDialog) super.findPreference(getString(R.string.iqqi_setting_handwriting_key_pen_color));

		tc_words = (Preference) super.findPreference(getString(R.string.iqqi_setting_handwriting_key_tc_word));
		
		rarely_used_word = (Preference) super.findPreference(getString(R.string.iqqi_setting_handwriting_key_rarely_word));
		
		hong_kong_character = (Preference) super.findPreference(getString(R.string.iqqi_setting_handwriting_key_hong_kong_word));
		
		sc_words = (Preference) super.findPreference(getString(R.string.iqqi_setting_handwriting_key_sc_word));

	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	/**
	 * Keeps the summaries in step with stored values, using the same defaults as onCreate so a
	 * cleared key shows the same text.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    	iqlog.i(TAG,"HandWritingActivity PreferenceChanged() key= " + key + " " + toString()+" "+ getTaskId());
    	
    	if (key.equals(getString(R.string.iqqi_setting_handwriting_key_wait_time)))
    		wait_time.setSummary(String.format("%.1f %s", (double) sharedPreferences.getInt(getString(R.string.iqqi_setting_handwriting_key_wait_time), 700) / 1000.0, getString(R.string.iqqi_setting_handwriting_summary_wait_time)));

    	else if (key.equals(getString(R.string.iqqi_setting_handwriting_key_pen_width)))
    		pen_width.setSummary(String.format("%d", sharedPreferences.getInt(getString(R.string.iqqi_setting_handwriting_key_pen_width), 4)));
    	
    	else if (key.equals(getString(R.string.iqqi_setting_handwriting_key_pen_color)))
    		pen_color.ChangePenColor(sharedPreferences.getInt(getString(R.string.iqqi_setting_handwriting_key_pen_color), 0xFF0000FF));

    	
    }

}
