package com.dalviria.iqqijni.feature;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.TextView;

import com.dalviria.iqqijni.IMEFeatureSwitcher;
import com.dalviria.iqqijni.ImeHarness;
import com.dalviria.iqqijni.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoiceInputTest {

	private ImeHarness harness;

	/** The system destroys the keyboard service between uses; its feature panels go with it. */
	@After
	public void stopKeyboard() {
		if (harness != null)
			harness.service.onDestroy();
	}


	@Test
	public void theMicButtonListensAndAChosenResultReachesTheEditor() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		harness = new ImeHarness().start();
		FeatureViews.showWindow(harness);
		FeatureViews.tapBarButton(harness, R.string.iqqi_candidate_id_mic);
		View panel = harness.inputView.findViewById(R.id.service_mic_group);
		assertEquals(View.VISIBLE, panel.getVisibility());

		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hello world", "hollow word")));
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		shadowOf(recognizer).triggerOnResults(results);
		ImeHarness.idle();

		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		FeatureViews.layout(popup);
		TextView heard = FeatureViews.findText(popup, "hello world");
		assertNotNull(heard);
		((View) heard.getParent()).performClick();
		ImeHarness.idle();
		assertEquals("hello world", harness.editorText());
	}

	@Test
	public void togglingVoiceInputWhileTheMicPanelShowsBringsTheKeyboardBack() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		harness = new ImeHarness().start();
		FeatureViews.showWindow(harness);
		FeatureViews.tapBarButton(harness, R.string.iqqi_candidate_id_mic);
		assertEquals(View.VISIBLE, harness.inputView.findViewById(R.id.service_mic_group).getVisibility());

		IMEFeatureSwitcher.toggleVoiceRecognize(); // as a shake of the phone over an empty field does
		ImeHarness.idle();
		assertEquals(View.GONE, harness.inputView.findViewById(R.id.service_mic_group).getVisibility());
		assertEquals(View.VISIBLE, harness.keyboardView().getVisibility());
	}

	@Test
	public void theMicAsksTheRecognizerInTheAppsOwnName() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		harness = new ImeHarness().start();
		FeatureViews.showWindow(harness);
		FeatureViews.tapBarButton(harness, R.string.iqqi_candidate_id_mic);

		Intent asked = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent();
		assertEquals(app.getPackageName(), asked.getStringExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE));
	}

	@Test
	public void theVoiceTrampolineCommitsTheRecognisersBestMatch() {
		harness = new ImeHarness().start();
		ActivityController<OpenGoogleVoiceActivity> voice = Robolectric.buildActivity(OpenGoogleVoiceActivity.class).setup();
		Intent asked = shadowOf(voice.get()).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());

		Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("call me later")));
		shadowOf(voice.get()).receiveResult(asked, android.app.Activity.RESULT_OK, data);
		voice.get().onWindowFocusChanged(false);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		assertEquals("call me later", harness.editorText());
	}
}
