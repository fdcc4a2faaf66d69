package com.dalviria.iqqijni.feature;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.preference.TouchView;

import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * 设置输入键盘的大小比例 写字区等
 * 
 */
public class KeyboardZoom extends TouchView {

	private OnButtonClickListener mOKListener; // “确认”按钮对外监听
	private OnButtonClickListener mCancelListener; // “取消”按钮对外监听
	private OnButtonClickListener mDefaultListener; // “默认”按钮对外监听

	// 绘制相关:
	private Paint mTextPaint;
	private String mTextOK, mTextCancel, mTextDefault;

	// 常量：
	private final int NORMAL_COLOR = Color.BLUE;
	private final int PRESSED_COLOR = Color.parseColor("#37FDFF");// 按下颜色
	private final int HEIGHT_LIGHT = Color.parseColor("#ffbd24");// 高亮颜色
	private final int COLOR_OK = Color.argb(255, 150, 150, 150);// 确认
	private final int COLOR_CANCEL = Color.argb(255, 120, 120, 120);// 取消
	private final int COLOR_DEFAULT = Color.argb(255, 60, 60, 60);// 默认
	private final int COLOR_TRANSLUCENT = Color.argb(150, 0, 0, 0);// 半透明

	private final float RADIUS = 10f;
	private final double LIMITHEIGHT = 0.4; // 限定的高度

	// 对内部变量：
	private Context mContext;
	private float mStarX = 0, mStarY = 0, mEndX = 0, mEndY = 0;
	private float mBtnOK, mBtnCancel, mBtnDefault, mFixBtnY, mBtnHeight,
			mBtnWidth;
	private float mMinHeight = 0; // 最小的高度 ,
	private float mMinWidth = 0; // 最小的宽度
	private float mLimitHeight = 0; // 限定高度
	private boolean mLimitState = false; // 限定高度状态
	private float mCenter; // 中心点

	private int mHeight; // 屏幕高度
	private int mKeyboardHeight; // 键盘的高度

	// 按键状态：
	private boolean mDefault = false, mOK = false, mCancel = false;
	private boolean mRelPosition = false; // 是否移动矩形框
	private boolean mShowText = true; // 是否显示文字

