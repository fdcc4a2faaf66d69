package com.dalviria.iqqijni.feature;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalviria.iqqijni.ImeHarness;
import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EssayTest {

	private ImeHarness harness;

	@After
	public void stopKeyboard() {
		harness.service.onDestroy();
	}

	@Test
	public void selectedTextIsStoredAsAPhraseByThePhraseButton() {
		harness = new ImeHarness().start();
		FeatureViews.showWindow(harness);
		harness.editor.setText("Call me back");
		harness.editor.selectAll();
		harness.service.onUpdateSelection(12, 12, 0, 12, -1, -1); // the editor reports the selection
		ImeHarness.idle();
		FeatureViews.tapBarButton(harness, R.string.iqqi_candidate_id_phrase);
		View panel = harness.inputView.findViewById(R.id.service_essay_group);
		FeatureViews.layout(harness.inputView);
		assertNotNull(FeatureViews.findText(panel, "Call me back"));
	}

	@Test
	public void aPhraseWrittenInItsSlotIsInsertedFromThePhrasePanel() {
		harness = new ImeHarness().start();
		FeatureViews.showWindow(harness);
		FeatureViews.tapBarButton(harness, R.string.iqqi_candidate_id_phrase);
		View panel = harness.inputView.findViewById(R.id.service_essay_group);
		assertEquals(View.VISIBLE, panel.getVisibility());
		FeatureViews.layout(harness.inputView);
		panel.findViewById(R.id.iqqi_edit_essay_edit).performClick(); // edit slot 1
		ImeHarness.idle();

		Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(EditEssayActivity.class.getName(), edit.getComponent().getClassName());
		ActivityController<EditEssayActivity> editor = Robolectric.buildActivity(EditEssayActivity.class, edit).setup();
		((EditText) editor.get().findViewById(R.id.com_dalviria_iqqijni_edit_essay_activity_edit)).setText("Meet at noon");
		editor.get().findViewById(R.id.com_dalviria_iqqijni_edit_essay_activity_done).performClick();
		editor.pause().stop().destroy();
		harness.service.onStartInputView(harness.editorInfo, true); // back in the editor: the keyboard shows again
		FeatureViews.showWindow(harness);

		FeatureViews.tapBarButton(harness, R.string.iqqi_candidate_id_phrase);
		panel = harness.inputView.findViewById(R.id.service_essay_group);
		FeatureViews.layout(harness.inputView);
		TextView phrase = FeatureViews.findText(panel, "Meet at noon");
		assertNotNull(phrase);
		((View) phrase.getParent()).performClick();
		ImeHarness.idle();

		assertEquals("Meet at noon", harness.editorText());
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void selectedTextReplacesATappedPhraseWhenEverySlotIsFull() {
		harness = new ImeHarness().start();
		FeatureViews.showWindow(harness);
		EditEssayDialog slots = new EditEssayDialog(harness.service);
		for (int i = 0; i < IQQIConfig.Functions.PHRASE_USER_TOTAL; i++)
			slots.saveData("Phrase " + i, i);
		harness.editor.setText("Call me back");
		harness.editor.selectAll();
		harness.service.onUpdateSelection(12, 12, 0, 12, -1, -1);
		ImeHarness.idle();
		FeatureViews.tapBarButton(harness, R.string.iqqi_candidate_id_phrase);
		View panel = harness.inputView.findViewById(R.id.service_essay_group);
		FeatureViews.layout(harness.inputView);
		TextView first = FeatureViews.findText(panel, "Phrase 0");
		assertNotNull(first);
		((View) first.getParent()).findViewById(R.id.iqqi_edit_essay_edit).performClick(); // the slot's replace button
		ImeHarness.idle();

		assertEquals("Call me back", slots.getUserEssayData().get(0));
	}
}
