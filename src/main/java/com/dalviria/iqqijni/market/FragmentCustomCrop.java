package com.dalviria.iqqijni.market;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.GeneralInterface;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;

/**
 * Lets the user crop one bitmap twice, once at a square ratio for portrait and once at 3:1 for
 * landscape. The listener is called only after both crops exist.
 */
public class FragmentCustomCrop extends Fragment
{
	private Activity mActivity;
	private View mParentView;
	private int mScreenHeight;

	private ImageView mCropPortrait;
	private ImageView mCropLandscape;
	private TextView mCropRotate;
	private CropImageView mCropImageView;
	/** The bitmap last set on mCropImageView; the cropper view has no getDrawable(). */
	private Bitmap mCropBitmap;

	private int mHighlightBlue;
	private Drawable mCircleNormal;
	private Drawable mCircleHighlight;
	private String mStyle = "image_portrait";
	/**
	 * Only the ratio matters, so 30:10 is a 3:1 width-to-height frame and 10:10 is square.
	 */
	private int[] mScaleLandscape = new int[]
	{ 30, 10 };
	private int[] mScalePortrait = new int[]
	{ 10, 10 };

	private Bitmap mPortraitTemp = null;
	private Bitmap mLandscapeTemp = null;
	private GeneralInterface.OnCompleteListener mOnCompleteListener;

	@Override
	public void onAttach(Activity ia)
	{
		super.onAttach(ia);
		mActivity = ia;
	}

