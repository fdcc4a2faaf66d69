package com.dalviria.iqqijni.f.feature;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.View;
import android.widget.Toast;

import com.dalviria.iqqijni.f.DialogController;
import com.dalviria.iqqijni.f.IMEController;
import com.dalviria.iqqijni.f.IMEView.BaseCandidateViewContainer;
import com.dalviria.iqqijni.f.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.Helper.SQLite;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;

import java.util.ArrayList;

/**
 * Keeps the ordered list of app shortcuts and mirrors it into a table whose id column holds each
 * app's position.
 */
public class AppChannelFeature
{
    /** database parameter */
    private final String CHANNEL_TABLE = "AppChannel";
    private final String CHANNEL_TABLE_ID = "app_channel_id";
    private final String CHANNEL_TABLE_NAME = "app_channel_name";
    private String mAppChannelColumn[] = new String[] { CHANNEL_TABLE_ID, CHANNEL_TABLE_NAME };
    private ArrayList<String> mAppChannelList = new ArrayList<String>();// App

    /** General Class */
    private Context mContext;
    private SQLite mAppChannelDB;
    /**
     * Adding stops once the list holds exactly this many entries.
     */
    private int MAX_APP_CHANNEL = 12;// App快捷列最大數量

    public interface changeAppChannelListener
    {
        void changeOrder(int oldPosition, int newPosition);
    }

    public AppChannelFeature(Context context)
    {
        mContext = context;
        mAppChannelDB = new SQLite(CHANNEL_TABLE, mAppChannelColumn);
        mAppChannelList = getAppChanneleData();
    }

    /**
     * Drops stored packages that are no longer installed and reloads after each removal, so the
     * list always matches the table.
     */
    public ArrayList<String> getAppChannelList()
    {
        // update app channel list
        mAppChannelList = getAppChanneleData();

        // 檢查是否在資料庫的App是否併存在系統中
        for (int i = 0; i < mAppChannelList.size(); i++)
        {
            if (FileHelper.isAppInstalled(mContext, mAppChannelList.get(i)) == false)
            {
                removeAppChannelData(mAppChannelList.get(i));
                mAppChannelList = getAppChanneleData();
                i--;
            }

        }

        return mAppChannelList;
    }

    // change App channel order
    public void changeAppChannelOrder(int fromPos, int toPos)
    {
        // Removal is by value, which is sound only because addAppChannel keeps package names
        // unique.
        String appName = mAppChannelList.get(fromPos);

        mAppChannelList.remove(appName);
        mAppChannelList.add(toPos, appName);
        // The table is wiped and rewritten with ids 0..n-1 in the new order; if the database
        // cannot be opened, the in-memory order changes but the stored order does not.
        if (deleteAppChannelTable())
        {
            for (int i = 0; i < mAppChannelList.size(); i++)
            {
                // 重新建立資料表
                saveAppChannelData(mAppChannelList.get(i), i);
            }
            // 呼叫Appchannel重新freshview
            ((BaseCandidateViewContainer) IMEController.getCandidateViewContainer()).refreshAppchannelList();
        }
    }

