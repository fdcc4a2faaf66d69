package com.dalviria.iqqijni.f.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.dalviria.iqqijni.f.IMEController;
import com.dalviria.iqqijni.f.InApp.InappResult;
import com.dalviria.iqqijni.f.InApp.InappService;
import com.dalviria.iqqijni.f.InApp.Inventory;
import com.dalviria.iqqijni.f.InApp.ItemsInfo;
import com.dalviria.iqqijni.f.InApp.Purchase;
import com.dalviria.iqqijni.f.R;
import com.dalviria.iqqijni.f.feature.AdvanceFeature;

import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An advance setting class. Create a google inappService, and display item
 * state(can purchase or not) on view.
 */
public class AdvanceInappService {

	private final String TAG = "[A]AdvanceInappService";
	private Activity mActivity;

	private InappService mInappService;
	private static final int REQUEST_CODE_INAPP = 10001;
	private ArrayList<String> mItemsID;
	private ArrayList<String> mItemTitile;
	private ArrayList<String> mItemScript;

	private List<Map<String, Object>> mItems;
	private HashMap<String, String> mItemState = new HashMap<String, String>();
	private String itemstate;

	private ArrayList<String> mFeatureItemID;

	private AdvanceFeature mAdvanceFeature;

	/**
	 * Index of advance: Customize keyboard. It will display on list of advance
	 * setting.
	 */
	public static final int CUSTOMIZE_KEYBOARD = 0;
	/**
	 * Index of advance: Hard keyboard. It will display on list of advance
	 * setting.
	 */
	public static final int HARD_KEYBOARD = 1;
	/**
	 * Index of advance: Hand writing. It will display on list of advance
	 * setting.
	 */
	public static final int HAND_WRITING = 2;

	/**
	 * Constructor of class. Load InApp GP service, and display the items of
	 * advance.
	 * 
	 * @param activity
	 *            The context.
	 */
	public AdvanceInappService(Activity activity) {
		mActivity = activity;

		// Init advanceFeature
		mAdvanceFeature = new AdvanceFeature(mActivity);

		initialInappService();
	}

	/**
	 * Purchase a service of advance. If this version of google play is too old,
	 * it will popup a warning message. Otherwise, it will popup a purchase
	 * alert.
	 * 
	 * @param item
	 *            Choose and purchase an item of advance. The item can be
	 *            {@link #CUSTOMIZE_KEYBOARD}, {@link #HARD_KEYBOARD},
	 *            {@link #HAND_WRITING}.
	 */
	public void purchaseItem(int item) {

		if (mInappService != null) {

			if (!mInappService.checkGooglePlayVersion()) {
				alertError(mActivity
						.getString(R.string.iqqi_setting_advanced_inapp_error));
			} else {
				if (item == CUSTOMIZE_KEYBOARD) {
					mInappService.launchPurchaseFlow(mActivity,
							mItemsID.get(0), REQUEST_CODE_INAPP,
							mPurchaseFinishedListener, "");

				} else if (item == HARD_KEYBOARD) {
					mInappService.launchPurchaseFlow(mActivity,
							mItemsID.get(1), REQUEST_CODE_INAPP,
							mPurchaseFinishedListener, "");

				} else {
					mInappService.launchPurchaseFlow(mActivity,
							mItemsID.get(2), REQUEST_CODE_INAPP,
							mPurchaseFinishedListener, "");
				}

			}
		}

	}

	/**
	 * Get parameters match with the parameters from requestCode, resultCode and
	 * data. If those are not matched, it will return true.
	 * 
	 * @param requestCode
	 *            A int value consist with the value from "startActivityForResult()".
	 * @param resultCode
	 *            A int value consisit with the value set by the child activity.
	 * @param data
	 *            The intent that bring the result data.
	 * @return Return true if parameters are same as input. Return false if parameters
	 *         are not same as input.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		iqlog.i(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);

		if (!mInappService.handleActivityResult(requestCode, resultCode, data)) {
			return true;
		} else {
			iqlog.i(TAG, "onActivityResult handled by IABUtil.");
			return false;
		}

	}

	/**
	 * To connect to service of InApp, and get product item list, and set a
	 * listener.
	 */
	private void initialInappService() {

		// Get input method item
		ItemsInfo itemInfo = new ItemsInfo(mActivity);
		itemInfo.readFile();
		mItemsID = itemInfo.getItemID();
		mItemTitile = itemInfo.getItemTitle();
		mItemScript = itemInfo.getItemScript();
		mFeatureItemID = itemInfo.getFeatureItemID();

		itemstate = mActivity
				.getString(R.string.iqqi_setting_advanced_inapp_buy);

		for (String item : mFeatureItemID) {
			if (mAdvanceFeature.isPerpetuity()) {
				mItemState
						.put(item, mActivity
								.getString(R.string.iqqi_setting_advanced_inapp_own));

			} else if (!mAdvanceFeature.isFeatureEnable(item)) {
				mItemState.put(item, itemstate);
			} else {
				mItemState
						.put(item, mActivity
								.getString(R.string.iqqi_setting_advanced_inapp_own));
			}
		}

		// Get encodedKey of public key
		String base64EncodedPublicKey = IMEController
				.getBase64PublicKey(mActivity.getApplicationContext());

		// compute your public key and store it in base64EncodedPublicKey
		if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
			throw new RuntimeException(
					"Please put your app's public key in PurchasePro.java. See README.");
		}

