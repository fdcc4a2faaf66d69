/*
 * Wires up the cloud-function screen: sign-out, restore, backup and logout controls. Restore and
 * backup read the guid and key from the DBService_User_Data preferences, and restore also reads
 * the password. They then build an IQCloudRestore or IQCloudBackup with the current handler and a
 * modal progress dialog, and start it on a new thread. Results come back only through the handler
 * passed to setHandler. Sign-out and logout go to listeners from IQCloudMainActivity. The handler
 * and listeners are read at click or call time, so their setters must run before the user can
 * press anything. init also polls until the buttons are laid out and then scales the restore and
 * backup icons to fit.
 */
package com.dalviria.iqqijni.IQCloud;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;

public class IQQICloudFuctionController {
    
    private final String PREF_NAME = "DBService_User_Data";
    private Button mSignOut;
    private Button mRestore;
    private Button mBackup;
    private Button mLogout;
    private Handler mHandler;
    private IQCloudUserDicInfoRetrieve mIQCloudUserDicInfoRetrieve;
    private Context mContext;
    /**
     * Re-posts itself every 10 ms until both the restore and backup buttons report a nonzero
     * measured height.
     */
    Runnable runnable = null;
    private IQCloudMainActivity.CancerListener mCancerListener;
    private IQCloudMainActivity.ChangeUserListener mChangeUserListener;
    
    public IQQICloudFuctionController(Context context, View layout) {
        mContext = context;
        mSignOut = (Button) layout
                .findViewById(R.id.service_iqcloud_button_signuot);
        mRestore = (Button) layout
                .findViewById(R.id.service_iqcloud_button_restore);
        mBackup = (Button) layout.findViewById(R.id.service_iqcloud_button_backup);
        mLogout = (Button) layout
                .findViewById(R.id.service_iqcloud_function_textview_logout);
        init();
    }
    
