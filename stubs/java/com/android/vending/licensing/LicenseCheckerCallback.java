package com.android.vending.licensing;

/**
 * Stands in for the callback interface of the app store's licence verification library (LVL,
 * package com.android.vending.licensing), which is not served: the three answers a licence check
 * can give.
 */
public interface LicenseCheckerCallback {

	public void allow();

	public void dontAllow();

	public void applicationError(ApplicationErrorCode errorCode);

	public enum ApplicationErrorCode {
	}
}
