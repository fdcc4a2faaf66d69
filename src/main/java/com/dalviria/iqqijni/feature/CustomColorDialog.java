package com.dalviria.iqqijni.feature;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviria.iqqijni.DialogController;
import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.IMEView.SkinResource;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.feature.ColorPickerRectView.OnColorChangedListener;
import com.dalviria.iqqijni.preference.ListPreferenceItem;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Config.RegisterItems;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;
import iqt.iqqi.inputmethod.Resource.ScrollTextView;

public class CustomColorDialog implements OnClickListener
{
	private AlertDialog		mColorGradientDialog;

	private RadioButton		mSingle, mDouble, mTriple;
	private ScrollTextView	mSingleScroll, mDoubleScroll, mTripleScroll;

	private ImageButton		mColorPick1, mColorPick2, mColorPick3, mImageKeyboard;

	private LinearLayout	mRootColorPicker, mRootColorPick;
	private TextView		mTextAngle, mTextPickColor, mTextPickLight;

	private ColorPickerRectView mPickerColor;
	private ColorPickerRectView mPickerLight;

	private Context			mContext;

	private int				mWindowHeight, mHeight, mWidth;
	private final int		mPickerPadding = 10;

	/**
	 * Read once per instance, so COUNT through COLOR3 hold the settings from before any edit. The
	 * dismiss listener writes them back when the user leaves without confirming.
	 */
	private int[]			mColorValue = SkinResource.getColorBackgroundValue();
	private final int		COUNT = mColorValue[0];
	private final int		ANGLE = mColorValue[1];
	private final int		COLOR1 = mColorValue[2];
	private final int		COLOR2 = mColorValue[3];
	private final int		COLOR3 = mColorValue[4];

	private final int		COLOR_FIRST_PICK = 1;
	private final int		COLOR_SECOND_PICK = 2;
	private final int		COLOR_THIRD_PICK = 3;

	private int				mCurrentColorPick;
	private int				mShapeAngle;
	private int				mShapeColorCount;
	private int				mShapeColor1;
	private int				mShapeColor2;
	private int				mShapeColor3;

	private boolean			mIsConfirm = false;

	private OnClickListener	mConfirmListener;

	private Typeface		mIQQIFonts;

	/**
	 * Create custom color dialog
	 */
	public CustomColorDialog(final Context context, final OnClickListener confirmListener)
	{
		// The confirm listener runs only after confirmation, and only when background customizing
		// is allowed.
		mContext = context;
		mConfirmListener = confirmListener;

		// calculate size of color picker;
		final int windowHeight = mContext.getResources().getDisplayMetrics().heightPixels;
		final int windowWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		mWindowHeight = windowHeight;
		// The picker is sized from the shorter screen side and the band height from the longer
		// one, so both orientations give the same size. For 1080x1920 either way: mHeight = 1920 /
		// 20 + 20 = 116 and mWidth = 1080 * 0.75 + 20 = 830.
		if (mWindowHeight < windowWidth)
		{
			mHeight = (windowWidth / 20) + (2 * mPickerPadding);
			mWidth = (int) (mWindowHeight * 0.75f) + (2 * mPickerPadding);
		}
		else
		{
			mHeight = (mWindowHeight / 20) + (2 * mPickerPadding);
			mWidth = (int) (windowWidth * 0.75f) + (2 * mPickerPadding);
		}

		mIQQIFonts = IMECommonOperator.getIQQIFont();

		showCustomColor();
	}