	public void setOnCompleteListener(GeneralInterface.OnCompleteListener ioc)
	{
		mOnCompleteListener = ioc;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Saved crops and style are cleared per view, so a re-created view asks for both crops
		// again.
		mPortraitTemp = null;
		mLandscapeTemp = null;
		mStyle = "image_portrait";
		mHighlightBlue = this.getResources().getColor(R.color.iqqi_color_market_blue);
		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mScreenHeight = metrics.heightPixels;
		mParentView = inflater.inflate(R.layout.iqqi_market_sub_custom_crop, container, false);
		mCropPortrait = (ImageView) mParentView.findViewById(R.id.iqqi_market_sub_custom_crop_portrait);
		mCropRotate = (TextView) mParentView.findViewById(R.id.iqqi_market_sub_custom_crop_rotate);
		mCropLandscape = (ImageView) mParentView.findViewById(R.id.iqqi_market_sub_custom_crop_landscape);
		mCropImageView = (CropImageView) mParentView.findViewById(R.id.iqqi_market_sub_custom_crop_cropview);
		TextView save = (TextView) mParentView.findViewById(R.id.iqqi_market_sub_custom_crop_save);

		mCropImageView.setGuidelines(0);
		// The arguments must carry a BundleValue under this key. Without it, the crop view has no
		// image.
		BundleValue bundleValue = getArguments().getParcelable("FRAME_BUNDLE_VALUE");
		mCropImageView.setImageBitmap(mCropBitmap = bundleValue.getCropBitmap());
		mCropPortrait.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mStyle = "image_portrait";
				mCropPortrait.setBackgroundDrawable(mCircleHighlight);
				mCropLandscape.setBackgroundDrawable(mCircleNormal);
				initialCropScale();
			}
		});
		mCropRotate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mCropBitmap != null)
				{
					Bitmap bmp = mCropBitmap;
					Matrix matrix = new Matrix();
					matrix.postScale(1f, 1f);
					// A negative angle rotates counter-clockwise by a quarter turn. A new bitmap
					// is created, and the crop view shows it in place of the old one.
					matrix.postRotate(-90);
					Bitmap dstbmp = Bitmap.createBitmap(bmp, 0, 0,  bmp.getWidth(), bmp.getHeight(), matrix, true);
					mCropImageView.setImageBitmap(mCropBitmap = dstbmp);
				}
			}
		});
		mCropLandscape.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mStyle = "image_landscape";
				mCropPortrait.setBackgroundDrawable(mCircleNormal);
				mCropLandscape.setBackgroundDrawable(mCircleHighlight);
				initialCropScale();
			}
		});
		save.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				saveCropImage();
			}
		});

		// Tool buttons are sized from the screen height; for example, 1920/13 gives 147 px
		// circles.
		int toolSizeCropBg = mScreenHeight / 13;
		mCircleNormal = getCropToolBackground(mActivity, toolSizeCropBg, Color.WHITE);
		mCircleHighlight = getCropToolBackground(mActivity, toolSizeCropBg, mHighlightBlue);
		mCropRotate.setTypeface(IMECommonOperator.getIQQIFont());
		mCropRotate.setText(KeyCodeMapping.getFront("1271"));
		mCropRotate.setTextSize(TypedValue.COMPLEX_UNIT_PX, toolSizeCropBg * 0.85f);
		mCropRotate.setTextColor(Color.BLACK);
		// Portrait starts highlighted to match the initial mStyle.
		initialCropToolSize(mCropPortrait, toolSizeCropBg, mCircleHighlight);
		initialCropToolSize(mCropRotate, toolSizeCropBg, mCircleNormal);
		initialCropToolSize(mCropLandscape, toolSizeCropBg, mCircleNormal);

		Drawable saveNormal = getCropToolBackground(mActivity, toolSizeCropBg, Color.rgb(255, 128, 190));
		Drawable savePressed = getCropToolBackground(mActivity, toolSizeCropBg, Color.rgb(255, 55, 125));
		Drawable saveBg = getDynamicShape(saveNormal, savePressed);
		initialCropToolSize(save, (int) (toolSizeCropBg * 0.8f), saveBg);
		initialCropScale();

		return mParentView;
	}

	/**
	 * Saves the crop for the current style. If the other style has no crop yet, it switches to
	 * that style so the user crops it next. The listener must be set before both crops exist,
	 * because it is called without a null check.
	 */
	private void saveCropImage()
	{
		if (mCropBitmap != null)
		{
			if (mStyle == "image_portrait")
			{
				mPortraitTemp = mCropImageView.getCroppedImage();
			}
			else
			{
				mLandscapeTemp = mCropImageView.getCroppedImage();
			}
		}

		if (mPortraitTemp != null && mLandscapeTemp != null)
		{
			mOnCompleteListener.onComplete(new Bitmap[]{mPortraitTemp, mLandscapeTemp});
		}
		else if (mLandscapeTemp == null)
		{
			mCropLandscape.performClick();
		}
		else if (mPortraitTemp == null)
		{
			mCropPortrait.performClick();
		}
	}

	private void initialCropToolSize(View v, int size, Drawable d)
	{
		v.getLayoutParams().width = size;
		v.getLayoutParams().height = size;
		v.setBackgroundDrawable(d);
	}

	private void initialCropScale()
	{
		if (mStyle == "image_portrait")
		{
			mCropImageView.setAspectRatio(mScalePortrait[0], mScalePortrait[1]);
		}
		else
		{
			mCropImageView.setAspectRatio(mScaleLandscape[0], mScaleLandscape[1]);
		}
		// The ratio is fixed so the user cannot resize the frame away from the chosen shape.
		mCropImageView.setFixedAspectRatio(true);
		mCropImageView.invalidate();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		mParentView = null;
		IQQIFunction.clearViewCache(mCropImageView);
		IQQIFunction.clearViewCache(mCropPortrait);
		IQQIFunction.clearViewCache(mCropLandscape);
		IQQIFunction.clearViewCache(mCropRotate);
		System.gc();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Draws a filled antialiased circle filling a size x size transparent square, used as a round
	 * button background.
	 */
	private static Drawable getCropToolBackground(Context context, int size, int color)
	{
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		canvas.drawCircle(size / 2, size / 2, size / 2, paint);
		return new BitmapDrawable(output);
	}

	public static Drawable getDynamicShape(Drawable normalDrawable, Drawable pressedDrawable)
	{
		// A negated state attribute matches when that state is absent, so the first entry applies
		// only when the view is not pressed.
		int unpressed = -android.R.attr.state_pressed;
		int pressed = android.R.attr.state_pressed;
		StateListDrawable colors = new StateListDrawable();
		colors.addState(new int[]
		{ unpressed }, normalDrawable);
		colors.addState(new int[]
		{ pressed }, pressedDrawable);
		return colors;
	}
}
