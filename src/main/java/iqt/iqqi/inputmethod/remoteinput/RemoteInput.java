/*
 * Connects this input method to a second device over TCP sockets, with UDP broadcast for
 * discovery. As server it receives words and keycodes as JSON and applies them to the current
 * input connection; as client it forwards composing text and keycodes from RemoteClinetActivity.
 * The constructor registers listener objects on the socket and wait controllers, and creates a
 * Handler that turns the network-ready signal from CheckWiFiWhileLoop into a UDP broadcast plus a
 * server start. Context, controllers, handler and device info are static, so the static helpers
 * such as disconnect, interruption and showInterruptionState need a RemoteInput to have been
 * constructed first. disconnect is the shared teardown that the disconnect, error and dialog paths
 * call.
 */
package iqt.iqqi.inputmethod.remoteinput;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import iqt.iqqi.inputmethod.Resource.Config.RemoteInputConfing;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.Keycode.TextFunctions;
import iqt.iqqi.inputmethod.Resource.Keycode.TextToolBox;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.remoteinput.config.RemoteInputConfig;
import iqt.iqqi.inputmethod.remoteinput.controller.RemoteInputBroadcastController;
import iqt.iqqi.inputmethod.remoteinput.controller.RemoteInputDialogController;
import iqt.iqqi.inputmethod.remoteinput.controller.RemoteInputSocketController;
import iqt.iqqi.inputmethod.remoteinput.controller.RemoteInputWaitController;
import iqt.iqqi.inputmethod.remoteinput.notification.NotificationController;
import iqt.iqqi.inputmethod.remoteinput.notification.NotificationService;
import iqt.iqqi.inputmethod.remoteinput.socket.IQQIBroadcast;
import iqt.iqqi.inputmethod.remoteinput.socket.IQQINetworkInfo;
import iqt.iqqi.inputmethod.remoteinput.socket.SocketClient;
import iqt.iqqi.inputmethod.remoteinput.socket.SocketServer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteInput{
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Last address passed to startClientSocket; the reconnect dialog's positive button connects to
	 * it again.
	 */
	private String mIP;
	private RemoteInputWaitController mRemoteInputWaitController;
	/**
	 * Overwritten by every constructor call, so the static helpers use whichever instance was
	 * created last; before any construction they would dereference null.
	 */
	private static Context mContext;
	private TextToolBox mTextToolBox;
	private TextFunctions mTextFunctions;
	private static RemoteInputSocketController mRemoteInputSocketController;
	private static String mDeviceInfo;
	/**
	 * Created in the constructor and bound to that thread's looper; socket callbacks post their
	 * dialog and keyboard work here.
	 */
	private static Handler mHandler;
	private CheckWiFiWhileLoop mCheckWiFiWhileLoop;
	/**
	 * Null until initialSetting runs, and setRemoteInputMode skips the candidate refresh while it
	 * is null.
	 */
	private static Runnable mCandidateRunnable;
	private static RemoteInputDialogController mRemoteInputDialogController;
	private static RemoteInputBroadcastController mRemoteInputBroadcastController;
	/**
	 * Cleared when the client sends its interrupt text, so the next server disconnect shows no
	 * interruption dialog; the disconnect handler sets it back to true every time.
	 */
	private boolean mShowInterruptionDialog = true;
	/**
	 * One-shot suppression: while false, the next showInterruptionState run resets it to true and
	 * shows nothing.
	 */
	private static boolean mIsShowErrorDialog = true;
	/**
	 * Fired at most once by closeActivity, which then clears it.
	 */
	private static InterruptionListener mInterruptionListener;
	
	public static interface InterruptionListener {
		public void interruption();
	}

	public static interface OnSocketEventLisener {
		public void startServerSocket();
		public void startClientSocket(String ip);
		public void stopServerSocket();
		public void stopClientSocket();
	}

	/**
	 * Passed to the wait controller and used by the Handler, so both routes start and stop sockets
	 * through the same guarded code.
	 */
	private OnSocketEventLisener mTCPIPEventLisener = new OnSocketEventLisener(){
		@Override
		public void startServerSocket() {
			// A second start while a client is already connected neither restarts the notification
			// service nor reopens the server.
			if(!mRemoteInputSocketController.isServerConnect()){
				startNotificationService();
				mRemoteInputSocketController.startServerTCPIP();
			}
		}

		@Override
		public void startClientSocket(String ip) {
			// Stored before connecting so a later timeout can offer a reconnect to the same
			// address.
			mIP = ip;
			mRemoteInputSocketController.connectToServerByTCPIP(ip);
		}

		@Override
		public void stopServerSocket() {
			stopNotificationService();
			mRemoteInputSocketController.closeSocketServer();
		}

		@Override
		public void stopClientSocket(){
			mRemoteInputSocketController.closeSocketClient();
		}
	};

	public RemoteInput(Context context){
		mContext = context;
		initialSetting(context);
		// On the network-ready message, the UDP broadcast is sent before the server socket opens.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case RemoteInputConfig.REMOTE_STATE_WIFICONNECT:
					Toast.makeText(mContext, mContext.getString(R.string.remote_input_text_ready_conncet), Toast.LENGTH_LONG).show();
					sendUDPBroadcast();
					mTCPIPEventLisener.startServerSocket();
					break;
				case -2:
					showWifiErrorMessage();
					break;
				}
			}
		};
	}

	/**
	 * Creates the controllers and registers all six socket callbacks before any connection can
	 * start. TextToolBox and TextFunctions bind to the current IME service, so
	 * IMEServiceInfo.getService() must already return it.
	 */
	private void initialSetting(Context context){
		mRemoteInputDialogController = new RemoteInputDialogController();
		mRemoteInputBroadcastController = new RemoteInputBroadcastController(context);
		mRemoteInputWaitController = new RemoteInputWaitController(context);
		mRemoteInputWaitController.setOnSocketEventLisener(mTCPIPEventLisener);
		mRemoteInputSocketController = new RemoteInputSocketController(context);
		mRemoteInputSocketController.setSocketServerConnectSuccess(mServerConnectSuccess);
		mRemoteInputSocketController.setServerFeedbackMessage(mServerFeedbackMessage);
		mRemoteInputSocketController.setServerDisConnectListener(mServerDisConnect);
		mRemoteInputSocketController.setClientFeedbackMessage(mClientFeedbackMessage);
		mRemoteInputSocketController.setClientConnectSuccess(mClientConnectSuccess);
		mRemoteInputSocketController.setClientDisConnectListener(mClientDisConnect);
		mTextToolBox = new TextToolBox(IMEServiceInfo.getService());
		mTextFunctions = new TextFunctions(IMEServiceInfo.getService());
		mCandidateRunnable = new Runnable() {
			public void run() {
				IMEServiceInfo.getCandidateViewContainer().updateFunctionButton();
				IMEServiceInfo.getCandidateViewContainer().showFunctionButton();
			}
		};
	}
	
	/**
	 * Decision order: no network shows the Wi-Fi dialog. If RemoteClinetActivity is not on top and
	 * the server is closed, an open client reopens the activity with the stored device info; if
	 * both sockets are closed, the mode picks the client dialog or the wait controller. If neither
	 * mode matches, nothing happens. Any other case, such as a running server, offers the
	 * interruption dialog.
	 */
	public void execute(){
		if(!IQQINetworkInfo.checkInternetConnected(mContext)){
			showWifiErrorMessage();
		}else{
			if(!isTopActivity() && mRemoteInputSocketController.isServerClosed()){
				if(!mRemoteInputSocketController.isClientClosed()){
					startClientActivity(mDeviceInfo);
				}else{
					if(RemoteInputConfing.isClientMode()) mRemoteInputWaitController.showClientModeDialog();
					if(RemoteInputConfing.isMixMode()) mRemoteInputWaitController.execute();
				}
			}else{
				interruption(mDeviceInfo);
			}
		}
	}
	
	/**
	 * Only while a client is attached, each new input field pushes its column attribute; the
	 * client's feedback handler applies it to its edit text.
	 */
	public void onStartInput() {
		if(mRemoteInputSocketController.isServerConnect()) mRemoteInputSocketController.sendColumnAttribute();
	}
	
	/**
	 * Only in server mode with the server closed; the toast warns about the missing network, but
	 * polling still starts and waits for it.
	 */
	public void onStartInputView() {
		iqlog.i(TAG, "onStartInputView");
		if(RemoteInputConfing.isServerMode()){
			if(mRemoteInputSocketController.isServerClosed()){
				if(!IQQINetworkInfo.checkInternetConnected(mContext)) {
					Toast.makeText(mContext, mContext.getString(R.string.remote_input_error_ready_conncet), Toast.LENGTH_LONG).show();
				} 
				doCheckWiFiWhileLoop();
			}
		}
	}

	private void doCheckWiFiWhileLoop(){
		// Cancels any earlier poll so only one loop posts the network-ready message.
		if(mCheckWiFiWhileLoop != null) mCheckWiFiWhileLoop.cancel(true);
		mCheckWiFiWhileLoop = new CheckWiFiWhileLoop();
		mCheckWiFiWhileLoop.execute("");
	}
	
	/**
	 * Stops discovery and polling only; open sockets stay connected.
	 */
	public void hideWindow(){
		stopUDPBroadcast();
		if(mCheckWiFiWhileLoop != null && !mCheckWiFiWhileLoop.isCancelled()) mCheckWiFiWhileLoop.cancel(true);
	}
	
	/**
	 * Sends nothing unless the client socket is open, RemoteClinetActivity is on top and composing
	 * text exists; the payload carries keycode 0. For example "abc" becomes JSON with the word key
	 * set to "abc" and the keycode key set to 0.
	 */
	public void sendRemoteInput(String text){
		iqlog.i(TAG, "sendRemoteInput text:" + text);
		if(!mRemoteInputSocketController.isClientClosed() && isTopActivity() && IMECommonOperator.getComposing().length() > 0){
			RemoteInputSocketController.sendMessage(setSendServerDataFormat(text, 0));
		}
		
	}
	
	public void sendSpecialKeyCode(int keycode){
		if(isTopActivity() && !mRemoteInputSocketController.isClientClosed()){
			// -204: not sent while the clipboard holds text
			if(keycode == -204){
				ClipboardManager cliper = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				CharSequence clipText = cliper.getText();
				if(clipText != null && clipText.length() > 0) return;
			}
			// With word null, org.json's put removes the word key, so the message has only the
			// keycode and the server takes its keycode branch.
			RemoteInputSocketController.sendMessage(setSendServerDataFormat(null, keycode));
		}
		
	}
	
	/**
	 * After the shared teardown, the listening port is closed as well.
	 */
	public void onDestroy() {
		disconnect();
		stopUDPBroadcast();
		mRemoteInputSocketController.closeServerSocketPort();
	}
	
	public static void stopUDPBroadcast(){
		mRemoteInputBroadcastController.stopBoradcast();
	}
	
	public static void sendUDPBroadcast(){
		mRemoteInputBroadcastController.sendUDPBroadcast();
	}

	public static void receiveUDPBroadcast(IQQIBroadcast.ReceiveUDPBroadcastDataLisener receiveUDPBroadcastDataLisener){
		mRemoteInputBroadcastController.receiveUDPBroadcast(receiveUDPBroadcastDataLisener);
	}
	
	private void commitTextByIC(String message){
		// Cursor position 1 leaves the cursor after the committed text.
		IMEServiceInfo.getService().getCurrentInputConnection().commitText(message, 1);
	}
	
	private void doSpecialKeycode(int keycode){
		mTextToolBox.doTextToolBoxKeycode(keycode);
	}
	
	private void doFunctionsKeycode(int keycode){
		mTextFunctions.doTextFunctionsKeycode(keycode);
	}
	
	private void sendDownUpKeyEvents(int keycode) {
		IMEServiceInfo.getService().sendDownUpKeyEvents(keycode);
	}
	
	/**
	 * A new controller is built for each notification and carries the device info and the server
	 * or client role.
	 */
	private void executeNotification(String deviceInfo, boolean isServerMode){
		NotificationController notificationController = new NotificationController(mContext);
		notificationController.setDeviceInfo(deviceInfo);
		notificationController.setServerMode(isServerMode);
		notificationController.execute();
	}
	
	private void startNotificationService(){
		Intent intent = new Intent(mContext, NotificationService.class);
		mContext.startService(intent);
	}
	
	private static void stopNotificationService(){
		Intent intent = new Intent(mContext, NotificationService.class);
		mContext.stopService(intent);
	}
	
	private static void cancelNotification(){
		NotificationController notificationController = new NotificationController(mContext);
		notificationController.cancel();
	}
	
	/**
	 * Reads only the first running task and compares its top activity's class name with
	 * RemoteClinetActivity; an empty list counts as not on top.
	 */
	private boolean isTopActivity(){
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);  
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);       
		if(tasksInfo.size() > 0){  
			iqlog.i(TAG, "isTopActivity:" +tasksInfo.get(0).topActivity.getClassName());
			if(RemoteClinetActivity.class.getName().equals(tasksInfo.get(0).topActivity.getClassName()))   
		    return true; 
		}       
		return false; 
	}
	
	private void finishClientActivity(){
		if(RemoteClinetActivity.getActivity() != null) RemoteClinetActivity.getActivity().finish();
	}
	
	private void hideKeyboard(){
		// Posted to mHandler so requestHideSelf runs on the handler's thread, not on the thread of
		// the socket callback.
		mHandler.post(new Runnable(){
			public void run() {
				IMEServiceInfo.getService().requestHideSelf(0);
			}
		});
	}
	
	/**
	 * Does nothing once the client socket is closed. FLAG_ACTIVITY_NEW_TASK is needed because
	 * mContext may not be an Activity; the device info travels in the extras under a
	 * resource-string key.
	 */
	public void startClientActivity(String deviceInfo){
		iqlog.i(TAG, "startClientActivity");
		if(!mRemoteInputSocketController.isClientClosed()){
			Intent newAct = new Intent();
			newAct.setClass(mContext,RemoteClinetActivity.class);
			newAct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putString(mContext.getString(R.string.remote_input_client_key_device_info),deviceInfo);
			newAct.putExtras(bundle);
			mContext.startActivity(newAct);
		}
	}
	
	/**
	 * When a client connects, the dialogs and the UDP broadcast stop, the mode switches to
	 * REMOTE_INPUT_OFF and the keyboard is hidden.
	 */
	private SocketServer.ConnectSuccess mServerConnectSuccess = new SocketServer.ConnectSuccess() {
		public void success() {
			iqlog.i(TAG, "success run");
			mRemoteInputDialogController.closeMessageDialog();
			mRemoteInputWaitController.stopUDPBrocastANDcloseServerWaitDialog();
			setRemoteInputMode(RemoteInputConfing.REMOTE_INPUT_OFF);
			hideKeyboard();
		}
	};
	
	/**
	 * Parsing order: the exact interrupt text only clears mShowInterruptionDialog; any other text
	 * must be JSON. A non-empty DeviceInfo result marks a handshake that posts a notification and
	 * stores the device info; otherwise the message is a word or a keycode.
	 */
	private SocketServer.FeedbackMessage mServerFeedbackMessage = new SocketServer.FeedbackMessage(){

		@Override
		public void feedback(String message) {
			iqlog.i(TAG, "Server message:" + message);
			try {
				if(message.equals(mContext.getString(R.string.remote_input_client_send_interrupt))) 
					mShowInterruptionDialog = false;
				else{
					JSONObject clientItem = new JSONObject(message);
					String deviceInfo = new DeviceInfo(mContext).combinationRecieveData(clientItem);
					if(deviceInfo.length() > 0){
						executeNotification(deviceInfo, true);
						mDeviceInfo = deviceInfo;
					}else{
						iqlog.i(TAG, "code message:" + message);
						// Tests for the quoted key as a substring of the raw text; messages built
						// by setSendServerDataFormat with a null word lack it and fall through to
						// the keycode branch.
						if(message.contains("\"" + mContext.getString(R.string.remote_input_client_key_word) + "\"")){
							String word = clientItem.getString(mContext.getString(R.string.remote_input_client_key_word));
							iqlog.i(TAG, "word:" + word);
							// getString returns the text "null" for a JSON null value, so that
							// text is skipped along with empty words.
							if(word.length() > 0 && !word.equals("null")) {
								commitTextByIC(word);
							}
						}else{
							int keycode = clientItem.getInt(mContext.getString(R.string.remote_input_client_key_keycode));
							// Toolbox keycodes are checked first, then text-function keycodes; any
							// other code is sent to the editor as a down and up key event.
							if(mTextToolBox.ckeckTextToolBoxKeycode(keycode)){
								doSpecialKeycode(keycode);
							}else if(mTextFunctions.ckeckTextFunctionsKeycode(keycode)){
								doFunctionsKeycode(keycode);
							}else{
								sendDownUpKeyEvents(keycode);
							}
						}
					}
				}
			} catch (JSONException e) {
				// Any non-JSON message other than the interrupt text ends here and is dropped
				// after the stack trace.
				e.printStackTrace();
			}
		}
	};
	
	
	private SocketClient.ConnectSuccess mClientConnectSuccess = new SocketClient.ConnectSuccess() {
		@Override
		public void success() {
			iqlog.i(TAG, "mClientConnectSuccess success");
			mRemoteInputWaitController.closeClientWaitDialog();
		}
	};
	
	
	/**
	 * A message containing the column-attribute key updates the stored input type, and also the
	 * activity's edit text when that activity is on top. Any other JSON is treated as the server's
	 * device info, which posts a client-side notification and opens RemoteClinetActivity.
	 */
	private SocketClient.FeedbackMessage mClientFeedbackMessage = new SocketClient.FeedbackMessage(){
		@Override
		public void feedback(String message) {
			iqlog.i(TAG, "Client message:" + message);
			try {
				JSONObject serverItem = new JSONObject(message);
				if(checkServerColumnAttr(message)){
					RemoteInputConfig.mColumnAttribute = serverItem.getInt(mContext.getString(R.string.remote_input_column_attribute));
					if(isTopActivity()){
						RemoteClinetActivity.setEditTextInputType(RemoteInputConfig.mColumnAttribute);
					}
				}else{
					String deviceInfo = new DeviceInfo(mContext).combinationRecieveData(serverItem);
					executeNotification(deviceInfo, false);
					startClientActivity(deviceInfo);
					mDeviceInfo = deviceInfo;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	private SocketClient.DisConnectListener mClientDisConnect = new SocketClient.DisConnectListener() {
		@Override
		public void disConnect() {
			iqlog.i(TAG, "Client disConnect");
			mRemoteInputWaitController.closeClientWaitDialog();
			closeActivity();
			disconnect();
			showInterruptionState(mContext.getString(R.string.remote_input_interruption_discription_state));
		}
		@Override
		public void error(int errcode) {
			iqlog.i(TAG, "Client error");
			finishClientActivity();
			String errorMessage;
			switch (errcode) {
			case RemoteInputConfig.SOCKET_ERROR_CODE_WIFI:
				errorMessage = mContext.getString(R.string.remote_input_error_network);
				break;
			case RemoteInputConfig.SOCKET_ERROR_CODE_TIMEOUT:
				// offer to reconnect instead of showing an error
				disconnect();
				mRemoteInputWaitController.closeClientWaitDialog();
				showClientReconnectDialog();
				return;
			case RemoteInputConfig.SOCKET_ERROR_CODE_UNKNOW:
				errorMessage = mContext.getString(R.string.remote_input_error_unknow);
				break;
			default:
				errorMessage = mContext.getString(R.string.remote_input_error_network);
				break;
			}
			mRemoteInputWaitController.closeClientWaitDialog();
			showInterruptionState(errorMessage);
			stopNotificationService();
		}
	};
	
	private SocketServer.DisConnectListener mServerDisConnect = new SocketServer.DisConnectListener() {
		@Override
		public void disConnect() {
			disconnect();
			if(mShowInterruptionDialog){
				showInterruptionState(mContext.getString(R.string.remote_input_interruption_discription_state));
			}
			mShowInterruptionDialog = true;
			if(RemoteInputConfing.isServerMode() && IMEServiceInfo.getKeyboardView() != null && IMEServiceInfo.getKeyboardView().isShown()){
				doCheckWiFiWhileLoop();
			}
			
		}
		@Override
		public void error() {
			iqlog.i(TAG, "Server error");
			disconnect();
			if(!IQQINetworkInfo.checkInternetConnected(mContext)) {
				showWifiErrorMessage();
			}else{
				mHandler.post(new Runnable(){
					public void run() {
						mRemoteInputWaitController.doServerModeDialog(true);
					}
				});
			}
		}
	};

	// Polls the network every 2 seconds and starts the server once it is connected.
	private class CheckWiFiWhileLoop extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			while(!isCancelled()){
				if(!IQQINetworkInfo.checkInternetConnected(mContext)) {
					iqlog.i(TAG, "IP_STATE_ENABLED false");
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else{
					mHandler.sendEmptyMessage(RemoteInputConfig.REMOTE_STATE_WIFICONNECT);
					cancel(true);
				}
			}
			return null;
		}
	}
	
	/**
	 * Its positive button reconnects to mIP and closes the dialog; the cancel label only dismisses
	 * it.
	 */
	private RemoteInputDialogController.Message getClientReConnectMessage(){
		RemoteInputDialogController.Message message = new RemoteInputDialogController.Message();
		message.message = mContext.getString(R.string.remote_input_text_reconnect_description);
		message.cancel = mContext.getString(R.string.remote_input_text_cancel);
		message.positive = mContext.getString(R.string.remote_input_text_ok);
		message.positiveListener = new View.OnClickListener(){
			public void onClick(View v) {
				mRemoteInputSocketController.connectToServerByTCPIP(mIP);
				mRemoteInputDialogController.closeMessageDialog();
			}
		};
		return message;
	}
	
	/**
	 * Has only an acknowledge button, so the dialog offers no action.
	 */
	private RemoteInputDialogController.Message getNoAvailableWiFiMessage(){
		RemoteInputDialogController.Message message = new RemoteInputDialogController.Message();
		message.cancel = mContext.getString(R.string.remote_input_text_ok);
		message.title = mContext.getString(R.string.remote_input_error_titile_wifi);
		message.message = mContext.getString(R.string.remote_input_error_wifi_description);
		return message;
	}
	
	private static RemoteInputDialogController.Message getErrorMessage(String msg){
		RemoteInputDialogController.Message message = new RemoteInputDialogController.Message();
		message.cancel = mContext.getString(R.string.remote_input_text_ok);
		message.message = msg;
		return message;
	}
	
	private void showWifiErrorMessage(){
		mRemoteInputDialogController.showMessage(mContext, getNoAvailableWiFiMessage());
	}
	
	/**
	 * Exact match on the heartbeat text, unlike checkServerColumnAttr, which matches a substring.
	 */
	public static boolean checkClientSocketHeart(String message){
		return message.equals(mContext.getString(R.string.remote_input_heart_text));
	}
	
	/**
	 * Any message whose text contains the column-attribute key counts, including one where it
	 * appears inside a value.
	 */
	public static boolean checkServerColumnAttr(String message){
		return message.contains(mContext.getString(R.string.remote_input_column_attribute));
	}
	
	/**
	 * Confirming tells the server not to show its own interruption dialog (client mode only),
	 * tears the connection down and closes this dialog.
	 */
	public static void interruption(String deviceInfo){
		iqlog.i("RemoteInput", "interruption deviceInfo: " + deviceInfo);
		mRemoteInputDialogController.showInterruption(mContext, deviceInfo, new View.OnClickListener() {
			public void onClick(View view) {
				sendDontShowInterruptionToServerFromClient();
				disconnect();
				mRemoteInputDialogController.closeMessageDialog();
			}
		});
	}
	
	public static void sendDontShowInterruptionToServerFromClient(){
		// The server compares this exact text in its feedback handler and then skips its next
		// interruption dialog.
		if(RemoteInputConfing.isClientMode()) RemoteInputSocketController.sendMessage(mContext.getString(R.string.remote_input_client_send_interrupt));
	}
	
	public static void setInterruptionSocketListener(InterruptionListener interruptionListener){
		mInterruptionListener = interruptionListener;
	}
	
	/**
	 * Clearing the listener after the call makes later disconnects skip it until
	 * setInterruptionSocketListener registers a new one.
	 */
	public static void closeActivity(){
		if(mInterruptionListener != null){
			mInterruptionListener.interruption();
			mInterruptionListener = null;
		}
	}
	
	/**
	 * Finishes the client activity before closing both sockets, stops the notification service and
	 * removes the notification. It then resets the mode to REMOTE_INPUT_CONNECT, which also
	 * refreshes the candidate buttons.
	 */
	public static void disconnect(){
		iqlog.i("RemoteInput", "disconnect");
		distoryClientActivity();
		mRemoteInputSocketController.closeSocketServer();
		mRemoteInputSocketController.closeSocketClient();
		stopNotificationService();
		cancelNotification();
		setRemoteInputMode(RemoteInputConfing.REMOTE_INPUT_CONNECT);
	}
	
	public static void showInterruptionState(final String errorMessage){
		// The suppression flag is read when the runnable runs, not when it is posted.
		mHandler.post(new Runnable(){
			public void run() {
				if(!mIsShowErrorDialog){
					mIsShowErrorDialog = true;
				}else{
					mRemoteInputDialogController.showMessage(mContext, getErrorMessage(errorMessage));
				}
			}
		});
	}
	
	private void showClientReconnectDialog(){
		mHandler.post(new Runnable(){
			public void run() {
				mRemoteInputDialogController.showMessage(mContext, getClientReConnectMessage());
			}
		});
	}
	
	private static void distoryClientActivity(){
		if(RemoteClinetActivity.getActivity() != null) RemoteClinetActivity.getActivity().finish();
	}
	
	public static Context getContext(){
		return mContext;
	}

	public static String getDeviceInfo(){
		return mDeviceInfo;
	}
	
	public static boolean isCientMode(){
		// False before any instance exists and whenever the client socket is closed.
		return mRemoteInputSocketController != null && !mRemoteInputSocketController.isClientClosed();
	}
	
	public static Handler getHandler(){
		return mHandler;
	}
	
	/**
	 * The key names come from string resources; a JSONException is only printed, and whatever keys
	 * were already added are still returned.
	 */
	public static String setSendServerDataFormat(String word, int code) {
        JSONObject obj = new JSONObject();
        try {
			obj.put(mContext.getString(R.string.remote_input_client_key_word), word);
			obj.put(mContext.getString(R.string.remote_input_client_key_keycode), code);
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    }
        return obj.toString();
    }
	
	public static void setRemoteInputMode(int remoteInputMode){
		RemoteInputConfing.setRemoteInputState(remoteInputMode);
		// The candidate view's function button is refreshed 10 ms later on the IME handler, after
		// the state change is stored.
		if(mCandidateRunnable != null) IMEServiceInfo.getHandler().postDelayed(mCandidateRunnable, 10);
	}

	public static boolean getIsShowDialog(){
		return mIsShowErrorDialog;
	}
	
	/**
	 * Passing false suppresses exactly one later showInterruptionState dialog.
	 */
	public static void setIsShowErrorDialog(boolean isShowDialog){
		mIsShowErrorDialog = isShowDialog;
	}
}
