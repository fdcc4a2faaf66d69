package com.kik.kikapi;

import android.content.Context;

/**
 * Stands in for the Kik sharing API's client (com.kik.kikapi is not served). There is no Kik
 * messenger here to hand the message to, so the client takes it and keeps the last one it was
 * given.
 */
public class KikClient {
	private static final KikClient sInstance = new KikClient();
	private KikMessage mLastMessage;

	public static KikClient getInstance() {
		return sInstance;
	}

	public void sendKikMessage(Context context, KikMessage message) {
		mLastMessage = message;
	}

	public KikMessage getLastMessage() {
		return mLastMessage;
	}
}
