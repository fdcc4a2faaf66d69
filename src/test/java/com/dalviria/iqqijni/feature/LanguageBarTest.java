package com.dalviria.iqqijni.feature;

import android.view.ViewGroup;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.ImeHarness;
import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguageBarTest {

	@After
	public void dropConfig() {
		ImeHarness.dropCompanyConfig();
	}

	@Test
	public void theLanguageButtonShowsALanguageTabEachAndATabSwitchesToIt() {
		IQQIConfig.Functions.SUPPORT_CANDIDATE_LANGUAGE_BAR = true;
		ImeHarness.pickIme("Korean");
		ImeHarness harness = new ImeHarness().start();
		FeatureViews.showWindow(harness);
		assertEquals("Korean", IMEController.getCurrentIMEID());

		FeatureViews.tapHousingButton(harness, R.string.iqqi_candidate_id_ime_switch);
		ViewGroup tabs = IMEController.getCandidateViewContainer().findViewById(R.id.service_candidate_language_tabs);
		assertEquals(2, tabs.getChildCount());
		tabs.findViewWithTag("En").performClick();
		ImeHarness.idle();
		assertEquals("En", IMEController.getCurrentIMEID());
	}
}
