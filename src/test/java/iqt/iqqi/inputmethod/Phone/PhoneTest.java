package iqt.iqqi.inputmethod.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.Keyboard;
import android.view.KeyEvent;

import com.dalviria.iqqijni.IMEInterface;
import com.dalviria.iqqijni.ImeHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneTest {

	@After
	public void dropConfig() {
		ImeHarness.dropCompanyConfig();
	}

	@Test
	public void numberPadAndSymbolsTypeIntoTheEditor() {
		ImeHarness.pickIme("Phone");
		ImeHarness ime = new ImeHarness().start();
		ime.type("0912");
		ime.press(-222);
		ime.press(Keyboard.KEYCODE_MODE_CHANGE);
		assertTrue(Phone.getKeyboardSwitcher().isSymbolPhone());
		ime.press('(');
		ime.press(-444);
		assertFalse(Phone.getKeyboardSwitcher().isSymbolPhone());
		ime.press('3');
		assertEquals("0912-(,3", ime.editorText());
	}

	@Test
	public void hardKeysGoThroughPhonesTable() {
		ImeHarness.pickIme("Phone");
		new ImeHarness().start();
		KeyEvent shifted = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8, 0, KeyEvent.META_SHIFT_ON);
		assertEquals('*', IMEInterface.keyTransfer_QWERTY("Phone", KeyEvent.KEYCODE_8, shifted));
		assertEquals('b', IMEInterface.keyTransfer_QWERTY("Phone", KeyEvent.KEYCODE_B,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B)));
	}
}
