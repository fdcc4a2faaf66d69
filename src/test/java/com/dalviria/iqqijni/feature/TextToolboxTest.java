package com.dalviria.iqqijni.feature;

import android.view.View;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.ImeHarness;
import com.dalviria.iqqijni.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextToolboxTest {

	@Test
	public void theToolboxFromTheButtonHousingCopiesAllTextAndPastesItAtTheEnd() {
		ImeHarness harness = new ImeHarness().start();
		FeatureViews.showWindow(harness);
		harness.editor.setText("note");
		harness.editor.setSelection(4);

		FeatureViews.tapHousingButton(harness, R.string.iqqi_candidate_id_clipboard);
		assertEquals(-200, harness.keyboardView().getKeyboard().getKeys().get(1).codes[0]);

		harness.press(-200); // select all
		harness.press(-203); // copy
		harness.press(-206); // end
		harness.press(-204); // paste
		assertEquals("notenote", harness.editorText());
	}

	@Test
	public void theClearKeyPressedAgainPutsTheTextBackBeforeTheCursor() {
		ImeHarness harness = new ImeHarness().start();
		FeatureViews.showWindow(harness);
		harness.editor.setText("note");
		harness.editor.setSelection(4);
		FeatureViews.tapHousingButton(harness, R.string.iqqi_candidate_id_clipboard);

		harness.press(-208); // clear
		assertEquals("", harness.editorText());
		harness.press(-208); // restore
		assertEquals("note", harness.editorText());
		assertEquals(4, harness.editor.getSelectionStart());
	}
}
