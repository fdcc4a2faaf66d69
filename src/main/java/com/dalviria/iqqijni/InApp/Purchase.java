package com.dalviria.iqqijni.InApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it: the SKU of its signed purchase data (JSON).
 */
public class Purchase {
	private final String mSku;

	Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mSku = new JSONObject(jsonPurchaseInfo).optString("productId");
	}

	public String getSku() {
		return mSku;
	}
}
