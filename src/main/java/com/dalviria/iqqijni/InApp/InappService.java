package com.dalviria.iqqijni.InApp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.BillingStandIn;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.feature.AdvanceFeature;

import iqt.iqqi.inputmethod.Resource.iqlog;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app purchase through the app store's billing service (billing API 3, reached here through
 * com.android.vending.billing.BillingStandIn). It sets up the service, queries the items owned,
 * runs the purchase flow and checks the store's answer: a purchase counts only when its data is
 * signed with the app's public key. Unlocking and locking of the paid features goes through
 * AdvanceFeature (openItem / closeItems). Errors reach the screen through the AlertError listener.
 */
public class InappService {
	private static final String TAG = "InappService";

	public static final int BILLING_API_VERSION = 3;
	public static final String ITEM_TYPE_INAPP = "inapp";

	// Billing service response codes
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	// InappService's own codes
	public static final int INAPP_BAD_RESPONSE = -1002;
	public static final int INAPP_VERIFICATION_FAILED = -1003;
	public static final int INAPP_USER_CANCELLED = -1005;
	public static final int INAPP_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int INAPP_SERVICE_DISPOSED = -1009;

	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

	public interface OnInAppSetupFinishedListener {
		void onInAppSetupFinished(InappResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(InappResult result, Inventory inventory);
	}

	public interface OnInAppPurchaseFinishedListener {
		void onInAppPurchaseFinished(InappResult result, Purchase purchase);
	}

	public interface AlertError {
		void show(String message);
	}

	private Context mContext;
	private String mSignatureBase64;
	private boolean mDebugLog = false;
	private boolean mSetupDone = false;
	private boolean mDisposed = false;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private AlertError mAlertError;

	private int mRequestCode;
	private OnInAppPurchaseFinishedListener mPurchaseListener;

	public InappService(Context context, String base64PublicKey) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void setAlertErrorListener(AlertError alertError) {
		mAlertError = alertError;
	}

