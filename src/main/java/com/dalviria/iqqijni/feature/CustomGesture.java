package com.dalviria.iqqijni.feature;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.MotionEvent;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.CustomKeyboardHeight;

/**
 * Detects a one-finger swipe that turns back ("<" or ">" shape) within 500 ms, and a two-finger
 * horizontal spread or pinch. The limits and mBothSides are static, so they are shared by every
 * instance.
 */
public class CustomGesture {
	// 手勢限制
	private final int	LIMIT_SPENT_TIME		= 500;			// 手勢執行時間限制
	private static float	LIMIT_DISTANCE_X	= 40;			// 手勢間距x限制
	private static float	LIMIT_DISTANCE_Y	= 40;			// 手勢間距y限制
	private final static double	DISTANCE_PARA		= 0.15;		//手勢間距限制的預設比例

	private final static double	DISTANCE_PARA_BOTH_SIDE		= 0.1;
	private static float	LIMIT_DISTANCE_BOTH_SIDE	= 100;			// both-side手勢間距限制
	
	private final int		NONE					= -1;		//沒有方向
	private final int		LEFT					= 1;		// 往左方向
	private final int		RIGHT					= 2;		// 往右方向
	private static boolean			mBothSides			= false;	//是否為both-side

	private int				mFrist;							// 先往左邊或右邊
	private boolean			mLeft;							// 手勢方向
	private boolean			mRight;
	private float 			mX1;
	private float 			mX2;
	private boolean			mChangeKeyboard		= false;	//Keyboard改變
	
	private float			mStartX;						// 開始座標
	private float			mStartY;
	private float			mMiddleX;							// 轉折點的X
	private float			mMiddleY;							// 轉折點的Y
	private float			mEndX;

	private Handler			mHandler			= new Handler();
	private Long			mStartTime;							// 開始時間
	private Long			mSpentTime;							// 執行時間

	public CustomGesture(Context context) {
	}
	
	/**
	 * 監控bothside的動作
	 * @param event
	 * @return
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Cleared on every event, so isChangeKeyboardLayout is true only right after the move that
		// crossed the threshold.
		mChangeKeyboard = false;

		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				touchUp(event);
				break;
			case MotionEvent.ACTION_DOWN:
				touchDown(event);
				break;
			case MotionEvent.ACTION_POINTER_2_DOWN:
				touchDown_2(event);
				break;
			case MotionEvent.ACTION_POINTER_2_UP:
				// With both at -1, on-screen moves cannot meet both conditions of either branch,
				// so spread/pinch detection stays off until the next second-finger down.
				mX1 = -1;
				mX2 = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				touchMove(event);
				break;
			default:
				break;
		}
		// The event is never consumed.
		return false;
	}

	private void touchDown(MotionEvent event) {
		mFrist = NONE;
		mLeft = false;
		mRight = false;

		mStartX = event.getX();
		mStartY = event.getY();
		
		mMiddleX = event.getX();
		mMiddleY = event.getY();

		mStartTime = System.currentTimeMillis();
		mHandler.removeCallbacks(setTimer);
		// mSpentTime is updated by these 100 ms ticks while the finger is down, and set to the
		// exact elapsed time on finger-up.
		mHandler.postDelayed(setTimer, 100);// 開始計時
	}
	
	private void touchDown_2(MotionEvent event) {
		mFrist = NONE;
		mLeft = false;
		mRight = false;
		
		mX1 = Math.min(event.getX(0), event.getX(1));
		mX2 = Math.max(event.getX(0), event.getX(1));

		mStartTime = System.currentTimeMillis();
		mHandler.removeCallbacks(setTimer);
		mHandler.postDelayed(setTimer, 100);// 開始計時
	}
	
	private void touchMove(MotionEvent event) {
		if(event.getPointerCount() == 1) {
			//1 finger
			float mTempX = event.getX();
			float mTempY = event.getY();
			float mDistanceX = Math.abs(mStartX - mTempX);
			
			// The turning point follows the farthest x in the first direction. mFrist locks that
			// direction once the finger is more than LIMIT_DISTANCE_X from the start, and after
			// that the opposite branch can no longer move the turning point.
			if (mTempX < mMiddleX && (mFrist == NONE || mFrist == LEFT)) {
				mMiddleX = mTempX;
				mMiddleY = mTempY;
				
				if(mDistanceX > LIMIT_DISTANCE_X) {
					mFrist = LEFT;
				}
			}
			// 動作往右
			if (mTempX > mMiddleX && (mFrist == NONE || mFrist == RIGHT)) {
				mMiddleX = mTempX;
				mMiddleY = mTempY;
				
				if(mDistanceX > LIMIT_DISTANCE_X) {
					mFrist = RIGHT;
				}
			}
		} else if (event.getPointerCount() == 2) {
			//2 fingers
			float mX1_now = Math.min(event.getX(0), event.getX(1));
			float mX2_now = Math.max(event.getX(0), event.getX(1));
			
			// Both fingers must move apart (or together) by at least the limit. Resetting the
			// baseline means each further change needs another full distance.
			if(mX1 - mX1_now >= LIMIT_DISTANCE_BOTH_SIDE && mX2_now - mX2 >= LIMIT_DISTANCE_BOTH_SIDE) {
				mBothSides = true;
				mChangeKeyboard = true;
			} else if (mX1_now - mX1 >= LIMIT_DISTANCE_BOTH_SIDE && mX2 - mX2_now >= LIMIT_DISTANCE_BOTH_SIDE) {
				mBothSides = false;
				mChangeKeyboard = true;
			}
			
			if (mChangeKeyboard) {
				mStartTime = System.currentTimeMillis();
				mX1 = mX1_now;
				mX2 = mX2_now;
			}
		}
	}

	private Runnable	setTimer	= new Runnable() {
										@Override
										public void run() {
											mSpentTime = System.currentTimeMillis() - mStartTime;
											mHandler.postDelayed(this, 100);
										}
									};
									
	private void touchUp(MotionEvent event) {
		mEndX = event.getX();
		mHandler.removeCallbacks(setTimer);
		mSpentTime = (mStartTime == null) ? null : System.currentTimeMillis() - mStartTime;
		
		// 大于等于0.5秒不算有效的移动
		if(mSpentTime != null && mSpentTime < LIMIT_SPENT_TIME) {
			Direction();// 判断方向
		}
	}

	/**
	 * 判斷方向
	 */
	private void Direction() {
		float mDistanceX;
		float mDistanceY;
		
		/**
		 * 往左移動
		 */
		if (mMiddleX < mStartX) {
			if (mMiddleX < mEndX) {		// 确定中间点都比头尾低(是类似ㄑ 的样子)
				// 计算x y 轴距离
				mDistanceX = Math.abs(mStartX - mMiddleX);
				mDistanceY = Math.abs(mStartY - mMiddleY);

				if (mDistanceX > LIMIT_DISTANCE_X && mDistanceY > LIMIT_DISTANCE_Y) {
					mLeft = true;
				}
			}
		} 
		/**
		 * 往右移動
		 */
		else if (mMiddleX > mStartX) {
			if (mMiddleX > mEndX) {		/// 确定中间点都比头尾要来的大(是类似Ｌ 的移动)
				mDistanceX = Math.abs(mStartX - mMiddleX);
				mDistanceY = Math.abs(mStartY - mMiddleY);

				if (mDistanceX > LIMIT_DISTANCE_X && mDistanceY > LIMIT_DISTANCE_Y) {
					mRight = true;
				}
			}
		}
	}

