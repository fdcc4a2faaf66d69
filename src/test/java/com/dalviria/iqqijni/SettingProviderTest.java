package com.dalviria.iqqijni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dalviria.iqqijni.globalconfig.IMEServiceCommonConfig;
import com.dalviria.iqqijni.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingProviderTest {

	@Test
	public void storedSettingsReachTheKeyboardConfig() {
		Context context = RuntimeEnvironment.getApplication();
		SettingProvider provider = SettingProvider.getInstance(context);
		IMEServiceCommonConfig.updateSettings(context, provider.getHashMap());
		assertTrue(Settings.KEYBOARD_PREVIEW);
		int defaultBar = CommonConfig.mCandidateHeight;
		assertEquals(provider.getCandidateViewDefaultHeight(), defaultBar);

		// The settings screen stores a larger keyboard and switches the key preview off.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(context.getString(R.string.iqqi_setting_keypreview_key), false)
				.putInt(context.getString(R.string.iqqi_setting_keyboard_height_key_portrait), provider.getKeyboardHeightDefaultPortrait() * 2)
				.commit();
		IMEServiceCommonConfig.updateSettings(context, provider.getHashMap());
		assertFalse(Settings.KEYBOARD_PREVIEW);
		assertEquals(defaultBar * 2, CommonConfig.mCandidateHeight);
	}

	@Test
	public void aLanguageLeftOutOfTheListIsNotEnabled() {
		Context context = RuntimeEnvironment.getApplication();
		SettingProvider provider = SettingProvider.getInstance(context);
		assertTrue(provider.isIMEEnabled("ZhuYin"));
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(context.getString(R.string.iqqi_setting_language_select_key_zhuyin), false).commit();
		assertFalse(provider.isIMEEnabled("ZhuYin"));
		assertTrue(provider.isIMEEnabled("Phone"));
	}
}
