package com.dalviria.iqqijni.feature;

import android.view.View;

import com.dalviria.iqqijni.IMEFeatureSwitcher;
import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.ImeHarness;
import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;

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
public class AssistantTest {

	@Test
	public void theAssistantFromTheButtonHousingTakesTheKeyboardsPlaceUntilBack() {
		IQQIConfig.Functions.SUPPORT_HACKATHON = true;
		ImeHarness harness = new ImeHarness().start();
		FeatureViews.showWindow(harness);
		FeatureViews.tapHousingButton(harness, R.string.iqqi_candidate_id_hackathon);

		View panel = harness.inputView.findViewById(R.id.service_hackathon_group);
		assertTrue(IMEFeatureSwitcher.isAssistant());
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.GONE, harness.keyboardView().getVisibility());

		panel.findViewById(R.id.hackathon_button_back).performClick();
		ImeHarness.idle();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.VISIBLE, harness.keyboardView().getVisibility());
	}
}
