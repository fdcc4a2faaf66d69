package com.dalviria.iqqijni.feature;

import android.view.View;

import com.dalviria.iqqijni.IMEFeatureSwitcher;
import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.ImeHarness;
import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;

import java.io.File;
import java.nio.file.Files;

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
	public void theAssistantFromTheButtonHousingTakesTheKeyboardsPlaceUntilBack() throws Exception {
		// the product's company config file turns the assistant on, as ExternalConfig reads it at start
		File config = ImeHarness.resourceFile(IQQIConfig.Version.COMPANY_CONFIG);
		config.deleteOnExit();
		Files.write(config.toPath(), "{\"Version\":[],\"Settings\":[],\"Functions\":[{\"Config\":\"SUPPORT_HACKATHON\",\"Value\":\"true\"}]}".getBytes("UTF-8"));
		ImeHarness harness;
		try {
			harness = new ImeHarness().start();
		} finally {
			ImeHarness.dropCompanyConfig();
		}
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
