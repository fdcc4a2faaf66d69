/*
 * Runs the server side of the TCP link. run binds a static ServerSocket on the configured port and
 * accepts clients in a loop, keeping the newest connection in mSocket and closing any earlier one.
 * One reader thread, started on the first accept, sends the current column attribute as JSON and
 * then reads newline-terminated lines. Heartbeat lines are echoed back, device-info requests get a
 * reply, and every other line goes to the feedback listener. close ends the current client, and
 * closeServerSocket ends the accept loop.
 */
package iqt.iqqi.inputmethod.remoteinput.socket;

import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.remoteinput.DeviceInfo;
import iqt.iqqi.inputmethod.remoteinput.R;
import iqt.iqqi.inputmethod.remoteinput.RemoteInput;
import iqt.iqqi.inputmethod.remoteinput.config.RemoteInputConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * server
 */
public class SocketServer implements Runnable {
	private String TAG = getClass().getSimpleName();
	/**
	 * Static, so the listening socket outlives any one instance, and a second run reuses it
	 * instead of binding the port again.
	 */
	private static ServerSocket mServerSocket;
	private Socket mSocket;
	private FeedbackMessage mFeedbackMessage;
	private ConnectSuccess mConnectSuccess;
	private DisConnectListener mDisConnect;
	private Thread mThread;

	public interface FeedbackMessage {
		public void feedback(String msg);
	}

	public interface ConnectSuccess {
		public void success();
	}

	public interface DisConnectListener {
		public void disConnect();

		public void error();
	}

	public interface SocketInfoListener {
		public void setSocketInfo(Object object);
	}

	@Override
	public void run() {
		try {
			try {
				if (mServerSocket == null) {
					mServerSocket = new ServerSocket(RemoteInputConfig.SOCKET_TCPIP_PORT);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// If the port cannot be bound, run returns at once without telling any listener.
				return;
			}
			while (!mServerSocket.isClosed()) {
				Socket socket = mServerSocket.accept();
				// The previous client socket is closed before the new one takes its place in
				// mSocket.
				if (mSocket != null && !mSocket.isClosed()) {
					try {
						mSocket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				mSocket = socket;
				iqlog.i(TAG, "mSocket: " + mSocket);
				if (mSocket == null)
					continue;

				mSocket.setKeepAlive(true);
				mSocket.setOOBInline(true);
				// A client must send something, such as its heartbeat, at least every 30 seconds,
				// or the reader's readLine times out and error is reported.
				mSocket.setSoTimeout(30 * 1000);
				if (mConnectSuccess != null) {
					mConnectSuccess.success();
				}
				// A reader thread is created only while mThread is null, and close resets it.
				if (mThread == null) {
					mThread = new Thread(new Runnable() {
						@Override
						public void run() {

							try {
								iqlog.i(TAG, "Socket Server run");
								sendColumnAttribute();
								// The reader uses whatever socket mSocket holds when the thread
								// starts.
								BufferedReader br = new BufferedReader(new InputStreamReader(mSocket.getInputStream()));
								for (String msg = null;;) {
									if ((msg = br.readLine()) == null) {
										break;
									}
									if (RemoteInput.checkClientSocketHeart(msg)) {
										// Echoing the heartbeat keeps the client's own read
										// timeout from firing.
										sendOrder(msg + "\n");
										continue;
									}
									if (msg.contains(RemoteInput.getContext().getString(R.string.remote_input_broadcast_ip))) {
										// A line containing the broadcast IP text gets this
										// device's info as a reply and is still passed to the
										// feedback listener below.
										sendOrder(new DeviceInfo(RemoteInput.getContext()).combinationSendData() + "\n ");
									}
									mFeedbackMessage.feedback(msg);
								}
							} catch (SocketTimeoutException e) {
								iqlog.i(TAG, "心跳時間到 終止連線");
								// A timeout reports error and returns, skipping disConnect; any
								// other failure, or the end of the stream, reports disConnect.
								mDisConnect.error();
								return;
							} catch (Exception e) {
								e.printStackTrace();
							}
							mDisConnect.disConnect();
						}
					});
					mThread.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendColumnAttribute() {
		JSONObject mySONData = new JSONObject();
		try {
			mySONData.put(RemoteInput.getContext().getString(R.string.remote_input_column_attribute), IMECommonOperator.getCurrentAttribute());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The attribute goes out as one JSON object line keyed by the column attribute string; if
		// put throws, an empty object {} is sent.
		sendOrder(mySONData.toString() + "\n");
	}

	private void sendOrder(String order) {

		BufferedWriter bw;
		try {
			// Write failures are only logged here and are not reported to any listener.
			bw = new BufferedWriter(new OutputStreamWriter(mSocket.getOutputStream()));
			bw.write(order);
			bw.flush();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void close() {
		iqlog.i(TAG, "Server close");
		if (mSocket != null && !mSocket.isClosed()) {
			try {
				mSocket.close();
				mSocket = null;
				// Closing the socket just above makes the reader's blocked readLine throw. Setting
				// mThread to null lets the next accepted client get a new reader thread.
				mThread.interrupt();
				mThread = null;

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void closeServerSocket() {
		iqlog.i(TAG, "ServerSocket close");

		if (mServerSocket != null) {
			try {
				// Closing the listening socket makes the blocked accept throw, which leaves the
				// accept loop in run through its outer catch.
				mServerSocket.close();
				mServerSocket = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isConnect() {
		boolean isConnect = false;
		if (mSocket != null) {
			isConnect = mSocket.isConnected();
		}
		return isConnect;
	}

	/**
	 * Reports true when no client has been accepted and after close.
	 */
	public boolean isClosed() {
		boolean isClosed = true;
		if (mSocket != null) {
			isClosed = mSocket.isClosed();
		}
		return isClosed;
	}

	public void setFeedbackMessage(FeedbackMessage feedbackMessage) {
		mFeedbackMessage = feedbackMessage;
	}

	public void setConnectSuccess(ConnectSuccess connectSuccess) {
		mConnectSuccess = connectSuccess;
	}

	public void setDisConnect(DisConnectListener disConnectListener) {
		mDisConnect = disConnectListener;
	}
}
