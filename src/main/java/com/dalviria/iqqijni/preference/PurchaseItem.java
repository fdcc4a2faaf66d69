package com.dalviria.iqqijni.preference;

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
 * Lists in-app items from ItemsInfo with an own/buy state per feature and starts the purchase flow
 * for items not yet owned. The lists mItemsID, mItemTitile, mItemScript and mFeatureItemID are
 * read by the same index and must stay equal in length and order.
 */
public class PurchaseItem extends Activity {
    private final String TAG = "PurchaseItems";

    private AdvanceFeature mAdvanceFeature;
    private InappService mInappService;

    private final String CUSTOMIZE_KEYBOARD = "customize_keyboard";

    private ArrayList<String> mItemsID;
    private ArrayList<String> mItemTitile;
    private ArrayList<String> mItemScript;
    private ArrayList<String> mFeatureItemID;

    /**
     * Maps a feature ID to the localized own or buy label shown in the list. A feature missing
     * from the map shows as empty.
     */
    private HashMap<String, String> mItemState = new HashMap<String, String>();
    static private final int REQUEST_CODE_INAPP = 10001;
    private List<Map<String, Object>> mItems;
    /**
     * Holds the localized buy label. A row is purchasable only if its text contains this string.
     */
    private String itemstate;

    private Context mContext;

    private ListView mListItemView;

