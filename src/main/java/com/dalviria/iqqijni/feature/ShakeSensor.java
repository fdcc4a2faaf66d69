package com.dalviria.iqqijni.feature;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.dalviria.iqqijni.IMEFeatureSwitcher;
import com.dalviria.iqqijni.IMEService;

import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * Listens to the accelerometer and, on a hard jolt along all three axes at once, either sends
 * Enter or starts voice input in the current field.
 */
public class ShakeSensor implements SensorEventListener{
	private Context mContext;
	private SensorManager mSensorManager;
	private Sensor mSensor;
	
    private float mLastX, mLastY, mLastZ;
    private long mLastTime;
    private final int SHAKE_SPEED = 3000;
    private final int SHAKE_INTERVAL = 60;
    
	public ShakeSensor(Context context) {
		mContext = context;
		// Registration happens here, so the listener is active as soon as the object exists; Stop
		// must be called to release the sensor.
		Start();
	}

	public void Start() {
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        // Devices without an accelerometer never register and never receive events.
        if (mSensor != null) {
            // success! we have an accelerometer
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
        }
	}
	
	public void Stop() {
		mSensorManager.unregisterListener(this);
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if((IMEService)mContext == null)
		{
			this.Stop();
		}
		else {
			long currentTime = System.currentTimeMillis();
	        // Readings closer than 120 ms to the last accepted one are dropped, so deltas compare
	        // samples at least that far apart.
	        if(currentTime - mLastTime < 120) {
	        	return;
	        }
	        mLastTime = currentTime;
        
	        float x = event.values[0];
	        float y = event.values[1];
	        float z = event.values[2];

	        float deltaX = x - mLastX;
	        float deltaY = y - mLastY;
	        float deltaZ = z - mLastZ;
	        
	        iqlog.i("ShakeSensor", "deltaX= "+ deltaX + " deltaY= " + deltaY + " deltaZ= " + deltaZ);
	        
	        mLastX = x;
	        mLastY = y;
	        mLastZ = z;
	        
	        // The delta magnitude is scaled by 10000 over 60, so a change of 18 in total gives
	        // 3000 and just reaches SHAKE_SPEED.
	        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / SHAKE_INTERVAL * 10000;
	        
			// A shake counts only when all three axes decrease together, which filters out most
			// sideways motion.
			if (deltaX < 0 && deltaY < 0 && deltaZ < 0) {
				if (speed >= SHAKE_SPEED) {
					InputConnection ic = ((IMEService)mContext).getCurrentInputConnection();
					ExtractedText et = ic != null ? ic.getExtractedText(new ExtractedTextRequest(), 0) : null;
					if (et != null && et.text != null) {
						// Existing text sends Enter; an empty field toggles voice recognition and
						// commits a fixed phrase.
						if (et.text.length() > 0) {
							((IMEService)mContext).sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER);
						} else {
							IMEFeatureSwitcher.toggleVoiceRecognize();
							((IMEService)mContext).getCurrentInputConnection().commitText("送字", 1);
						}
					}
				}
			}
		}
	}
}
