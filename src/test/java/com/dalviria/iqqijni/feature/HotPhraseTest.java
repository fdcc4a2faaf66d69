package com.dalviria.iqqijni.feature;

import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalviria.iqqijni.ImeHarness;

import iqt.iqqi.inputmethod.Resource.IMECommonOperator;

import loopback.LoopbackServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HotPhraseTest {

	@After
	public void stopServer() {
		LoopbackServer.stop();
	}

	@Test
	public void downloadedHotPhrasesAreOfferedForTheirKeyAndInserted() throws Exception {
		LoopbackServer.start();
		ImeHarness harness = new ImeHarness().start();
		FeatureViews.showWindow(harness);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // the keyboard fetches hot phrases 10 s after start
		for (int i = 0; i < 100 && IMECommonOperator.getHotPhrase("hb") == null; i++) {
			Thread.sleep(50);
			ImeHarness.idle();
		}
		assertNotNull(IMECommonOperator.getHotPhrase("hb"));

		harness.type("hb");
		TextView chip = null;
		for (int i = 0; i < 100 && chip == null; i++) {
			Thread.sleep(20); // the candidate bar looks hot phrases up on a thread
			ImeHarness.idle();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			if (popup != null && popup.isShowing())
				chip = FeatureViews.findText(popup.getContentView(), "Happy birthday!");
		}
		((android.view.View) chip.getParent()).performClick();
		ImeHarness.idle();
		assertEquals("Happy birthday!", harness.editorText());
	}
}
