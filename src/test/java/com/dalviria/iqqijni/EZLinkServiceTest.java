package com.dalviria.iqqijni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.inputmethodservice.Keyboard;
import android.view.MotionEvent;
import android.view.View;

import com.elead.ezlink.rcc.service.IIMECallback;
import com.elead.ezlink.rcc.service.IIMEService;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * EZLink: a product with SUPPORT_EZLINK_SERVICE binds the remote-control service of the car or
 * TV unit, streams the keyboard's picture to it and takes touches back from it. The unit's service
 * is a device program; here a stand-in answers the bind. Such a product shows its keyboard
 * full-screen (EVALUATE_FULLSCREEN_MODE, landscape), which gives the extract area the touch
 * mapping measures from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class EZLinkServiceTest {

	/** Stand-in for the unit's remote-control service: keeps the frames, calls back touches. */
	static class RemoteControlPeer extends IIMEService.Stub {
		IIMECallback callback;
		final List<byte[]> frames = new CopyOnWriteArrayList<byte[]>();

		@Override
		public void registerCallback(IIMECallback callback) {
			this.callback = callback;
		}

		@Override
		public void addIMEVideoEncodeQ(byte[] frame) {
			if (frame != null)
				frames.add(frame);
		}
	}

	@Test
	public void framesReachThePeerAndItsTouchReachesTheKeyboard() throws Exception {
		// The unit's service is installed and answers the action EZLinkService binds.
		RemoteControlPeer peer = answerTheAction(new ComponentName("com.elead.ezlink.rcc", "com.elead.ezlink.rcc.service.RCCService"));

		ImeHarness ime = new ImeHarness().start();
		// The system shows the keyboard's window.
		ime.service.onCreateInputMethodInterface().showSoftInput(0, null);
		ImeHarness.idle();
		assertTrue("not bound", peer.callback != null);
		assertTrue(ime.service.isInputViewShown());

		// The unit tells its picture size: the keyboard's own, so its touches are in window pixels.
		View window = ime.service.getWindow().getWindow().getDecorView();
		peer.callback.onImageSizeChange(window.getWidth(), window.getHeight());
		waitFor(() -> !peer.frames.isEmpty());
		assertEquals(window.getWidth(), BitmapFactory.decodeByteArray(peer.frames.get(0), 0, peer.frames.get(0).length).getWidth());

		ime.type("hi");
		// A tap on the picture's space key (a letter key would open the key preview, whose
		// background the built-in themes leave unset).
		Keyboard.Key space = null;
		for (Keyboard.Key key : ime.keyboardView().getKeyboard().getKeys())
			if (key.codes[0] == ' ')
				space = key;
		int[] at = new int[2];
		ime.keyboardView().getLocationInWindow(at);
		float x = at[0] + space.x + space.width / 2f, y = at[1] + space.y + space.height / 2f;
		peer.callback.onTouchEvent(MotionEvent.ACTION_DOWN, x, y, 0);
		peer.callback.onTouchEvent(MotionEvent.ACTION_UP, x, y, 0);
		ImeHarness.idle();
		assertEquals("hi ", ime.editorText());
		ime.service.onDestroy();
	}

	@Test
	public void anotherAppAnsweringTheActionIsNotBound() {
		// Only another app's service answers the action; the unit's is not installed.
		RemoteControlPeer peer = answerTheAction(new ComponentName("com.other.remote", "com.other.remote.RemoteService"));

		ImeHarness ime = new ImeHarness().start();
		ime.service.onCreateInputMethodInterface().showSoftInput(0, null);
		ImeHarness.idle();
		assertTrue("bound another app", peer.callback == null);
		ime.service.onDestroy();
	}

	/** Installs a service that answers the action EZLinkService binds and hands out the peer. */
	private static RemoteControlPeer answerTheAction(ComponentName service) {
		IQQIConfig.Customization.SUPPORT_EZLINK_SERVICE = true;
		IQQIConfig.Functions.EVALUATE_FULLSCREEN_MODE = true;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
		shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter("com.elead.ezlink.rcc.service.IIMEService"));
		RemoteControlPeer peer = new RemoteControlPeer();
		shadowOf(app).setComponentNameAndServiceForBindService(service, peer);
		return peer;
	}

	/** The frames come from the keyboard's own 200 ms timer and its sending thread. */
	private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("no frame reached the unit");
			ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}
}