	public KeyboardZoom(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public KeyboardZoom(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public KeyboardZoom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	private void init() {
		// 控件内部语言项相关初始化：
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 设置画笔
		mTextPaint.setColor(Color.WHITE); // 设置画笔颜色
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setTextAlign(Paint.Align.CENTER);

		// 按钮文字：
		mTextOK = "OK";
		mTextCancel = "Cancel";
		mTextDefault = "Default";

		// 设置默认矩形框背景颜色：
		setTranslucent(COLOR_TRANSLUCENT);
	}

	/**
	 * 初始化矩形框坐标，没有保存的坐标时使用默认位置
	 * 
	 * @see com.dalviria.iqqijni.preference.TouchView#initPoint()
	 */
	@Override
	protected void initPoint() {
		iqlog.i("KeyboardZoom", "initPoint");

		super.initPoint();

		mShowText = true;
		// All four values being -1 is the "nothing saved for this orientation" marker set by
		// onBindSetting. In that case the box falls back to setDefaultMode. A box with only some
		// corners at -1 is still taken as saved.
		if (!(mStarX == -1 && mStarY == -1 && mEndX == -1 && mEndY == -1)) {
			mX = mStarX;
			mY = mStarY;
			mCurveEndX = mEndX;
			mCurveEndY = mEndY;
		} else {
			setDefaultMode();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The super call's result is ignored and true is always returned, so this view consumes
		// every event. The coordinates are normalised after every event, not only on release.
		super.dispatchTouchEvent(event);
		super.adjustCoordinate(this.mX, this.mY, this.mCurveEndX,
				this.mCurveEndY);
		return true;
	}

	/**
	 * 设置绑定设置中内容
	 */
	@Override
	public void onBindSetting(Context mGlobalContext) {
		iqlog.i("KeyboardZoom", "onBindSetting");
		final SharedPreferences setting = PreferenceManager
				.getDefaultSharedPreferences(mContext);

		// Orientations other than portrait and landscape leave the previously loaded coordinates
		// untouched.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mStarX = setting.getFloat(mContext
					.getString(R.string.iqqi_preference_input_zoom_portrait_start_x),
					-1);
			mStarY = setting.getFloat(mContext
					.getString(R.string.iqqi_preference_input_zoom_portrait_start_y),
					-1);
			mEndX = setting.getFloat(mContext
					.getString(R.string.iqqi_preference_input_zoom_portrait_end_x),
					-1);
			mEndY = setting.getFloat(mContext
					.getString(R.string.iqqi_preference_input_zoom_portrait_end_y),
					-1);
		} else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mStarX = setting.getFloat(mContext
					.getString(R.string.iqqi_preference_input_zoom_landscape_start_x),
					-1);
			mStarY = setting.getFloat(mContext
					.getString(R.string.iqqi_preference_input_zoom_landscape_start_y),
					-1);
			mEndX = setting.getFloat(mContext
					.getString(R.string.iqqi_preference_input_zoom_landscape_end_x),
					-1);
			mEndY = setting.getFloat(mContext
					.getString(R.string.iqqi_preference_input_zoom_landscape_end_y),
					-1);
		}

		// With no saved box, the aspect ratio comes from keyboard height over screen width. For
		// example, a 600 px keyboard on a 1080 px screen gives about 0.556. setKeyboardHeight must
		// be called before this, or the ratio is 0.
		if (mStarX == -1 && mStarY == -1 && mEndX == -1 && mEndY == -1) {
			int maxWidth = mGlobalContext.getResources().getDisplayMetrics().widthPixels;
			int maxHeight = mKeyboardHeight;

			this.mSpecificValue = (float) maxHeight / (float) maxWidth; // 比例
		} else {
			// A saved box keeps its own aspect ratio. For example, a box 900 wide and 450 high
			// gives 0.5.
			float w = Math.abs(mStarX - mEndX);
			float h = Math.abs(mStarY - mEndY);
			this.mSpecificValue = h / w; // 比例
		}

		// The minimum width follows the minimum height at the same ratio. For example, a minimum
		// height of 200 at ratio 0.5 gives a minimum width of 400. setMinHeight must therefore run
		// before this method.
		this.mMinWidth = this.mMinHeight / mSpecificValue;

		setPaintColor(NORMAL_COLOR); // 设置画笔颜色

		initPoint();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// 最小框绘制限制：
		if (Math.abs(mX - mCurveEndX) < Math.floor(mMinWidth)
				&& Math.abs(mY - mCurveEndY) < Math.floor(mMinHeight)) {
			// The box is only snapped back to its minimum size while its top edge is at or below
			// the red limit line.
			if (Math.min(mY, mCurveEndY) >= mLimitHeight) {
				mShowText = true;
				adjustReverse();
			}
		}

		super.onDraw(canvas);
		// 重新设置样式：
		mPaint.setStyle(Paint.Style.FILL);

		canvas.drawCircle(mX, mY, RADIUS, mPaint);
		canvas.drawCircle(mX, mCurveEndY, RADIUS, mPaint);
		canvas.drawCircle(mCurveEndX, mY, RADIUS, mPaint);
		canvas.drawCircle(mCurveEndX, mCurveEndY, RADIUS, mPaint);

		// 绘制限定框
		mPaint.setColor(Color.RED);
		canvas.drawLine(0, mLimitHeight, mSetbitmapWidth, mLimitHeight, mPaint);

		// 绘制框按钮：
		canvas.save();
		// The button row sits above the box's top edge, raised by 5% of the box height. Each
		// button is 15% of the box width and 20% of its height. For an 800 x 400 box, buttons are
		// 120 x 80 and their bottom is 20 px above the box.
		mCenter = Math.min(mX, mCurveEndX) + Math.abs(mX - mCurveEndX) / 2;// 中心点坐标
		mFixBtnY = (float) (Math.min(mY, mCurveEndY) - Math.abs(mY - mCurveEndY) * 0.05);
		mBtnWidth = (float) (Math.abs(mX - mCurveEndX) * 0.15); // 按钮宽度
		mBtnHeight = (float) (Math.abs(mY - mCurveEndY) * 0.2); // 按钮高度

		// 确定按钮位置
		mBtnOK = mCenter - mBtnWidth / 2;
		if (mOK) {
			mPaint.setColor(HEIGHT_LIGHT);
		} else {
			mPaint.setColor(COLOR_OK);
		}
		canvas.drawRoundRect(new RectF(mBtnOK, mFixBtnY - mBtnHeight, mBtnOK
				+ mBtnWidth, mFixBtnY), 5, 5, mPaint);

		// 取消按钮
		if (mCancel) {
			mPaint.setColor(HEIGHT_LIGHT);
		} else {
			mPaint.setColor(COLOR_CANCEL);
		}
		// Cancel starts half a button plus a 10% gap right of centre. For a 120 px button that is
		// centre + 72.
		mBtnCancel = mCenter + (float) (mBtnWidth * 0.5 + mBtnWidth * 0.1);// 按钮X位置（开始）
		canvas.drawRoundRect(new RectF(mBtnCancel, mFixBtnY - mBtnHeight,
				mBtnCancel + mBtnWidth, mFixBtnY), 5, 5, mPaint);

		if (mDefault) {
			mPaint.setColor(HEIGHT_LIGHT);
		} else {
			mPaint.setColor(COLOR_DEFAULT);
		}
		// Default ends the same 12 px gap left of OK. For a 120 px button it starts at centre -
		// 192.
		mBtnDefault = mCenter - (float) (mBtnWidth * 1.5 + mBtnWidth * 0.1);// 按钮X位置（开始）
		canvas.drawRoundRect(new RectF(mBtnDefault, mFixBtnY - mBtnHeight,
				mBtnDefault + mBtnWidth, mFixBtnY), 5, 5, mPaint);

		// 绘制文字：
		if (mShowText) {
			// 内容： (font字体，size大小):
			mTextPaint.setTextSize(mBtnHeight * 0.5f);

			// 测量基准线（原点）：
			Paint.FontMetrics fm = mTextPaint.getFontMetrics();
			float offset_X = mBtnWidth / 2;
			float offset_y = mBtnHeight / 2;
			// Half of ascent plus descent centres the text's visual middle on the button's middle,
			// since drawText takes a baseline Y.
			float baseLineY = Math.abs(fm.ascent + fm.descent) / 2;
			float fixY = offset_y - baseLineY;

			// 绘制：
			canvas.drawText(mTextOK, mBtnOK + offset_X, mFixBtnY - fixY,
					mTextPaint);
			canvas.drawText(mTextCancel, mBtnCancel + offset_X, mFixBtnY
					- fixY, mTextPaint);
			canvas.drawText(mTextDefault, mBtnDefault + offset_X, mFixBtnY
					- fixY, mTextPaint);
		}
	}

