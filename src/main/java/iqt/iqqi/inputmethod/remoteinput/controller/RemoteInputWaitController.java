/*
 * Drives the remote-input pairing dialogs. A mode dialog leads either to a server wait dialog,
 * which counts down, shows Wi-Fi and device info, sends a UDP broadcast and starts a server
 * socket, or to a client wait dialog, which listens for UDP broadcasts, lists the devices it finds
 * and connects to the chosen one. Socket work goes to an OnSocketEventLisener that must be set
 * with setOnSocketEventLisener before either mode runs, because both paths call it without a null
 * check. Found devices live in a list that backs the adapter and in a map from shown text to IP:
 * the UDP callback fills both on the handler, and item clicks read the map.
 */
package iqt.iqqi.inputmethod.remoteinput.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.remoteinput.DeviceInfo;
import iqt.iqqi.inputmethod.remoteinput.R;
import iqt.iqqi.inputmethod.remoteinput.RemoteInput;
import iqt.iqqi.inputmethod.remoteinput.config.RemoteInputConfig;
import iqt.iqqi.inputmethod.remoteinput.socket.IQQIBroadcast;
import iqt.iqqi.inputmethod.remoteinput.socket.IQQINetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams") public class RemoteInputWaitController {

	private final String TAG = this.getClass().getSimpleName();

	private Context mContext;
	private RemoteInputDialogController mRemoteInputDialogController;

	/**
	 * Maps each row's shown text to the sender's IP; clicks look up the IP by row text, so two
	 * devices with identical text share one key.
	 */
	private HashMap<String, String> mHMReceiveData;
	/**
	 * Backs the list adapter in arrival order; auto-connect always picks index 0.
	 */
	private ArrayList<String> mReceiveData;
	private ArrayAdapter mReceuveDataListAdapter;
	private View mClientWaitLayout;
	private RemoteInput.OnSocketEventLisener mOnSocketEventLisener;
	/**
	 * Static, so the timers are shared by every instance, and starting a new one cancels whichever
	 * timer ran last.
	 */
	private static CountDownTimer mServerCountDownTimer;
	private static CountDownTimer mClientCountDownTimer;

	public RemoteInputWaitController(Context context) {
		mContext = context;
		mRemoteInputDialogController = new RemoteInputDialogController();

		mHMReceiveData = new HashMap<String, String>();
		mReceiveData = new ArrayList<String>();
		mReceuveDataListAdapter = new ArrayAdapter<String>(context,
				R.layout.iqqi_remote_input_listview_item, mReceiveData);
	}

	/**
	 * Entry point: only shows the mode dialog, whose listener then routes to server or client
	 * mode.
	 */
	public void execute() {
		mRemoteInputDialogController.showModeDialog(mContext,
				mModeEventLinsener);
	}

	// Server
	public void doServerModeDialog(boolean bConnectionFailure) {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.iqqi_remote_input_server_wait,
				null);

		// The layout is already inflated, so the views below can be filled after the dialog is
		// shown.
		mRemoteInputDialogController.showServerWaitDialog(mContext, layout,
				mServiceWaitCancelListener);

		// failure Tip
		if (bConnectionFailure) {
			// The tip is made visible only on a reconnect after failure; otherwise the layout's
			// own default visibility stays.
			layout.findViewById(R.id.remote_input_layout_dieconnect_tip)
					.setVisibility(View.VISIBLE);
		}

		// count timer
		TextView time = (TextView) layout
				.findViewById(R.id.iqt_iqqi_remote_input_textview_timer);
		doServerCountDownTimer(time);

		// Wi-Fi SSID
		TextView ssid = (TextView) layout
				.findViewById(R.id.iqt_iqqi_remote_input_titile_ssid);
		setWifiSSIDName(ssid);

		// device info
		TextView deviceinfo = (TextView) layout
				.findViewById(R.id.iqt_iqqi_remote_input_textview_device);
		DeviceInfo mDeviceInfo;
		try {
			mDeviceInfo = new DeviceInfo(mContext);
			// Builds the same payload this device sends, parses it back and formats it as a
			// receiver would, so the server shows itself as clients will list it.
			String device = mDeviceInfo.combinationRecieveData(new JSONObject(
					mDeviceInfo.combinationSendData()));
			deviceinfo.setText(device);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Broadcast first, then the server socket; both are undone by the cancel button or by the
		// timer's finish.
		RemoteInput.sendUDPBroadcast();
		mOnSocketEventLisener.startServerSocket();
	}

	// Client
	public void showClientModeDialog() {
		iqlog.i(TAG, "showClientModeDialog");

		// clear data array
		mHMReceiveData.clear();
		// Clears the map and the list together so the duplicate check in the UDP callback starts
		// fresh on every opening of the dialog.
		mReceiveData.clear();
		mReceuveDataListAdapter.notifyDataSetChanged();

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Kept in a field because the restart button, the UDP callback and auto-connect all reach
		// into this layout later.
		mClientWaitLayout = inflater.inflate(
				R.layout.iqqi_remote_input_client_wait, null);

		// Wi-Fi SSID
		TextView ssid = (TextView) mClientWaitLayout
				.findViewById(R.id.iqqi_remote_input_client_title_ssid);
		setWifiSSIDName(ssid);

		// set button
		Button cancelButton = (Button) mClientWaitLayout
				.findViewById(R.id.iqqi_remote_input_client_search_cancel);
		cancelButton.setOnClickListener(mClientWaitCancelListener);
		Button restartButton = (Button) mClientWaitLayout
				.findViewById(R.id.iqqi_remote_input_client_search_restart);
		restartButton.setOnClickListener(mClientRestartOnClickListener);

		mRemoteInputDialogController.showClientWaitDialog(mContext,
				mClientWaitLayout);

		// set list view
		ListView listView = (ListView) mClientWaitLayout
				.findViewById(R.id.iqqi_remote_input_client_search_listview);
		listView.setAdapter(mReceuveDataListAdapter);
		listView.setOnItemClickListener(mClientDeviceListOnClickListener);

		// start to receive udp
		doClientRecevieUDPBroacast(mClientWaitLayout);
	}

	// ===============================================================
	// listener
	// ===============================================================
	private RemoteInputDialogController.ModeEventLinsener mModeEventLinsener = new RemoteInputDialogController.ModeEventLinsener() {

		@Override
		public void server() {
			doServerModeDialog(false);
		}

		@Override
		public void client() {
			showClientModeDialog();
		}

		@Override
		public void cancel() {
			iqlog.i(TAG, "cancel");
			RemoteInput.stopUDPBroadcast();
		}
	};

	private View.OnClickListener mServiceWaitCancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			RemoteInput.stopUDPBroadcast();
			mOnSocketEventLisener.stopServerSocket();
			mRemoteInputDialogController.closeServerWaitDialog();
		}

	};

	private View.OnClickListener mClientWaitCancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			iqlog.i(TAG, "mClientWaitCancelListener");
			RemoteInput.stopUDPBroadcast();
			mOnSocketEventLisener.stopClientSocket();
			mRemoteInputDialogController.closeClientWaitDialog();
			// Drops any pending auto-connect so closing the dialog cannot trigger a connection
			// afterwards.
			RemoteInput.getHandler().removeCallbacks(mAutoConnect);
		}
	};

	private View.OnClickListener mClientRestartOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// restart to receive udp
			doClientRecevieUDPBroacast(mClientWaitLayout);
		}
	};

	// receive broadcast data deal process
	private IQQIBroadcast.ReceiveUDPBroadcastDataLisener mReceiveUDPBroadcastDataLisener = new IQQIBroadcast.ReceiveUDPBroadcastDataLisener() {

		@Override
		public void receive(final String data) {
			try {
				// JSON parsing runs on the thread that delivers the broadcast; only the list and
				// view changes are posted to the handler.
				IQQINetworkInfo mNetworkInfo = new IQQINetworkInfo();
				final String localIP = mNetworkInfo.getLocalIP(mContext);

				final JSONObject jsonObject = new JSONObject(data);
				final String ip = jsonObject.getString(mContext
						.getString(R.string.remote_input_broadcast_ip));

				RemoteInput.getHandler().post(new Runnable() {

					@Override
					public void run() {
						// Adds a row when the IP is not yet known and is not this device's own IP,
						// or when the map holds more entries than the list.
						if ((!mHMReceiveData.containsValue(ip) && !localIP
								.equals(ip))
								|| mHMReceiveData.size() > mReceiveData.size()) {
							iqlog.i(TAG, "data:" + data);
							iqlog.i(TAG, "notifyDataSetChanged");

							// add to array
							mReceiveData.add(new DeviceInfo(mContext)
									.combinationRecieveData(jsonObject));
							mReceuveDataListAdapter.notifyDataSetChanged();
							// Keys the map by the row text just added, which is the same text the
							// click listener reads back.
							mHMReceiveData.put(
									mReceiveData.get(mReceiveData.size() - 1),
									ip);

							View layout = mClientWaitLayout
									.findViewById(R.id.iqqi_remote_input_client_search_listview_layout);

							if (View.GONE == layout.getVisibility())
								layout.setVisibility(View.VISIBLE);

							// if receive one data will auto connet this device
							if (mReceiveData.size() == 1) {
								RemoteInput.getHandler().postDelayed(mAutoConnect,
										RemoteInputConfig.AUTO_CONNECT_TIME);
							} else if (mReceiveData.size() > 1) {
								RemoteInput.getHandler().removeCallbacks(mAutoConnect);
							}
						}
					}
				});

				// Pauses the receiving thread for 100 ms after each packet; an interrupt is only
				// printed.
				Thread.sleep(100);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	private Runnable mAutoConnect = new Runnable() {

		@Override
		public void run() {
			// Skips the connect if the client dialog was closed before the delay ran out.
			if (mRemoteInputDialogController.isClientWaitDialog()) {
				iqlog.i(TAG, "autoConnect run");
				ListView listview = (ListView) mClientWaitLayout
						.findViewById(R.id.iqqi_remote_input_client_search_listview);
				// Builds a fresh view for row 0 and clicks it, so the click listener reads that
				// row's text and finds its IP in the map.
				listview.performItemClick(
						mReceuveDataListAdapter.getView(0, null, null), 0, 0);
			}
		}

	};

	private AdapterView.OnItemClickListener mClientDeviceListOnClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Casts the item view to TextView, so the list item layout's root must be a TextView;
			// its text is the map key.
			String deviceInfo = ((TextView) view).getText().toString();

			String ip = mHMReceiveData.get(deviceInfo);
			iqlog.i(TAG, "IP:" + ip);
			// The IP may be null if the text is not in the map; it is passed on unchanged. The map
			// is cleared afterwards, so later clicks on rows that are still shown find no IP.
			mOnSocketEventLisener.startClientSocket(ip);

			// clear data
			mHMReceiveData.clear();
		}
	};

	// ===============================================================
	// private Function
	// ===============================================================
	private void setWifiSSIDName(TextView text) {
		IQQINetworkInfo mNetworkInfo = new IQQINetworkInfo();
		String ssidName = mNetworkInfo.getWifiSSIDName(mContext);
		// Sets the text only for a non-empty SSID, so the layout's default title stays when there
		// is no Wi-Fi name.
		if (ssidName.length() > 0) {
			text.setText(ssidName);
		}
	}

	private void doServerCountDownTimer(final TextView time) {
		if (mServerCountDownTimer != null) {
			mServerCountDownTimer.cancel();
		}
		CountDownTimer mCountDownTimer = new CountDownTimer(
				RemoteInputConfig.SERVER_COUNT_DOWN_TIME, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Splits the remaining time into minutes and seconds without zero padding; for
				// example 125000 ms gives sec 125, then min 2 and sec 5, shown as "2:5".
				long sec = millisUntilFinished / 1000;
				long min = sec / 60;
				sec = sec % 60;
				time.setText(min + ":" + sec);
			}

			@Override
			public void onFinish() {
				iqlog.i(TAG, "onFinish");
				// Cleans up only if the dialog is still open; the cancel button has already done
				// this when the user cancelled.
				if (mRemoteInputDialogController.isShowServerWaitDialog()) {
					stopUDPBrocastANDcloseServerWaitDialog();
					mOnSocketEventLisener.stopServerSocket();
				}
			}
		};
		// Stored statically so the next call can cancel this timer before starting another.
		mServerCountDownTimer = mCountDownTimer;
		mCountDownTimer.start();
	}

	private void doClientCountDownTimer(final View layout) {
		if (mClientCountDownTimer != null) {
			mClientCountDownTimer.cancel();
		}
		CountDownTimer mCountDownTimer = new CountDownTimer(
				RemoteInputConfig.CLIENT_COUNT_DOWN_TIME, 1000) {

			// Left empty: the client timer only bounds how long the search lasts.
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				iqlog.i(TAG, "onFinish");
				// When the time is up, stops listening for broadcasts and switches the dialog to
				// its finished state with the restart button enabled.
				RemoteInput.stopUDPBroadcast();
				showClientRestartView(layout);
			}
		};
		mClientCountDownTimer = mCountDownTimer;
		mCountDownTimer.start();
	}

	private void showClientRestartView(View layout) {
		layout.findViewById(R.id.iqqi_remote_input_client_search_progressBar)
				.setVisibility(View.INVISIBLE);
		((TextView) layout
				.findViewById(R.id.iqqi_remote_input_client_search_state))
				.setText(mContext
						.getString(R.string.remote_input_text_search_device_finish));
		layout.findViewById(R.id.iqqi_remote_input_client_search_restart)
				.setEnabled(true);

		// if no search data
		if (mReceuveDataListAdapter.getCount() == 0) {
			showSearchEmptyDescription(layout, true);
		}

	}

	private void doClientRecevieUDPView(View layout) {
		layout.findViewById(R.id.iqqi_remote_input_client_search_progressBar)
				.setVisibility(View.VISIBLE);
		((TextView) layout
				.findViewById(R.id.iqqi_remote_input_client_search_state))
				.setText(mContext
						.getString(R.string.remote_input_text_search_device));
		layout.findViewById(R.id.iqqi_remote_input_client_search_restart)
				.setEnabled(false);
	}

	/**
	 * Resets the view, restarts the timer, starts listening and shows the list; restart uses this
	 * too, so rows from earlier scans stay.
	 */
	private void doClientRecevieUDPBroacast(View layout) {
		iqlog.i(TAG, "doClientRecevieUDPBroacast");
		doClientRecevieUDPView(layout);
		doClientCountDownTimer(layout);
		RemoteInput.receiveUDPBroadcast(mReceiveUDPBroadcastDataLisener);
		showSearchEmptyDescription(layout, false);
	}

	private void showSearchEmptyDescription(View layout, boolean bIsShow) {
		if (bIsShow) {
			layout.findViewById(
					R.id.iqqi_remote_input_client_search_empty_description)
					.setVisibility(View.VISIBLE);
			layout.findViewById(R.id.iqqi_remote_input_client_search_listview)
					.setVisibility(View.GONE);
		} else {
			layout.findViewById(
					R.id.iqqi_remote_input_client_search_empty_description)
					.setVisibility(View.GONE);
			layout.findViewById(R.id.iqqi_remote_input_client_search_listview)
					.setVisibility(View.VISIBLE);
		}
	}

	// ===============================================================
	// Setter
	// ===============================================================
	public void setOnSocketEventLisener(RemoteInput.OnSocketEventLisener mOnNetworkEventLisener) {
		// Must be called before execute leads to either mode, because the socket calls assume a
		// listener is set.
		this.mOnSocketEventLisener = mOnNetworkEventLisener;
	}

	// ===============================================================
	// Public Function
	// ===============================================================
	public void stopUDPBrocastANDcloseServerWaitDialog() {
		// Public so callers outside this class can end server mode; it stops the broadcast but
		// leaves the server socket alone.
		RemoteInput.stopUDPBroadcast();
		mRemoteInputDialogController.closeServerWaitDialog();
	}

	public void closeClientWaitDialog() {
		mRemoteInputDialogController.closeClientWaitDialog();
	}

}
