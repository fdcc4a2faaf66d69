package com.dalviria.iqqijni.f.googleLicense;

import android.content.Context;

/**
 * Google License 的抽象類別
 *
 */
public abstract class IMEFramework_GoogleLicense {

	/**
	 * 初始化 Framework
	 */
	public abstract void init(Context context);

	/**
	 * 開始檢查
	 */
	public abstract void doCheck();

	/**
	 * 取得檢查結果。有效合法或者無效非法
	 * 
	 * @return 有效合法回傳 true，無效非法回傳 false。
	 */
	public abstract boolean getCheckState();
}