	@Override
	protected void touchDown(MotionEvent event) {
		// 取消文本显示：
		mShowText = false;
		// 原点点击事件：
		float down_X = event.getX();
		float down_Y = event.getY();

		// 设置按键状态
		if (down_Y < mFixBtnY && down_Y > mFixBtnY - mBtnHeight
				&& down_X > mBtnDefault && down_X < mBtnDefault + mBtnWidth) {
			// 默认按钮
			mDefault = true;
			mShowText = true;
		} else if (down_Y < mFixBtnY && down_Y > mFixBtnY - mBtnHeight
				&& down_X > mBtnOK && down_X < mBtnOK + mBtnWidth) {
			// 确认按钮
			mOK = true;
			mShowText = true;
		} else if (down_Y < mFixBtnY && down_Y > mFixBtnY - mBtnHeight
				&& down_X > mBtnCancel && down_X < mBtnCancel + mBtnWidth) {
			// 取消按钮
			mCancel = true;
			mShowText = true;
		} else if (down_X >= 0 && down_Y >= 0 && down_X <= mSetbitmapWidth
				&& down_Y <= mSetbitmapHeight) {
			mRelPosition = false;
			setMoveState(false);
			// 判断是否点击在框上，移动框
			if (Math.abs(Math.max(mX, mCurveEndX) - down_X) < 20
					|| Math.abs(Math.min(mX, mCurveEndX) - down_X) < 20
					|| Math.abs(Math.max(mY, mCurveEndY) - down_Y) < 20
					|| Math.abs(Math.min(mY, mCurveEndY) - down_Y) < 20
					|| (Math.max(mX, mCurveEndX) > down_X
							&& Math.min(mX, mCurveEndX) < down_X
							&& Math.max(mY, mCurveEndY) > down_Y && Math.min(
								mY, mCurveEndY) < down_Y)) {
				// 整体移动
				mRelPosition = true;
				mShowText = true;
			}

			super.touchDown(event);

			// Adjustment values 1 to 4 are reset to -1. switchPositionPropType only acts on 0, 5,
			// 6, 7 and 8, so these presses do nothing on move.
			if (mAdjustment > 0 && mAdjustment < 5) {
				mAdjustment = -1;
			} else {
				setPaintColor(PRESSED_COLOR); // 设置画笔颜色
			}
			
			// A press above the limit line blocks all moves until touchUp clears the flag.
			if(down_Y < mLimitHeight)
			{
				mLimitState = true;
			}
			
		}
	}

