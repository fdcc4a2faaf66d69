package com.dalviria.iqqijni.feature;

import android.view.View;
import android.widget.TextView;

import com.dalviria.iqqijni.ImeHarness;
import com.dalviria.iqqijni.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class SymbolPanelTest {

	private ImeHarness harness;

	/** The system destroys the keyboard service between uses; its feature panels go with it. */
	@After
	public void stopKeyboard() {
		if (harness != null)
			harness.service.onDestroy();
	}


	@Test
	public void symbolButtonOpensThePanelAndAnEmojiReachesTheEditor() {
		harness = new ImeHarness().start();
		FeatureViews.showWindow(harness);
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
	public void symbolButtonOpensThePanelAndBackClosesIt() {
		harness = new ImeHarness().start();
		FeatureViews.showWindow(harness);
		FeatureViews.tapBarButton(harness, R.string.iqqi_candidate_id_symbol);
		View panel = harness.inputView.findViewById(R.id.service_symbols_group);
		assertEquals(View.VISIBLE, panel.getVisibility());

		panel.findViewById(R.id.com_dalviria_iqqijni_symbol_parent_key_back).performClick();
		ImeHarness.idle();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.VISIBLE, harness.keyboardView().getVisibility());
	}
}