    private AdapterView.OnItemClickListener mListItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks are switched off while a purchase runs. They are switched back on only after
            // a successful matching purchase, so a failed or cancelled purchase leaves the list
            // unclickable.
            mListItemView.setClickable(false);
            ListView list = (ListView) parent;
            // The row map's toString is matched against the buy label, so a title or subscript
            // containing that text also makes the row purchasable.
            if (list.getItemAtPosition(position).toString().contains(itemstate)) {
                // The click position is used as the index into mItemsID, which relies on the list
                // rows being built in the same order.
                mInappService.launchPurchaseFlow(PurchaseItem.this, mItemsID.get(position), REQUEST_CODE_INAPP,
                        mPurchaseFinishedListener, "");
            } else {
                alert(mContext.getString(R.string.iqqi_setting_advanced_inapp_already_own));
            }
        }
    };


    private InappService.OnInAppPurchaseFinishedListener mPurchaseFinishedListener = new InappService.OnInAppPurchaseFinishedListener() {
        public void onInAppPurchaseFinished(InappResult result, Purchase purchase) {
            // On failure the state stays unchanged, and purchase is not read, since it may not
            // exist.
            if (result.isFailure()) {
                return;
            }
            for (String item : mItemsID) {
                if (purchase.getSku().equals(item)) {
                    mInappService.openItem(item);
                    String s = mContext.getString(R.string.iqqi_setting_advanced_inapp_own);
                    for (String feature : mFeatureItemID) {
                        // This is a substring match. A SKU that contains several feature IDs marks
                        // every one of them as owned.
                        if (item.contains(feature)) {
                            mItemState.put(feature, s);
                        }
                    }
                    alert(mContext.getString(R.string.iqqi_setting_advanced_inapp_purchase_success));
                    mListItemView.setClickable(true);
                }

            }
            refreshListItem();
        }
    };

    private InappService.QueryInventoryFinishedListener mGotInventoryListener = new InappService.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(InappResult result, Inventory inventory) {
            if (result.isSuccess()) {
                iqlog.i(TAG, "Query inventory was successful.");
                String haveItem = mContext.getString(R.string.iqqi_setting_advanced_inapp_own);
                String finditem = mContext.getString(R.string.iqqi_setting_advanced_inapp_buy);
                // Each owned SKU marks the features whose IDs it contains. A perpetuity flag marks
                // every feature as owned, but only when at least one SKU is owned.
                List<String> items = inventory.getAllOwnedSkus();
                for (String item : items) {
                    for (String feature : mFeatureItemID) {
                        if (item.contains(feature)) {
                            mItemState.put(feature, haveItem);
                            mInappService.openItem(item);
                        } else if (mAdvanceFeature.isPerpetuity()) {
                            mItemState.put(feature, haveItem);
                        }
                    }
                }
                // This loop runs after the SKU loop and overwrites every feature's state from
                // isFeatureEnable. An owned SKU whose feature is not enabled ends up labelled buy
                // again.
                for (String feature : mFeatureItemID) {
                    if (mAdvanceFeature.isFeatureEnable(feature)) {
                        mItemState.put(feature, haveItem);
                        mInappService.openItem(feature);
                    } else {
                        mItemState.put(feature, finditem);
                    }
                }
                refreshListItem();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        iqlog.i(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (!mInappService.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to
            // billing
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            iqlog.i(TAG, "onActivityResult handled by IABUtil.");
        }

    }

    //set simpleadaper content and list
    private void refreshListItem() {
        mItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < mItemTitile.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("item_name", mItemTitile.get(i));
            map.put("item_subscript", mItemScript.get(i));
            // The title index i is used to look up mFeatureItemID, so that list must be at least
            // as long as mItemTitile or this throws.
            map.put("item_state", mItemState.get(mFeatureItemID.get(i)));
            mItems.add(map);
        }
        // The "item_money" key has no matching view ID and no value in the maps, so it is never
        // shown.
        SimpleAdapter simplead =
                new SimpleAdapter(this, mItems, R.layout.com_dalviria_iqqijni_inapp_list_item,
                        new String[]{"item_name", "item_subscript", "item_state", "item_money"},
                        new int[]{R.id.com_dalviria_iqqijni_inapp_item_name, R.id.com_dalviria_iqqijni_inapp_item_subscript, R.id.com_dalviria_iqqijni_inapp_item_state});
        // Setting a new adapter resets the list to the click listener below. This undoes the error
        // listener set when the Google Play check fails.
        mListItemView.setAdapter(simplead);
        //set list click event
        mListItemView.setOnItemClickListener(mListItemListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.com_dalviria_iqqijni_inapp_list);

        mContext = this;
        mAdvanceFeature = new AdvanceFeature(this);
        // Initial the tips button
        Button tips = (Button) findViewById(R.id.com_dalviria_iqqijni_inapp_tips);
        tips.setEnabled(false);
        tips.setText(R.string.iqqi_setting_advanced_inapp_billing);
        tips.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });

        mListItemView = (ListView) findViewById(R.id.com_dalviria_iqqijni_inapp_listView);
        ItemsInfo iteminfo = new ItemsInfo(mContext);
        iteminfo.readFile();
        mItemsID = iteminfo.getItemID();
        mItemTitile = iteminfo.getItemTitle();
        mItemScript = iteminfo.getItemScript();
        mFeatureItemID = iteminfo.getFeatureItemID();
        itemstate = mContext.getString(R.string.iqqi_setting_advanced_inapp_buy);
        // This is the initial state before the store answers. Perpetuity or a locally enabled
        // feature counts as owned.
        for (String item : mFeatureItemID) {
            if (mAdvanceFeature.isPerpetuity()) {
                mItemState.put(item, mContext.getString(R.string.iqqi_setting_advanced_inapp_own));
            } else if (!mAdvanceFeature.isFeatureEnable(item)) {
                mItemState.put(item, itemstate);
            } else {
                mItemState.put(item, mContext.getString(R.string.iqqi_setting_advanced_inapp_own));
            }
        }

        // create in app purchase helper
        String base64EncodedPublicKey = IMEController.getBase64PublicKey(getApplicationContext());

        // Refuse to run with the sample placeholder key or package name
        if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please put your app's public key in PurchasePro.java. See README.");
        }
        if (getPackageName().startsWith("com.example")) {
            throw new RuntimeException("Please change the sample's package name! See README.");
        }

        // Create the helper, passing it our context and the public key to verify signatures with
        mInappService = new InappService(this, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mInappService.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mInappService.startSetup(new InappService.OnInAppSetupFinishedListener() {
            public void onInAppSetupFinished(InappResult result) {
                iqlog.i(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    iqlog.i(TAG, "Problem setting up in-app billing: " + result);
                    return;
                }

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                iqlog.i(TAG, "Setup successful. Querying inventory.");
                // The inventory query runs only after setup succeeds. Its listener rebuilds the
                // list once results arrive.
                mInappService.queryInventoryAsync(mGotInventoryListener);
            }
        });

        // The list is shown at once from local state, before the asynchronous setup finishes.
        refreshListItem();
        // If the Play version check fails, every row shows an error instead of buying. A later
        // refreshListItem call restores purchasing.
        if (!mInappService.checkGooglePlayVersion()) {
            mListItemView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    alertError(getString(R.string.iqqi_setting_advanced_inapp_error));
                }
            });
            alertError(getString(R.string.iqqi_setting_advanced_inapp_error));
        }

        mInappService.setAlertErrorListener(new InappService.AlertError() {
            @Override
            public void show(String s) {
                alertError(s);
                // After a service error, row clicks do nothing until refreshListItem sets the
                // listener again.
                mListItemView.setOnItemClickListener(null);
            }
        });
    }

    @Override
    public void onDestroy() {

        // Release the billing service here. The null check covers an onCreate that threw before
        // the service was created.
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

    private void alertError(String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(errorMessage);
        builder.setNegativeButton(R.string.iqqi_general_ok, null);
        builder.create().show();
    }
}
