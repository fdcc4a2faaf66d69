/*
 * Abstract contract for a license check: initialize with a Context, run the check, read its
 * result.
 */
package com.dalviria.iqqijni.googleLicense;

import android.content.Context;

/**
 * 新增license檢查
 * 
 */
public abstract class IMEFramework_GoogleLicense
{
	public abstract void init(Context context);

	public abstract boolean getCheckState();

	public abstract void doCheck();
}
