package com.dalviria.iqqijni.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.InApp.InappResult;
import com.dalviria.iqqijni.InApp.InappService;
import com.dalviria.iqqijni.InApp.Inventory;
import com.dalviria.iqqijni.InApp.ItemsInfo;
import com.dalviria.iqqijni.InApp.Purchase;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.feature.AdvanceFeature;

import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * InAPP 購買機制的服務
 * <p>
 * 這個class主要是給和Activity及追加功能（InappService）做為溝通用。
 * 1. 初始化追加功能。
 * 2. 負責呼叫InappService做一些行為。
 * 3. 將InappService傳回來的結果，做一些額外行為。
 */
public class AdvanceInappService {

	private final String TAG = "[A]"+"AdvanceInappService";

	private Activity mActivity;
	private AdvanceFeature mAdvanceFeature;
	// 購買流程的請求碼
	public static final int REQUEST_CODE_INAPP = 10001;

	private InappService mInappService;

	/**
	 * Keyed by feature item ID; the value is the displayed "own" or "buy" label string, not a
	 * flag.
	 */
	private HashMap<String, String> mItemState = new HashMap<String, String>();

	private List<Map<String, Object>> mItems;

	private ArrayList<String> mItemsID;
	private ArrayList<String> mItemTitile;
	private ArrayList<String> mItemScript;
	private ArrayList<String> mFeatureItemID;

	// 定義三種追加功能選項
	public static final int CUSTOMIZE_KEYBOARD = 0;
	public static final int HARD_KEYBOARD = 1;
	public static final int HAND_WRITING = 2;

	
	private String itemstate;
	

