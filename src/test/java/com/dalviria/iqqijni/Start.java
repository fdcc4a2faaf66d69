package com.dalviria.iqqijni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The keyboard's start command (README "Start"): runs IMEService as Android would, types the keys
 * of -Dkeys through the keyboard's own listener and prints the keyboard, the editor's text and
 * the candidate row. -Dime=ZhuYin starts with another input method of IME_LIST.
 * Not a test: its name keeps it out of the default test run.
 *
 *   mvn -q -o test -Dtest=Start -Dkeys=hello [-Dime=En]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() {
		String keys = System.getProperty("keys", "");
		String ime = System.getProperty("ime", "");
		if (!ime.isEmpty())
			ImeHarness.pickIme(ime);
		ImeHarness harness;
		try {
			harness = new ImeHarness().start();
		} finally {
			ImeHarness.dropCompanyConfig();
		}
		System.out.println("input methods: " + java.util.Arrays.toString(iqt.iqqi.inputmethod.Resource.Config.IQQIConfig.Version.IME_LIST)
				+ ", current: " + IMEController.getCurrentIMEID());
		System.out.println("keyboard view: " + harness.inputView.getClass().getSimpleName()
				+ " with " + (harness.keyboardView() == null || harness.keyboardView().getKeyboard() == null ? 0
						: harness.keyboardView().getKeyboard().getKeys().size()) + " keys");
		System.out.println(harness.layout());
		System.out.println("candidate bar: " + harness.candidatesView.getClass().getSimpleName());

		harness.type(keys);
		System.out.println("typed: " + keys);
		System.out.println("editor: " + harness.editorText());
		System.out.println("candidates: " + harness.candidates());
	}
}
