package com.dalviria.iqqijni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.obtetix.lib.cw.CWApp;
import com.obtetix.lib.cw.CWConfig;
import com.obtetix.lib.cw.manager.CWSettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import com.dalviria.iqqijni.plugin.battery.ad.activity.BatteryAdSettingsActivity;

import preference.widget.IQQIFacebookNative;

@RunWith(RobolectricTestRunner.class)
public class AppPlumbingTest {

	@Test
	public void applicationStartsTheCleanWindowWithItsSettingScreen() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof IMEApplication);
		assertTrue(CWApp.getContext() instanceof IMEApplication);
		assertEquals(BatteryAdSettingsActivity.class, CWConfig.getCustomSettingActivity());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void batterySettingScreenSwitchTurnsTheCleanWindowOffAndReopensOff() {
		Activity screen = Robolectric.buildActivity((Class<? extends Activity>) CWConfig.getCustomSettingActivity()).setup().get();
		SwitchCompat toggle = screen.findViewById(R.id.btn_battry);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		assertFalse(CWSettingsManager.getCleanWindowSetting(screen));
		screen = Robolectric.buildActivity((Class<? extends Activity>) CWConfig.getCustomSettingActivity()).setup().get();
		assertFalse(((SwitchCompat) screen.findViewById(R.id.btn_battry)).isChecked());
		assertFalse(CWSettingsManager.getCleanWindowSetting(screen));
	}

	@Test
	public void nativeAdBannerStaysEmptyWhenNoAdComes() {
		ViewGroup banner = (ViewGroup) IQQIFacebookNative.getFacebookBanner(false, RuntimeEnvironment.getApplication(), 0);
		ShadowLooper.idleMainLooper();
		assertEquals(0, banner.getChildCount());
	}

	@Test
	public void keyboardAnalyticsEventReachesTheTracker() {
		ImeHarness.pickIme("Japan"); // the Japanese module reports its panel on each start of input
		new ImeHarness().start();
		Map<String, String> last = lastHit();
		assertEquals(RuntimeEnvironment.getApplication().getPackageName(), last.get("&ec"));
		assertEquals("鍵盤類型", last.get("&ea"));
	}

	private static Map<String, String> lastHit() {
		java.util.List<Map<String, String>> hits = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getHits();
		return hits.get(hits.size() - 1);
	}
}
