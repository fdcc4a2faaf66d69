package com.dalviria.iqqijni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalviria.iqqijni.IMEView.BaseCandidateViewContainer;
import com.dalviria.iqqijni.IMEView.BaseCandidateViewObject;
import com.dalviria.iqqijni.IMEView.BaseKeyboardView;
import com.dalviria.iqqijni.IMEView.BaseKeyboardViewContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IMEServiceTest {

	@Test
	public void startsAndShowsItsKeyboardAndCandidateBar() {
		ImeHarness ime = new ImeHarness().start();
		assertTrue(ime.inputView instanceof BaseKeyboardViewContainer);
		assertTrue(ime.keyboardView() instanceof BaseKeyboardView);
		assertTrue(ime.keyboardView().getKeyboard().getKeys().size() > 26);
		assertTrue(ime.candidatesView instanceof BaseCandidateViewContainer);
		assertTrue(ime.candidatesView.findViewById(R.id.service_candidates_view_v2) instanceof BaseCandidateViewObject);
	}

	@Test
	public void typedKeysReachTheEditor() {
		ImeHarness ime = new ImeHarness().start();
		ime.type("hi ");
		assertEquals("hi ", ime.editorText());
	}
}
