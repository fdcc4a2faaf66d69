package com.dalviria.iqqijni.feature;

import android.view.View;
import android.widget.LinearLayout;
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
public class DomainNameTest {

	@Test
	public void typingAnAtSignOffersDomainNamesAndTheChosenOneIsInserted() {
		ImeHarness harness = new ImeHarness().start();
		FeatureViews.showWindow(harness);
		harness.type("me@");
		int end = harness.editor.getSelectionEnd();
		harness.service.onUpdateSelection(end - 1, end - 1, end, end, -1, -1); // the editor reports its cursor
		ImeHarness.idle();

		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		LinearLayout domains = popup.getContentView().findViewById(R.id.iqqi_popupwindow_defaultdomain_root);
		TextView first = (TextView) domains.getChildAt(0);
		first.performClick();
		ImeHarness.idle();
		assertEquals("me@" + first.getText(), harness.editorText());
	}
}
