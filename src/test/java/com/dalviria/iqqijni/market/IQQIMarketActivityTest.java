package com.dalviria.iqqijni.market;

import static com.dalviria.iqqijni.market.MarketTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.ads.IQQIMarketSplashActivity;
import com.dalviria.iqqijni.preference.SettingActivity;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;

import loopback.LoopbackServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IQQIMarketActivityTest {
	private final Context mContext = RuntimeEnvironment.getApplication();
	private static LoopbackServer mServer;

	@BeforeClass
	public static void startServer() throws Exception {
		mServer = LoopbackServer.start();
	}

	/** Once the markets' preview downloads are over (a failed one is tried once more). */
	@AfterClass
	public static void stopServer() throws Exception {
		int seen;
		do {
			seen = mServer.requests().size();
			Thread.sleep(1000);
		} while (seen != mServer.requests().size());
		LoopbackServer.stop();
	}

	@Before
	public void setUp() {
		startKeyboard();
	}

	/** As the keyboard's skin button opens it. */
	private Activity openMarket() {
		Intent intent = new Intent(mContext, IQQIMarketActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return Robolectric.buildActivity(IQQIMarketActivity.class, intent).setup().get();
	}

	@Test
	public void cloudTabListsTheThemesTheServerServes() throws Exception {
		final View root = openMarket().getWindow().getDecorView();
		waitFor(() -> texts(root).containsAll(Arrays.asList("Popular", "New", "Ocean", "Sunset", "Forest")));
		waitFor(() -> mServer.requests().contains("GET /IQQI/skin_preview/ocean.png"));
		assertTrue(mServer.requests().contains("GET /IQQI/skin_preview/skinjson.txt"));
	}

	@Test
	public void aCategoryNamedTheSameInEveryLanguageIsListedByThatName() throws Exception {
		// the list fetched earlier names its one category without a language
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(mContext.getString(R.string.iqqi_setting_skin_json),
				"[{\"Type\":\"Trending\",\"Order\":\"0\",\"Name\":\"Trending\",\"List\":[{\"PackageName\":\"com.dalviria.iqqijni.theme.ocean\","
				+ "\"State\":\"DOWNLOAD\",\"Name\":\"Ocean\",\"Summary\":\"Deep blue keys\",\"Preview\":\"http://qi.keyboard.example/IQQI/skin_preview/ocean.png\",\"Type\":\"Single\"}]}]").commit();
		final View root = openMarket().getWindow().getDecorView();
		waitFor(() -> texts(root).containsAll(Arrays.asList("Trending", "Ocean")));
	}

	@Test
	public void aThemePackWithoutALauncherIsNotStartedByATap() throws Exception {
		// the list fetched earlier holds a theme pack whose app has no launcher
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(mContext.getString(R.string.iqqi_setting_skin_json),
				"[{\"Type\":\"Trending\",\"Order\":\"0\",\"Name\":\"Trending\",\"List\":[{\"PackageName\":\"com.dalviria.iqqijni.theme.pack\","
				+ "\"State\":\"APPLY\",\"Name\":\"Pack\",\"Summary\":\"Themes\",\"Preview\":\"http://qi.keyboard.example/IQQI/skin_preview/ocean.png\",\"Type\":\"Multi\"}]}]").commit();
		Activity market = openMarket();
		final View root = market.getWindow().getDecorView();
		waitFor(() -> findText(root, "Pack") != null);
		clickable(findText(root, "Pack")).performClick();
		assertNull(shadowOf(market).getNextStartedActivity());
	}

	@Test
	public void aPreviewTheServerLacksIsNotFetchedWithoutEnd() throws Exception {
		// the list fetched earlier links a preview the server does not have
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(mContext.getString(R.string.iqqi_setting_skin_json),
				"[{\"Type\":\"Trending\",\"Order\":\"0\",\"Name\":\"Trending\",\"List\":[{\"PackageName\":\"com.dalviria.iqqijni.theme.lost\","
				+ "\"State\":\"DOWNLOAD\",\"Name\":\"Lost\",\"Summary\":\"Gone\",\"Preview\":\"http://qi.keyboard.example/IQQI/skin_preview/lost.png\",\"Type\":\"Single\"}]}]").commit();
		openMarket();
		final String fetch = "GET /IQQI/skin_preview/lost.png";
		waitFor(() -> mServer.requests().contains(fetch));
		Thread.sleep(2000);
		int seen = Collections.frequency(mServer.requests(), fetch);
		Thread.sleep(1000);
		assertEquals(seen, Collections.frequency(mServer.requests(), fetch));
	}

	@Test
	public void aNetworkStillConnectingShowsTheNoNetworkNotice() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		final View root = openMarket().getWindow().getDecorView();
		waitFor(() -> root.findViewById(R.id.iqqi_market_fragment_theme_sub_wifi_root) != null
				&& root.findViewById(R.id.iqqi_market_fragment_theme_sub_wifi_root).isShown());
	}

	@Test
	public void applyingABuiltInThemeChangesTheKeyboardSkin() throws Exception {
		final View root = openMarket().getWindow().getDecorView();
		waitFor(() -> findText(root, "Cowboy") != null);
		clickable(findText(root, "Cowboy")).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		View apply = dialog.findViewById(R.id.iqqi_market_popup_theme_share_apply);
		clickable(apply).performClick();

		String key = mContext.getString(R.string.iqqi_setting_skin_key_effect);
		assertEquals("DEFAULT_8", PreferenceManager.getDefaultSharedPreferences(mContext).getString(key, null));
		// the keyboard's next start reads it back
		IQQIConfig.Settings.KEYBOARD_SKIN_THEME = IQQIConfig.Settings.SKIN_DEFAULT;
		startKeyboard();
		assertEquals("DEFAULT_8", IQQIConfig.Settings.KEYBOARD_SKIN_THEME);
	}

	@Test
	public void sharingAThemeHandsItsPreviewToAChatApp() throws Exception {
		// a chat app that takes pictures is installed
		ResolveInfo chat = new ResolveInfo();
		chat.activityInfo = new ActivityInfo();
		chat.activityInfo.packageName = "com.whatsapp";
		chat.activityInfo.name = "com.whatsapp.Share";
		shadowOf(mContext.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), chat);
		Activity market = openMarket();
		final View root = market.getWindow().getDecorView();
		waitFor(() -> findText(root, "Cowboy") != null);
		clickable(findText(root, "Cowboy")).performClick();
		clickable(ShadowAlertDialog.getLatestDialog().findViewById(R.id.iqqi_market_popup_theme_share_share)).performClick();
		Intent send = shadowOf(market).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.whatsapp", send.getPackage());
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void drawerOpensTheSettingsAndTheFaqOfTheAppsDomain() throws Exception {
		Activity market = openMarket();
		final ListView top = market.findViewById(R.id.iqqi_market_drawer_left_list);
		final ListView bottom = market.findViewById(R.id.iqqi_market_drawer_left_bottom_list);
		waitFor(() -> top.getChildCount() == 4 && bottom.getChildCount() == 3);
		top.getChildAt(3).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(market).getNextStartedActivity().getComponent().getClassName());
		bottom.getChildAt(0).performClick();
		Intent faq = shadowOf(market).getNextStartedActivity();
		assertEquals("http://qi.keyboard.example/IQQI/releasenote/play/com.dalviria.iqqijni.f/FAQ.html", faq.getDataString());
	}

	@Test
	public void theAdSplashOpensFromTheSecondEntryAndClosesWithoutAnAd() {
		openMarket();
		Activity second = openMarket();
		Intent next = shadowOf(second).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(IQQIMarketSplashActivity.class.getName(), next.getComponent().getClassName());
		// no ad is delivered: the splash closes when it times out and the market is back
		Activity splash = Robolectric.buildActivity(IQQIMarketSplashActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void theAdSplashClosesWhenTheUserGoesHome() {
		Activity splash = Robolectric.buildActivity(IQQIMarketSplashActivity.class).setup().get();
		mContext.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void theAdSplashStillClosesAfterABriefPause() {
		Activity splash = Robolectric.buildActivity(IQQIMarketSplashActivity.class).setup().pause().resume().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertTrue(splash.isFinishing());
	}
}
