package com.obtetix.lib.cw;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.ads.MobileAds;
import com.obtetix.lib.cw.manager.CWGuideWindowManager;
import com.obtetix.lib.cw.services.keeplive.CWGuardService;

public class CWApp {

	private static boolean mAdMobHasInited = false;
	private static final Object INSTANCE_LOCK = new Object();
	private static final Object CONTEXT_LOCK = new Object();
	private static CWApp sInstance = null;

	private static Context mAppContext;
	private static final Object USER_PRESENT_LOCK = new Object();
	private static HandlerThread mHandlerThread;
	private static Handler mWorkerHandler;
	
	/**
	 * Each resumed activity restarts the guard service, so it keeps running while the app is in
	 * use.
	 */
	private Application.ActivityLifecycleCallbacks mLifecycleCallback
			= new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

		@Override
		public void onActivityStarted(Activity activity) {}

		@Override
		public void onActivityResumed(Activity activity) {
			CWGuardService.start(activity, true);
		}

		@Override
		public void onActivityPaused(Activity activity) {}

		@Override
		public void onActivityStopped(Activity activity) {}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

		@Override
		public void onActivityDestroyed(Activity activity) {}
	};

	/**
	 * The first context passed is kept for the process lifetime; later calls never replace it, so
	 * pass an application context.
	 */
	public static void init(Context context) {
		synchronized (INSTANCE_LOCK) {
			if (sInstance == null) {
				sInstance = new CWApp();
			}
		}

		synchronized (CONTEXT_LOCK) {
			if (mAppContext == null) {
				mAppContext = context;
			}
		}

		// Runs outside the locks and is not synchronized, so concurrent first calls may initialize
		// the ad library twice.
		initAdMobAd(context);
		CWGuardService.start(context, true);
	}

	public static void initApp(Application app) {
		init(app.getApplicationContext());
		// init always sets sInstance first, so it is non-null here.
		app.registerActivityLifecycleCallbacks(sInstance.mLifecycleCallback);
	}

	@Nullable
	public static CWApp getInstance() {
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
	 * A throw leaves the flag false, so the next init call tries again.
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

	/**
	 * getContext may be null if init was never called.
	 */
	public void notifyUserPresent() {
		mUserPresentListener.onUserPresent();
	}

	@NonNull
	final UserPresentListener mUserPresentListener = new UserPresentListener(){
		@Override
		public void onUserPresent() {
			// 7: log window type for the user-present event
			CWGuideWindowManager.getInstance()
					.createLogWindow(getContext(), 7);
		}

	};

	public interface UserPresentListener {
		void onUserPresent();
	}

	/**
	 * Lazily starts a single shared worker thread that is never quit; synchronized so only one is
	 * created.
	 */
	public static synchronized Handler getWorkerHandler() {
		if (mHandlerThread == null) {
			mHandlerThread = new HandlerThread("Worker");
			mHandlerThread.start();
			mWorkerHandler = new Handler(mHandlerThread.getLooper());
		}

		return mWorkerHandler;
	}
}