    // add App channel
    public void addAppChannel()
    {
        if (mAppChannelList.size() != MAX_APP_CHANNEL)
        {
            // The app that owns the current text field becomes the new shortcut.
            String packageName = IMEServiceInfo.getService().getCurrentInputEditorInfo().packageName;
            // 檢查是否已存在App
            for (String appName : mAppChannelList)
            {
                if (appName.equals(packageName))
                {
                    // 提醒已重複新增App
                    IMEController.showToast(mContext, mContext.getString(R.string.iqqi_feature_appchannel_add_duplicate_toast), Toast.LENGTH_LONG);
                    return;
                }
            }
            // 判斷添加的App是否有啟動Intent
            PackageManager pm = mContext.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            // Packages with no launch intent are refused because switchAppChannel depends on one.
            if (intent == null)
            {
                IMEController.showToast(mContext, mContext.getString(R.string.iqqi_feature_appchannel_add_fail_toast), Toast.LENGTH_LONG);
                return;
            }
            mAppChannelList.add(packageName);
            // Saved with id equal to the new size, one past the 0-based ids that reorder and
            // remove write; reads come back in table order, so the list order still holds.
            saveAppChannelData(packageName, mAppChannelList.size());

            // refresh app channel view
            ((BaseCandidateViewContainer) IMEController.getCandidateViewContainer()).refreshAppchannelList();
            // 提醒加入App成功
            IMEController.showToast(mContext,
                                    mContext.getString(R.string.iqqi_feature_appchannel_add_success_toast) + "\"" + FileHelper.getAppName(mContext, packageName)
                                            + "\"" + mContext.getString(R.string.iqqi_feature_appchannel_shortcut),
                                    Toast.LENGTH_LONG);

            if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS && IMECommonOperator.getGoogleAnalyticsFramework() != null)
            {
                IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext,
                                                                                    mContext.getPackageName() + ".AppChannel",
                                                                                    "新增",
                                                                                    FileHelper.getAppName(mContext, packageName));
            }
        }
        else
        {
            // 提醒無法新增App
            IMEController.showToast(mContext, mContext.getString(R.string.iqqi_feature_appchannel_isfull_toast), Toast.LENGTH_LONG);
        }
    }

    // switch App
    public void switchAppChannel(int pos)
    {
        Intent it = new Intent();

        PackageManager pm = mContext.getPackageManager();

        // If the app lost its launch intent after it was added, this intent is null.
        Intent intent = pm.getLaunchIntentForPackage(mAppChannelList.get(pos));
        if (intent == null)
        {
            return;
        }
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        mContext.startActivity(intent);

        if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS && IMECommonOperator.getGoogleAnalyticsFramework() != null)
        {
            IMECommonOperator.getGoogleAnalyticsFramework()
                    .sendGoogleAnalytics(mContext, mContext.getPackageName() + ".AppChannel", "切換App", FileHelper.getAppName(mContext, mAppChannelList.get(pos)));
        }
    }

    // save AppChannel data
    public void saveAppChannelData(String packageNmae, int pos)
    {
        if (mAppChannelDB.openOrCreateDatabase(SQLite.getExternalStorageDatabasePath(mContext), null))
        {
            mAppChannelDB.openOrCreateTable();
            // The query looks up the id column; when it returns
            // nothing, a new row is inserted, otherwise the existing row at this position is
            // updated.
            String dataCondition[] = new String[] { CHANNEL_TABLE_ID };
            String whereCondition[] = new String[] { CHANNEL_TABLE_ID };
            String whereValue[] = new String[] { String.valueOf(pos) };
            Cursor c = mAppChannelDB.queryData(dataCondition, whereCondition, whereValue);
            if (c == null || c.getCount() == 0)
            {
                String mAppChnnelValue[] = new String[] { String.valueOf(pos), packageNmae };
                mAppChannelDB.insertData(mAppChannelColumn, mAppChnnelValue);
            }
            else
            {
                mAppChannelDB.updateData(CHANNEL_TABLE_NAME, packageNmae, CHANNEL_TABLE_ID, String.valueOf(pos));
            }
            if (c != null)
            {
                c.close();
            }
        }
        // Closed even when opening failed.
        mAppChannelDB.closeDB();
    }

    // get AppChanneleData from DB
    private ArrayList<String> getAppChanneleData()
    {
        ArrayList<String> app_list = new ArrayList<String>();
        if (mAppChannelDB.openOrCreateDatabase(SQLite.getExternalStorageDatabasePath(mContext), null))
        {
            // Column 1 holds the package name; the order of the list follows the row order the
            // query returns. Read errors are swallowed, which leaves a partial or empty list.
            Cursor c = mAppChannelDB.queryData(mAppChannelColumn);
            try
            {
                if (c.moveToFirst())
                {
                    do
                    {
                        app_list.add(c.getString(1));

                    } while (c.moveToNext());
                }
            }
            catch (Exception e)
            {

            }
            if (c != null)
            {
                c.close();
            }

        }
        mAppChannelDB.closeDB();
        return app_list;
    }

    // ask for confirmation, then remove the App channel
    public void removeAppChannel(int pos)
    {
        // The package is taken when the dialog opens, so the right entry is removed even if
        // positions change before confirmation.
        final String packageName = mAppChannelList.get(pos);
        String appName = FileHelper.getAppName(mContext, packageName);
        DialogController.ConfirmParam param = new DialogController.ConfirmParam();
        param.title = mContext.getString(R.string.iqqi_general_delete) + "\"" + appName + "\"" + mContext.getString(R.string.iqqi_feature_appchannel_shortcut);
        param.positiveClick = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                removeAppChannelData(packageName);
                IMECommonOperator.closeResourceDialog();
            }
        };
        param.positiveText = mContext.getString(R.string.iqqi_general_yes);
        DialogController.showConfirmDialog(mContext, param);
    }

    /**
     * The list is rebuilt from the table with ids renumbered from 0, keeping positions contiguous
     * after a removal.
     */
    private void removeAppChannelData(String packageName)
    {
        if (deleteAppChannelTable())
        {
            mAppChannelList.remove(packageName);
            for (int i = 0; i < mAppChannelList.size(); i++)
            {
                // 重新建立資料表
                saveAppChannelData(mAppChannelList.get(i), i);
            }

            ((BaseCandidateViewContainer) IMEController.getCandidateViewContainer()).refreshAppchannelList();
        }
    }

    // 刪除舊有AppChannel Table
    private boolean deleteAppChannelTable()
    {
        boolean isDelete = false;

        if (mAppChannelDB.openOrCreateDatabase(SQLite.getExternalStorageDatabasePath(mContext), null))
        {
            mAppChannelDB.openOrCreateTable();
            // Opening the table first ensures there is something to delete, so the method reports
            // success whenever the database opens.
            mAppChannelDB.deleteTable();

            isDelete = true;
        }

        return isDelete;
    }

}
