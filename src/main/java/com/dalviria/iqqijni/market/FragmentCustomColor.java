package com.dalviria.iqqijni.market;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalviria.iqqijni.IMEView.SkinResource;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.feature.ColorPickerRectView;

import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;

import java.util.Random;

/**
 * Fragment for editing the keyboard background fill, which has one to three colors plus an angle.
 * The tab row holds one color tab per color, followed by the add button as its last child. Much of
 * the index arithmetic below depends on that order.
 */
public class FragmentCustomColor extends Fragment implements View.OnClickListener
{
	private Activity mActivity;
	private View mParentView;

	private int mHeight;
	private int mWidth;
	private float mScale;

	private LinearLayout mRootColorPicker;
	private TextView mCandidate;
	private ColorPickerRectView mPickerColor;
	private ColorPickerRectView mPickerLight;
	private TextView mTextDelete;
	private LinearLayout mColorTabRoot;
	private ImageView mPickAdd;
	private final int mPickerPadding = 10;

	private TextView mTextAngle;
	private int[] mColors = new int[]
	{ Color.RED, Color.GREEN, Color.BLUE };
	private final int COLOR_FIRST_PICK = 1;
	private final int COLOR_SECOND_PICK = 2;
	private final int COLOR_THIRD_PICK = 3;
	private int mCurrentColorPick;
	private int mShapeAngle = 3;
	private int mShapeColorCount = 1;
	private int mPickerSize = 10;
	private int mPadding = 10;
	private int mShortEdge;

	@Override
	public void onAttach(Activity ia)
	{
		super.onAttach(ia);
		mActivity = ia;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		// These are reset on every view creation, so a re-created view starts again from one red
		// color at angle 3 rather than keeping the previous session's state.
		mShapeAngle = 3;
		mShapeColorCount = 1;
		mColors = new int[]
		{ Color.RED, Color.GREEN, Color.BLUE };

		int tHeight = this.getResources().getDisplayMetrics().heightPixels;
		int tWidth = this.getResources().getDisplayMetrics().widthPixels;
		// Picker strip size from the screen. For example, 1920x1080 gives a height of 1920/20+20 =
		// 116 and a width of 1080*0.75+20 = 830.
		mHeight = (tHeight / 20) + 20;
		mWidth = ((int) (tWidth * 0.75f)) + 20;
		mShortEdge = tWidth;
		mScale = (float) tHeight / tWidth;
		// A screen width of 1080 gives tabs and the angle button 180 px square.
		mPickerSize = mShortEdge / 6;
		mPadding = (int) IQQIFunction.convertDpToPixel(10, mActivity);
		mParentView = inflater.inflate(R.layout.iqqi_market_sub_custom_color, container, false);
		mCandidate = (TextView) mParentView.findViewById(R.id.iqqi_market_fragment_custom_color_candidate);
		mRootColorPicker = (LinearLayout) mParentView
				.findViewById(R.id.iqqi_market_fragment_custom_color_picker_root);
		mColorTabRoot = (LinearLayout) mParentView.findViewById(R.id.iqqi_market_sub_custom_color_tab_root);
		mTextDelete = (TextView) mParentView.findViewById(R.id.iqqi_market_sub_custom_color_picker_delete);
		mTextAngle = (TextView) mParentView.findViewById(R.id.iqqi_market_sub_custom_color_angle);

		mTextAngle.setBackgroundDrawable(new BitmapDrawable(MarketInfo.getCircleShadowBitmap(mActivity, mPickerSize / 2)));
		mTextAngle.setTypeface(IMECommonOperator.getIQQIFont());
		mTextAngle.setText(KeyCodeMapping.getFront("1271"));
		mRootColorPicker.setBackgroundColor(MarketInfo.COLOR_GRAY_BG);
		mTextAngle.getLayoutParams().width = mPickerSize;
		mTextAngle.getLayoutParams().height = mPickerSize;
		mTextAngle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPickerSize * 0.7f);

		mCurrentColorPick = COLOR_FIRST_PICK;
		mPickAdd = (ImageView) mParentView.findViewById(R.id.iqqi_market_sub_custom_color_pick_add);
		mTextDelete.setVisibility(View.INVISIBLE);
		mTextAngle.setVisibility(View.INVISIBLE);
		// This must run before initialColorPicker and setFocusTab, because both read the tabs it
		// builds.
		initialPickers();
		mPickAdd.getLayoutParams().width = (int) (mPickerSize * 0.65f);
		mPickAdd.getLayoutParams().height = (int) (mPickerSize * 0.65f);
		mPickAdd.setPadding(mPadding, mPadding, mPadding, mPadding);
		initialColorPicker(mColors[0]);
		resetImageBackground();
		mPickAdd.setOnClickListener(this);
		mTextDelete.setOnClickListener(this);
		mTextAngle.setOnClickListener(this);
		// The last color tab sits at childCount-2, just before the add button.
		setFocusTab(mColorTabRoot.getChildCount() - 2);

