package com.dalviria.iqqijni.feature;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import com.dalviria.iqqijni.DialogController;
import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.IMEView.BaseCandidateViewContainer;
import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.Helper.SQLite;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;

import java.util.ArrayList;

/**
 * Keeps the package names pinned as app shortcuts. They are stored as (app_channel_id,
 * app_channel_name) rows, where the id is the entry's position in the list.
 */
public class AppChannelFeature {

	private final String CHANNEL_TABLE = "AppChannel";
	private final String CHANNEL_TABLE_ID = "app_channel_id";
	private final String CHANNEL_TABLE_NAME = "app_channel_name";
	
	private Context mContext;
	
    private SQLite mAppChannelDB;
    private String[] mAppChannelColumn = { CHANNEL_TABLE_ID, CHANNEL_TABLE_NAME };
    private ArrayList<String> mAppChannelList = new ArrayList<String>();
    
    private int MAX_APP_CHANNEL = 12;
    
    public AppChannelFeature(Context context){
    	this.mContext = context;
        
    	// The table handle must exist before getAppChanneleData runs, because that method opens
    	// the database through it.
    	mAppChannelDB = new SQLite(CHANNEL_TABLE, mAppChannelColumn);
    	mAppChannelList = getAppChanneleData();
    }
    
    public ArrayList<String> getAppChannelList(){
    	// Reloads from the database on every call, so the in-memory list is replaced rather than
    	// edited.
    	mAppChannelList = getAppChanneleData();
    	//check app is installed
    	for(int i = 0; i < mAppChannelList.size(); i++){
    		// Packages that are no longer installed are dropped from storage, and the list is
    		// reloaded after each removal.
    		if(!FileHelper.isAppInstalled(mContext, mAppChannelList.get(i))){
        		removeAppChannelData(mAppChannelList.get(i));
    			mAppChannelList = getAppChanneleData();
    			i--;
        	}
    	}
    	return mAppChannelList;
    }
    
    /**
     * Moves the entry at index form to index to, then rewrites the whole table so the stored ids
     * follow the new positions. For example, [a,b,c] with form 0 and to 2 becomes [b,c,a], saved
     * with ids 0, 1 and 2.
     */
    public void changeAppChannelOrder(int form, int to){
    	String packageName = mAppChannelList.get(form);
    	// Removal is by value and takes the first match; addAppChannel rejects duplicates, so
    	// there is only one.
    	mAppChannelList.remove(packageName);
    	mAppChannelList.add(to, packageName);
    	// 刪除所有Table內容
    	if(deleteAppChannelTable()){
    		// 重新renew app channel內容        	
    		for(int i = 0; i < mAppChannelList.size(); i++){
        		saveAppChannelData(mAppChannelList.get(i), i);
        	}
    		((BaseCandidateViewContainer) IMEController.getCandidateViewContainer()).refreshAppchannelList();
    	}
    }
    
