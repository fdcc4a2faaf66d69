package com.dalviria.iqqijni;

import android.support.multidex.MultiDexApplication;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.dalviria.iqqijni.feature.symbols.util.StickerAssetsFileUtils;
import com.dalviria.iqqijni.plugin.battery.ad.activity.BatteryAdSettingsActivity;
import com.obtetix.lib.cw.CWApp;
import com.obtetix.lib.cw.CWConfig;
import com.obtetix.lib.cw.utils.CWResUtils;

/**
 * Application entry point; it must be the process's application class so that multidex is set up
 * before any other class loads.
 */
public class IMEApplication extends MultiDexApplication {

    private static final String TAG = "IMEApplication";

    @Override
    public void onCreate() {
        // The superclass runs first so multidex is installed before init() touches classes that
        // may live in secondary dex files.
        super.onCreate();
        init();
    }

    private void init() {
        // Sticker asset setup runs asynchronously so that application start is not held up by file
        // work.
        StickerAssetsFileUtils.asyncFilesInit(this);
        initCleanWindow();
    }

    /**
     * Returns the advertising ID, or an empty string when Play services or the ID is unavailable;
     * the library call blocks, so this must not run on the main thread.
     */
    private String getGAID() {
        AdvertisingIdClient.Info adInfo = null;
        String GAID = "";
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
        } catch (Throwable e) {
            // Google Play services unavailable; fall back to an empty ID
        }
        if (adInfo != null) {
            try {
                GAID = adInfo.getId();
            } catch (Throwable e) {
            }
        }

        return GAID;
    }

    public final void initCleanWindow() {
        // Initialize
        CWApp.initApp(this);

        // Clean Window Resource
        CWConfig.setAppIconRes(R.drawable.iqqi_logo_desktop);
        // Ad unit IDs are looked up by resource name, so renaming these string resources breaks
        // the lookup.
        CWConfig.setCleanWindowNativeAdId(CWResUtils.getString(this, "admob_native_id_clean_window"));
        CWConfig.setCleanWindowFinishAdId(CWResUtils.getString(this, "admob_native_id_clean_window_finish"));
        CWConfig.setProductName(getString(R.string.iqqi_version_app_name));

        // AgentKey
        CWConfig.setAgentAppKey("YOUR_AGENT_APP_KEY");
        CWConfig.setAgentSecret("YOUR_AGENT_SECRET");

        // Version
        CWConfig.setVersionCode(201808293);
        //AdOption
        CWConfig.setIgnoreKeyboardState(true);
        //Firebase
        CWConfig.setIsFirebaseEnabled(true);
        // Switch  Open CleanWindow
        CWConfig.setShowCleanWindow(true);
        // Clean Window Setting UI
        CWConfig.setCustomSettingActivity(BatteryAdSettingsActivity.class);
    }

}