		// candidateview element arrangement
		int wSize = mShortEdge;
		int hSize = (int) (wSize * 0.6f);

		// Screens with a height-to-width ratio under 1.5 get a shorter preview. The extra fifth
		// then gives, for a 1080 width, 648+129 = 777 tall, or 432+86 = 518 when the ratio is
		// under 1.5.
		if (mScale < 1.5f)
		{
			hSize = (int) (wSize * 0.4f);
		}

		hSize = hSize + hSize / 5;
		mCandidate.getLayoutParams().width = wSize;
		mCandidate.getLayoutParams().height = hSize;

		return mParentView;
	}

	/**
	 * Every value is written as a quoted string. Colors are signed ARGB ints, so opaque colors
	 * appear as negative numbers.
	 */
	public String getColorJson()
	{
		storeColors();
		return "{\"angle\":\""
				+ String.valueOf(mShapeAngle)
				+ "\",\"count\":\""
				+ String.valueOf(mShapeColorCount)
				+ "\",\"color1\":\""
				+ String.valueOf(mColors[0])
				+ "\",\"color2\":\""
				+ String.valueOf(mColors[1])
				+ "\",\"color3\":\""
				+ String.valueOf(mColors[2]) + "\"}";
	}

	public Drawable getColorDrawable()
	{
		storeColors();
		return SkinResource.getColorBackground(new int[] { mShapeColorCount, mShapeAngle, mColors[0], mColors[1], mColors[2]});
	}

	/**
	 * Rebuilds the tabs from mColors for the first mShapeColorCount entries. Each tab is inserted
	 * before the add button, so the button stays last. The button is hidden once three colors
	 * exist, but it is still a child of the row.
	 */
	private void initialPickers()
	{
		mColorTabRoot.removeAllViews();
		mColorTabRoot.addView(mPickAdd);
		addPickerView(mColorTabRoot, mColors[0]);
		if (mShapeColorCount > 1)
		{
			addPickerView(mColorTabRoot, mColors[1]);
			if (mShapeColorCount > 2)
			{
				addPickerView(mColorTabRoot, mColors[2]);
				mPickAdd.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Copies tab colors into mColors. This relies on the last child being the add button and not a
	 * color tab. Slots past the tab count get random opaque colors, so all three entries always
	 * hold a value.
	 */
	private void storeColors()
	{
		int i = 0;

		for (i = 0 ; i < mColorTabRoot.getChildCount() - 1 ; i++)
		{
			mColors[i] = ((ColorDrawable) ((ImageView) mColorTabRoot.getChildAt(i)).getDrawable()).getColor();
		}
		
		Random rnd = new Random();

		for (i = mColorTabRoot.getChildCount() - 1 ; i < 3 ; i++)
		{
			int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
			mColors[i] = color;
		}
	}

	/**
	 * The tag is the 1-based slot number, which matches COLOR_FIRST_PICK..COLOR_THIRD_PICK, so
	 * click handlers can map a tab straight to an mColors index.
	 */
	private void addPickerView(LinearLayout parent, int color)
	{
		ImageView picker = new ImageView(mActivity);
		picker.setImageDrawable(new ColorDrawable(color));
		picker.setBackgroundColor(Color.WHITE);
		int index = parent.getChildCount() - 1;
		picker.setTag(index + 1);
 		parent.addView(picker, index);
		picker.setPadding(mPadding, mPadding, mPadding, mPadding);
		picker.getLayoutParams().width = mPickerSize;
		picker.getLayoutParams().height = mPickerSize;
		picker.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mCurrentColorPick = (Integer) v.getTag();
				setFocusTab(mCurrentColorPick - 1);
				initialColorPicker(((ColorDrawable) ((ImageView) v).getDrawable()).getColor());
			}
		});
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		mParentView = null;
		System.gc();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Both pickers are rebuilt on each tab switch, so they start from the selected tab's color.
	 * The delete button is added after them each time because removeAllViews also detaches it.
	 */
	public void initialColorPicker(int color)
	{
		mRootColorPicker.removeAllViews();
		// This listener uses mPickerLight, which is assigned just below. It depends on no color
		// change being fired during construction.
		mPickerColor = new ColorPickerRectView(mActivity, mHeight, mWidth,
				new ColorPickerRectView.OnColorChangedListener()
				{
					@Override
					public void colorChanged(int color)
					{
						mPickerLight.setInitialColor(color);
						commitColor(color);
						resetImageBackground();
					}
				}, 0, 1);

		mPickerLight = new ColorPickerRectView(mActivity, mHeight, mWidth,
				new ColorPickerRectView.OnColorChangedListener()
				{
					@Override
					public void colorChanged(int color)
					{
						commitColor(color);
						resetImageBackground();
					}
				}, color, 0);

		mPickerColor.setPadding(mPickerPadding, mPickerPadding, mPickerPadding, mPickerPadding);
		mPickerLight.setPadding(mPickerPadding, mPickerPadding, mPickerPadding, mPickerPadding);
		
		mRootColorPicker.addView(mPickerColor);
		mRootColorPicker.addView(mPickerLight);
		mRootColorPicker.addView(mTextDelete);
		((LinearLayout.LayoutParams) mPickerColor.getLayoutParams()).topMargin = mPadding;
		((LinearLayout.LayoutParams) mPickerLight.getLayoutParams()).topMargin = mPadding;
		((LinearLayout.LayoutParams) mTextDelete.getLayoutParams()).topMargin = mPadding;
		((LinearLayout.LayoutParams) mTextDelete.getLayoutParams()).rightMargin = mPadding;
	}

	/**
	 * Writes the color to both mColors and the selected tab, which keeps storeColors consistent
	 * with what is shown.
	 */
	private void commitColor(int color)
	{
		if (mCurrentColorPick == COLOR_FIRST_PICK)
		{
			mColors[0] = color;
			((ImageView) mColorTabRoot.getChildAt(0)).setImageDrawable(new ColorDrawable(color));
		}
		else if (mCurrentColorPick == COLOR_SECOND_PICK)
		{
			mColors[1] = color;
			((ImageView) mColorTabRoot.getChildAt(1)).setImageDrawable(new ColorDrawable(color));
		}
		else if (mCurrentColorPick == COLOR_THIRD_PICK)
		{
			mColors[2] = color;
			((ImageView) mColorTabRoot.getChildAt(2)).setImageDrawable(new ColorDrawable(color));
		}
	}

	private void resetImageBackground()
	{
		// The array order is count, angle, then the three colors. getColorDrawable uses the same
		// order.
		mCandidate.setBackgroundDrawable(SkinResource.getColorBackground(new int[] { mShapeColorCount, mShapeAngle, mColors[0],
				mColors[1], mColors[2] }));
	}

	/**
	 * The focused tab gets the gray background that the picker area also uses, and the other tabs
	 * get white. The add button, as the last child, is skipped.
	 */
	private void setFocusTab(int index)
	{
		int i;
		for (i = 0; i < mColorTabRoot.getChildCount() - 1 ; i++)
		{
			if (index != i)
			{
				mColorTabRoot.getChildAt(i).setBackgroundColor(Color.WHITE);
			}
			else
			{
				mColorTabRoot.getChildAt(i).setBackgroundColor(MarketInfo.COLOR_GRAY_BG);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iqqi_market_sub_custom_color_pick_add:
			mShapeColorCount ++;
			if (mShapeColorCount > 1)
			{
				mTextDelete.setVisibility(View.VISIBLE);
			}
			if (mShapeColorCount > 2)
			{
				mShapeColorCount = 3;
				mPickAdd.setVisibility(View.GONE);
			}
			if (mShapeColorCount > 1)
			{
				mTextAngle.setVisibility(View.VISIBLE);
			}
			initialPickers();
			// Clicking the newest tab selects it, which also updates mCurrentColorPick and the
			// pickers.
			mColorTabRoot.getChildAt(mColorTabRoot.getChildCount() - 2).performClick();
			resetImageBackground();
			break;
		case R.id.iqqi_market_sub_custom_color_picker_delete:
			mShapeColorCount --;
			// storeColors runs after the view removal, so the remaining tabs shift down and the
			// freed trailing slot gets a random color.
			mColorTabRoot.removeViewAt(mCurrentColorPick - 1);
			storeColors();
			initialPickers();
			if (mShapeColorCount < 2)
			{
				mTextDelete.setVisibility(View.INVISIBLE);
				mTextAngle.setVisibility(View.INVISIBLE);

			}
			mPickAdd.setVisibility(View.VISIBLE);
			mColorTabRoot.getChildAt(mColorTabRoot.getChildCount() - 2).performClick();
			resetImageBackground();
			break;
		case R.id.iqqi_market_sub_custom_color_angle:
			if (mShapeAngle < 3)
			{
				mShapeAngle ++;
			}
			else
			{
				// XOR with itself yields 0, so the angle cycles through 0, 1, 2, 3 and then back
				// to 0.
				mShapeAngle ^= mShapeAngle;
			}
			
			resetImageBackground();
			break;
		}
	}
}
