/*
 * Runs the client side of the TCP link to a SocketServer at the IP given by setIP; run is meant
 * for a worker thread. Once connected, it starts a timer that sends a heartbeat line at a fixed
 * period. It then reads newline-terminated lines until the stream ends or fails, drops the lines
 * that RemoteInput.checkClientSocketHeart accepts, and passes the rest to the feedback listener.
 * setFeedbackMessage and setDisConnect must be called before run, because those listeners are used
 * without null checks.
 */
package iqt.iqqi.inputmethod.remoteinput.socket;

import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.remoteinput.R;
import iqt.iqqi.inputmethod.remoteinput.RemoteInput;
import iqt.iqqi.inputmethod.remoteinput.config.RemoteInputConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * client
 */
public class SocketClient implements Runnable {
	private String TAG = getClass().getSimpleName();
	private Socket mSocket;
	private String mIP;
	private FeedbackMessage mFeedbackMessage;
	private ConnectSuccess mConnectSuccess;
	private DisConnectListener mDisConnect;

	public interface FeedbackMessage {
		public void feedback(String msg);
	}

	public interface ConnectSuccess {
		public void success();
	}

	public interface DisConnectListener {
		public void disConnect();

		public void error(int error);
	}

	public void setIP(String ip) {
		mIP = ip;
	}

	@Override
	public void run() {
		try {
			iqlog.i(TAG, "mIP:" + mIP);
			if (mSocket == null) {
				// If run is called again without close, the existing socket is reused. This
				// constructor both resolves and connects, so a failure here lands in the catch
				// blocks below.
				mSocket = new Socket(mIP, RemoteInputConfig.SOCKET_TCPIP_PORT);
				mSocket.setKeepAlive(true);
				mSocket.setOOBInline(true);
				// The read timeout equals the heartbeat timeout, and the server echoes each
				// heartbeat back, so silence for that long means the link is lost.
				mSocket.setSoTimeout(RemoteInputConfig.SOCKET_HEARTBEAT_TIMEOUT);
			}
			if (mSocket.isConnected()) {
				iqlog.i(TAG, "Socket Client is connected to Server.");
				if (mConnectSuccess != null) {
					mConnectSuccess.success();
				}
				startHeartBeatThread();
				BufferedReader br = new BufferedReader(new InputStreamReader(mSocket.getInputStream()));

				// readLine blocks for a full line. It returns null when the server closes the
				// stream, which ends the loop and reports disConnect; if no data arrives within
				// the timeout, it throws SocketTimeoutException instead.
				for (String message = null;;) {
					if ((message = br.readLine()) == null) {
						break;
					}
					if (message != null) {
						iqlog.i(TAG, "Socket Client message:" + message);
						if (!RemoteInput.checkClientSocketHeart(message))
							mFeedbackMessage.feedback(message);
					}
				}
			} else {
				iqlog.i(TAG, "ClientSocket連結失敗！請確認網路是否正常與伺服器是否為開起狀態。");
			}
		} catch (SocketTimeoutException e) {
			// Error paths report a code and return without calling disConnect. An IOException
			// whose message contains ENETUNREACH maps to the Wi-Fi code; any other IOException
			// falls through to disConnect below.
			mDisConnect.error(RemoteInputConfig.SOCKET_ERROR_CODE_TIMEOUT);
			return;
		} catch (UnknownHostException e) {
			iqlog.i(TAG, "UnknownHostException");
			mDisConnect.error(RemoteInputConfig.SOCKET_ERROR_CODE_UNKNOW);
			return;
		} catch (IOException e) {
			iqlog.i(TAG, "IOException");
			if (e.getMessage() != null && e.getMessage().contains("ENETUNREACH")) {
				mDisConnect.error(RemoteInputConfig.SOCKET_ERROR_CODE_WIFI);
				return;
			}
		}
		mDisConnect.disConnect();
		iqlog.i(TAG, "Socket Client DisConnected");
	}

	public void close() {
		try {
			iqlog.i(TAG, "close SocketClient mSocket:" + mSocket);

			if (mSocket != null && !mSocket.isClosed()) {
				mSocket.close();
				// Setting the field to null also stops the heartbeat timer at its next tick and
				// makes isClosed report true.
				mSocket = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void sendMessage(String message) {
		if (mSocket != null && mSocket.isConnected()) {
			try {
				// The server reads line by line, so each message needs the trailing newline.
				sendOrder(message + "\n");
				iqlog.i(TAG, "sendMessage：" + message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void startHeartBeatThread() {
		Timer heartBeatTimer = new Timer();
		TimerTask heartBeatTask = new TimerTask() {
			@Override
			public void run() {
				if (mSocket == null) {
					// Once close has set the socket to null, the timer cancels itself instead of
					// writing to a closed connection.
					heartBeatTimer.cancel();
				} else {
					sendOrder(RemoteInput.getContext().getString(R.string.remote_input_heart_text) + "\n");
				}
			}
		};

		// The first heartbeat waits one full period, and each run starts its own timer.
		heartBeatTimer.schedule(heartBeatTask, RemoteInputConfig.SOCKET_HEARTBEAT_TIME, RemoteInputConfig.SOCKET_HEARTBEAT_TIME);
	}

	private void sendOrder(String order) {
		try {
			// Each send wraps a new writer around the socket stream and flushes at once. On
			// failure the listener is told to disconnect, which can happen on the heartbeat timer
			// thread as well as on the caller's thread.
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(mSocket.getOutputStream()));
			bw.write(order);
			bw.flush();
		} catch (IOException e) {
			iqlog.i(TAG, "傳送失敗 終止連線");
			mDisConnect.disConnect();
			e.printStackTrace();
		}
	}

	public boolean isConnect() {
		boolean isConnect = false;
		if (mSocket != null) {
			isConnect = mSocket.isConnected();
		}
		return isConnect;
	}

	public boolean isClosed() {
		boolean isClosed = true;
		if (mSocket != null) {
			isClosed = mSocket.isClosed();
		}
		return isClosed;
	}

	public void setConnectSuccess(ConnectSuccess connectSuccess) {
		mConnectSuccess = connectSuccess;
	}

	public void setFeedbackMessage(FeedbackMessage feedbackMessage) {
		mFeedbackMessage = feedbackMessage;
	}

	public void setDisConnect(DisConnectListener disConnectListener) {
		mDisConnect = disConnectListener;
	}

}
