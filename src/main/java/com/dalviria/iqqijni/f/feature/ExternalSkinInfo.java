/*
 * Fetches a remote list of keyboard skins into a shared static list and saves the portrait and
 * landscape images of the selected skin to local storage, with progress notifications.
 * Construction starts ReadURLTask, which downloads the text file, parses each non-blank line as a
 * JSON object and swaps the shared list's contents under its lock. doDownloadBackground posts a
 * "Downloading..." notification and runs DownloadBackground, which finds nothing to do while the
 * list is still empty. For each matching skin it loads both bitmaps and hands each to a
 * StoreImageAsyncTask. The handler counts stores in flight and replaces the notification with
 * "Finish" when that count returns to zero.
 */
package com.dalviria.iqqijni.f.feature;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalviria.iqqijni.f.R;

import iqt.iqqi.inputmethod.Resource.AdjustDrawable;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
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

@SuppressLint("NewApi")
public class ExternalSkinInfo {
    private final String                   TAG                           = "ExternalSkinInfo";
    private final String                   EXTERNAL                      = "External";
    /**
     * Base that parseDoman puts in front of picture paths that carry no scheme.
     */
    private final String                   IQQIDOMAN                     = "http://www.skinhost.example/ftp/IQQIService/IQQI/";
    private final String                   IQQIDOMAN_SKININFO            = "http://www.skinhost.example/ftp/IQQIService/IQQI/SkinInfo.txt";
    private         Context                mContext;
    // One JSON object per line of the remote skin info file.
    private static ArrayList<JSONObject>   mSkinInfo                     = new ArrayList<JSONObject>();
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the
     * constructing thread, and handleMessage and its counter run only on that thread.
     */
    private Handler                        mHandler;
    private Notification                   mNotification;
    private NotificationManager            mManager;
    /**
     * Holds the most recently loaded bitmap; each store task keeps its own reference, so loading
     * the landscape image does not change what the portrait task writes.
     */
    private Bitmap                         mBackground;

    /**
     * The fetch starts before the handler exists, which works because ReadURLTask never uses the
     * handler.
     */
    public ExternalSkinInfo(Context c) {
        mContext = c;
        updateInfo();
        // Counts pending image stores; shows the finish notification when all are done.
        mHandler = new Handler() {
            private int count = 0;

            @Override
            public void handleMessage(Message msg) {
                // Message 0 is sent just before a store task starts and 1 when it ends, on success
                // or failure. For example 0, 0, 1, 1 takes the count through 1, 2, 1, 0.
                switch (msg.what) {
                    case 0:
                        count++;
                        break;

                    case 1:
                        count--;
                        break;
                }

                if (count == 0) {
                    iqlog.i(TAG, "Handler finish");
                    // Cancels the "Downloading..." notification and posts "Finish" under the same
                    // id 0, keeping the ticker text set in doDownloadBackground.
                    mManager.cancel(0);
                    Notification.Builder builder = new Notification.Builder(mContext);
                    builder.setTicker(mNotification.tickerText);
                    builder.setSmallIcon(R.drawable.iqqi_icon);
                    builder.setContentTitle("Finish");
                    builder.build();
                    mNotification = builder.getNotification();
                    mManager.notify(0, mNotification);
                }
            }
        };
    }

    /**
     * The fetch runs off the caller's thread; until it has parsed the whole file, the shared list
     * keeps its previous contents.
     */
    public void updateInfo() {
        ReadURLTask readTask = new ReadURLTask();
        readTask.execute("");
    }

    /**
     * Returns the shared list itself; the static readers below iterate it inside synchronized
     * (mSkinInfo) because ReadURLTask replaces its contents from a background thread.
     */
    public static ArrayList<JSONObject> getSkinInfo() {
        return mSkinInfo;
    }

    /**
     * mkdir creates only the last directory level, and the path is returned whether or not
     * creation succeeded.
     */
    private String initDir() {
        String newPath = FileHelper.getIQQIPath(mContext, 0);

        File subdirectory = new File(newPath);
        if (!subdirectory.exists()) {
            subdirectory.mkdir();
        }
        return newPath;
    }