		if (mActivity.getPackageName().startsWith("com.example")) {
			throw new RuntimeException(
					"Please change the sample's package name! See README.");
		}

		mInappService = new InappService(mActivity, base64EncodedPublicKey);
		mInappService.enableDebugLogging(true);
		mInappService
				.startSetup(new InappService.OnInAppSetupFinishedListener() {
					@Override
					public void onInAppSetupFinished(InappResult result) {
						iqlog.i(TAG, "Setup finished.");
						if (result.isSuccess()) {
							iqlog.i(TAG,
									"Setup successful. Querying inventory.");
							mInappService.queryInventoryAsync(mGotInventoryListener);
						} else {
							iqlog.i(TAG, "Problem setting up in-app billing: "
									+ result);
						}
					}
				});

		refreshListItem();
		if (!mInappService.checkGooglePlayVersion()) {
			alertError(mActivity
					.getString(R.string.iqqi_setting_advanced_inapp_error));
			setDisDestroy();
		}

		if(mInappService != null){
			mInappService.setAlertErrorListener(new InappService.AlertError() {
				@Override
				public void show(String str) {
					alertError(str);
					setDisDestroy();
				}
			});
		}

	}

	/**
	 * Cancel to connect the InApp service.
	 */
	public void setDisDestroy() {
		if (mInappService != null) {
			iqlog.i(TAG, "setDisDestroy success");
			mInappService.dispose();
			mInappService = null;
		}
	}

	private void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(mActivity);
		bld.setMessage(message);
		bld.setNeutralButton(R.string.iqqi_general_ok, null);
		bld.create().show();
	}

	// 彈跳警告視窗
	private void alertError(String str) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(str);
		builder.setNegativeButton(R.string.iqqi_general_ok, null);
		builder.create().show();
	}

	// 重新整理 Item 列表
	private void refreshListItem() {
		mItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mItemTitile.size(); i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("item_name", mItemTitile.get(i));
			item.put("item_subscript", mItemScript.get(i));
			item.put("item_state", mItemState.get(mFeatureItemID.get(i)));
			mItems.add(item);
		}
	}

	// Google InApp
	// Listener that's called when we finish querying the items and subscriptions we own
	private InappService.QueryInventoryFinishedListener mGotInventoryListener = new InappService.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(InappResult result,
											 Inventory inventory) {

			if (result.isSuccess()) {
				iqlog.i(TAG, "Query inventory was successful.");

				String own = mActivity
						.getString(R.string.iqqi_setting_advanced_inapp_own);
				String buy = mActivity
						.getString(R.string.iqqi_setting_advanced_inapp_buy);

				List<String> list = inventory.getAllOwnedSkus();
				for (String allOwnedSkus : list) {

					for (String feature_item : mFeatureItemID) {
						if (allOwnedSkus.contains(feature_item)) {
							mItemState.put(feature_item, own);
							mInappService.openItem(allOwnedSkus);

						} else {
							if (mAdvanceFeature.isPerpetuity()) {
								mItemState.put(feature_item, own);
							}
						}
					}

				}

				// Check if value of license is true
				for (String mItemsIDEach : mFeatureItemID) {

					if (mAdvanceFeature.isFeatureEnable(mItemsIDEach)) {

						mItemState.put(mItemsIDEach, own);
						mInappService.openItem(mItemsIDEach);

					} else {

						mItemState.put(mItemsIDEach, buy);

					}
				}
				refreshListItem();
			}
		}
	};

	// Google InApp
	// Callback for when a purchase is finished
	private InappService.OnInAppPurchaseFinishedListener mPurchaseFinishedListener = new InappService.OnInAppPurchaseFinishedListener() {
		@Override
		public void onInAppPurchaseFinished(InappResult result,
											Purchase purchase) {
			if (result.isFailure()) {
				return;
			} else {

				for (String mItemsIDEach : mItemsID) {
					if (purchase.getSku().equals(mItemsIDEach)) {

						mInappService.openItem(mItemsIDEach);
						// now you can let
						// the user use the
						// item
						String own = mActivity
								.getString(R.string.iqqi_setting_advanced_inapp_own);

						for (String feature : mFeatureItemID) {
							if (mItemsIDEach.contains(feature)) {
								mItemState.put(feature, own);

							}
						}

						alert(mActivity
								.getString(R.string.iqqi_setting_advanced_inapp_purchase_success));
					}

				}
				refreshListItem();

			}
		}
	};

}
