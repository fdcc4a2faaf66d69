package com.dalviria.iqqijni.market;

import android.inputmethodservice.KeyboardView;

/**
 * Listener of the theme editor's demo keyboard (MarketInfo.getDemoKeyboard). The demo types
 * nowhere: DemoKeyboardView opens the key preview itself on touch down, and this listener closes
 * it when the key is released.
 */
public class DemoKeyboardActionListener implements KeyboardView.OnKeyboardActionListener
{
	public void onPress(int primaryCode)
	{
	}

	public void onRelease(int primaryCode)
	{
		DemoKeyboardView.closePreview();
	}

	public void onKey(int primaryCode, int[] keyCodes)
	{
	}

	public void onText(CharSequence text)
	{
	}

	public void swipeLeft()
	{
	}

	public void swipeRight()
	{
	}

	public void swipeDown()
	{
	}

	public void swipeUp()
	{
	}
}
