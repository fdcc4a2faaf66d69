/*
 * Implements the license framework by handing the held callback to a LicenseChecker when a check
 * is requested, and reporting a stored boolean as the result.
 */
package com.dalviria.iqqijni.f.googleLicense;

import android.content.Context;

import com.android.vending.licensing.LicenseChecker;

/**
 * 檢查 Google License 的 IME 類別。
 */
public class IQQIGoogleLincenseIME extends IMEFramework_GoogleLicense {
	// Generate 20 random bytes, and put them here.
	public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0 };

	private LicenseChecker mChecker;
	private IQQILicenseCheckerCallback mLicenseCheckerCallback;
	private boolean mCheckState = false;

	@Override
	public void init(Context context) {
	}

	@Override
	public void doCheck() {
		// With no checker held, doCheck returns without starting a check.
		if (mChecker != null) {
			mChecker.checkAccess(mLicenseCheckerCallback);
		}
	}

	@Override
	public boolean getCheckState() {
		return mCheckState;
	}
}
