/*
 * Implements the license contract by passing a LicenseChecker an IQQILicenseCheckerCallback to
 * report to; doCheck does nothing while no checker is held, and getCheckState only reports the
 * stored flag.
 */
package com.dalviria.iqqijni.googleLicense;

import android.content.Context;

import com.android.vending.licensing.LicenseChecker;

public class IQQIGoogleLincenseIME extends IMEFramework_GoogleLicense
{
	private LicenseChecker mChecker;
	private IQQILicenseCheckerCallback mLicenseCheckerCallback;
	private boolean mCheckState = false;

	public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	@Override
	public void init(Context context)
	{
	}

	@Override
	public void doCheck()
	{
		if (mChecker != null)
			mChecker.checkAccess(mLicenseCheckerCallback);
	}

	@Override
	public boolean getCheckState()
	{
		return mCheckState;
	}
}
