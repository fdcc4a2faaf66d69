package iqt.iqqi.inputmethod.BeldeNixHW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dalviria.iqqijni.ImeHarness;

import beldenix.hwr.DatabaseHelper;
import beldenix.hwr.StrokeView;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeldeNixHWTest {

	/** One pen stroke through the points (x0,y0), (x1,y1), ..., then the recogniser's wait time. */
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

	@Test
	public void strokesGiveACharacterCandidatesAndALearnedPhrase() throws Exception {
		IQQIConfig.Version.IME_LIST = new String[] { "En", "BeldeNixHW" };
		ImeHarness.pickIme("BeldeNixHW");
		ImeHarness ime = new ImeHarness().start();
		waitFor(300);
		StrokeView view = BeldeNixHW.getStrokeView();
		assertNotNull(view);

		stroke(view, 20, 100, 80, 102, 160, 100, 240, 101);
		waitFor(BeldeNixHWSetting.getWaitTime() + 50);
		List<CharSequence> candidates = ime.candidates();
		assertTrue(String.valueOf(candidates), candidates.contains("一"));
		assertEquals(candidates.get(0).toString(), ime.editorText());

		stroke(view, 120, 20, 121, 80, 120, 160, 119, 240);
		waitFor(BeldeNixHWSetting.getWaitTime() + 50);
		String second = ime.editorText();
		assertEquals(1, second.length());

		// The pair of recognised characters is learned as a phrase by InputMethod's worker.
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		int rows = 0;
		for (int i = 0; i < 50 && rows == 0; i++) {
			Cursor c = db.rawQuery("SELECT use_count FROM tw_phrases WHERE prefix = ? AND phrase = ?",
					new String[] { candidates.get(0).toString(), second });
			rows = c.getCount();
			c.close();
			Thread.sleep(40);
		}
		db.close();
		assertEquals(1, rows);
	}

	@Test
	public void settingsKeyReachesTheServiceHandler() {
		IQQIConfig.Version.IME_LIST = new String[] { "En", "BeldeNixHW" };
		ImeHarness.pickIme("BeldeNixHW");
		ImeHarness ime = new ImeHarness().start();
		ime.press(-100);
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