	/**
	 * Show custom color dialog
	 */
	public void showCustomColor()
	{
		// The dialog is rebuilt only when none exists or it is not on screen, so a visible dialog
		// keeps its state. This method creates the dialog but does not show it.
		if (null == mColorGradientDialog || !mColorGradientDialog.isShowing())
		{
			if (null == mIQQIFonts)
			{
				mIQQIFonts = Typeface.createFromAsset(mContext.getAssets(), "fonts/iqqi_fonts.ttf");
			}

			final Builder builder = DialogController.getDialogBuilder(mContext, 2);

			final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View draw = inflater.inflate(R.layout.com_dalviria_iqqijni_dialog_skin_color, null);

			mImageKeyboard = (ImageButton) draw.findViewById(R.id.com_dalviria_iqqijni_dialog_skin_color_imageView);

			// gradient layouts
			mRootColorPicker = (LinearLayout) draw.findViewById(R.id.com_dalviria_iqqijni_dialog_skin_color_picker_root);
			mRootColorPick = (LinearLayout) draw.findViewById(R.id.com_dalviria_iqqijni_dialog_skin_color_pick_root);
			final ScrollView scrollView = (ScrollView) draw.findViewById(R.id.com_dalviria_iqqijni_dialog_skin_color_scrollview);
			final TextView angleIncrease = (TextView) draw.findViewById(R.id.com_dalviria_iqqijni_dialog_skin_color_angle_increase);
			final TextView angleDecrease = (TextView) draw.findViewById(R.id.com_dalviria_iqqijni_dialog_skin_color_angle_decrease);
			mTextAngle = (TextView) draw.findViewById(R.id.com_dalviria_iqqijni_dialog_skin_color_angle_content);
			mTextPickColor = (TextView) draw.findViewById(R.id.com_dalviria_iqqijni_dialog_skin_color_pick);
			mTextPickLight = (TextView) draw.findViewById(R.id.com_dalviria_iqqijni_dialog_skin_light_pick);
			// buttons
			final Button leave = (Button) draw.findViewById(R.id.com_dalviria_iqqijni_dialog_skin_color_leave);
			final Button confirm = (Button) draw.findViewById(R.id.com_dalviria_iqqijni_dialog_skin_color_confirm);
			mColorPick1 = (ImageButton) draw.findViewById(R.id.com_dalviria_iqqijni_dialog_skin_color1);
			mColorPick2 = (ImageButton) draw.findViewById(R.id.com_dalviria_iqqijni_dialog_skin_color2);
			mColorPick3 = (ImageButton) draw.findViewById(R.id.com_dalviria_iqqijni_dialog_skin_color3);
			mSingle = (RadioButton) draw.findViewById(R.id.com_dalviria_iqqijni_dialog_skin_color_single);
			mDouble = (RadioButton) draw.findViewById(R.id.com_dalviria_iqqijni_dialog_skin_color_double);
			mTriple = (RadioButton) draw.findViewById(R.id.com_dalviria_iqqijni_dialog_skin_color_triple);
			mSingleScroll = (ScrollTextView) draw.findViewById(R.id.com_dalviria_iqqijni_dialog_skin_color_single_text);
			mDoubleScroll = (ScrollTextView) draw.findViewById(R.id.com_dalviria_iqqijni_dialog_skin_color_double_text);
			mTripleScroll = (ScrollTextView) draw.findViewById(R.id.com_dalviria_iqqijni_dialog_skin_color_triple_text);

			mSingleScroll.setText(R.string.iqqi_setting_skin_custom_color_single);
			mDoubleScroll.setText(R.string.iqqi_setting_skin_custom_color_double);
			mTripleScroll.setText(R.string.iqqi_setting_skin_custom_color_triple);
			mSingleScroll.setTextAppearance(android.R.style.TextAppearance_Medium);
			mDoubleScroll.setTextAppearance(android.R.style.TextAppearance_Medium);
			mTripleScroll.setTextAppearance(android.R.style.TextAppearance_Medium);

			// Get previous skin key background setting before showing
			final ListPreferenceItem item = new ListPreferenceItem(mContext);
			// The current skin key value indexes the background array, so it must stay within that
			// array's bounds.
			final int imageRes = item.getSkinKeyItemBackground()[item.getCurrentSkinKeyValue()];
			mImageKeyboard.setImageResource(imageRes);

			// With mWidth 830 the preview is 456 x 348, and each pick button below is 456 / 2.7 =
			// 168 wide and 348 / 3 = 116 high.
			final int width = (int) (mWidth * 0.55f);
			final int height = (int) (mWidth * 0.42f);
			mImageKeyboard.getLayoutParams().width = width;
			mImageKeyboard.getLayoutParams().height = height;

			initialAngleLayout(angleIncrease, (int) mTextAngle.getTextSize() * 2, KeyCodeMapping.getCustomFont(
					19, "En"));
			initialAngleLayout(angleDecrease, (int) mTextAngle.getTextSize() * 2, KeyCodeMapping.getCustomFont(
					20, "En"));
			mTextAngle.setTextColor(Color.WHITE);

			setPickLayoutParams(mColorPick1, (int) (width / 2.7), height / 3);
			setPickLayoutParams(mColorPick2, (int) (width / 2.7), height / 3);
			setPickLayoutParams(mColorPick3, (int) (width / 2.7), height / 3);

			scrollView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int) (mWindowHeight * 0.65)));

			mSingleScroll.setTextColor(Color.WHITE);
			mDoubleScroll.setTextColor(Color.WHITE);
			mTripleScroll.setTextColor(Color.WHITE);

			// set initial color, angle and count
			mCurrentColorPick = COLOR_FIRST_PICK;
			mShapeColorCount = COUNT;
			mShapeAngle = ANGLE;
			mShapeColor1 = COLOR1;
			mShapeColor2 = COLOR2;
			mShapeColor3 = COLOR3;

			// This also commits the count preference and refreshes the preview, because the
			// preview reads its colors back from preferences.
			initialColorPick(mShapeColorCount);
			initialColorPicker(mShapeColor1);

			// resetColor runs again here because it needs the shape colors just loaded. The
			// earlier call inside initialColorPicker showed the previous instance values.
			resetColor();
			resetPickCount();

			mTextAngle.setText(getDegree(mShapeAngle));

			resetImageBackground();

			mSingleScroll.setOnClickListener(mSingleColorListener);
			mDoubleScroll.setOnClickListener(mDoubleColorListener);
			mTripleScroll.setOnClickListener(mTripleColorListener);

			mSingle.setOnClickListener(mSingleColorListener);
			mDouble.setOnClickListener(mDoubleColorListener);
			mTriple.setOnClickListener(mTripleColorListener);

			mColorPick1.setOnClickListener(this);
			mColorPick2.setOnClickListener(this);
			mColorPick3.setOnClickListener(this);
			angleIncrease.setOnClickListener(this);
			angleDecrease.setOnClickListener(this);
			leave.setOnClickListener(this);
			confirm.setOnClickListener(this);

			builder.setView(draw);

			mColorGradientDialog = builder.create();
			DialogController.setDialogWindow(mColorGradientDialog, 1);
			// Every edit is committed to preferences at once so the preview can show it.
			// Dismissing without confirming must therefore write the snapshot back, or the
			// unconfirmed edits would remain.
			mColorGradientDialog.setOnDismissListener(new OnDismissListener()
			{
				@Override
				public void onDismiss(final DialogInterface dialog)
				{
					// Confirm sets this flag before it dismisses, so the restore is skipped only
					// for a confirmed exit.
					if (!mIsConfirm)
					{
						// Restore the previous color settings when not confirmed
						IQQIFunction.commitPreferences(mContext, mContext
								.getString(R.string.iqqi_setting_skin_custom_color_key_angle), ANGLE);
						IQQIFunction.commitPreferences(mContext, mContext
								.getString(R.string.iqqi_setting_skin_custom_color_key_count), COUNT);
						IQQIFunction.commitPreferences(mContext, mContext
								.getString(R.string.iqqi_setting_skin_custom_color_key_color), COLOR1);
						IQQIFunction.commitPreferences(mContext, mContext
								.getString(R.string.iqqi_setting_skin_custom_color_key_color1), COLOR2);
						IQQIFunction.commitPreferences(mContext, mContext
								.getString(R.string.iqqi_setting_skin_custom_color_key_color2), COLOR3);
					}
				}
			});
		}
	}

	/**
	 * Size and style an angle arrow button
	 */
	private void initialAngleLayout(final TextView view, final int size, final String value)
	{
		// Sizes are in pixels; the caller passes twice the angle text size, and the glyph gets
		// half of that.
		view.getLayoutParams().width = size;
		view.getLayoutParams().height = size;
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 0.5f);
		view.setTextColor(Color.WHITE);
		view.setTypeface(mIQQIFonts);
		view.setText(value);
	}

	/**
	 * Angle step (0-3) as degree text, 45 degrees per step
	 */
	public String getDegree(final int resource)
	{
		return new StringBuilder(Integer.toString(resource * 45)).append("\u00B0").toString();
	}

	/**
	 * Show the pick buttons matching the color count
	 */
	private void initialColorPick(final int count)
	{
		// A single color hides the pick row with INVISIBLE rather than GONE, so the layout keeps
		// its space. Two colors hide only the third button.
		if (count == COLOR_FIRST_PICK)
		{
			mRootColorPick.setVisibility(View.INVISIBLE);
		}
		else if (count == COLOR_SECOND_PICK)
		{
			if (mRootColorPick.getVisibility() == View.INVISIBLE)
			{
				mRootColorPick.setVisibility(View.VISIBLE);
			}
			mColorPick3.setVisibility(View.GONE);
		}
		else if (count == COLOR_THIRD_PICK)
		{
			if (mRootColorPick.getVisibility() == View.INVISIBLE)
			{
				mRootColorPick.setVisibility(View.VISIBLE);
			}
			if (mColorPick3.getVisibility() == View.GONE)
			{
				mColorPick3.setVisibility(View.VISIBLE);
			}
		}

		// The count is saved as soon as it changes so the preview matches it; the dismiss listener
		// undoes this when the user leaves without confirming.
		IQQIFunction.commitPreferences(mContext, mContext
				.getString(R.string.iqqi_setting_skin_custom_color_key_count), count);

		resetImageBackground();
	}

	/**
	 * Rebuild the color and light pickers with the given color
	 */
	public void initialColorPicker(final int color)
	{

		// Removing all children first lets the two label views be added again on every rebuild;
		// addView would fail for a view that still has a parent.
		mRootColorPicker.removeAllViews();

		mPickerColor = new ColorPickerRectView(mContext, mHeight, mWidth, new OnColorChangedListener()
		{
			@Override
			public void colorChanged(final int color)
			{
				// The color picker feeds its color to the light picker, so both commit the same
				// pick. mPickerLight is assigned just below, before any callback can fire.
				mPickerLight.setInitialColor(color);
				commitColor(color);
				resetImageBackground();
			}
		}, 0, 1);

		mPickerLight = new ColorPickerRectView(mContext, mHeight, mWidth, new OnColorChangedListener()
		{
			@Override
			public void colorChanged(final int color)
			{
				commitColor(color);
				resetImageBackground();
			}
		}, color, 0);

		// This refreshes the pick buttons so the selection highlight follows mCurrentColorPick,
		// which callers set before rebuilding.
		resetColor();

		mPickerColor.setPadding(mPickerPadding, mPickerPadding, mPickerPadding, mPickerPadding);
		mPickerLight.setPadding(mPickerPadding, mPickerPadding, mPickerPadding, mPickerPadding);

		mRootColorPicker.addView(mTextPickColor);
		mRootColorPicker.addView(mPickerColor);
		mTextPickLight.setPadding(0, 10, 0, 0);
		mRootColorPicker.addView(mTextPickLight);
		mRootColorPicker.addView(mPickerLight);

	}

	public void dismiss()
	{
		if (null != mColorGradientDialog)
		{
			mColorGradientDialog.dismiss();
		}
	}

	public AlertDialog getAletDialog()
	{
		return mColorGradientDialog;
	}

	public boolean isShowing()
	{
		return mColorGradientDialog.isShowing();
	}

	/*
	 * Radio button listener
	 */
	private final OnClickListener	mSingleColorListener	= new OnClickListener()
															{
																@Override
																public void onClick(final View v)
																{
																	// Each count change moves editing back to the first
																	// color, the only pick that is visible for every
																	// count.
																	mCurrentColorPick = COLOR_FIRST_PICK;
																	mShapeColorCount = COLOR_FIRST_PICK;
																	initialColorPicker(mShapeColor1);
																	initialColorPick(mShapeColorCount);
																	resetPickCount();
																}
															};

	/*
	 * Radio button listener
	 */
	private final OnClickListener	mDoubleColorListener	= new OnClickListener()
															{
																@Override
																public void onClick(final View v)
																{
																	mCurrentColorPick = COLOR_FIRST_PICK;
																	mShapeColorCount = COLOR_SECOND_PICK;
																	initialColorPicker(mShapeColor1);
																	initialColorPick(mShapeColorCount);
																	resetPickCount();
																}
															};

	/*
	 * Radio button listener
	 */
	private final OnClickListener	mTripleColorListener	= new OnClickListener()
															{
																@Override
																public void onClick(final View v)
																{
																	mCurrentColorPick = COLOR_FIRST_PICK;
																	mShapeColorCount = COLOR_THIRD_PICK;
																	initialColorPicker(mShapeColor1);
																	initialColorPick(mShapeColorCount);
																	resetPickCount();
																}
															};

	/*
	 * Store the picked color for the currently selected pick
	 */
	private void commitColor(final int color)
	{
		// Pick 1 is stored under the "color" key, pick 2 under "color1" and pick 3 under "color2".
		// The confirm and restore code use the same mapping.
		if (mCurrentColorPick == COLOR_FIRST_PICK)
		{
			mShapeColor1 = color;
			IQQIFunction.commitPreferences(mContext, mContext
					.getString(R.string.iqqi_setting_skin_custom_color_key_color), color);
		}
		else if (mCurrentColorPick == COLOR_SECOND_PICK)
		{
			mShapeColor2 = color;
			IQQIFunction.commitPreferences(mContext, mContext
					.getString(R.string.iqqi_setting_skin_custom_color_key_color1), color);
		}
		else if (mCurrentColorPick == COLOR_THIRD_PICK)
		{
			mShapeColor3 = color;
			IQQIFunction.commitPreferences(mContext, mContext
					.getString(R.string.iqqi_setting_skin_custom_color_key_color2), color);
		}
		resetColor();
	}

	private void resetColor()
	{
		// Each button shows its stored color, including hidden ones, so showing a button again
		// needs no refresh.
		mColorPick1.setImageDrawable(new ColorDrawable(mShapeColor1));
		mColorPick2.setImageDrawable(new ColorDrawable(mShapeColor2));
		mColorPick3.setImageDrawable(new ColorDrawable(mShapeColor3));

		mColorPick1.setBackgroundColor(Color.TRANSPARENT);
		mColorPick2.setBackgroundColor(Color.TRANSPARENT);
		mColorPick3.setBackgroundColor(Color.TRANSPARENT);

		// Only the selected pick gets the highlight background; the others were cleared to
		// transparent just above.
		if (mCurrentColorPick == COLOR_FIRST_PICK)
		{
			mColorPick1.setBackgroundResource(R.drawable.iqqi_btn_shape_skin_title);
		}
		else if (mCurrentColorPick == COLOR_SECOND_PICK)
		{
			mColorPick2.setBackgroundResource(R.drawable.iqqi_btn_shape_skin_title);
		}
		else if (mCurrentColorPick == COLOR_THIRD_PICK)
		{
			mColorPick3.setBackgroundResource(R.drawable.iqqi_btn_shape_skin_title);
		}
	}

	private void resetImageBackground()
	{
		// The background is rebuilt from the committed preferences, so callers must commit before
		// calling this.
		mImageKeyboard.setBackgroundDrawable(SkinResource.getColorBackground());
		mImageKeyboard.invalidate();
	}

	private void setPickLayoutParams(final ImageButton image, final int width, final int height)
	{
		image.getLayoutParams().width = width;
		image.getLayoutParams().height = height;
	}

	private void resetPickCount()
	{
		// Listeners set the buttons explicitly so exactly one count appears checked; a count
		// outside 1 to 3 leaves them unchanged.
		if (mShapeColorCount == COLOR_FIRST_PICK)
		{
			mSingle.setChecked(true);
			mDouble.setChecked(false);
			mTriple.setChecked(false);
		}
		else if (mShapeColorCount == COLOR_SECOND_PICK)
		{
			mDouble.setChecked(true);
			mSingle.setChecked(false);
			mTriple.setChecked(false);
		}
		else if (mShapeColorCount == COLOR_THIRD_PICK)
		{
			mTriple.setChecked(true);
			mDouble.setChecked(false);
			mSingle.setChecked(false);
		}
	}

	@Override
	public void onClick(final View view)
	{
		switch (view.getId())
		{

			case R.id.com_dalviria_iqqijni_dialog_skin_color_angle_increase:
				// The angle wraps through 0 to 3, so increasing from 3 returns to 0.
				if (mShapeAngle < 3)
				{
					mShapeAngle += 1;
				}
				else
				{
					mShapeAngle = 0;
				}
				mTextAngle.setText(getDegree(mShapeAngle));
				IQQIFunction.commitPreferences(mContext, mContext
						.getString(R.string.iqqi_setting_skin_custom_color_key_angle), mShapeAngle);

				resetImageBackground();
				break;
			case R.id.com_dalviria_iqqijni_dialog_skin_color_angle_decrease:
				// Decreasing from 0 wraps to 3.
				if (mShapeAngle > 0)
				{
					mShapeAngle -= 1;
				}
				else
				{
					mShapeAngle = 3;
				}
				mTextAngle.setText(getDegree(mShapeAngle));
				IQQIFunction.commitPreferences(mContext, mContext
						.getString(R.string.iqqi_setting_skin_custom_color_key_angle), mShapeAngle);

				resetImageBackground();
				break;

			// Selecting a pick rebuilds both pickers with that pick's color, so later changes go
			// to that color.
			case R.id.com_dalviria_iqqijni_dialog_skin_color1:
				mCurrentColorPick = COLOR_FIRST_PICK;
				initialColorPicker(mShapeColor1);
				break;
			case R.id.com_dalviria_iqqijni_dialog_skin_color2:
				mCurrentColorPick = COLOR_SECOND_PICK;
				initialColorPicker(mShapeColor2);
				break;
			case R.id.com_dalviria_iqqijni_dialog_skin_color3:
				mCurrentColorPick = COLOR_THIRD_PICK;
				initialColorPicker(mShapeColor3);
				break;

			// Save the settings; only apply the skin when background customizing is allowed
			case R.id.com_dalviria_iqqijni_dialog_skin_color_confirm:
				// The flag must be set before dismiss, because the dismiss listener checks it.
				mIsConfirm = true;
				if (null != mColorGradientDialog)
				{
					mColorGradientDialog.dismiss();
				}
				// The values are saved even when the feature is not allowed below; only the skin
				// switch and the confirm callback are skipped.
				IQQIFunction.commitPreferences(mContext,
						mContext.getString(R.string.iqqi_setting_skin_custom_color_key_angle), mShapeAngle);
				IQQIFunction.commitPreferences(mContext,
						mContext.getString(R.string.iqqi_setting_skin_custom_color_key_count), mShapeColorCount);
				IQQIFunction.commitPreferences(mContext,
						mContext.getString(R.string.iqqi_setting_skin_custom_color_key_color), mShapeColor1);
				IQQIFunction.commitPreferences(mContext,
						mContext.getString(R.string.iqqi_setting_skin_custom_color_key_color1), mShapeColor2);
				IQQIFunction.commitPreferences(mContext,
						mContext.getString(R.string.iqqi_setting_skin_custom_color_key_color2), mShapeColor3);
				if (!IQQIConfig.Settings.SUPPORT_KEYBACKGROUND && !RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE)
				{
					IMEController.showToast(mContext, mContext.getString(R.string.iqqi_setting_advanced_toast_trial_warn),
							Toast.LENGTH_LONG);

					// This leaves without switching the skin or calling the confirm listener,
					// while the saved colors stay in preferences.
					break;
				}
				// Switch skin to the custom color skin
				SkinResource.commitSkinValue("5");
				mConfirmListener.onClick(view);
				break;
			case R.id.com_dalviria_iqqijni_dialog_skin_color_leave:
				if (null != mColorGradientDialog)
				{
					mColorGradientDialog.dismiss();
				}
				break;
		}
	}
}