	/**
	 * Listener that's called when we finish querying the items and subscriptions
	 * we own
	 */
	private InappService.QueryInventoryFinishedListener mGotInventoryListener = new InappService.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(InappResult result,
				Inventory inventory) {
			// Owned SKUs are matched by substring, so a SKU such as "x_handwriting_y" counts for
			// feature "handwriting".
			if (result.isSuccess()) {
				iqlog.i(TAG,"Query inventory was successful.");

				String ownedItem = mActivity
						.getString(R.string.iqqi_setting_advanced_inapp_own);

				String unOwnedItem = mActivity
						.getString(R.string.iqqi_setting_advanced_inapp_buy);

				// 设置谷歌已经购买的项
				for (String item: inventory.getAllOwnedSkus ()) {

					for (String featureItemID : mFeatureItemID) {
						// 如果購買紀錄的String有含有本程式定義的追加功能名稱，則需要修改為"已購買"
						if (item.contains(featureItemID)) {

							mItemState.put(featureItemID, ownedItem);
              mInappService.openItem (item);

						} else {
							// 已永久開通時也設為已購買
							if (mAdvanceFeature.isPerpetuity()) {
								mItemState.put(featureItemID, ownedItem);
							}
						}
					}
				}

				// This pass overwrites the states set above: a feature not enabled in
				// AdvanceFeature is shown as "buy" even if an owned SKU matched it.
				for (String item : mFeatureItemID) {
					// 如果該追加功能已開啟
					if (mAdvanceFeature.isFeatureEnable(item)) {
						mItemState.put(item, ownedItem);
            mInappService.openItem(item);

					} else {
						mItemState.put(item, unOwnedItem);
					}
				}

				// 更新購買清單
				refreshListItem();

			}
		}
	};


	/**
	 * Called when the purchase flow gets completed.
	 * */
	private InappService.OnInAppPurchaseFinishedListener mPurchaseFinishedListener = new InappService.OnInAppPurchaseFinishedListener() {
		// Any result that is not a failure counts as success; the purchased SKU must equal an
		// entry in mItemsID exactly.
		public void onInAppPurchaseFinished(InappResult result,
				Purchase purchase) {
			// 如果交易成功
			if (!result.isFailure()) {
				for (String item : mItemsID) {
					if (purchase.getSku().equals(item)) {
						// 開通追加功能
						mInappService.openItem(item);
						// 將狀態換成已開通
						String ownedItem = mActivity
								.getString(R.string.iqqi_setting_advanced_inapp_own);

						for (String feature: mFeatureItemID) {
							// One SKU can mark several features owned when it contains more than
							// one feature ID.
							if (item.contains(feature)) {
								mItemState.put (feature, ownedItem);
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

	public AdvanceInappService(Activity a) {
		mActivity = a;
		mAdvanceFeature = new AdvanceFeature(mActivity);
		initialInappService();
	}

	/**
	 * 申請購買項目
	 */
	public void purchaseItem(int whichItem) {
		if (mInappService != null) {
			// 確認Google Play版本
			if (!mInappService.checkGooglePlayVersion()) {
				alertError(mActivity
						.getString(R.string.iqqi_setting_advanced_inapp_error));
			} else {
				// Purchase positions map to mItemsID indexes 0, 1 and 2; any other value buys
				// index 2, so ItemsInfo must supply at least three IDs.
				if (whichItem == CUSTOMIZE_KEYBOARD) {
					// 依照點選的項目申請購買，並且設定購買的監聽器
					mInappService.launchPurchaseFlow(mActivity,
							mItemsID.get(0), REQUEST_CODE_INAPP,
							mPurchaseFinishedListener, "");

				} else if (whichItem == HARD_KEYBOARD){
					// 依照點選的項目申請購買，並且設定購買的監聽器
					mInappService.launchPurchaseFlow(mActivity,
							mItemsID.get(1), REQUEST_CODE_INAPP,
							mPurchaseFinishedListener, "");

				} else {
          // 依照點選的項目申請購買，並且設定購買的監聽器
          mInappService.launchPurchaseFlow(mActivity,
              mItemsID.get(2), REQUEST_CODE_INAPP,
              mPurchaseFinishedListener, "");
        }
			}
		}
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		iqlog.i(TAG,"onActivityResult(" + requestCode + "," + resultCode
				+ "," + data);

		// Returns true when InappService did not handle the result, so the caller is expected to
		// process it itself.
		if (!mInappService.handleActivityResult(requestCode, resultCode,
				data)) {
			return true;
		}

		iqlog.i(TAG,"onActivityResult handled by IABUtil.");
		return false;
	}

	/**
	 * 執行要購買時需要先做的初始化的動作
	 */
	private void initialInappService() {
		// 讀取付費項ID、顯示名稱、子標題
		ItemsInfo itemInfo = new ItemsInfo(mActivity);
		// The four lists come from ItemsInfo, and refreshListItem indexes them in parallel, so
		// they must have the same length and order.
		itemInfo.readFile();
		mItemsID = itemInfo.getItemID();
		mItemTitile = itemInfo.getItemTitle();
		mItemScript = itemInfo.getItemScript();
		mFeatureItemID = itemInfo.getFeatureItemID();

		itemstate = mActivity
				.getString(R.string.iqqi_setting_advanced_inapp_buy);

		// 依照追加功能設置狀態
		for (String feature : mFeatureItemID) {
			// 如果已永久開通
			if (mAdvanceFeature.isPerpetuity()) {
				mItemState.put(
						feature,
						mActivity
								.getString(R.string.iqqi_setting_advanced_inapp_own));

			} else {
				if (!mAdvanceFeature.isFeatureEnable(feature)) {
					// 設置未開啟
					mItemState.put(feature, itemstate);

				} else {
					// 設置已開啟
					mItemState
							.put(feature,
									mActivity
											.getString(R.string.iqqi_setting_advanced_inapp_own));
				}
			}
		}

		// 取得購買驗證用的公鑰
		String base64EncodedPublicKey = IMEController.getBase64PublicKey(
							mActivity.getApplicationContext());

		// 如果還是用預設的，就會在這裡boom
		if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
			throw new RuntimeException("Please put your app's public key in "
					+ "PurchasePro.java. See README.");
		}

		if (mActivity.getPackageName().startsWith("com.example")) {
			throw new RuntimeException("Please change the sample's package name! "
					+ "See README.");
		}

		// 建立Inappservice
		mInappService = new InappService(mActivity, base64EncodedPublicKey);
		mInappService.enableDebugLogging(true);

		// Setup is asynchronous; the inventory query and the state refresh it triggers happen
		// later, from the callback.
		mInappService.startSetup(new InappService.OnInAppSetupFinishedListener() {
			public void onInAppSetupFinished(InappResult result) {
				
				iqlog.i(TAG,"Setup finished.");

				if (result.isSuccess()) {
					// 設置成功，開始查看購買項
          iqlog.i(TAG, "Setup successful. Querying inventory.");
          mInappService.queryInventoryAsync(mGotInventoryListener);

        } else {
				 iqlog.i(TAG, "Problem setting up in-app billing: " + result);
        }
      }
      });

			// This builds the list at once from the locally known states, before the asynchronous
			// inventory result arrives.
			refreshListItem();

		// On a failed version check the service is disposed and mInappService becomes null, so the
		// null check below skips attaching the error listener.
		if (!mInappService.checkGooglePlayVersion()) {
			alertError(mActivity
					.getString(R.string.iqqi_setting_advanced_inapp_error));
			// 版本檢查失敗，結束service
			setDisDestroy();
		}
		
		if(mInappService!=null)
		{
			mInappService.setAlertErrorListener(new InappService.AlertError() {
				
				@Override
				public void show(String str) {
					alertError(str);
					// 出錯時結束service
					setDisDestroy();
				}
			});
		}
		
		

	}

	/**
	 * Disposes at most once; afterwards purchaseItem does nothing, and onActivityResult throws a
	 * NullPointerException because it does not check for null.
	 */
	public void setDisDestroy() {
		if(mInappService!=null)
		{
			iqlog.i(TAG,"setDisDestroy success");
			mInappService.dispose();
      mInappService = null;
		}
	}

	/**
	 * 因購買成功而顯示成功訊息
	 *
	 * @param bldMessage
	 *            訊息內容
	 */
	private void alert(String bldMessage) {
		AlertDialog.Builder bld = new AlertDialog.Builder(mActivity);
		bld.setMessage(bldMessage);
		bld.setNeutralButton(R.string.iqqi_general_ok, null);
		bld.create().show();
	}


	private void alertError(String str) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
	    builder.setMessage(str);
	    builder.setNegativeButton(R.string.iqqi_general_ok,
	        null);
		builder.create().show();
	}
	/**
	 * 重建購買清單資料
	 */
	private void refreshListItem() {
		mItems = new ArrayList<Map<String, Object>>();

		// Row i pairs title i and subtitle i with the state of feature ID i; a feature with no
		// state entry gets a null state.
		for (int i = 0; i < mItemTitile.size(); i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("item_name", mItemTitile.get(i));
			item.put("item_subscript", mItemScript.get(i));
			item.put("item_state", mItemState.get(mFeatureItemID.get(i)));
			mItems.add(item);
		}

	}
}
