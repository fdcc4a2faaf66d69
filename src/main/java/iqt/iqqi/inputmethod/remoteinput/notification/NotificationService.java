package iqt.iqqi.inputmethod.remoteinput.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import iqt.iqqi.inputmethod.remoteinput.R;
import iqt.iqqi.inputmethod.remoteinput.RemoteInput;

/**
 * Runs while the remote-input server is up and takes the notification's buttons: stop shows the
 * confirm page, confirm disconnects, cancel goes back to the normal page.
 */
public class NotificationService extends Service {

	private String mDevice;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		if (action == null) {
			return START_NOT_STICKY;
		}
		String device = intent.getStringExtra(getString(R.string.remote_input_device_info));
		if (device != null) {
			mDevice = device;
		}
		NotificationController controller = new NotificationController(this);
		controller.setDeviceInfo(mDevice);
		controller.setServerMode(!RemoteInput.isCientMode());
		if (action.equals(getString(R.string.remote_input_notification_interruption_stop))) {
			controller.toggleConfirmPage();
		} else if (action.equals(getString(R.string.remote_input_notification_interruption_stop_confirm))) {
			RemoteInput.disconnect();
		} else if (action.equals(getString(R.string.remote_input_notification_interruption_cancel))) {
			controller.toggleNormalPage();
		}
		return START_NOT_STICKY;
	}
}
