package com.android.vending.licensing;

/**
 * Stands in for the licence checker of the app store's licence verification library (LVL), which
 * is not served. There is no licence server here, so every check is refused: checkAccess always
 * answers dontAllow().
 */
public class LicenseChecker {

	public synchronized void checkAccess(LicenseCheckerCallback callback) {
		callback.dontAllow();
	}
}