	/**
	 * Connects to the billing service and checks that it supports billing API 3. The listener is
	 * called later, from the main thread.
	 */
	public void startSetup(final OnInAppSetupFinishedListener listener) {
		if (mDisposed) {
			throw new IllegalStateException("InappService was disposed of, so it cannot be set up.");
		}
		if (mSetupDone) {
			throw new IllegalStateException("InappService is already set up.");
		}
		mHandler.post(new Runnable() {
			public void run() {
				if (mDisposed) {
					return;
				}
				int response = BillingStandIn.isBillingSupported(BILLING_API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				InappResult result;
				if (response == BILLING_RESPONSE_RESULT_OK) {
					mSetupDone = true;
					result = new InappResult(response, "Setup successful.");
				} else {
					result = new InappResult(response, "Error checking for billing v3 support.");
				}
				logDebug(result.toString());
				if (listener != null) {
					listener.onInAppSetupFinished(result);
				}
			}
		});
	}

	/**
	 * True when the store's billing service answers for billing API 3, the version this app
	 * speaks.
	 */
	public boolean checkGooglePlayVersion() {
		return !mDisposed && BillingStandIn.isBillingSupported(BILLING_API_VERSION, mContext.getPackageName(),
				ITEM_TYPE_INAPP) == BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Asks the billing service for the items owned. Only purchases whose signature checks out
	 * against the public key go into the inventory; if any fails, the result is a failure.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		checkSetupDone("queryInventory");
		mHandler.post(new Runnable() {
			public void run() {
				if (mDisposed) {
					return;
				}
				Inventory inventory = new Inventory();
				InappResult result = queryPurchases(inventory);
				logDebug("Query inventory: " + result);
				if (listener != null) {
					listener.onQueryInventoryFinished(result, inventory);
				}
			}
		});
	}

	private InappResult queryPurchases(Inventory inventory) {
		Bundle owned = BillingStandIn.getPurchases(BILLING_API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
		int response = getResponseCodeFromBundle(owned);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			return new InappResult(response, "Error refreshing inventory (querying owned items).");
		}
		ArrayList<String> dataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
		ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
		if (dataList == null || signatureList == null || dataList.size() != signatureList.size()) {
			return new InappResult(INAPP_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");
		}
		boolean verificationFailed = false;
		for (int i = 0; i < dataList.size(); i++) {
			String data = dataList.get(i);
			String signature = signatureList.get(i);
			if (verifyPurchase(data, signature)) {
				try {
					inventory.addPurchase(new Purchase(data, signature));
				} catch (org.json.JSONException e) {
					return new InappResult(INAPP_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
			} else {
				logDebug("Purchase signature verification FAILED. Not adding item.");
				verificationFailed = true;
			}
		}
		if (verificationFailed) {
			return new InappResult(INAPP_VERIFICATION_FAILED, "Error refreshing inventory (querying owned items).");
		}
		return new InappResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	/**
	 * Asks the billing service for the buy intent of a SKU and starts it with the given request
	 * code; its answer comes back through handleActivityResult. When the service refuses, the
	 * listener gets the failure at once and the error is shown.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnInAppPurchaseFinishedListener listener, String extraData) {
		InappResult result;
		if (mDisposed || !mSetupDone) {
			result = new InappResult(mDisposed ? INAPP_SERVICE_DISPOSED : BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service is not set up.");
			finishPurchase(listener, result, null);
			return;
		}
		Bundle buyIntentBundle = BillingStandIn.getBuyIntent(BILLING_API_VERSION, mContext.getPackageName(), sku,
				ITEM_TYPE_INAPP, extraData);
		int response = getResponseCodeFromBundle(buyIntentBundle);
		PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
		if (response != BILLING_RESPONSE_RESULT_OK || pendingIntent == null) {
			result = new InappResult(response, "Unable to buy item " + sku + ".");
			finishPurchase(listener, result, null);
			return;
		}
		try {
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			mPurchaseListener = null;
			finishPurchase(listener, new InappResult(INAPP_UNKNOWN_PURCHASE_RESPONSE, "Failed to send intent: " + e), null);
		}
	}

	/**
	 * Takes the store's answer to a purchase started by launchPurchaseFlow. Returns false when the
	 * result belongs to another request.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnInAppPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		if (mDisposed) {
			return true;
		}
		if (data == null) {
			finishPurchase(listener, new InappResult(INAPP_BAD_RESPONSE, "Null data in purchase result."), null);
			return true;
		}
		int response = getResponseCodeFromIntent(data);
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			Purchase purchase = null;
			InappResult result;
			if (purchaseData == null || signature == null) {
				result = new InappResult(INAPP_BAD_RESPONSE, "Purchase data or signature is missing.");
			} else if (!verifyPurchase(purchaseData, signature)) {
				result = new InappResult(INAPP_VERIFICATION_FAILED, "Signature verification failed.");
			} else {
				try {
					purchase = new Purchase(purchaseData, signature);
					result = new InappResult(BILLING_RESPONSE_RESULT_OK, "Success");
				} catch (org.json.JSONException e) {
					purchase = null;
					result = new InappResult(INAPP_BAD_RESPONSE, "Failed to parse purchase data.");
				}
			}
			finishPurchase(listener, result, purchase);
		} else if (resultCode == Activity.RESULT_OK) {
			finishPurchase(listener, new InappResult(response, "Problem purchasing item."), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			finishPurchase(listener, new InappResult(INAPP_USER_CANCELLED, "User canceled."), null);
		} else {
			finishPurchase(listener, new InappResult(INAPP_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
		}
		return true;
	}

	private void finishPurchase(OnInAppPurchaseFinishedListener listener, InappResult result, Purchase purchase) {
		logDebug("Purchase finished: " + result);
		if (listener != null) {
			listener.onInAppPurchaseFinished(result, purchase);
		}
		if (result.isFailure() && result.getResponse() != INAPP_USER_CANCELLED) {
			alertError(mContext.getString(R.string.iqqi_setting_advanced_inapp_error));
		}
	}

	/**
	 * Unlocks the features whose IDs the owned SKU (or feature ID) contains.
	 */
	public void openItem(String item) {
		AdvanceFeature advance = new AdvanceFeature(mContext);
		int option = featureOption(item);
		if (option != 0) {
			advance.updateFeatureOption(String.format("%03d", option));
			advance.openPurchaseFunction();
		}
	}

	/**
	 * Locks the features that none of the owned SKUs contains. Features granted by a registered
	 * serial are not the store's, so they stay.
	 */
	public void closeItems(List<String> ownedItems) {
		AdvanceFeature advance = new AdvanceFeature(mContext);
		if (advance.isLicenseValid()) {
			return;
		}
		int owned = 0;
		for (String item : ownedItems) {
			owned |= featureOption(item);
		}
		String[] features = {AdvanceFeature.HARD_KEYBOARD, AdvanceFeature.CUSTOMIZE_KEYBOARD, AdvanceFeature.HAND_WRITING};
		for (String feature : features) {
			if ((owned & featureOption(feature)) == 0) {
				advance.closeFeatureOption(feature);
			}
		}
		advance.openPurchaseFunction();
	}

	/** Locks every feature the store sells: nothing is owned. */
	public void closeItems() {
		closeItems(new ArrayList<String>());
	}

	// FeatureOption bits as AdvanceFeature reads them: 1 hard keyboard, 2 custom background, 4 handwriting
	private static int featureOption(String item) {
		int option = 0;
		if (item.contains(AdvanceFeature.HARD_KEYBOARD)) option |= 1;
		if (item.contains(AdvanceFeature.CUSTOMIZE_KEYBOARD)) option |= 2;
		if (item.contains(AdvanceFeature.HAND_WRITING)) option |= 4;
		return option;
	}

	public void dispose() {
		logDebug("Disposing.");
		mSetupDone = false;
		mDisposed = true;
		mPurchaseListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	private void alertError(String message) {
		if (mAlertError != null) {
			mAlertError.show(message);
		}
	}

	private void checkSetupDone(String operation) {
		if (!mSetupDone) {
			throw new IllegalStateException("InappService is not set up. Can't perform operation: " + operation);
		}
	}

	/** The purchase data must be signed (SHA1withRSA) with the private key of the app's public key. */
	boolean verifyPurchase(String signedData, String signature) {
		if (signedData == null || signature == null || signature.length() == 0 || mSignatureBase64 == null) {
			return false;
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			logDebug("verifyPurchase: " + e);
			return false;
		}
	}

	private int getResponseCodeFromBundle(Bundle b) {
		Object o = b == null ? null : b.get(RESPONSE_CODE);
		if (o == null) {
			return BILLING_RESPONSE_RESULT_OK;
		} else if (o instanceof Integer) {
			return ((Integer) o).intValue();
		} else if (o instanceof Long) {
			return (int) ((Long) o).longValue();
		}
		return INAPP_BAD_RESPONSE;
	}

	private int getResponseCodeFromIntent(Intent i) {
		return getResponseCodeFromBundle(i.getExtras());
	}

	public static String getResponseDesc(int code) {
		switch (code) {
			case BILLING_RESPONSE_RESULT_OK: return "0:OK";
			case BILLING_RESPONSE_RESULT_USER_CANCELED: return "1:User Canceled";
			case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: return "3:Billing Unavailable";
			case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE: return "4:Item unavailable";
			case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR: return "5:Developer Error";
			case BILLING_RESPONSE_RESULT_ERROR: return "6:Error";
			case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED: return "7:Item Already Owned";
			case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED: return "8:Item not owned";
			case INAPP_BAD_RESPONSE: return "-1002:Bad response received";
			case INAPP_VERIFICATION_FAILED: return "-1003:Purchase signature verification failed";
			case INAPP_USER_CANCELLED: return "-1005:User cancelled";
			case INAPP_UNKNOWN_PURCHASE_RESPONSE: return "-1006:Unknown purchase response";
			case INAPP_SERVICE_DISPOSED: return "-1009:Service disposed";
			default: return code + ":Unknown";
		}
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			iqlog.i(TAG, msg);
		}
	}
}
