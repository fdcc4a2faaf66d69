package com.dalviria.iqqijni.market;

import static com.dalviria.iqqijni.market.MarketTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomThemeTest {
	private final Context mContext = RuntimeEnvironment.getApplication();
	private CustomTheme mEditor;

	@Before
	public void setUp() {
		startKeyboard();
		// as the market's "add" tile opens it
		Intent intent = new Intent(mContext, CustomTheme.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mEditor = Robolectric.buildActivity(CustomTheme.class, intent).setup().get();
	}

	private void tap(int id) throws Exception {
		pass(600);
		clickable(mEditor.findViewById(id)).performClick();
		pass(100);
	}

	/** Next (key style), next (letter colour), save; then the one saved theme's folder. */
	private File finishAndSave() throws Exception {
		tap(R.id.iqqi_market_activity_custom_theme_save);
		tap(R.id.iqqi_market_activity_custom_theme_save);
		waitFor(() -> mEditor.isFinishing());
		File[] themes = new File(FileHelper.getIQQIPath(mContext, 6)).listFiles();
		assertEquals(1, themes.length);
		String skin = PreferenceManager.getDefaultSharedPreferences(mContext)
				.getString(mContext.getString(R.string.iqqi_setting_skin_key_effect), null);
		assertTrue(skin, skin.endsWith(themes[0].getName()));
		assertTrue(new File(themes[0], "THEME_PARAM").isFile() && new File(themes[0], "shot").isFile());
		return themes[0];
	}

	@Test
	public void savesAColourTheme() throws Exception {
		tap(R.id.iqqi_market_sub_custom_bg_color);
		tap(R.id.iqqi_market_activity_custom_theme_save);
		File theme = finishAndSave();
		assertTrue(new File(theme, "COLOR_PARAM").isFile());
		assertEquals("DEFAULT_COLOR" + theme.getName(), PreferenceManager.getDefaultSharedPreferences(mContext)
				.getString(mContext.getString(R.string.iqqi_setting_skin_key_effect), null));
	}

	@Test
	public void aSavedThemeIsListedInTheMarketAndDeletedThere() throws Exception {
		tap(R.id.iqqi_market_sub_custom_bg_color);
		tap(R.id.iqqi_market_activity_custom_theme_save);
		File theme = finishAndSave();
		// offline: the market lists only what is on the device
		shadowOf((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		final View market = Robolectric.buildActivity(IQQIMarketActivity.class).setup().get().getWindow().getDecorView();
		waitFor(() -> market.findViewWithTag("DEFAULT_COLOR") != null);
		market.findViewWithTag("DEFAULT_COLOR").performClick();
		View remove = ShadowAlertDialog.getLatestDialog().findViewById(R.id.iqqi_market_popup_theme_share_remove);
		clickable(remove).performClick();
		assertFalse(theme.exists());
		assertEquals(IQQIConfig.Settings.SKIN_DEFAULT, PreferenceManager.getDefaultSharedPreferences(mContext)
				.getString(mContext.getString(R.string.iqqi_setting_skin_key_effect), null));
	}

	@Test
	public void themesSavedOnDifferentDaysAreListedByTheirOwnNamesNewestFirst() throws Exception {
		// one saved in the evening, the other the next day just after midnight
		for (String name : new String[] {"20261214-231500", "20261215-004512"})
			FileHelper.writeFileString(FileHelper.getIQQIPath(mContext, 6) + "/" + name, "COLOR_PARAM", "{}");
		shadowOf((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		final View market = Robolectric.buildActivity(IQQIMarketActivity.class).setup().get().getWindow().getDecorView();
		waitFor(() -> market.findViewWithTag("ADD") != null);
		AdapterView<?> myThemes = (AdapterView<?>) market.findViewWithTag("ADD").getParent().getParent();
		assertEquals(3, myThemes.getCount());
		assertEquals("20261215-004512", ((ThemeUnit) myThemes.getItemAtPosition(1)).getId());
		assertEquals("20261214-231500", ((ThemeUnit) myThemes.getItemAtPosition(2)).getId());
	}

	@Test
	public void savesAPictureTheme() throws Exception {
		File picture = new File(mContext.getCacheDir(), "photo.png");
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 80, 40));
		FileOutputStream out = new FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		tap(R.id.iqqi_market_sub_custom_bg_album);
		// the album app hands the picked picture back
		Intent pick = shadowOf(mEditor).getNextStartedActivityForResult().intent;
		shadowOf(mEditor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		tap(R.id.iqqi_market_sub_custom_crop_save); // portrait crop
		tap(R.id.iqqi_market_sub_custom_crop_save); // landscape crop
		File theme = finishAndSave();
		assertTrue(new File(theme, "image_portrait").isFile() && new File(theme, "image_landscape").isFile());
	}

	@Test
	public void theKeyStyleStepShowsThePreviewOfAKeyPressedOnItsDemoKeyboard() throws Exception {
		// the editor is opened from the app while another input method is in use
		IMEServiceInfo.setKeyboardView(null);
		tap(R.id.iqqi_market_sub_custom_bg_color);
		tap(R.id.iqqi_market_activity_custom_theme_save); // on to the key style
		DemoKeyboardView demo = mEditor.findViewById(R.id.iqqi_market_sub_custom_key_keyboardView);
		Keyboard.Key q = demo.getKeyboard().getKeys().get(10);
		assertEquals("q", q.label.toString());
		demo.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, q.x + q.width / 2, q.y + q.height / 2, 0));
		pass(100);
		boolean shown = false;
		for (View window : ((ShadowWindowManagerImpl) Shadow.extract(mEditor.getWindowManager())).getViews())
			shown |= window.findViewById(R.id.iqqi_kbd_keypreview_content) != null;
		assertTrue(shown);
	}
}