    /**
     * For example "skins/a.jpg" becomes the base URL plus "skins/a.jpg". The check uses contains,
     * so a scheme anywhere in the string leaves it unchanged.
     */
    private String parseDoman(String org) {
        if (!org.contains("http://") && !org.contains("ftp://")) {
            return IQQIDOMAN + org;
        }
        return org;
    }

    /**
     * Appends names in list order to the caller's list and returns that same list. An entry
     * without "Item" is skipped, so positions line up with getSkinValue only while every entry has
     * both keys.
     */
    public static ArrayList<String> getSkinName(ArrayList<String> targetList) {
        synchronized (mSkinInfo) {
            for (JSONObject skin : mSkinInfo) {
                String name;
                try {
                    name = skin.get("Item").toString();
                    targetList.add(name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return targetList;
    }

    public static ArrayList<String> getSkinValue(ArrayList<String> targetList) {
        synchronized (mSkinInfo) {
            for (JSONObject skin : mSkinInfo) {
                String value;
                try {
                    value = skin.get("Value").toString();
                    targetList.add(value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return targetList;
    }

    public void doDownloadBackground() {
        mManager = (NotificationManager) mContext
            .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotification = new Notification();
        mNotification.icon = R.drawable.iqqi_icon;
        // getCurrentSkinName returns null when no entry matches, and concatenation then gives the
        // text "IQQI Skin: null".
        mNotification.tickerText = "IQQI Skin: " + getCurrentSkinName();
        mNotification.defaults = Notification.DEFAULT_ALL;
        Notification.Builder builder = new Notification.Builder(mContext);
        builder.setTicker(mNotification.tickerText);
        builder.setSmallIcon(R.drawable.iqqi_icon);
        builder.setContentTitle("Downloading...");
        builder.build();
        // The notification that is posted comes from the builder; the object made above only
        // supplies the ticker text.
        mNotification = builder.getNotification();
        mManager.notify(0, mNotification);
        DownloadBackground background = new DownloadBackground();
        background.execute("");
    }

    /**
     * Compares the configured skin value with each entry's "Value" read as an int. The first match
     * wins, and an entry that throws JSONException is skipped.
     */
    public static String getCurrentSkinName() {
        String name = null;
        synchronized (mSkinInfo) {
            for (JSONObject skin : mSkinInfo) {
                try {
                    if (IQQIConfig.Settings.KEYBOARD_SKIN_VALUE == skin.getInt("Value")) {
                        name = skin.getString("Item");
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return name;
    }

    private class DownloadBackground extends AsyncTask<String, Long, Void> {
        @Override
        protected Void doInBackground(String... arg0) {
            // Every entry whose Value matches is processed, not only the first as in
            // getCurrentSkinName.
            for (JSONObject skin : mSkinInfo) {
                try {
                    if (IQQIConfig.Settings.KEYBOARD_SKIN_VALUE == skin.getInt("Value")) {
                        JSONObject picArray = skin.getJSONObject("Picture");
                        ArrayList<String> allPic = new ArrayList<String>();
                        allPic.add(parseDoman(picArray.getString("Portrait")));
                        allPic.add(parseDoman(picArray.getString("Landscape")));
                        // Index 0 is always the portrait picture and index 1 the landscape one,
                        // which is how mode is chosen below.
                        for (int i = 0; i < allPic.size(); i++) {
                            String picturePath = allPic.get(i);
                            iqlog.i(TAG, "picturePath:" + picturePath + ";");
                            // The image is loaded synchronously on this background thread before
                            // it is handed off for storing.
                            mBackground = AdjustDrawable.adjusURIDrawable(picturePath);
                            String mode;
                            if (i == 0) {
                                mode = "Portrait";
                            } else {
                                mode = "Landscape";
                            }
                            // Sending the increment before execute queues it ahead of that task's
                            // decrement on the handler, so the count cannot reach zero before the
                            // task has been counted.
                            mHandler.sendEmptyMessage(0);
                            StoreImageAsyncTask storeTask = new StoreImageAsyncTask(mBackground);
                            // Item and mode become para[0] and para[1], the last two parts of the
                            // saved file name.
                            storeTask.execute(skin.getString("Item"), mode);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }


    private class ReadURLTask extends AsyncTask<String, Long, Void> {
        @Override
        protected Void doInBackground(String... arg0) {
            try {
                iqlog.i(TAG, "ReadURLTask");
                StringBuilder br        = new StringBuilder();
                URL           SkinInfoUrl = new URL(IQQIDOMAN_SKININFO);
                HttpURLConnection   conn        = (HttpURLConnection) SkinInfoUrl.openConnection();
                try {
                    InputStream inputStrean = conn.getInputStream();
                    try {
                        byte[]      data        = new byte[1024];
                        int         length;
                        ByteArrayOutputStream raw = new ByteArrayOutputStream();
                        while( (length = inputStrean.read(data))!= -1) {
                            raw.write(data, 0, length);
                        }
                        // The whole body is buffered in memory and decoded with the platform
                        // default charset.
                        br.append(new String(raw.toByteArray()));
                    } finally {
                        inputStrean.close();
                    }
                } finally {
                    conn.disconnect();
                }
                ArrayList<JSONObject> newInfo = new ArrayList<JSONObject>();
                // trim also strips a trailing \r, so lines ending in CRLF still parse.
                String[] allData = br.toString().split("\n");
                for (String tmp : allData) {
                    if (!tmp.trim().isEmpty()) { // skip empty lines
                        // One malformed line throws JSONException, which ends the whole update and
                        // leaves the shared list unchanged.
                        newInfo.add(new JSONObject(tmp.trim()));
                    }
                }
                // Clearing and refilling under the lock means readers see either the old list or
                // the new one, never a partly filled one.
                synchronized (mSkinInfo) {
                    mSkinInfo.clear();
                    mSkinInfo.addAll(newInfo);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }


    /**
     * A subclass of {@link AsyncTask} that saves a background image to local storage as JPEG.
     */
    private class StoreImageAsyncTask extends AsyncTask<String, Long, Void> {
        private Bitmap mBackground;

        /**
         * Constructor of this class.
         * 
         * @param source
         *            The Bitmap which will be stored.
         */
        public StoreImageAsyncTask(Bitmap source) {
            mBackground = source;
        }


        @Override
        protected Void doInBackground(String... para) {
            try {
                FileOutputStream outImage;
                String packageName = mContext.getPackageName();

                String baseDir = initDir();
                // For example package "com.x", Item "Blue" and mode "Portrait" give
                // "com.x.External.Blue.Portrait" inside the base directory.
                File saveImage = new File(baseDir, packageName
                    + "." + EXTERNAL + "." + para[0] + "." + para[1]);
                File baseFile = new File(baseDir).getCanonicalFile();
                // The canonical parent must be the base directory itself. An Item such as "a/b"
                // would put the file under another directory, so it is rejected. That IOException
                // is caught below and still counts as a finished task.
                if (!baseFile.equals(saveImage.getCanonicalFile().getParentFile())) {
                    throw new IOException("Invalid image name: " + saveImage.getPath());
                }
                outImage = new FileOutputStream(saveImage);

                try {
                    // Writes the bitmap as JPEG at quality 90, whatever format the remote picture
                    // had.
                    mBackground.compress(Bitmap.CompressFormat.JPEG,
                        90,
                        outImage);
                    outImage.flush();
                } finally {
                    outImage.close();
                }
                // Sent on success here and after any Exception below, so each counted task brings
                // the handler's count back down.
                mHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                mHandler.sendEmptyMessage(1);
                try {
                    Log.e("file", "write file err:" + e);
                } catch (Exception e0) {
                }
            }
            return null;
        }
    }

}
