package iqt.iqqi.inputmethod.ChangJie;

import android.content.Context;

import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;

public class ChangJieKeyboard extends KeyboardFramwork
{
	/**
	 * Left empty, so this keyboard sets no extra 12-key codes.
	 */
	@Override
	protected void set12KEYCodes() {
	}

	private Context context;

	public ChangJieKeyboard(Context context, int xmlLayoutResId)
	{
		super(context, xmlLayoutResId);
		this.context = context;
	}

	public ChangJieKeyboard(Context context, int xmlLayoutResId, int modeId)
	{
		super(context, xmlLayoutResId, modeId);
		this.context = context;
	}

	public ChangJieKeyboard(Context context, int layoutTemplateResId,
	                        CharSequence characters, int columns, int horizontalPadding)
	{
		super(context, layoutTemplateResId, characters, columns, horizontalPadding);
		this.context = context;
	}

	@Override
	protected void initSpacialKey(Key key)
	{
		super.initSpacialKey(key);
	}

	public static class mKbdLayoutStyle extends BaseKbdLayoutStyle
	{
		public static void setIcon_Earth_Tone(int Icon)
		{
			//not use
		}
	}
}
