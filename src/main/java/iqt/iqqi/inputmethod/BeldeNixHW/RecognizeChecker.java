package iqt.iqqi.inputmethod.BeldeNixHW;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;

/**
 * Runs a Play licensing check and ends the process when the check denies access or reports an
 * error.
 */
public class RecognizeChecker {
    private static final String TAG = "RecognizeChecker";
    private Context mContext;
    private LicenseCheckerCallback mLicenseCheckerCallback;
    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY"; //商店产品key
    private LicenseChecker mChecker;

    private static final byte[] SALT = new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 };

    public RecognizeChecker (Context context)
    {
        mContext = context;
        Init();
    }

    public void Finalize() throws Throwable {
        Log.d(TAG, "Finalize()");
        // Must run before the object is dropped so the checker releases its service connection.
        Release();
    }

    public void Init()
    {
        String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        mLicenseCheckerCallback = new MyLicenseCheckerCallback();
        // ServerManagedPolicy caches the server's answer, so later checks can be decided without
        // contacting the server.
        mChecker = new LicenseChecker(mContext, new ServerManagedPolicy(mContext, new AESObfuscator(SALT,
                mContext.getPackageName(), deviceId)), BASE64_PUBLIC_KEY);
    }
    public void Release()
    {
        //销毁资源
        mChecker.onDestroy();
    }

    public void doCheck()
    {
        //启动请求检测
        mChecker.checkAccess(mLicenseCheckerCallback);
    }


    protected Dialog CreateUnLicenseDialog(int id) {
        //User License Check Fail
        Log.d("onCreateDialog", "onCreateDialog() id = " + id);
        return new AlertDialog.Builder(mContext).setTitle("Application not licensed").setMessage(
                "This application is not licensed. Please purchase it from Android Market.").setPositiveButton("Buy app",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //啟動Google Play，若未安裝則以Http Protocol連線
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse("http://market.android.com/details?id="+mContext.getPackageName()));
                        mContext.startActivity(marketIntent);
                    }
                }).setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //離開程式
                System.exit(0);
            }
        }).create();
    }
    //實作LicenseCheckerCallback
    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
        public void allow()
        {
            //檢測通過，可繼續程式
        }

        public void dontAllow()
        {
            Log.d("dontAllow", "dontAllow()");
            // The dialog is created but never shown, and exit follows right away.
            CreateUnLicenseDialog(0);
            Log.d(TAG, "Application not licensed");
            System.exit(0);
        }

        public void applicationError(ApplicationErrorCode errorCode)
        {
            //檢測出錯，顯示Log
            String result = "Application error:" + errorCode;
            Log.d(TAG, result);
            // Any licensing error also ends the process, just as a denial does.
            System.exit(0);
        }
    }
}