	@Override
	protected void touchMove(MotionEvent event) {
		float move_X = event.getX();
		float move_Y = event.getY();

		// 与按下点的距离：
		float diff_X = Math.abs(mClickX - move_X);
		float diff_Y = Math.abs(mClickY - move_Y);
		// Moves under 2 px from the press point on both axes are treated as jitter.
		if (diff_X < 2f && diff_Y < 2f) {
			// 移动距离过小，忽略
		} else if (mDefault || mOK || mCancel||mLimitState) {
			// 在点击按钮或限定高度以上按下时，忽略滑动

		} else if (move_X >= 0 && move_Y >= mLimitHeight
				&& move_X <= mSetbitmapWidth && move_Y <= mSetbitmapHeight) {
			mShowText = true;
			this.setMoveState(true); // 记录移动轨迹

			// X，Y都没有达到复位数值前，可以移动，不然即使move，rect的大小也不变
			if (Math.abs(mX - move_X) < Math.floor(mMinWidth)
					|| Math.abs(mY - move_Y) < Math.floor(mMinHeight)) {
				if (mRelPosition) {
					// 只允许整体移动
					super.touchMove(event);
				}
			} else {
				super.touchMove(event);
			}

			// A box already below the minimum in both directions, or a resize pointer inside the
			// minimum zone, is snapped back to the minimum size.
			if (Math.abs(mX - mCurveEndX) < Math.floor(mMinWidth)
					&& Math.abs(mY - mCurveEndY) < Math.floor(mMinHeight)) {
				adjustReverse();
			} else if (Math.abs(mX - move_X) < Math.floor(mMinWidth)
					&& Math.abs(mY - move_Y) < Math.floor(mMinHeight)
					&& !mRelPosition) {
				adjustReverse();
			}

		}
	}

	@Override
	protected void touchUp(MotionEvent event) {
		float up_X = event.getX();
		float up_Y = event.getY();

		// The limit-height block always ends on release, whatever was pressed.
		mLimitState = false;
		// 取消图片的按下效果：
		if (mDefault || mOK || mCancel) {
			// OK and Cancel fire only if the release is still inside the same button. Default
			// fires on any release after pressing it, even outside.
			if (mOK && up_Y < mFixBtnY && up_Y > mFixBtnY - mBtnHeight
					&& up_X > mBtnOK && up_X < mBtnOK + mBtnWidth) {
				// 确定，并且都在范围中
				super.adjustCoordinate(this.mX, this.mY, this.mCurveEndX,
						this.mCurveEndY);
				// A button listener must be set before its button can be released, or this call
				// has no listener.
				mOKListener.click();
			} else if (mCancel && up_Y < mFixBtnY && up_Y > mFixBtnY - mBtnHeight
					&& up_X > mBtnCancel && up_X < mBtnCancel + mBtnWidth) {
				mCancelListener.click();
			} else if (mOK == false && mCancel == false) {
				mDefaultListener.click();
			}
			// 释放所有按下按钮
			mDefault = false;
			mOK = false;
			mCancel = false;

		} else {
			mRelPosition = false;
			setPaintColor(NORMAL_COLOR); // 设置画笔颜色
			super.touchUp(event);
		}
	}
	
	@Override
	protected void setPointer_2(MotionEvent event)
	{
		super.setPointer_2(event);
		
		// The labels come back after a second pointer only when both Y edges are below the button
		// row and the box is at least the minimum size.
		if(this.mY>mFixBtnY && this.mCurveEndY>mFixBtnY && Math.abs(mY-mCurveEndY)>=mMinHeight && Math.abs(mX-mCurveEndX)>=mMinWidth)
		{
			mShowText = true;
		}
	}

	/**
	 * 矩形框小于最小尺寸时，恢复为最小尺寸
	 */
	private void adjustReverse() {
		// 宽度的调整
		if (mX < mCurveEndX) {
			// 调整大小的时候向右走
			mCurveEndX = mX + mMinWidth;

			// If growing right would leave the screen, the box grows left instead.
			if (mCurveEndX > mContext.getResources().getDisplayMetrics().widthPixels) {
				// 超出屏幕
				mCurveEndX = mX - mMinWidth;
			}
		} else {
			// 调整大小的时候向左走
			mCurveEndX = mX - mMinWidth;
			if (mCurveEndX < 0) {
				// 超出屏幕
				mCurveEndX = mX + mMinWidth;
			}
		}

		// Clamping the edge to the screen and rebuilding the anchor from it keeps the width at
		// exactly the minimum.
		if (mCurveEndX > mContext.getResources().getDisplayMetrics().widthPixels) {
			mCurveEndX = mContext.getResources().getDisplayMetrics().widthPixels;
			mX = mCurveEndX - mMinWidth;
		} else if (mCurveEndX < 0) {
			mCurveEndX = 0;
			mX = mCurveEndX + mMinWidth;
		}

		// 高度调整
		if (mY < mCurveEndY) {
			// 调整大小的时候向下走
			mCurveEndY = mY + mMinHeight;
			// The bottom is bounded by the bitmap height. The top is bounded by the limit line,
			// not by 0.
			if (mY + mMinHeight > mHeight) {
				// 超出屏幕
				mCurveEndY = mY - mMinHeight;
			}
		} else {
			// 调整大小的时候向上走
			mCurveEndY = mY - mMinHeight;
			if (mY - mMinHeight < mLimitHeight) {
				// 超出限定高度
				mCurveEndY = mY + mMinHeight;
			}
		}
	}

