package com.dalviria.iqqijni.feature;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalviria.iqqijni.ImeHarness;
import com.dalviria.iqqijni.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class EssayTest {

	@Test
	public void aPhraseSavedInTheEditorIsInsertedFromThePhrasePanel() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditEssayActivity.class)
				.putExtra("position", 0).putExtra("text", "");
		ActivityController<EditEssayActivity> editor = Robolectric.buildActivity(EditEssayActivity.class, intent).setup();
		((EditText) editor.get().findViewById(R.id.com_dalviria_iqqijni_edit_essay_activity_edit)).setText("Meet at noon");
		editor.get().findViewById(R.id.com_dalviria_iqqijni_edit_essay_activity_done).performClick();
		editor.pause().stop().destroy();

		ImeHarness harness = new ImeHarness().start();
		FeatureViews.tapBarButton(harness, R.string.iqqi_candidate_id_phrase);
		View panel = harness.inputView.findViewById(R.id.service_essay_group);
		assertEquals(View.VISIBLE, panel.getVisibility());
		FeatureViews.layout(harness.inputView);
		TextView phrase = FeatureViews.findText(panel, "Meet at noon");
		assertNotNull(phrase);
		((View) phrase.getParent()).performClick();
		ImeHarness.idle();

		assertEquals("Meet at noon", harness.editorText());
		assertEquals(View.GONE, panel.getVisibility());
	}
}
