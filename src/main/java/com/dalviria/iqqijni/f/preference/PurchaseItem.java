package com.dalviria.iqqijni.f.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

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
 * @ClassName: PurchaseItem
 * @Description: Inapp billing
 */
public class PurchaseItem extends Activity {

	private final String TAG = "PurchaseItems";
	
	private static final int REQUEST_CODE_INAPP = 10001;

	private List<Map<String, Object>> mItems;

	private ListView mListItemView;

	private InappService mInappService;

	private Context mContext;

	private ArrayList<String> mItemsID;

	private ArrayList<String> mFeatureItemID;

	private ArrayList<String> mItemTitile;

	private ArrayList<String> mItemScript;

	private String itemstate;

	private AdvanceFeature mAdvanceFeature;

	private final String CUSTOMIZE_KEYBOARD = "customize_keyboard";

	private HashMap<String, String> mItemState = new HashMap<String, String>();

	private AdapterView.OnItemClickListener mListItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Clicks are turned off here and turned back on only after a purchase of a listed SKU
			// succeeds, so a cancelled or failed purchase leaves the list unclickable until it is
			// rebuilt.
			mListItemView.setClickable(false);
			ListView l = (ListView) parent;
			// A row is offered for purchase only while its text contains the "buy" label; any
			// other state, including "own", shows the already-owned alert instead.
			if (l.getItemAtPosition(position).toString().contains(itemstate)) {

				// The row position is used as an index into mItemsID, so the item ID list must
				// stay in the same order as the title list that builds the rows.
				mInappService.launchPurchaseFlow(PurchaseItem.this,
						mItemsID.get(position), REQUEST_CODE_INAPP,
						mPurchaseFinishedListener, "");
			} else
				alert(mContext
						.getString(R.string.iqqi_setting_advanced_inapp_already_own));
		}
	};

	private InappService.QueryInventoryFinishedListener mGotInventoryListener = new InappService.QueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(InappResult result,
				Inventory inventory) {
			if (result.isSuccess()) {
				iqlog.i(TAG, "Query inventory was successful.");
				String own = mContext
						.getString(R.string.iqqi_setting_advanced_inapp_own);
				String buy = mContext
						.getString(R.string.iqqi_setting_advanced_inapp_buy);
				// An owned SKU matches every feature whose ID it contains as a substring, so one
				// SKU can unlock several features.
				for (String owned : inventory.getAllOwnedSkus()) {
					for (String feature : mFeatureItemID) {
						if (owned.contains(feature)) {
							mItemState.put(feature, own);
							mInappService.openItem(owned);
						} else if (mAdvanceFeature.isPerpetuity())
							mItemState.put(feature, own);
					}
				}
				// This pass runs after the owned-SKU loop and overwrites its result: a feature not
				// enabled locally goes back to "buy" even if an owned SKU matched it above.
				for (String feature : mFeatureItemID) {
					if (mAdvanceFeature.isFeatureEnable(feature)) {
						mItemState.put(feature, own);
						mInappService.openItem(feature);
					} else
						mItemState.put(feature, buy);
				}
				refreshListItem();
			}
		}
	};

	/**
	 * Rows are built by index from titles, scripts and feature IDs, so the three lists must be at
	 * least as long as the titles; a feature with no state entry shows an empty state column.
	 */
	private void refreshListItem() {
		mItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mItemTitile.size(); i++) {
			Map<String, Object> temp = new HashMap<String, Object>();
			temp.put("item_name", mItemTitile.get(i));
			temp.put("item_subscript", mItemScript.get(i));
			temp.put("item_state", mItemState.get(mFeatureItemID.get(i)));
			mItems.add(temp);
		}
		// "item_money" has no matching view ID, so SimpleAdapter binds only the first three keys.
		SimpleAdapter itemAdapter = new SimpleAdapter(this, mItems,
				R.layout.com_dalviria_iqqijni_inapp_list_item, new String[] {
						"item_name", "item_subscript", "item_state",
						"item_money" }, new int[] {
						R.id.com_dalviria_iqqijni_inapp_item_name,
						R.id.com_dalviria_iqqijni_inapp_item_subscript,
						R.id.com_dalviria_iqqijni_inapp_item_state });

		mListItemView.setAdapter(itemAdapter);
		mListItemView.setOnItemClickListener(mListItemListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_dalviria_iqqijni_inapp_list);

		mContext = this;

		mAdvanceFeature = new AdvanceFeature(this);

		Button btn = (Button) findViewById(R.id.com_dalviria_iqqijni_inapp_tips);
		btn.setEnabled(false);
		btn.setText(R.string.iqqi_setting_advanced_inapp_billing);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		mListItemView = (ListView) findViewById(R.id.com_dalviria_iqqijni_inapp_listView);

		ItemsInfo item = new ItemsInfo(mContext);
		item.readFile();
		mItemsID = item.getItemID();
		mItemTitile = item.getItemTitle();
		mItemScript = item.getItemScript();
		mFeatureItemID = item.getFeatureItemID();

		// The "buy" label is kept as the marker that the click listener searches for in row text.
		itemstate = mContext
				.getString(R.string.iqqi_setting_advanced_inapp_buy);

		// The initial states come from local flags only, so the list can be drawn before the
		// billing setup, which runs asynchronously, reports back.
		for (String featrue : mFeatureItemID) {
			if (mAdvanceFeature.isPerpetuity())
				mItemState.put(featrue, mContext
						.getString(R.string.iqqi_setting_advanced_inapp_own));
			else if (!mAdvanceFeature.isFeatureEnable(featrue))
				mItemState.put(featrue, itemstate);
			else
				mItemState.put(featrue, mContext
						.getString(R.string.iqqi_setting_advanced_inapp_own));
		}

		String base64EncodedPublicKey = IMEController
				.getBase64PublicKey(getApplicationContext());

		// The check stops startup when the key still holds its placeholder text.
		if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR"))
			throw new RuntimeException(
					"Please put your app's public key in PurchasePro.java. See README.");

		if (getPackageName().startsWith("com.example"))
			throw new RuntimeException(
					"Please change the sample's package name! See README.");

		// Create the helper, passing it our context and the public key to
		// verify signatures with
		mInappService = new InappService(this, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set
		// this to false).
		mInappService.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mInappService.startSetup(new InappService.OnInAppSetupFinishedListener() {

			@Override
			public void onInAppSetupFinished(InappResult result) {

				iqlog.i(TAG, "Setup finished.");

				if (result.isSuccess()) {
					iqlog.i(TAG, "Setup successful. Querying inventory.");
					mInappService.queryInventoryAsync(mGotInventoryListener);
				} else {
					iqlog.i(TAG, "Problem setting up in-app billing: " + result);
				}
			}

		});
		// This first draw uses local state, and the inventory callback draws the list again later.
		refreshListItem();
		
		// This replaces the purchase click listener that refreshListItem just set, so every tap
		// shows the error until a later refresh puts the purchase listener back.
		if(!mInappService.checkGooglePlayVersion()) {
			mListItemView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					alertError(PurchaseItem.this.getString(R.string.iqqi_setting_advanced_inapp_error));
				}});
			
			alertError(getString(R.string.iqqi_setting_advanced_inapp_error));
		
		}

		// After a billing error, clicks are removed completely, so the rows do nothing until the
		// list is rebuilt.
		mInappService.setAlertErrorListener(new InappService.AlertError() {
			@Override
			public void show(String res) {
				alertError(res);
				mListItemView.setOnItemClickListener(null);
			}
		});
	}

	// Callback for when a purchase is finished
	private InappService.OnInAppPurchaseFinishedListener mPurchaseFinishedListener = new InappService.OnInAppPurchaseFinishedListener() {

		@Override
		public void onInAppPurchaseFinished(InappResult result,
				Purchase purchase) {

			// Failures return early without turning clicks back on.
			if (result.isFailure()) {
				return;
			}

			// Only the matching SKU unlocks its features, and other SKUs leave the state as it is.
			for (String item : mItemsID) {
				if (purchase.getSku().equals(item)) {
					// update ui
					mInappService.openItem(item);
					String own = mContext
							.getString(R.string.iqqi_setting_advanced_inapp_own);
					for (String fa : mFeatureItemID) {
						if (item.contains(fa))
							mItemState.put(fa, own);
					}
					alert(mContext
							.getString(R.string.iqqi_setting_advanced_inapp_purchase_success));
					mListItemView.setClickable(true);
				}
			}

			refreshListItem();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is passed to the billing helper first, because purchase results come back
		// through this callback.
		iqlog.i(TAG, "onActivityResult(" + requestCode + "," + resultCode
				+ "," + data);

		// Pass on the activity result to the helper for handling
		if (!mInappService.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			iqlog.i(TAG, "onActivityResult handled by IABUtil.");
		}

	}

	@Override
	public void onDestroy() {
		// The null check protects against a second call, since the field is cleared after dispose.
		if (mInappService != null) {
			mInappService.dispose();
			mInappService = null;
		}
		super.onDestroy();
	}

	private void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton(R.string.iqqi_general_ok, null);
		bld.create().show();
	}

	private void alertError(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(message);
		builder.setNegativeButton(R.string.iqqi_general_ok, null);
		builder.create().show();
	}
}
