/* Stand-in for the Facebook Audience Network SDK (the one served version lacks calls the app makes): no ad is ever delivered, so the app runs its no-ad path. */
package com.facebook.ads;

public class AdError {
	public static final AdError NO_FILL = new AdError(1001, "No Fill");

	private final int mErrorCode;
	private final String mErrorMessage;

	public AdError(int errorCode, String errorMessage) {
		mErrorCode = errorCode;
		mErrorMessage = errorMessage;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}
}
