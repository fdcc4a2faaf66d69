package iqt.iqqi.inputmethod.Resource;

import android.os.Handler;
import android.os.Looper;

/**
 * The service's message handler; it runs on the main thread, so messages may be sent from any
 * thread (subclasses override handleMessage).
 */
public class IQQIHandler extends Handler {

	public IQQIHandler() {
		super(Looper.getMainLooper());
	}
}
