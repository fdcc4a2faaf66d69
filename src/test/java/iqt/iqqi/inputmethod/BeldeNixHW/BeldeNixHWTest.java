package iqt.iqqi.inputmethod.BeldeNixHW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.ImeHarness;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.feature.FeatureViews;
import com.dalviria.iqqijni.preference.AdvancedActivation;

import beldenix.hwr.DatabaseHelper;
import beldenix.hwr.StrokeView;

import iqt.iqqi.inputmethod.Resource.Config.RegisterItems;

import java.time.Duration;

import loopback.LoopbackServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeldeNixHWTest {

	@After
	public void dropConfig() {
		ImeHarness.dropCompanyConfig();
		RegisterItems.ENABLE_HANDWRITING = false; // as in a new process: the next test starts its trial again
	}

	/**
	 * The product lists handwriting among its modules; the user starts its trial on the add-ons
	 * screen the keyboard's handwriting button leads to, then taps the button again: the phrase
	 * data is downloaded from the app's domain and the handwriting module opens.
	 */
	private static ImeHarness start() throws Exception {
		LoopbackServer.start();
		ImeHarness.listImes("En;BeldeNixHW");
		ImeHarness ime = new ImeHarness().start();
		FeatureViews.showWindow(ime);
		// without the add-on the button offers its free trial on the add-ons screen
		FeatureViews.tapHousingButton(ime, R.string.iqqi_candidate_id_handwriting);
		popupButton(R.id.com_dalviria_iqqijni_popup_confirm_ok).performClick();
		assertEquals("En", IMEController.getCurrentIMEID());
		Intent trial = shadowOf(app()).getNextStartedActivity();
		assertEquals(AdvancedActivation.class.getName(), trial.getComponent().getClassName());
		AdvancedActivation addOns = Robolectric.buildActivity(AdvancedActivation.class, trial).setup().get();
		ImeHarness.idle();
		shadowOf(addOns).setCurrentFocus(addOns.getListView());
		addOns.findPreference(addOns.getString(R.string.iqqi_setting_advanced_key_handwriting)).performClick(addOns.getPreferenceScreen());
		popupButton(R.id.com_dalviria_iqqijni_popup_advance_confirm_try).performClick();
		addOns.finish();
		ime.service.onStartInputView(ime.editorInfo, true); // back in the editor
		FeatureViews.tapHousingButton(ime, R.string.iqqi_candidate_id_handwriting);
		popupButton(R.id.com_dalviria_iqqijni_popup_confirm_ok).performClick(); // download the phrase data
		String notice = app().getString(R.string.iqqi_feature_handwrite_popup_start_trial);
		for (int i = 0; i < 200 && !notice.equals(popupTitle()); i++) {
			Thread.sleep(25);
			ImeHarness.idle();
		}
		popupButton(R.id.com_dalviria_iqqijni_popup_confirm_ok).performClick(); // the trial notice
		waitFor(300);
		return ime;
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static View popupButton(int id) {
		return shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private static String popupTitle() {
		View title = popupButton(R.id.com_dalviria_iqqijni_popup_confirm_title);
		return title == null ? null : ((TextView) title).getText().toString();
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
	public void lettersTypedOnTheSoftKeyboardStayWhenTheKeyboardHides() throws Exception {
		ImeHarness ime = start();
		ime.press(-7); // from handwriting to the soft keyboard
		ime.type("ab");
		assertEquals("ab", ime.editorText());
		ime.service.hideWindow();
		ImeHarness.idle();
		assertEquals("ab", ime.editorText());
	}

	@Test
	public void settingsKeyReachesTheServiceHandler() throws Exception {
		ImeHarness ime = start();
		ime.press(-100);
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
