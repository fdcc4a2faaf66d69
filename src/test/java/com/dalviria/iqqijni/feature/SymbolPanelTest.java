package com.dalviria.iqqijni.feature;

import android.view.View;
import android.widget.TextView;

import com.dalviria.iqqijni.ImeHarness;
import com.dalviria.iqqijni.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SymbolPanelTest {

	@Test
	public void symbolButtonOpensThePanelAndAnEmojiReachesTheEditor() {
		ImeHarness harness = new ImeHarness().start();
		FeatureViews.tapBarButton(harness, R.string.iqqi_candidate_id_symbol);

		View panel = harness.inputView.findViewById(R.id.service_symbols_group);
		assertEquals(View.VISIBLE, panel.getVisibility());
		FeatureViews.layout(harness.inputView);
		TextView grin = FeatureViews.findText(panel, new String(Character.toChars(0x1F600)));
		assertNotNull(grin);
		grin.performClick();
		ImeHarness.idle();
		assertEquals(new String(Character.toChars(0x1F600)), harness.editorText());
	}

	@Test
	public void symbolKeyOpensThePanelAndBackClosesIt() {
		ImeHarness harness = new ImeHarness().start();
		harness.press(-999);
		View panel = harness.inputView.findViewById(R.id.service_symbols_group);
		assertEquals(View.VISIBLE, panel.getVisibility());

		panel.findViewById(R.id.com_dalviria_iqqijni_symbol_parent_key_back).performClick();
		ImeHarness.idle();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.VISIBLE, harness.keyboardView().getVisibility());
	}
}
