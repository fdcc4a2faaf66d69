package iqt.iqqi.inputmethod.remoteinput.controller;

import android.content.Context;

import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.remoteinput.DeviceInfo;
import iqt.iqqi.inputmethod.remoteinput.socket.SocketClient;
import iqt.iqqi.inputmethod.remoteinput.socket.SocketServer;

public class RemoteInputSocketController {
	private Context mContext;
	/**
	 * The server and client are static, so every controller instance shares one of each.
	 */
	private static SocketServer          mSocketServer;
	private static SocketClient         mSocketClient;
	private SocketClient.ConnectSuccess mClientConnectSuccess_Dialog;
	private SocketServer.ConnectSuccess mServerConnectSuccess;
	private SocketServer.FeedbackMessage mServerFeedbackMessage;
	private SocketClient.FeedbackMessage  mClientFeedbackMessage;
	private SocketClient.DisConnectListener mClientDisConnect;
	private SocketServer.DisConnectListener mServerDisConnect;
	/**
	 * Once connected, the client sends its device info before notifying the dialog listener set
	 * with setClientConnectSuccess.
	 */
	private SocketClient.ConnectSuccess mClientConnectSuccess = new  SocketClient.ConnectSuccess() {
		
		@Override
		public void success() {
			iqlog.i(TAG, "mClientConnectSuccess success");
			mSocketClient.sendMessage(new DeviceInfo(mContext).combinationSendData());
			mClientConnectSuccess_Dialog.success();
		}
	};
	
	private String TAG = getClass().getSimpleName();
	
	public RemoteInputSocketController(Context context) {
		mContext = context;
	}
	
	/**
	 * Listeners must be set before this call, because they are copied into the server here. Each
	 * call starts a new thread on the same server object.
	 */
	public void startServerTCPIP(){
		if(mSocketServer == null){
			mSocketServer = new SocketServer();
		}
		mSocketServer.setFeedbackMessage(mServerFeedbackMessage);
		mSocketServer.setConnectSuccess(mServerConnectSuccess);
		mSocketServer.setDisConnect(mServerDisConnect);
		Thread t = new Thread(mSocketServer);
		t.start();
	}
	
	/**
	 * Each call starts a new thread on the shared client after setting its IP and listeners; set
	 * the listeners first.
	 */
	public void connectToServerByTCPIP(String ip){
		if(mSocketClient == null){
			mSocketClient = new SocketClient();
		}
		mSocketClient.setIP(ip);
		mSocketClient.setConnectSuccess(mClientConnectSuccess);
		mSocketClient.setDisConnect(mClientDisConnect);
		mSocketClient.setFeedbackMessage(mClientFeedbackMessage);
		Thread t = new Thread(mSocketClient);
		t.start();
	}
	
	public void closeSocketServer(){
		iqlog.i(TAG, "closeSocketServer");
		if(mSocketServer != null){
			mSocketServer.close();
		}
	}
	
	/**
	 * Closes only the server's listening socket, while closeSocketServer calls close() on the
	 * whole server.
	 */
	public void closeServerSocketPort(){
		iqlog.i(TAG, "closeServerSocketPort");
		if(mSocketServer != null){
			mSocketServer.closeServerSocket();
		}
	}
	
	public void closeSocketClient(){
		iqlog.i(TAG, "closeSocketClient");
		if(mSocketClient != null){
			mSocketClient.close();
		}
	}
	
	public boolean isServerConnect(){
		return mSocketServer != null? mSocketServer.isConnect():false;
	}
	
	public boolean isClientConnect(){
		return mSocketClient != null? mSocketClient.isConnect():false;
	}

	/**
	 * With no client yet, it counts as closed, but not as connected.
	 */
	public boolean isClientClosed(){
		return mSocketClient != null? mSocketClient.isClosed():true;
	}
	
	public boolean isServerClosed(){
		return mSocketServer != null? mSocketServer.isClosed():true;
	}
	
	/**
	 * Static so it can be called without a controller; it does nothing until a client exists.
	 */
	public static void sendMessage(String message){
		if(mSocketClient != null){
			mSocketClient.sendMessage(message);
		}
	}
	
	public void sendColumnAttribute(){
		if(mSocketServer != null){
			mSocketServer.sendColumnAttribute();
		}
	}
	
	public void setServerFeedbackMessage(SocketServer.FeedbackMessage Message){
		mServerFeedbackMessage = Message;
	}
	
	public void setClientFeedbackMessage(SocketClient.FeedbackMessage Message){
		mClientFeedbackMessage = Message;
	}
	
	public void setSocketServerConnectSuccess(SocketServer.ConnectSuccess lisenter){
		mServerConnectSuccess = lisenter;
	}
	
	public void setClientConnectSuccess(SocketClient.ConnectSuccess lisenter){
		mClientConnectSuccess_Dialog = lisenter;
	}
	
	public void setClientDisConnectListener(SocketClient.DisConnectListener lisenter){
		mClientDisConnect = lisenter;
	}
	
	public void setServerDisConnectListener(SocketServer.DisConnectListener lisenter){
		mServerDisConnect = lisenter;
	}
	
}
