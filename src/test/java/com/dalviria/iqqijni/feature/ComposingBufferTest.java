package com.dalviria.iqqijni.feature;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.PopupWindow;
import android.widget.TextView;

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
public class ComposingBufferTest {

	@Test
	public void inBufferModeTheComposingTextIsShownAboveTheKeyboardNotInTheEditor() {
		Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.iqqi_setting_composing_mode_key), "1").commit();
		ImeHarness harness = new ImeHarness().start();
		FeatureViews.showWindow(harness);
		harness.type("he");
		PopupWindow buffer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("he", ((TextView) buffer.getContentView()).getText().toString().trim());
		assertEquals("", harness.editorText());
		harness.press(' ');
		assertEquals("he ", harness.editorText());
	}
}
