package iqt.iqqi.inputmethod.BeldeNixHW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalviria.iqqijni.ImeHarness;

import beldenix.hwr.DatabaseHelper;
import beldenix.hwr.StrokeView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeldeNixHWTest {

	@After
	public void dropConfig() {
		ImeHarness.dropCompanyConfig();
	}

	private static ImeHarness start() {
		ImeHarness.pickIme("BeldeNixHW");
		ImeHarness ime = new ImeHarness().start();
		// The system shows the keyboard's window when the editor asks for it.
		ime.service.showWindow(true);
		waitFor(300);
		return ime;
	}

	/** One pen stroke through the points x0,y0, x1,y1, ... */
	private static void stroke(StrokeView view, int... xy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
		for (int i = 2; i < xy.length; i += 2)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
	}

	private static void waitFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static View withTag(View v, String tag) {
		if (tag.equals(String.valueOf(v.getTag())))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withTag(((ViewGroup) v).getChildAt(i), tag);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void strokesGiveCharactersPhrasesAndIdioms() throws Exception {
		ImeHarness ime = start();
		assertTrue(BeldeNixHW.getFullScreenPopupWindow().isShowing());
		StrokeView view = BeldeNixHW.getStrokeView();

		stroke(view, 20, 100, 80, 102, 160, 100, 240, 101);
		waitFor(BeldeNixHWSetting.getWaitTime() + 50);
		assertTrue(String.valueOf(ime.candidates()), ime.candidates().contains("一"));
		assertEquals("一", ime.editorText());

		stroke(view, 20, 100, 130, 100, 240, 100);
		stroke(view, 130, 40, 90, 140, 40, 240);
		stroke(view, 130, 120, 180, 180, 240, 240);
		waitFor(BeldeNixHWSetting.getWaitTime() + 50);
		assertEquals("一大", ime.editorText());

		// Picking the character commits it and offers the words that follow it.
		withTag(BeldeNixHW.getCandidateView(), "大").performClick();
		ImeHarness.idle();
		assertEquals("一大", ime.editorText());
		assertTrue(String.valueOf(ime.candidates()), ime.candidates().contains("家"));

		// The two recognised characters are learned as a phrase by InputMethod's worker thread.
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		int rows = 0;
		for (int i = 0; i < 50 && rows == 0; i++) {
			Thread.sleep(40);
			Cursor c = db.rawQuery("SELECT id FROM tw_phrases WHERE prefix = ? AND phrase = ?", new String[] { "一", "大" });
			rows = c.getCount();
			c.close();
		}
		db.close();
		assertEquals(1, rows);

		// -11 moves the writing area from the full-screen popup into the keyboard container.
		ime.press(-11);
		waitFor(150);
		assertFalse(BeldeNixHW.isFullScreenInput());
		assertTrue(BeldeNixHW.getFullScreenPopupWindow() == null || !BeldeNixHW.getFullScreenPopupWindow().isShowing());
		assertTrue(BeldeNixHW.getStrokeView().isShown());
		stroke(BeldeNixHW.getStrokeView(), 20, 100, 130, 101, 240, 100);
		waitFor(BeldeNixHWSetting.getWaitTime() + 50);
		assertEquals("一大一", ime.editorText());
	}

	@Test
	public void settingsKeyReachesTheServiceHandler() {
		ImeHarness ime = start();
		ime.press(-100);
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
