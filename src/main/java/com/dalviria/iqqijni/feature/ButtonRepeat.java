package com.dalviria.iqqijni.feature;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;

/**
 * Repeats a delete or space key while a button is held. The first key is sent at once, then one
 * every 150 ms until stopped.
 */
public class ButtonRepeat {

	public static final int REPEAT_DELETE = 0;
	public static final int REPEAT_SPACE = 1;
	private int mBehavior;
	
	public ButtonRepeat(int behavior){
		mBehavior = behavior;
	}
	private Handler mRepeatHandler = new Handler();
	private Runnable mRepeatunnable = new Runnable() {
		
		@Override
		public void run() {
			// A behavior value other than the two constants sends nothing but keeps rescheduling.
			if(mBehavior == REPEAT_DELETE){
				IMEServiceInfo.getService().sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
			}else if(mBehavior == REPEAT_SPACE){
				IMEServiceInfo.getService().sendDownUpKeyEvents(KeyEvent.KEYCODE_SPACE);
			}
			// The flag is checked after sending. Stopping also removes any pending post, so no
			// further key is sent once stopped.
			if (! mIsStop) {
                mRepeatHandler.postDelayed(mRepeatunnable, 150);
            }
		}
	};
	private boolean mIsStop = false;
	
	/**
     * Set the start of repeating or stopping.
     * @param isStop
     */
    public void setDeletRepeat(boolean isStop) {
        mIsStop = isStop;
        
        // Cancel from queue of runnable
        if (mIsStop) {
            mRepeatHandler.removeCallbacks(mRepeatunnable);
        } else {
            mRepeatHandler.post(mRepeatunnable);
        }
    }
    
    /**
     * Set the listener of the repeating button for OnLongClickListener event.
     * @param view
     */
    public void setRepeatLongClick(View view) {
    	// Returning false leaves the normal long-click handling in place as well.
    	view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setDeletRepeat(false);
                return false;
            }
        });
    }
    
    /**
     * Set the listener of the repeating button for OnTouchListener event.
     * @param view
     */
    public void setRepeatOnTouch(View view, final int holderWidth, final int holderHeight) {
    	view.setOnTouchListener(new View.OnTouchListener() {
        	@Override
        	public boolean onTouch(View v, MotionEvent event) {
        		// Repeating stops on release, or when the finger moves outside the holderWidth x
        		// holderHeight area. Returning false passes the event on to other handlers.
        		if (event.getAction() == MotionEvent.ACTION_UP
        				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
        			setDeletRepeat(true);
        		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        			if ((event.getX() < 0) || (event.getY() < 0) || (event.getX() > holderWidth)
                            || (event.getY() > holderHeight)) {
        				setDeletRepeat(true);
        			}
        		}
        		return false;
        	}
        });
    }
	
}
