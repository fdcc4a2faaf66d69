package com.dalviria.iqqijni.f.feature;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;

/**
 * 長按連續鍵（刪除、空白）事件處理
 */

public class ButtonRepeat
{
    public static final int REPEAT_DELETE = 0;
    public static final int REPEAT_SPACE = 1;
    private int mBehavior;

    /**
     * Sends one key, then reposts itself every 150 ms until stopped, so holding the key repeats
     * about 6.7 times a second.
     */
    private Runnable mRepeatunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (mBehavior == REPEAT_DELETE)
            {
                IMEServiceInfo.getService().sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
            }
            else if (mBehavior == REPEAT_SPACE)
            {
                IMEServiceInfo.getService().sendDownUpKeyEvents(KeyEvent.KEYCODE_SPACE);
            }

            if (!mIsStop)
            {
                // The flag is checked after sending, so a stop that arrives during run still lets
                // this one key go out but blocks any further repeat.
                mRepeatHandler.postDelayed(mRepeatunnable, 150);
            }
        }
    };

    private Handler mRepeatHandler = new Handler();
    private boolean mIsStop = false;

    /**
     * @param behavior
     *            連續鍵行為（delete or space）
     */
    public ButtonRepeat(int behavior)
    {
        mBehavior = behavior;
    }

    /*
     * 設定 longclick 結束與開始
     */
    public void setDeletRepeat(boolean isStop)
    {
        // Stopping also removes any pending post, so no key is sent after the finger lifts.
        mIsStop = isStop;
        if (mIsStop)
        {
            mRepeatHandler.removeCallbacks(mRepeatunnable);
        }
        else
        {
            mRepeatHandler.post(mRepeatunnable);
        }
    }

    public void setRepeatLongClick(View view)
    {
        view.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                setDeletRepeat(false);
                // Returns false so the view's normal long-click handling still runs.
                return false;
            }
        });
    }

    /**
     * x and y are the view's width and height; a move outside 0..x by 0..y stops the repeat as if
     * the finger lifted.
     */
    public void setRepeatOnTouch(View v, final int x, final int y)
    {
        v.setOnTouchListener(new View.OnTouchListener()
        {

            public boolean onTouch(View view, MotionEvent e)
            {
                if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    setDeletRepeat(true);
                }
                else if (e.getAction() == MotionEvent.ACTION_MOVE)
                {
                    if (e.getX() < 0)
                    {
                        setDeletRepeat(true);
                    }
                    else if (e.getY() < 0)
                    {
                        setDeletRepeat(true);
                    }
                    else if (e.getX() > x)
                    {
                        setDeletRepeat(true);
                    }
                    else if (e.getY() > y)
                    {
                        setDeletRepeat(true);
                    }
                }
                // Returns false so the view still gets its own click and long-click handling.
                return false;
            }
        });
    }
}
