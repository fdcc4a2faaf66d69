package com.dalviria.iqqijni.InApp;

/**
 * Outcome of an InappService operation: a response code of the billing service (0 is success)
 * or one of InappService's own negative codes, with a message for the log.
 */
public class InappResult {
	private int mResponse;
	private String mMessage;

	public InappResult(int response, String message) {
		mResponse = response;
		if (message == null || message.trim().length() == 0) {
			mMessage = InappService.getResponseDesc(response);
		} else {
			mMessage = message + " (response: " + InappService.getResponseDesc(response) + ")";
		}
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == InappService.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return "InappResult: " + getMessage();
	}
}
