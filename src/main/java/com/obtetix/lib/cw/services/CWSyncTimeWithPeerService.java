/*
 * Lets packages whose names start with either of two prefixes push single values to one another
 * through bound services. A sender calls syncLongWithPeer or syncStringWithPeer. That method
 * checks the peer's package, binds to this service class inside the peer through a package
 * context, sends one Message keyed by its what code, and unbinds in the same callback. On the
 * receiving side, onBind hands out a Messenger wrapping CWSyncTimeWithPeerServiceIncomingHandler,
 * so each delivered message ends up in that handler. Failures at any step end the attempt quietly,
 * and no error reaches the caller.
 */
package com.obtetix.lib.cw.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public class CWSyncTimeWithPeerService extends Service {

    public static final long SYNC_DELAY_MS = 3000;

    private static final String THEME_PKG_PREFIX = "com.ikeyboard.theme";
    private static final String EMOJI_PKG_PREFIX = "com.ikeyboard.emoji";

    private Messenger mMessenger;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built in onCreate because onBind returns this Messenger's binder. The handler is given
        // the application context rather than the service.
        mMessenger = new Messenger(new CWSyncTimeWithPeerServiceIncomingHandler(getApplicationContext()));
    }

    /**
     * Only a prefix match counts: a name equal to THEME_PKG_PREFIX followed by ".blue" passes,
     * while a name that merely contains a prefix later on fails. Null and empty names return
     * false.
     */
    public static boolean isValidPkgToSync(@Nullable final String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        if (pkgName.startsWith(THEME_PKG_PREFIX) || pkgName.startsWith(EMOJI_PKG_PREFIX)) {
            return true;
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true asks the system to call onRebind, rather than onBind, when clients bind
        // again later.
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed after a start. The
        // intent and start id are not used.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static void syncLongWithPeer(@NonNull final Context context, @NonNull final String peerPackageName,
                                        final int msgWhat, final long keyValue) {
        // Sending to its own package is skipped, and so is any peer outside the two prefixes.
        if (TextUtils.isEmpty(peerPackageName) || peerPackageName.equals(context.getPackageName())) {
            return;
        }

        if (!isValidPkgToSync(peerPackageName)) {
            return;
        }

        // Null when the peer's package context cannot be created, for example when the peer is not
        // installed; the attempt then ends here.
        Context peerContext = getPkgContext(context, peerPackageName);
        final Context appContext = context.getApplicationContext();
        if (peerContext == null || appContext == null) {
            return;
        }

        // The intent names this class but takes its package from the peer's context, so it targets
        // the copy of this service inside the peer.
        Intent intentToLaunch = new Intent(peerContext,CWSyncTimeWithPeerService.class);

        // Binds to the peer's service, sends a single message and unbinds again
        ServiceConnection serviceConnectionBackup = new ServiceConnection() {
            private Messenger mService = null;
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                try {
                    mService = new Messenger(service);
                    Bundle bundle = new Bundle();
                    // The key is the what code as a decimal string, for example 5 becomes "5". The
                    // receiving handler reads the bundle by the same rule.
                    String key = Integer.toString(msgWhat);

                    bundle.putLong(key, keyValue);
                    // No target handler and both int arguments are zero; the bundle travels in
                    // obj.
                    mService.send(Message.obtain(null,msgWhat, 0, 0, bundle));

                } catch (Exception e) {
                } finally {
                    if (appContext != null) {
                        // Unbinding right after the send keeps the connection open for exactly one
                        // message. Because this is in finally, it still runs if send throws.
                        appContext.unbindService(this);
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                mService = null;
            }
        };

        try {
            // When bindService returns false, unbindService releases the connection object that
            // was registered anyway. Any exception from either call ends the attempt silently.
            if (!appContext.bindService(intentToLaunch,serviceConnectionBackup,Context.BIND_AUTO_CREATE)) {
                appContext.unbindService(serviceConnectionBackup);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same flow as syncLongWithPeer, except that the value goes into the bundle as a String under
     * the what-code key.
     */
    public static void syncStringWithPeer(@NonNull final Context context, @NonNull final String peerPackageName,
                                          final int msgWhat, @NonNull String value) {
        if (TextUtils.isEmpty(peerPackageName) || peerPackageName.equals(context.getPackageName())) {
            return;
        }

        if (!isValidPkgToSync(peerPackageName)) {
            return;
        }

        Context peerContext = getPkgContext(context, peerPackageName);
        final Context appContext = context.getApplicationContext();
        if (peerContext == null || appContext == null) {
            return;
        }

        Intent intentToLaunch = new Intent(peerContext,CWSyncTimeWithPeerService.class);

        ServiceConnection serviceConnectionBackup = new ServiceConnection() {
            private Messenger mService = null;
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                try {
                    mService = new Messenger(service);
                    Bundle bundle = new Bundle();
                    String key = Integer.toString(msgWhat);

                    bundle.putString(key, value);
                    mService.send(Message.obtain(null,msgWhat, 0, 0, bundle));

                } catch (Exception e) {
                } finally {
                    if (appContext != null) {
                        appContext.unbindService(this);
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                mService = null;
            }
        };

        try {
            if (!appContext.bindService(intentToLaunch,serviceConnectionBackup,Context.BIND_AUTO_CREATE)) {
                appContext.unbindService(serviceConnectionBackup);
            }
        } catch (Exception e) {
        }
    }

    @Nullable
    private static Context getPkgContext(@NonNull final Context context, @NonNull String packageName) {
        Context packageContext = null;
        try {
            packageContext = context.createPackageContext(packageName,Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception e) {
        }
        return packageContext;
    }
}
