package iqt.iqqi.inputmethod.BeldeNixHW;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;

/**
 * Starts recognition once the pen has stayed up for the configured wait time; a new stroke before
 * then cancels it.
 */
class StrokeViewOnTouchListener extends Handler implements View.OnTouchListener {
    private int mViewId = 0;
    private boolean mWriting = false;
    private boolean mIsNextActionDown;

    public StrokeViewOnTouchListener(int viewId) {
        mViewId = viewId;
    }

    public boolean getWritting() {
        return mWriting;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The next touch-down after recognition clears the stroke view, so a new character
                // starts on an empty canvas.
                mIsNextActionDown = true;
                if (BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL) {
                    BeldeNixHW.recognize(BeldeNixHW.getStrokeView(), 0);
                }
                break;
            default:
                break;
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mWriting = true;
                if (mIsNextActionDown) {
                    mIsNextActionDown = false;
                    BeldeNixHW.reset(BeldeNixHW.getStrokeView());
                }
                // Pen down cancels the pending recognition so multi-stroke characters stay
                // together.
                removeMessages(0);
                break;
            case MotionEvent.ACTION_UP:
                mWriting = false;
                // Removed first so only the last stroke's timer can fire.
                removeMessages(0);
                sendMessageDelayed(
                        obtainMessage(0),
                        BeldeNixHWSetting.getWaitTime());
                break;
            default:
                break;
        }
        // Every event is consumed, so the view underneath never gets these touches.
        return true;
    }
}
