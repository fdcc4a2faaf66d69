/*
 * Keeps process-wide state for the ad library. This state is one lazily created instance, the
 * first application Context it receives, a one-time Mobile Ads SDK initialization, and a lazily
 * started background worker thread. init or initApp must run before getInstance or getContext
 * return non-null. initApp also registers the instance's activity lifecycle callbacks with the
 * Application. The instance and the context each have their own lock, and the worker handler is
 * guarded by the class monitor.
 */
package com.obtetix.lib.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.ads.MobileAds;

public class MADApp {

    public interface UserPresentListener {
        void onUserPresent();
    }

    /**
     * Becomes true only after MobileAds.initialize returns without throwing, and is set back to
     * false on failure so that a later init call tries again.
     */
    private static boolean mAdMobHasInited = false;

    private final static Object INSTANCE_LOCK = new Object();
    private final static Object CONTEXT_LOCK = new Object();

    private static MADApp sInstance = null;

    private final static Object USER_PRESENT_LOCK = new Object();

    private static Context mAppContext;
    private static HandlerThread mHandlerThread;
    private static Handler mWorkerHandler;

    /**
     * Registered with the Application by initApp, so these methods run for every activity of the
     * app once initApp has been called.
     */
    private Application.ActivityLifecycleCallbacks mLifecycleCallback = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    @NonNull
    final UserPresentListener mUserPresentListener = new UserPresentListener() {
        @Override
        public void onUserPresent() {

        }
    };

    /**
     * Repeated calls keep the first instance and the first context, and later contexts are
     * ignored. The SDK initialization is attempted on every call until one succeeds.
     */
    public static void init(Context appContext) {
        synchronized (INSTANCE_LOCK) {
            if (sInstance == null) {
                sInstance = new MADApp();
            }
        }
        synchronized (CONTEXT_LOCK) {
            if (mAppContext == null) {
                mAppContext = appContext;
            }
        }

        initAdMobAd(appContext);

    }

    /**
     * init runs first so that sInstance is non-null when its callback object is read and
     * registered.
     */
    public static void initApp(Application app) {
        init(app.getApplicationContext());
        app.registerActivityLifecycleCallbacks(sInstance.mLifecycleCallback);
    }

    /**
     * Returns null until init or initApp has run.
     */
    @Nullable
    public static MADApp getInstance() {
        synchronized (INSTANCE_LOCK) {
            return sInstance;
        }
    }

    public static Context getContext() {
        synchronized (CONTEXT_LOCK) {
            return mAppContext;
        }
    }

    /**
     * Any Throwable from the SDK is swallowed and reported as false. The application context is
     * passed so the SDK never holds the caller's Activity.
     */
    private static boolean initAdMobAd(@NonNull Context context) {
        if (!mAdMobHasInited) {
            try {
                MobileAds.initialize(context.getApplicationContext());
                mAdMobHasInited = true;
            } catch (Throwable e) {
                mAdMobHasInited = false;
            }
        }
        return mAdMobHasInited;
    }


    public void notifyUserPresent() {
        mUserPresentListener.onUserPresent();
    }

    /**
     * Being static synchronized, concurrent first callers still create a single thread, named
     * "MADApp-Worker". The thread is never quit here, so the same handler is returned for the rest
     * of the process.
     */
    public synchronized static Handler getWorkerHandler() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread(MADApp.class.getSimpleName() + "-Worker");
            mHandlerThread.start();
            mWorkerHandler = new Handler(mHandlerThread.getLooper());
        }

        return mWorkerHandler;
    }
}
