package com.dalviria.iqqijni.InApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it: the signed purchase data (JSON) and its
 * signature.
 */
public class Purchase {
	final String mOriginalJson;
	final String mSignature;
	final int mPurchaseState;
	private final String mSku;

	Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.optString("productId");
		mPurchaseState = o.optInt("purchaseState");
	}

	public String getSku() {
		return mSku;
	}
}
