/*
 * Builds and refreshes one ongoing status notification for a remote input connection, drawn from a
 * custom RemoteViews layout that shows the peer device and the connection state. execute builds
 * the layout and posts it. toggleConfirmPage and toggleNormalPage then swap the stop button for a
 * confirm/cancel pair on that same layout and repost it, so they need execute to have run first.
 * Button taps are sent as service intents to NotificationService, and each intent is told apart by
 * its action string. Every post and cancel uses the same notification ID, so a repost replaces the
 * notification already shown.
 */
package iqt.iqqi.inputmethod.remoteinput.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import iqt.iqqi.inputmethod.remoteinput.R;
import iqt.iqqi.inputmethod.remoteinput.RemoteClinetActivity;
import iqt.iqqi.inputmethod.remoteinput.RemoteInput;
import iqt.iqqi.inputmethod.remoteinput.config.RemoteInputConfig;

public class NotificationController {

	private String mDevice;
	/**
	 * Defaults to server mode. It picks both the title text and the state line, so set it before
	 * execute.
	 */
	private boolean mIsServerMode = true;
	private Context mContext;
	/**
	 * Static, so every controller instance shares this layout; the last execute on any instance
	 * decides what the toggle methods edit.
	 */
	private static RemoteViews mRemoteViews;

	public NotificationController(Context context) {
		mContext = context;
	}

	public void setDeviceInfo(String device) {
		mDevice = device;
	}

	public void setServerMode(boolean mode) {
		mIsServerMode = mode;
	}

	private String getTitle() {
		// Example: in server mode with device "phone-A" this gives the server connecting text
		// followed by " [phone-A]"; with no device set, the brackets hold "null".
		return mContext.getString(mIsServerMode ? R.string.remote_input_text_server_connecting : R.string.remote_input_text_client_connecting) + " [" + mDevice + "]";
	}

	@SuppressLint("NewApi")
	public void execute() {
		initNotificationLayout();
		updateView();
	}

	private void initNotificationLayout() {
		mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.iqqi_remote_input_server_notification);
		mRemoteViews.setTextViewText(R.id.iqqi_remote_input_connect_state_deviceinfo, mDevice);
		updateNormalPageConnectText();

		// The stop action carries no extras, while the confirm and cancel intents below carry the
		// device string under the device info key.
		PendingIntent pendingIntentStop = initPendingIntent(mContext.getString(R.string.remote_input_notification_interruption_stop), null, null, 0);
		mRemoteViews.setOnClickPendingIntent(R.id.iqqi_remote_input_interruption_button, pendingIntentStop);

		PendingIntent pendingIntentConfirm = initPendingIntent(mContext.getString(R.string.remote_input_notification_interruption_stop_confirm), mContext.getString(R.string.remote_input_device_info), mDevice, 0);
		mRemoteViews.setOnClickPendingIntent(R.id.iqqi_remote_input_interruption_button_confirm, pendingIntentConfirm);

		PendingIntent pendingIntentCancel = initPendingIntent(mContext.getString(R.string.remote_input_notification_interruption_cancel), mContext.getString(R.string.remote_input_device_info), mDevice, 0);
		mRemoteViews.setOnClickPendingIntent(R.id.iqqi_remote_input_interruption_button_cancel, pendingIntentCancel);
	}

	private PendingIntent initPendingIntent(String action, String extraKey, String extraInfo, int requestCode) {
		Intent intent = new Intent(action);
		intent.setClass(mContext, NotificationService.class); // a service intent must be explicit since API 21
		intent.addCategory(mContext.getPackageName());
		if (extraKey != null)
			intent.putExtra(extraKey, extraInfo);
		// All three intents share request code 0, yet they stay separate PendingIntents because
		// their actions differ; FLAG_UPDATE_CURRENT makes a later call with the same action
		// replace the old extras.
		return PendingIntent.getService(mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public void cancel() {
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(RemoteInputConfig.ID_My_Notification);
	}

	public void toggleConfirmPage() {
		mRemoteViews.setViewVisibility(R.id.iqqi_remote_input_interruption_button, View.GONE);
		mRemoteViews.setViewVisibility(R.id.iqqi_remote_input_interruption_confirm_layout, View.VISIBLE);
		// While the confirm buttons are visible, the state line shows the interruption question
		// text plus a question mark; toggleNormalPage puts the mode text back.
		mRemoteViews.setTextViewText(R.id.iqqi_remote_input_connect_state, mContext.getString(R.string.remote_input_interruption_discription_state) + "?");
		updateView();
	}

	public void toggleNormalPage() {
		mRemoteViews.setViewVisibility(R.id.iqqi_remote_input_interruption_button, View.VISIBLE);
		mRemoteViews.setViewVisibility(R.id.iqqi_remote_input_interruption_confirm_layout, View.GONE);
		updateNormalPageConnectText();
		updateView();
	}

	private void updateNormalPageConnectText() {
		if (mIsServerMode) {
			mRemoteViews.setTextViewText(R.id.iqqi_remote_input_connect_state, mContext.getString(R.string.remote_input_text_server_connecting));
		} else {
			mRemoteViews.setTextViewText(R.id.iqqi_remote_input_connect_state, mContext.getString(R.string.remote_input_text_client_connecting));
		}
	}

	private void updateView() {
		// A fresh Notification is built on every update, stamped with the current time, and
		// reposted under the fixed ID so it replaces the visible one.
		Notification notification = new Notification(R.drawable.iqqi_icon, getTitle(), System.currentTimeMillis());
		setNotificationContentIntent(notification);
		// This must come after setNotificationContentIntent, because setLatestEventInfo installs
		// its own content view; assigning here replaces that view with the custom layout and keeps
		// the content intent.
		notification.contentView = mRemoteViews;
		// FLAG_NO_CLEAR stops the user from dismissing the notification with clear-all, so only
		// cancel removes it.
		notification.flags = Notification.FLAG_NO_CLEAR;
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(RemoteInputConfig.ID_My_Notification, notification);
	}

	private void setNotificationContentIntent(Notification notification) {
		// Only when RemoteInput reports client mode does tapping the notification body open
		// RemoteClinetActivity; otherwise no content intent is set. This check is separate from
		// mIsServerMode.
		if (RemoteInput.isCientMode()) {
			Intent contentIntent = new Intent(mContext, RemoteClinetActivity.class);
			notification.setLatestEventInfo(mContext, "", "", PendingIntent.getActivity(mContext, 0, contentIntent, 0));
		}
	}
}
