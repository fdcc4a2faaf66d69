package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stands in for the app store's in-app billing service (the IInAppBillingService of billing API
 * version 3), which is not rebuilt here. It answers like a store on which nothing was bought and
 * nothing can be bought: billing API 3 is supported, the purchase list is empty, and every buy
 * request is refused with RESULT_ITEM_UNAVAILABLE (or RESULT_ITEM_ALREADY_OWNED for an owned SKU);
 * it never hands out a buy intent and signs nothing. Only a test's own call to setOwned puts a SKU
 * on the purchase list.
 */
public final class BillingStandIn {
	public static final int RESULT_OK = 0;
	public static final int RESULT_ITEM_UNAVAILABLE = 4;
	public static final int RESULT_ITEM_ALREADY_OWNED = 7;

	private static final Set<String> sOwned = new LinkedHashSet<String>();

	private BillingStandIn() {
	}

	public static int isBillingSupported(int apiVersion, String packageName, String type) {
		return RESULT_OK;
	}

	/** RESPONSE_CODE and, for RESULT_OK, the lists INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST, INAPP_DATA_SIGNATURE_LIST. */
	public static Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		synchronized (sOwned) {
			for (String sku : sOwned) {
				skus.add(sku);
				data.add("{\"packageName\":\"" + packageName + "\",\"productId\":\"" + sku + "\",\"purchaseState\":0}");
				signatures.add("");
			}
		}
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", RESULT_OK);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}

	/** RESPONSE_CODE only: no BUY_INTENT is ever given. */
	public static Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle bundle = new Bundle();
		boolean owned;
		synchronized (sOwned) {
			owned = sOwned.contains(sku);
		}
		bundle.putInt("RESPONSE_CODE", owned ? RESULT_ITEM_ALREADY_OWNED : RESULT_ITEM_UNAVAILABLE);
		return bundle;
	}

	/** For tests only: puts a SKU on the purchase list (unsigned, as the stand-in holds no key). */
	public static void setOwned(String sku) {
		synchronized (sOwned) {
			sOwned.add(sku);
		}
	}

	/** For tests only: empties the purchase list. */
	public static void reset() {
		synchronized (sOwned) {
			sOwned.clear();
		}
	}
}
