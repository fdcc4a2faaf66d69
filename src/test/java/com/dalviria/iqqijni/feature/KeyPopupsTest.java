package com.dalviria.iqqijni.feature;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalviria.iqqijni.ImeHarness;
import com.dalviria.iqqijni.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyPopupsTest {

	@Test
	public void touchingAKeyShowsItsPreviewAndHoldingItOffersItsAlternates() {
		ImeHarness harness = new ImeHarness().start();
		FeatureViews.showWindow(harness);
		KeyboardView keyboard = harness.keyboardView();
		Keyboard.Key e = key(keyboard, 'e');
		touch(keyboard, MotionEvent.ACTION_DOWN, e);
		PopupWindow preview = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(preview.isShowing());
		assertEquals("e", ((TextView) preview.getContentView().findViewById(R.id.iqqi_kbd_keypreview_content)).getText().toString());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		KeyboardView alternates = popup.getContentView().findViewById(R.id.iqqi_popupkeyboardview_view);
		touch(keyboard, MotionEvent.ACTION_UP, e);
		Keyboard.Key first = alternates.getKeyboard().getKeys().get(0);
		assertEquals('è', first.codes[0]);
		touch(alternates, MotionEvent.ACTION_DOWN, first);
		touch(alternates, MotionEvent.ACTION_UP, first);
		assertEquals("è", harness.editorText());
	}

	private static Keyboard.Key key(KeyboardView view, int code) {
		for (Keyboard.Key key : view.getKeyboard().getKeys())
			if (key.codes[0] == code)
				return key;
		return null;
	}

	private static void touch(KeyboardView view, int action, Keyboard.Key key) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, key.x + key.width / 2f, key.y + key.height / 2f, 0));
		ImeHarness.idle();
	}
}
