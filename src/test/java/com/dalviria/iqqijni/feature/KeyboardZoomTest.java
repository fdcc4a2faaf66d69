package com.dalviria.iqqijni.feature;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.dalviria.iqqijni.ImeHarness;
import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardZoomTest {

	@Test
	public void theSimpleZoomButtonStepsTheKeyboardHeightDown() {
		IQQIConfig.Functions.SUPPORT_KEYBOARD_SIMPLE_ZOOM = true;
		Context app = RuntimeEnvironment.getApplication();
		ImeHarness harness = new ImeHarness().start();
		FeatureViews.showWindow(harness);
		int before = IMECommonOperator.getKeyboardViewHeight();

		FeatureViews.tapBarButton(harness, R.string.iqqi_candidate_id_simple_zoom);
		assertEquals(IQQIConfig.Version.KEYBOARD_HEIGHT_XLARGE_PORTRAIT - 5, PreferenceManager.getDefaultSharedPreferences(app)
				.getInt(app.getString(R.string.iqqi_setting_keyboard_height_key_portrait), 0));
		assertTrue(IMECommonOperator.getKeyboardViewHeight() < before);
	}

	@Test
	public void aFrameDraggedSmallerInTheZoomMaskBecomesTheKeyboardHeight() {
		IQQIConfig.Functions.SUPPORT_KEYBOARD_ZOOM = true;
		Context app = RuntimeEnvironment.getApplication();
		ImeHarness harness = new ImeHarness().start();
		FeatureViews.showWindow(harness);
		int before = IMECommonOperator.getKeyboardViewHeight();
		FeatureViews.tapBarButton(harness, R.string.iqqi_candidate_id_zoom);
		View mask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		KeyboardZoom zoom = mask.findViewById(R.id.com_dalviria_iqqijni_mask_touch);
		draw(zoom);
		float top = zoom.getStrY(), height = zoom.getEndY() - zoom.getStrY();

		FeatureViews.touch(zoom, MotionEvent.ACTION_DOWN, zoom.getStrX(), top); // the frame's top-left corner
		FeatureViews.touch(zoom, MotionEvent.ACTION_MOVE, zoom.getStrX() + 30, top + 20);
		FeatureViews.touch(zoom, MotionEvent.ACTION_MOVE, zoom.getStrX() + 60, top + 40);
		FeatureViews.touch(zoom, MotionEvent.ACTION_UP, zoom.getStrX(), zoom.getStrY());
		draw(zoom);
		float newTop = zoom.getStrY(), newHeight = zoom.getEndY() - zoom.getStrY();
		assertTrue(newHeight < height);

		// OK sits centred above the frame: 15% of the frame width wide, 20% of its height tall, 5% up.
		float okX = (zoom.getStrX() + zoom.getEndX()) / 2, okY = newTop - newHeight * 0.15f;
		FeatureViews.touch(zoom, MotionEvent.ACTION_DOWN, okX, okY);
		FeatureViews.touch(zoom, MotionEvent.ACTION_UP, okX, okY);
		ImeHarness.idle();

		android.content.SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals((int) (newHeight / app.getResources().getDisplayMetrics().heightPixels * 100),
				pref.getInt(app.getString(R.string.iqqi_setting_keyboard_height_key_portrait), 0));
		assertEquals(newTop, pref.getFloat(app.getString(R.string.iqqi_preference_input_zoom_portrait_start_y), -1), 0.5f);
		assertTrue(!shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertTrue(IMECommonOperator.getKeyboardViewHeight() < before);
	}

	@Test
	public void theSplitButtonTogglesTheSplitKeyboard() {
		IQQIConfig.Functions.SUPPORT_CHANGE_KEYBOARD_MODEL = true;
		ImeHarness harness = new ImeHarness().start();
		FeatureViews.showWindow(harness);
		FeatureViews.tapBarButton(harness, R.string.iqqi_candidate_id_separate);
		assertTrue(IQQIConfig.Settings.KEYBOARD_SEPARATED);
		assertEquals(4, KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout());
		FeatureViews.tapBarButton(harness, R.string.iqqi_candidate_id_separate);
		assertTrue(!IQQIConfig.Settings.KEYBOARD_SEPARATED);
		assertEquals(0, KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout());
	}

	private static void draw(View view) {
		view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
	}
}