    /**
     * Pins the app that owns the current input field, up to MAX_APP_CHANNEL entries.
     */
    public void addAppChannel(){
    	if(mAppChannelList.size()!=MAX_APP_CHANNEL){
    		InputMethodService ims = IMEServiceInfo.getService();
        	EditorInfo edi = ims.getCurrentInputEditorInfo();
    		// 取得正在開啟app的名稱
    		String packageName = edi.packageName;
    		// check 是否已經在channellist中
    		for(String name : mAppChannelList){
    			if(name.equals(packageName)){
    				IMEController.showToast(mContext, mContext.getString(R.string.iqqi_feature_appchannel_add_duplicate_toast), Toast.LENGTH_LONG);
    				return;
    			}
    		}
    		// check 是否為可切換主頁的app
        	PackageManager pm = mContext.getPackageManager();      	
        	// Only packages with a launch intent are accepted, because switchAppChannel starts
        	// that intent.
        	Intent intent = pm.getLaunchIntentForPackage(packageName);
        	if(intent!=null){
        		mAppChannelList.add(packageName);
            	saveAppChannelData(packageName, mAppChannelList.size());
            	((BaseCandidateViewContainer) IMEController.getCandidateViewContainer()).refreshAppchannelList();
            	IMEController.showToast(mContext, mContext.getString(R.string.iqqi_feature_appchannel_add_success_toast) + "\"" + FileHelper.getAppName(mContext, packageName) + "\"" + mContext.getString(R.string.iqqi_feature_appchannel_shortcut), Toast.LENGTH_LONG);
            	// The analytics event is sent only when the feature flag is on and a framework
            	// instance exists.
            	if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS){
    				if(IMECommonOperator.getGoogleAnalyticsFramework() != null){
    					IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName()+".AppChannel", "新增", FileHelper.getAppName(mContext, packageName));
    		        }
    			}
        	}else{
        		IMEController.showToast(mContext, mContext.getString(R.string.iqqi_feature_appchannel_add_fail_toast), Toast.LENGTH_LONG);
        	}       	
    	}else{
    		IMEController.showToast(mContext, mContext.getString(R.string.iqqi_feature_appchannel_isfull_toast), Toast.LENGTH_LONG);
    	}       	
    }
    
    /**
     * position indexes mAppChannelList as last loaded. The launch intent is looked up at the
     * moment of the switch.
     */
    public void switchAppChannel(int position){
    	Intent intent = new Intent();
        PackageManager pm = mContext.getPackageManager();      	
    	intent =pm.getLaunchIntentForPackage(mAppChannelList.get(position));
    	if(intent == null){
    		return;
    	}
    	intent.addCategory(Intent.CATEGORY_LAUNCHER);
    	mContext.startActivity(intent);
    	if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS){
			if(IMECommonOperator.getGoogleAnalyticsFramework() != null){
				IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName()+".AppChannel", "切換App", FileHelper.getAppName(mContext, mAppChannelList.get(position)));
	        }
		}
    }
    
    /**
     * Updates the row whose id equals order if one exists, otherwise inserts a new row. The
     * database is closed on every path, including when opening fails.
     */
    public void saveAppChannelData(String name, int order){
        if(mAppChannelDB.openOrCreateDatabase(SQLite.getExternalStorageDatabasePath(mContext), null)){
        	mAppChannelDB.openOrCreateTable();
            
            boolean is_order_exist = false;
            
            Cursor c = mAppChannelDB.queryData(new String[] { CHANNEL_TABLE_ID }, new String[] { CHANNEL_TABLE_ID }, new String[] { String.valueOf(order) });
            if (c == null || c.getCount() == 0) {
                is_order_exist = false;
            } else {
                is_order_exist = true;
            }
            if (c != null) {
                c.close();
            }
            
            if (is_order_exist) {
            	mAppChannelDB.updateData(CHANNEL_TABLE_NAME, name, CHANNEL_TABLE_ID, String.valueOf(order));
            } else {
                String[] values = { String.valueOf(order), name };
                mAppChannelDB.insertData(mAppChannelColumn, values);
            }
        }
        
        mAppChannelDB.closeDB();
    }
    
    /**
     * Returns column 1 (the name) in cursor order. The result is an empty list when the database
     * cannot be opened, and a read error ends the list early because the exception is swallowed.
     */
    private ArrayList<String> getAppChanneleData(){
    	ArrayList<String> appChannelArray = new ArrayList<String>();
        
        if (mAppChannelDB.openOrCreateDatabase(SQLite.getExternalStorageDatabasePath(mContext), null)){
        	Cursor c = mAppChannelDB.queryData(mAppChannelColumn);
        	
            try {
            	if (c.moveToFirst()) {
                    do
                    	appChannelArray.add(c.getString(1));
                    while (c.moveToNext());
                }
			} catch (Exception e) {
			}
            if (c != null) {
                c.close();
            }
        }
        
        mAppChannelDB.closeDB();
        
        return appChannelArray;
    }
    
    /**
     * Removal waits for confirmation. The package and label are captured now, so the dialog and
     * its action refer to the entry that was at index when the dialog opened.
     */
    public void removeAppChannel(final int index){
    	final String packageName = mAppChannelList.get(index);
    	final String appName = FileHelper.getAppName(mContext, packageName);
    	
		DialogController.ConfirmParam param = new DialogController.ConfirmParam();
		param.title = mContext.getString(R.string.iqqi_general_delete) + "\"" + appName + "\"" + mContext.getString(R.string.iqqi_feature_appchannel_shortcut);
		param.positiveClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeAppChannelData(packageName);
				IMECommonOperator.closeResourceDialog();				
			}
		};
		param.positiveText = mContext.getString(R.string.iqqi_general_yes);
		DialogController.showConfirmDialog(mContext, param);
	}
    
    /**
     * Clears the table and saves the remaining entries again with ids 0..n-1, so the ids stay
     * contiguous after a removal.
     */
    private void removeAppChannelData(String name){
		// 刪除所有Table內容
		if(deleteAppChannelTable()){
    		mAppChannelList.remove(name);
    		// 重新renew app channel內容        	
    		for(int i = 0; i < mAppChannelList.size(); i++){
        		saveAppChannelData(mAppChannelList.get(i), i);
        	}
    		((BaseCandidateViewContainer) IMEController.getCandidateViewContainer()).refreshAppchannelList();
    	}
	}
    
    private boolean deleteAppChannelTable(){
    	boolean isTableDeleted = false;
		if(mAppChannelDB.openOrCreateDatabase(SQLite.getExternalStorageDatabasePath(mContext), null)){
			// 刪除Table
        	mAppChannelDB.openOrCreateTable();
        	// The table is created first so that deleteTable always has a table to act on.
        	mAppChannelDB.deleteTable();
        	isTableDeleted = true;
        }
		return isTableDeleted;
    }
    
    /**
     * Callback for moving a shortcut from position form to position to.
     */
    public interface changeAppChannelListener {
    	public abstract void changeOrder(int form, int to);
    }
}
