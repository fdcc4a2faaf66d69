package iqt.iqqi.inputmethod.remoteinput.controller;

import android.content.Context;
import android.os.AsyncTask;

import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.remoteinput.config.RemoteInputConfig;
import iqt.iqqi.inputmethod.remoteinput.socket.IQQIBroadcast;

public class RemoteInputBroadcastController {
	private Context 				mContext;
	private SendUDPBroadcast 		mSendUDPBroadcast;
	private ReceiveUDPBroadcast 	mReceiveUDPBroadcast;
	private IQQIBroadcast.ReceiveUDPBroadcastDataLisener   mReceiveUDPBroadcastDataLisener;
	public RemoteInputBroadcastController(Context context) {
		mContext = context;
	}
	/**
	 * Runs the blocking receive on a background thread and delivers packets to the listener
	 * captured when the task was created.
	 */
	private class ReceiveUDPBroadcast extends AsyncTask<Void, Integer, String>{
		IQQIBroadcast 		mIqqiBroadcast;
		boolean 			mStopped;
		@Override
		protected void onCancelled() {
			synchronized (this) {
				mStopped = true;
				if(mIqqiBroadcast != null)
					mIqqiBroadcast.closeUDPClientSocket();
			}
			super.onCancelled();
		}
		@Override
		protected String doInBackground(Void... params) {
			IQQIBroadcast iqqiBroadcast = new IQQIBroadcast(mContext);
			synchronized (this) {
				if(mStopped){
					iqqiBroadcast.closeUDPClientSocket();
					return null;
				}
				mIqqiBroadcast = iqqiBroadcast;
			}
			iqqiBroadcast.receiveUDPBroadcastPackets(mReceiveUDPBroadcastDataLisener);
			return null;
			
		}
		
	}
	/**
	 * Sends a broadcast every BROACAST_SLEEP_TIME ms (2000) until cancelled, then closes the
	 * server socket.
	 */
	private class SendUDPBroadcast extends AsyncTask<Void, Integer, String>{

		@Override
		protected String doInBackground(Void... params) {
			IQQIBroadcast iqqiBroadcast = new IQQIBroadcast(mContext);
			while (!isCancelled()) {
				try {
					iqqiBroadcast.sendUDPBroadcastPackets();
					Thread.sleep(RemoteInputConfig.BROACAST_SLEEP_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} 
			}
			iqqiBroadcast.closeUDPServerSocket();
			return null;
		}
		
	}
	/**
	 * The receive task is stopped by calling onCancelled() directly, which only closes its socket
	 * and does not mark the task cancelled.
	 */
	public void stopBoradcast() {
		iqlog.i("RemoteInputBroadcastController", "stopBoradcast");
		if(mSendUDPBroadcast != null && !mSendUDPBroadcast.isCancelled()){
			mSendUDPBroadcast.cancel(true);
			mSendUDPBroadcast = null;
		}
		if(mReceiveUDPBroadcast != null && !mReceiveUDPBroadcast.isCancelled()){
			mReceiveUDPBroadcast.onCancelled();
			mReceiveUDPBroadcast = null;
		}
	}
	
	/**
	 *  發送廣播
	 */
	public void sendUDPBroadcast(){
		// An AsyncTask can be executed only once, so the task is dropped in stopBoradcast to allow
		// a fresh one on the next call.
		if(mSendUDPBroadcast == null){
			mSendUDPBroadcast = new SendUDPBroadcast();
		}
		if(!mSendUDPBroadcast.getStatus().equals(AsyncTask.Status.RUNNING)){
			mSendUDPBroadcast.execute();
		}
	}
	/**
	 * 監聽廣播
	 */
	public void receiveUDPBroadcast(IQQIBroadcast.ReceiveUDPBroadcastDataLisener lisenter){
		// The listener is kept only when a new task is created; a different listener passed while
		// a task exists is ignored.
		if(mReceiveUDPBroadcast == null){
			mReceiveUDPBroadcast = new ReceiveUDPBroadcast();
			mReceiveUDPBroadcastDataLisener = lisenter;
		}
		if(!mReceiveUDPBroadcast.getStatus().equals(AsyncTask.Status.RUNNING)){
			mReceiveUDPBroadcast.execute();
		}
	}

}
