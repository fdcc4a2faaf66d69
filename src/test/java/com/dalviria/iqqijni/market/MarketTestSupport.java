package com.dalviria.iqqijni.market;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalviria.iqqijni.IMEService;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the host does around the market: the keyboard running, time passing, reading the screen. */
final class MarketTestSupport {
	private MarketTestSupport() {
	}

	/** The keyboard is the current input method, so its service runs in the app's process. */
	static IMEService startKeyboard() {
		IMEService service = Robolectric.setupService(IMEService.class);
		service.onCreateInputView();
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
