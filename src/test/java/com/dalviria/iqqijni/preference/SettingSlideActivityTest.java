package com.dalviria.iqqijni.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.globalconfig.IMEServiceCommonConfig;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingSlideActivityTest {

	/** What the keyboard sees on its next start: the settings map copied into IQQIConfig. */
	private static void keyboardStarts() {
		IMEServiceCommonConfig.updateSettings(RuntimeEnvironment.getApplication(),
				SettingProvider.getInstance(RuntimeEnvironment.getApplication()).getHashMap());
	}

	@Test
	public void slideChoicesReachTheKeyboard() {
		keyboardStarts();
		assertEquals(Settings.SLIDE_STATE_INPUT, Settings.SLIDE_STATE);
		SettingSlideActivity activity = Robolectric.buildActivity(SettingSlideActivity.class).setup().get();
		RadioButton close = activity.findViewById(R.id.com_dalviria_iqqijni_slide_normal_switch_close);
		RadioButton cursor = activity.findViewById(R.id.com_dalviria_iqqijni_slide_normal_switch_cursor);
		CheckBox letters = activity.findViewById(R.id.com_dalviria_iqqijni_slide_other_switch_keyboard);
		assertEquals(View.VISIBLE, ((View) letters.getParent()).getVisibility());
		assertTrue(close.isChecked() && letters.isChecked());

		// opening the screen leaves slide input on
		keyboardStarts();
		assertEquals(Settings.SLIDE_STATE_INPUT, Settings.SLIDE_STATE);

		((View) cursor.getParent()).performClick();
		((View) letters.getParent()).performClick();
		assertTrue(cursor.isChecked() && !close.isChecked());
		keyboardStarts();
		assertEquals(Settings.SLIDE_STATE_CURSOR, Settings.SLIDE_STATE);
		assertFalse(Settings.ZHUYIN_KEYBOARD_WITH_CHAR);
	}
}