	/**
	 * This needs both the locked first direction and a shape that passed Direction().
	 */
	public boolean isLeft() {
		if (mFrist == LEFT) {
			return mLeft;
		}
		return false;
	}

	public boolean isRight() {
		if (mFrist == RIGHT) {
			return mRight;
		}
		return false;
	}

	// bothside動作
	public boolean isBothSide() {
		return mBothSides;
	}

	// 改變KeyboardLayout
	public boolean isChangeKeyboardLayout() {
		return mChangeKeyboard;
	}

	/**
	 * 初始化手勢間距
	 */
	public void initLimitDISTANCE(Context context) {
				
		float start_x;
		float start_y;
		float end_x;
		float end_y;
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			start_x = Float.parseFloat(IQQIConfig.Settings.USER_SETTINGS.get(context.getString(R.string.iqqi_preference_input_zoom_portrait_start_x)));
			start_y = Float.parseFloat(IQQIConfig.Settings.USER_SETTINGS.get(context.getString(R.string.iqqi_preference_input_zoom_portrait_start_y)));
			end_x 	= Float.parseFloat(IQQIConfig.Settings.USER_SETTINGS.get(context.getString(R.string.iqqi_preference_input_zoom_portrait_end_x)));
			end_y 	= Float.parseFloat(IQQIConfig.Settings.USER_SETTINGS.get(context.getString(R.string.iqqi_preference_input_zoom_portrait_end_y)));
		} else {
			start_x = Float.parseFloat(IQQIConfig.Settings.USER_SETTINGS.get(context.getString(R.string.iqqi_preference_input_zoom_landscape_start_x)));
			start_y = Float.parseFloat(IQQIConfig.Settings.USER_SETTINGS.get(context.getString(R.string.iqqi_preference_input_zoom_landscape_start_y)));
			end_x 	= Float.parseFloat(IQQIConfig.Settings.USER_SETTINGS.get(context.getString(R.string.iqqi_preference_input_zoom_landscape_end_x)));
			end_y 	= Float.parseFloat(IQQIConfig.Settings.USER_SETTINGS.get(context.getString(R.string.iqqi_preference_input_zoom_landscape_end_y)));
		}
		
		float mX;
		float mY;
		if(start_x == -1 && start_y == -1 && end_x == -1 && end_y == -1) {
			CustomKeyboardHeight keyboardHeigt = new CustomKeyboardHeight(context, IQQIConfig.Settings.USER_SETTINGS, false);
			mX = context.getResources().getDisplayMetrics().widthPixels;
			mY = keyboardHeigt.getKeyHeight();
		} else {
			mX = Math.abs(start_x - end_x);
			mY = Math.abs(start_y - end_y);
		}

		LIMIT_DISTANCE_X = (float) (mX * DISTANCE_PARA);
		LIMIT_DISTANCE_Y = (float) (mY * DISTANCE_PARA);
		LIMIT_DISTANCE_BOTH_SIDE = (float) (mX * DISTANCE_PARA_BOTH_SIDE);
	}
}
