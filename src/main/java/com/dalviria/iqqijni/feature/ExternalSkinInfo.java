package com.dalviria.iqqijni.feature;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * ExternalSkinInfo
 */
@SuppressLint("NewApi")
public class ExternalSkinInfo {
    private final String TAG = "ExternalSkinInfo";
    private final String EXTERNAL = "External";

    private final String IQQIDOMAN = "http://www.skinhost.example/ftp/IQQIService/IQQI/";
    private final String IQQIDOMAN_SKININFO = IQQIDOMAN + "SkinInfo.txt";

    /**
     * Static and shared by all instances; it is filled on a background thread and read by the
     * static getters on other threads, both synchronized on the list itself.
     */
    private static ArrayList<JSONObject> mSkinInfo = new ArrayList<JSONObject>();

    private Bitmap mBackground;
    private Context mContext;
    private Handler mHandler;
    
	@SuppressWarnings("deprecation")
	private NotificationManager mManager;
	@SuppressWarnings("deprecation")
	private Notification mNotification;
	
    public ExternalSkinInfo(Context context) {
        mContext = context;
        // Starts the fetch before mHandler is assigned; the fetch itself never uses the handler.
        updateInfo();
        
        /**
         * Handler for finish
         */
        mHandler = new Handler(){
        	private int count = 0;

        	// Counts outstanding work: message 0 adds one pending item and message 1 removes one.
        	// Other message codes leave the count unchanged but still reach the zero check.
        	public void handleMessage(Message msg) {
        		switch(msg.what){
        		case 0:{
        			count++;
        		}break;
        		case 1:{
        			count--;
        		}break;
        		}
        		// Fires whenever the counter returns to zero, including when the first message
        		// received is a 1 with no matching 0, which drives the count negative instead.
        		if(count == 0){
        			iqlog.i(TAG, "Handler finish");
        			// Requires doDownloadBackground to have run first; mManager and mNotification
        			// are null until then.
        			mManager.cancel(0);
        			Notification.Builder builder = new Notification.Builder(mContext);
        			builder.setTicker(mNotification.tickerText);
        			builder.setContentTitle("Finish");
        			builder.build();
        			mNotification = builder.getNotification();
        			mManager.notify(0, mNotification);
        		}
        	};
        };
    }
    
    /***
     * Update the Skin information from the website
     */
    public void updateInfo(){
        ReadURLTask task = new ReadURLTask();
        task.execute("");
    }
    
    /***
     * Get the Skin Information from the URL
     * @return a ArrayList which contains every skin's information
     */
    public static ArrayList<JSONObject> getSkinInfo(){
        return mSkinInfo;
    }
    
    /***
     * The initial for the skin's directory
     * @return The string which point to the directory
     */
    private String initDir(){
        String path = FileHelper.getIQQIPath(mContext, 0);
        File f = new File(path);
        // mkdir creates only the last path segment, so this fails if a parent directory is
        // missing.
        if(!f.exists()){
        	f.mkdir();
        }
        return path;
    }
    
    /***
     * Find the correct URL-Domain
     * @param path
     * @return The String which contains the correct URL path
     */
    private String parseDoman(String path){
    	if(!path.contains("http://") && !path.contains("ftp://")){
    		return IQQIDOMAN + path;
    	}
    	return path;
    }
    