    /**
     * Calls the change-user listener without a null check, so setChangeUserListener must be called
     * before the link is tapped.
     */
    private View.OnClickListener mLogoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mChangeUserListener.change();
        }
    };

    private void init() {

        mSignOut.setVisibility(View.VISIBLE);
        mLogout.setVisibility(View.VISIBLE);
        mSignOut.setClickable(true);
        mRestore.setClickable(true);
        mBackup.setClickable(true);
        mLogout.setOnClickListener(mLogoutOnClickListener);
        mSignOut.setOnClickListener(mOnClickListener);
        mRestore.setOnClickListener(mOnClickListener);
        mBackup.setOnClickListener(mOnClickListener);
        
        // Wait until the buttons are measured, then scale the icons to fit them
        Handler handler = new Handler();
        runnable = new Runnable() {

            @Override
            public void run() {
                if (mRestore.getMeasuredHeight() != 0
                        && mBackup.getMeasuredHeight() != 0) {
                    
                    BitmapDrawable bm_download = resizeIcon(R.drawable.iqqi_btn_iqcloud_download,
                            mRestore.getMeasuredHeight(), mRestore.getMeasuredWidth());
                    BitmapDrawable bm_upload = resizeIcon(R.drawable.iqqi_btn_iqcloud_upload,
                            mRestore.getMeasuredHeight(), mRestore.getMeasuredWidth());
                    
                    // The icons must fit within 80% of the restore button's height and width. The
                    // restore button's size is used for both icons.
                    int icon_height = (int) (mRestore.getMeasuredHeight() * 0.8);
                    int icon_width = (int) (mRestore.getMeasuredWidth() * 0.8);

                    double para = 1;
                    
                    // resizeIcon requests a square of min(h,w)*1.8 pixels. Each pass lowers para
                    // by 0.1 and resizes both icons again. For a 100x200 button the first request
                    // is 180 square against an 80x160 limit, and later passes ask for 162, 144 and
                    // so on until the icon fits.
                    while ( bm_download.getIntrinsicHeight() > icon_height || bm_download.getIntrinsicWidth() > icon_width ) {
                            para = para - 0.1;
                            bm_download = resizeIcon(R.drawable.iqqi_btn_iqcloud_download,
                                    (int)(mRestore.getMeasuredHeight() * para), (int)(mRestore.getMeasuredWidth() * para));
                            bm_upload = resizeIcon(R.drawable.iqqi_btn_iqcloud_upload,
                                    (int)(mRestore.getMeasuredHeight() * para), (int)(mRestore.getMeasuredWidth() * para));
                    }
                    
                    mRestore.setCompoundDrawablesWithIntrinsicBounds(null, bm_download, null, null);
                    mBackup.setCompoundDrawablesWithIntrinsicBounds(null, bm_upload, null, null);
                } else {
                    handler.postDelayed(this, 10);
                }
            }
        };
        
        handler.postDelayed(runnable, 0);  
    }
    
    private BitmapDrawable resizeIcon(int resource, int height, int width) {
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(),
                resource);
        int oldwidth = bmp.getWidth();
        int oldheight = bmp.getHeight();
        // Both axes are scaled to the same target, so the result is a square whatever the source
        // aspect ratio. For example, a 90x60 source with h=50 and w=100 scales to 90x90.
        float scaleWidth = (float) (Math.min(height, width) * 1.8) / oldwidth;
        float scaleHeight = (float) (Math.min(height, width) * 1.8) / oldheight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, oldwidth,
                oldheight, matrix, true);
        
        return new BitmapDrawable(resizedBitmap);
    }
    
    /**
     * Each call creates a new retriever that uses the handler set at this moment. Its result
     * arrives later through that handler, not as a return value.
     */
    public void initIQCloudUserDicInfo(String guid, IQQIConfig.ProductName pn,
            IQCloudWebService.UserDictCommandType cmdType) {
        mIQCloudUserDicInfoRetrieve = new IQCloudUserDicInfoRetrieve();
        mIQCloudUserDicInfoRetrieve.setGuid(guid);
        mIQCloudUserDicInfoRetrieve.setProductName(pn);
        mIQCloudUserDicInfoRetrieve.setCmdType(cmdType);
        mIQCloudUserDicInfoRetrieve.setHandler(mHandler);
        new Thread(mIQCloudUserDicInfoRetrieve).start();
    }
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            
            // The cancel listener is called without a null check. After it returns, both sign-out
            // controls are hidden.
            if (v == mSignOut) {
                mCancerListener.cancel();
                mSignOut.setVisibility(View.GONE);
                mLogout.setVisibility(View.GONE);
            } else if (v == mRestore) {
                SharedPreferences settings = mContext.getSharedPreferences(PREF_NAME,
                        Context.MODE_PRIVATE);
                IQCloudRestore cloudRestore = new IQCloudRestore(mContext);
                
                cloudRestore.setHandler(mHandler);
                // Missing preferences yield empty strings, which are passed on unchanged.
                String guid = settings.getString("User_Guid", "");
                cloudRestore.setGuid(guid);
                cloudRestore.setProductName(IQQIConfig.Functions.PRODUCT_TYPE_NAME);
                String password = settings.getString("User_Password", "");
                cloudRestore.setEncryptPassword(password);
                String key = settings.getString("User_Key", "");
                cloudRestore.setEncryptKey(key);
                
                // The indeterminate dialog is shown before the worker starts. The worker dismisses
                // it at the end of its run.
                cloudRestore.setProgressDialog(ProgressDialog.show(mContext,
                        "",
                        mContext.getString(R.string.iqqi_setting_iqcloud_login_please_wait),
                        true));
                new Thread(cloudRestore).start();
            } else if (v == mBackup) {
                SharedPreferences settings = mContext.getSharedPreferences(PREF_NAME,
                        Context.MODE_PRIVATE);
                IQCloudBackup cloudBackup = new IQCloudBackup(mContext);
                
                cloudBackup.setHandler(mHandler);
                String guid = settings.getString("User_Guid", "");
                cloudBackup.setGuid(guid);
                cloudBackup.setProductName(IQQIConfig.Functions.PRODUCT_TYPE_NAME);
                String key = settings.getString("User_Key", "");
                cloudBackup.setEncryptKey(key);
                
                cloudBackup.setProgressDialog(ProgressDialog.show(mContext,
                        "",
                        mContext.getString(R.string.iqqi_setting_iqcloud_login_please_wait),
                        true));
                new Thread(cloudBackup).start();
            }
            
        }
    };
    
    public void setHandler(Handler h) {
        this.mHandler = h;
    }
    
    public void setCancerListener(IQCloudMainActivity.CancerListener cancerListener) {
        this.mCancerListener = cancerListener;
    }
    
    public void setChangeUserListener(IQCloudMainActivity.ChangeUserListener changeUserListener) {
        this.mChangeUserListener = changeUserListener;
    }

    /**
     * Hides the sign-out and logout controls, as the sign-out click does, but without calling any
     * listener.
     */
    public void exit() {
        mSignOut.setVisibility(View.GONE);
        mLogout.setVisibility(View.GONE);
    }
}
