package com.dalviria.iqqijni.feature;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.ImeHarness;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.market.IQQIMarketActivity;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinChangeTest {
	private static final String SKIN_CHANGE_PERMISSION = "com.dalviria.iqqijni.permission.IQQI_SKIN_CHANGE";

	@Test
	public void aSkinChangeBroadcastAppliesTheNewSkinToTheKeyboard() {
		Context app = RuntimeEnvironment.getApplication();
		ImeHarness harness = new ImeHarness().start();
		FeatureViews.showWindow(harness);
		View window = (View) IMEController.getInputViewContainer().getParent().getParent();
		int before = color(window);
		FeatureViews.tapBarButton(harness, R.string.iqqi_candidate_id_skin); // the skin button opens the theme market
		assertEquals(IQQIMarketActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// Robolectric delivers to a receiver that asks for a permission only what is sent with that permission
		app.sendBroadcast(new Intent("IQQI_SKIN_CHANGE").putExtra("SKIN_THEME", "DEFAULT_3"), SKIN_CHANGE_PERMISSION);
		ImeHarness.idle();

		assertNotEquals(before, color(window));
		assertEquals("DEFAULT_3", PreferenceManager.getDefaultSharedPreferences(app).getString(app.getString(R.string.iqqi_setting_skin_key_effect), ""));
		assertEquals("DEFAULT_3", IQQIConfig.Settings.KEYBOARD_SKIN_THEME);
	}

	@Test
	public void aSkinChangeFromAnAppWithoutThePermissionIsIgnored() {
		Context app = RuntimeEnvironment.getApplication();
		ImeHarness harness = new ImeHarness().start();
		FeatureViews.showWindow(harness);
		String before = IQQIConfig.Settings.KEYBOARD_SKIN_THEME;

		app.sendBroadcast(new Intent("IQQI_SKIN_CHANGE").putExtra("SKIN_THEME", "DEFAULT_3"));
		ImeHarness.idle();

		assertEquals(before, IQQIConfig.Settings.KEYBOARD_SKIN_THEME);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static int color(View view) {
		return ((android.graphics.drawable.GradientDrawable) view.getBackground()).getColor().getDefaultColor();
	}
}
