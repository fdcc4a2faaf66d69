package com.dalviria.iqqijni.market;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalviria.iqqijni.IMEService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the host does around the market: the keyboard running, time passing, reading the screen. */
final class MarketTestSupport {
	private MarketTestSupport() {
	}

	/** The keyboard is the current input method and has been shown (the market is opened from it). */
	static IMEService startKeyboard() {
		// Robolectric's native graphics sets up its JNI class table on first use; doing that here on
		// the test thread keeps the app's many decoding threads from racing to do it.
		Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		b.copyPixelsToBuffer(ByteBuffer.allocate(4));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, png);
		BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
		// storage was granted in the guide (themes are files)
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		IMEService service = Robolectric.setupService(IMEService.class);
		service.onCreateInputView();
		service.onCreateCandidatesView();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		EditText editor = new EditText(host);
		host.setContentView(editor);
		EditorInfo info = new EditorInfo();
		info.packageName = host.getPackageName(); // filled in by the input method manager on a device
		service.onCreateInputMethodInterface().startInput(editor.onCreateInputConnection(info), info);
		service.onStartInputView(info, false);
		return service;
	}

	/** Lets the main looper and the app's background threads run until done() holds (at most 20 s). */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.call())
				return;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	/** Lets time pass (the editor ignores taps within 500 ms of the previous one). */
	static void pass(long ms) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		Thread.sleep(ms);
	}

	static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v instanceof TextView && ((TextView) v).getText() != null)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** The nearest view from v up that reacts to a tap. */
	static View clickable(View v) {
		while (v != null && !v.hasOnClickListeners())
			v = (View) v.getParent();
		return v;
	}

	/** The TextView showing exactly text, under root, or null. */
	static TextView findText(View root, String text) {
		if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText())))
			return (TextView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = findText(((ViewGroup) root).getChildAt(i), text);
				if (t != null)
					return t;
			}
		return null;
	}
}