	@Override
	protected void switchPositionPropType(float move_X, float move_Y) {
		// 根据按下的位置来确定，调整的边
		switch (mAdjustment) {
		case 0: // 以左上角为定点
			// Each corner case resizes only while the pointer stays on the far side of the fixed
			// edge, so the box cannot flip vertically.
			if (Math.min(mY, mCurveEndY) < move_Y) {
				setPositionProp(Math.min(mX, mCurveEndX),
						Math.min(mY, mCurveEndY), move_X, move_Y);
			}
			break;
		case 5: // 以右上角为定点
			if (Math.min(mY, mCurveEndY) < move_Y) {
				setPositionProp(Math.max(mX, mCurveEndX),
						Math.min(mY, mCurveEndY), move_X, move_Y);
			}
			break;
		case 6: // 以右下角为定点
			if (Math.max(mY, mCurveEndY) > move_Y) {
				setPositionProp(Math.max(mX, mCurveEndX),
						Math.max(mY, mCurveEndY), move_X, move_Y);
			}
			break;
		case 7: // 以左下角为定点
			if (Math.max(mY, mCurveEndY) > move_Y) {
				setPositionProp(Math.min(mX, mCurveEndX),
						Math.max(mY, mCurveEndY), move_X, move_Y);
			}
			break;
		case 8: // 中心按下（变化相对位置）
			setRelPosition(move_X, move_Y);
			break;
		default:
			// Any unhandled adjustment value cancels the adjustment for the rest of the gesture.
			mAdjustment = -1; // 其他取消布局
		}
	}

	public void setKeyboardHeight(int keyboardHeight) {
		this.mKeyboardHeight = keyboardHeight;
	}

	@Override
	public void setBitmapHeight(int h) {
		super.setBitmapHeight(h);
		this.mHeight = h;
		// The limit line is 40% down the bitmap. For example, a height of 2000 puts it at 800.
		// Call this before onBindSetting so that setDefaultMode and the clamps see the real
		// height.
		mLimitHeight = (float) (mHeight * LIMITHEIGHT);
		super.setmLimitHeight(mLimitHeight);
	}

	/**
	 * 设置矩形框坐标最小高度
	 * 
	 * @param minHeigth
	 */
	public void setMinHeight(float minHeigth) {
		this.mMinHeight = minHeigth;
	}

	public void setDefaultMode() {
		mX = (float) (mContext.getResources().getDisplayMetrics().widthPixels * 0.1);
		mCurveEndX = (float) (mContext.getResources().getDisplayMetrics().widthPixels * 0.9);
		// The default box spans 10%–90% of the screen width and the inner 80% of the keyboard area
		// at the bottom of the bitmap. For example, a 2000 px bitmap with a 600 px keyboard gives
		// Y from 1460 to 1940.
		mY = (float) (mHeight - mKeyboardHeight) + (float) (mKeyboardHeight * 0.1);
		mCurveEndY = (float) (mHeight - mKeyboardHeight) + (float) (mKeyboardHeight * 0.9);
	}

	public void setmStarX(float mStarX) {
		// These setters write the live box directly. The saved values checked by initPoint are
		// left unchanged.
		this.mX = mStarX;
	}

	public void setmStarY(float mStarY) {
		this.mY = mStarY;
	}

	public void setmEndX(float mEndX) {
		this.mCurveEndX = mEndX;
	}

	public void setmEndY(float mEndY) {
		this.mCurveEndY = mEndY;
	}
	
	public void setOnOKButtonClickListener(OnButtonClickListener lisenter) {
		mOKListener = lisenter;
	}
	
	public void setOnCancelButtonClickListener(OnButtonClickListener lisenter) {
		mCancelListener = lisenter;
	}
	
	public void setOnDefaultlButtonClickListener(OnButtonClickListener lisenter) {
		mDefaultListener = lisenter;
	}

	/**
	 * 按钮监听接口
	 *
	 */
	public interface OnButtonClickListener {
		public void click();
	}

}