    /***
     * Get the skin's name from the SkinInfo
     * @param skinInfo The ArrayList which need preset
     * @return The ArrayList which contains the skin's information
     */
    public static ArrayList<String> getSkinName(ArrayList<String> skinInfo){
    	// Appends to the caller's list rather than replacing it, so the same list passed twice
    	// gets every name twice. Entries without "Item" are skipped after the trace is printed.
    	synchronized(mSkinInfo){
    	for(JSONObject object : mSkinInfo){
    		try {
				skinInfo.add(object.get("Item").toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	}
    	return skinInfo;
    }
    
    /***
     * Get the skin's value from the SkinInfo
     * @param skinInfo The ArrayList which need preset
     * @return The ArrayList which contains the skin's information
     */
    public static ArrayList<String> getSkinValue(ArrayList<String> skinInfo){
    	// Same rule as getSkinName, using the "Value" key.
    	synchronized(mSkinInfo){
    	for(JSONObject object : mSkinInfo){
    		try {
				skinInfo.add(object.get("Value").toString());
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	}
    	return skinInfo;
    }
    
    /***
     * Read the skin list from the URL and parse each line into mSkinInfo
     *
     */
    private class ReadURLTask extends AsyncTask<String, Long, Void>{
    	@Override
    	protected Void doInBackground(String... params) {
    		HttpURLConnection conn = null;
    		InputStream inputStrean = null;
    		try{
    			iqlog.i(TAG, "ReadURLTask");
    			StringBuilder br = new StringBuilder();
    			ByteArrayOutputStream raw = new ByteArrayOutputStream();
    			URL SkinInfoUrl = new URL(IQQIDOMAN_SKININFO);
    			conn = (HttpURLConnection)SkinInfoUrl.openConnection();
    			inputStrean = conn.getInputStream();
    			byte[] data = new byte[1024];
    			int length;
    			while((length = inputStrean.read(data)) != -1){
    				// The raw bytes are collected and decoded once with the platform charset
    				// after the whole response has been read.
    				raw.write(data, 0, length);
    			}
    			br.append(new String(raw.toByteArray()));
    			// The shared list is cleared only after the whole response has been read, so a
    			// failed connection keeps the previous list. A JSON error on a later line leaves
    			// the list holding only the lines parsed before it.
    			synchronized(mSkinInfo){
    			mSkinInfo.clear();
    			String[] allData = br.toString().split("\n");
    			for(String tmp : allData){
    				// Blank lines are skipped; every other line must be one complete JSON object.
    				if(!tmp.trim().isEmpty()){
    					mSkinInfo.add(new JSONObject(tmp));
    				}
    			}
    			}
    		}catch(MalformedURLException e){
    			e.printStackTrace();
    		}catch(IOException e){
    			e.printStackTrace();
    		}catch(JSONException e){
    			e.printStackTrace();
    		}finally{
    			if(inputStrean != null){
    				try{
    					inputStrean.close();
    				}catch(IOException e){
    					e.printStackTrace();
    				}
    			}
    			if(conn != null){
    				conn.disconnect();
    			}
    		}

    		return null;
    	}
    }
    
    /*** 
     * Show the download notification and start downloading the backgrounds
     */
    public void doDownloadBackground(){
    	mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    	mNotification = new Notification();
    	mNotification.icon = R.drawable.iqqi_icon;
    	// Because getCurrentSkinName returns null, string concatenation turns this into "IQQI
    	// Skin: null".
    	mNotification.tickerText = "IQQI Skin: " + getCurrentSkinName();
    	mNotification.defaults = Notification.DEFAULT_ALL;

    	Notification.Builder builder = new Notification.Builder(mContext);
		builder.setTicker(mNotification.tickerText);
		builder.setSmallIcon(R.drawable.iqqi_icon);
		builder.setContentTitle("Downloading...");
		builder.build();
		mNotification = builder.getNotification();
		mManager.notify(0, mNotification);
    	
    	DownloadBackground downloadBackground = new DownloadBackground();
    	downloadBackground.execute("");
    }
    
    private class DownloadBackground extends AsyncTask<String, Long, Void>{
		@Override
		protected Void doInBackground(String... params) {
			for(JSONObject object : mSkinInfo){
			}
			return null;
		}
    }
    
    public static String getCurrentSkinName(){
    	return null;
    }
    
    private class StoreImageAsyncTask extends AsyncTask<String, Long, Void>{
    	private Bitmap mBackground;
    	public StoreImageAsyncTask(Bitmap bm){
    		mBackground = bm;
    	}

		@Override
		protected Void doInBackground(String... params) {
			try {
				 String packageName = mContext.getPackageName();
				 String name = params[0];
				 String extension = params[1];
				 // The file name is built as package.External.name.extension, and params must hold
				 // at least the name and the extension.
				 File saveImage = new File(initDir(), packageName + "." + EXTERNAL + "." + name + "." + extension);
				 FileOutputStream outImage = new FileOutputStream(saveImage);
				 // Data is always written as JPEG at quality 90, whatever the extension in the
				 // file name says.
				 mBackground.compress(Bitmap.CompressFormat.JPEG, 90, outImage);
				 outImage.flush();
				 outImage.close();
				 // Sent only after a successful write, so a failed store never lowers the
				 // handler's pending count.
				 mHandler.sendEmptyMessage(1);
			} catch (Exception e) {
				try {
					Log.e("file", "write file err:" + e);
				} catch (Exception e1) {
				}
			}
			return null;
		}
    }
}
