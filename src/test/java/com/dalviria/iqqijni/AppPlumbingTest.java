package com.dalviria.iqqijni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.SwitchCompat;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.obtetix.lib.cw.CWConfig;
import com.obtetix.lib.cw.constant.CWAdConstants;
import com.obtetix.lib.cw.manager.CWAdManager;
import com.obtetix.lib.cw.manager.CWSettingsManager;
import com.obtetix.lib.cw.services.CWSyncTimeWithPeerServiceIncomingHandler;
import com.obtetix.lib.cw.utils.CWAd;
import com.obtetix.lib.cw.utils.CWSharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppPlumbingTest {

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
	public void olderCleanWindowShowTimeFromAPeerKeepsTheNewerLocalOne() {
		Context app = RuntimeEnvironment.getApplication();
		long now = System.currentTimeMillis();
		CWSharedPreferencesUtils.setLong(app, "KEY_CLEAN_WINDOW_LAST_SHOW_TIME", now);
		Bundle fromPeer = new Bundle();
		fromPeer.putLong(Integer.toString(CWSyncTimeWithPeerServiceIncomingHandler.MSG_SYNC_CLEAN_WINDOW_LAST_SHOW_TIME), now - 2 * 24 * 60 * 60 * 1000L);
		new CWSyncTimeWithPeerServiceIncomingHandler(app).handleMessage(
				Message.obtain(null, CWSyncTimeWithPeerServiceIncomingHandler.MSG_SYNC_CLEAN_WINDOW_LAST_SHOW_TIME, fromPeer));
		assertEquals(now, CWSharedPreferencesUtils.getLong(app, "KEY_CLEAN_WINDOW_LAST_SHOW_TIME", 0L));
	}

	@Test
	public void keyboardAnalyticsEventReachesTheTracker() {
		ImeHarness.pickIme("Japan"); // the Japanese module reports its panel on each start of input
		new ImeHarness().start();
		Map<String, String> last = lastHit();
		assertEquals(RuntimeEnvironment.getApplication().getPackageName(), last.get("&ec"));
		assertEquals("鍵盤類型", last.get("&ea"));
	}

	@Test
	public void anOpeningAdStillLoadingIsNotRequestedAgain() {
		CWAd splash = CWAdManager.createAd(CWAdConstants.AdUnit.Ins_splash.ordinal());
		splash.setAdmobAdUnitId("splash-unit"); // the build names no unit ids
		CWAdManager.getInstance().loadAdmobInterstitialAd(RuntimeEnvironment.getApplication(), splash, null);
		assertFalse(CWAdManager.getInstance().needLoadOpeningAd());
	}

	private static Map<String, String> lastHit() {
		java.util.List<Map<String, String>> hits = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getHits();
		return hits.get(hits.size() - 1);
	}
}
