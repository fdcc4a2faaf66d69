/*
 * Runs a long-lived background service that, while alive, listens for battery broadcasts and tells
 * other apps with an activate broadcast on start and a deactivate broadcast on destroy. Callers
 * use the static start method, which launches the service once per process until onDestroy clears
 * the started flag. Below API 18 the service goes to the foreground with a blank notification.
 * From 18 up to 24 it restarts the nested subService, which puts both services in the foreground
 * under one shared id and then takes the core service out again. From 25 on it does neither, and
 * the static sCore is how subService reaches the running core.
 */
package com.obtetix.lib.cw.services.keeplive;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.obtetix.lib.cw.receiver.CWBatteryStatusReceiver;
import com.obtetix.lib.cw.utils.CWSharedPreferencesUtils;

/**
 * 守护服务
 */
public class CWGuardService extends Service {
    private static String TAG = "GuardService";
    private static String KEY_INNER = "key_inner";
    /**
     * Shared by the core service and subService so that both foreground calls post under the same
     * notification id.
     */
    static final int NOTIFICATION_ID = 99999;

    /**
     * Set in onCreate and cleared in onDestroy; subService reads it to act on the live core
     * instance and does nothing while it is null.
     */
    private static Service sCore = null;

    /**
     * Guard for start(); it is set only after startService returns without throwing, and onDestroy
     * resets it so a later start() can launch the service again.
     */
    private static boolean mStarted = false;

    private CWBatteryStatusReceiver mBatteryStatusReceiver;

    public CWGuardService() {
    }

    public static void sendThemePackageActivateBroadcast(Context context){
        // Each preference defaults to true when unset, so with nothing stored the broadcast goes
        // out; it is skipped only when auto clean is off and at least one of the two battery flags
        // is off.
        if ((CWSharedPreferencesUtils.getBoolean(context, "pref_key_battry", true) && CWSharedPreferencesUtils.getBoolean(context, "pref_key_battry_lock", true)) || (CWSharedPreferencesUtils.getBoolean(context, "pref_key_battery_auto_clean", true))) {
            Intent intent = new Intent();
            intent.setAction("intent.action.kika.theme.activate");
            intent.putExtra("extra_name", context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * Unlike the activate broadcast, this one is sent without checking any preference.
     */
    public static void sendThemePackageDeActivateBroadcase(Context context) {
        Intent intent = new Intent();
        intent.setAction("intent.action.kika.theme.deactivate");
        intent.putExtra("extra_name", context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void start(Context context, boolean sendActiveBraodcast) {
        if(sendActiveBraodcast) {
            sendThemePackageActivateBroadcast(context);
        }

        try {
            if (!mStarted) {
                Intent service = new Intent(context, CWGuardService.class);
                service.putExtra(KEY_INNER, true);
                context.startService(service);
                mStarted = true;
            }
        } catch (Throwable e) {
            // A failed startService is logged and swallowed, leaving mStarted false so the next
            // call tries again.
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public static boolean hasStarted() {
        return mStarted;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the version branches so that subService, started just below, finds this
        // instance when its onStartCommand runs.
        sCore = this;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(NOTIFICATION_ID, new Notification());
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            // Stopping first tears down any earlier subService instance before it is started again
            // for this core.
            stopSubService();
            startSubService();
        } else {
            // do nothing
        }
        registerBatteryRecevier();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns the platform's default restart mode, unlike subService, which returns
        // START_NOT_STICKY.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Undoes whichever foreground step onCreate took for the same API range.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            stopForeground(true);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            stopSubService();
        } else {
            // do nothing
        }

        sCore = null;
        // Cleared here so that start() can launch the service again after it stops.
        mStarted = false;
        unregisterBatteryRecevier();

        sendThemePackageDeActivateBroadcase(getApplicationContext());
        super.onDestroy();
    }

    private void registerBatteryRecevier() {
        // The receiver object is reused if one exists; ACTION_BATTERY_CHANGED can only be received
        // through a runtime registration like this, not from the manifest.
        if (mBatteryStatusReceiver == null) {
            mBatteryStatusReceiver = new CWBatteryStatusReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        registerReceiver(mBatteryStatusReceiver, filter);
    }

    private void unregisterBatteryRecevier() {
        // Unregistering a receiver that is not registered throws, so errors are ignored; nulling
        // the field makes a second call a no-op.
        try {
            if (mBatteryStatusReceiver != null) {
                unregisterReceiver(mBatteryStatusReceiver);
                mBatteryStatusReceiver = null;
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private void startSubService() {
        try {
            startService(new Intent(getApplicationContext(), subService.class));
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private void stopSubService() {
        try {
            stopService(new Intent(getApplicationContext(), subService.class));
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Helper service whose only work, on each start, is to put the core service and itself in the
     * foreground under NOTIFICATION_ID and then take the core out of the foreground again.
     */
    public static class subService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            Log.i(TAG, "subService onCreate");
        }

        @Override
        public void onDestroy() {
            Log.i(TAG, "subService onDestroy");
            try {
                stopForeground(true);
            } catch (Exception ite) {
                // ignore
            }
            super.onDestroy();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Read once into a local so the null check and the calls below use the same reference.
            Service service = sCore;
            if (intent != null && service != null) {
                Log.i(TAG, "onStartCommand");

                try {
                    // The order matters: the core posts under the id first, subService then claims
                    // the same id, and last the core leaves the foreground with removal of its
                    // notification requested.
                    service.startForeground(NOTIFICATION_ID, new Notification());
                    startForeground(NOTIFICATION_ID, new Notification());
                    service.stopForeground(true);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
            // START_NOT_STICKY keeps the system from recreating subService on its own after a
            // kill; it runs again only when the core restarts it.
            return Service.START_NOT_STICKY;
        }
    }
}
