package com.obtetix.lib.cw.manager;

import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Battery optimize window manager
 *
 * <p>
 * Use to notify optimize window or ad view visibility
 * </p>
 */
public class CWBatteryOptimizeManager {
    public enum Status {
        // Battery optimize activity show
        OPTIMIZE_ACTIVITY_SHOW,
        // Battery optimize activity invisible
        OPTIMIZE_ACTIVITY_HIDE,
        // Ad view in battery optimize activity show
        OPTIMIZE_AD_SHOW,
        // Ad view in battery optimize activity hide
        OPTIMIZE_AD_HIDE,
        // None
        NONE
    }

    private static CWBatteryOptimizeManager mInstance;

    private static final Object LISTENER_LOCK = new Object();
    /**
     * Entries are held weakly, so a listener that is only referenced here can be collected; dead
     * entries are pruned on every register and unregister call.
     */
    private final List<WeakReference<StatusListener>> mListeners = new ArrayList<>();

    /**
     * Adding the same listener twice keeps a single entry, since existing live entries are
     * compared with equals() first.
     */
    public void registerListener(StatusListener listenerToAdd) {
        // Pruning happens under its own lock acquisition before the check below, so another thread
        // may modify the list between the two steps.
        remoteNullListeners();

        synchronized (LISTENER_LOCK) {
            boolean existListenerFound = false;
            for (WeakReference<StatusListener> listener : mListeners) {
                if (listener != null && listener.get() != null && listener.get().equals(listenerToAdd)) {
                    // Already added
                    existListenerFound = true;
                    break; // break for
                }
            }
            if (!existListenerFound) {
                mListeners.add(new WeakReference<>(listenerToAdd));
            }
        }// end synchronized
    }

    /**
     * Removes entries whose referent has been collected; the removals are collected first because
     * removing inside the for-each would throw ConcurrentModificationException.
     */
    private void remoteNullListeners() {
        synchronized (LISTENER_LOCK) {
            List<WeakReference<StatusListener>> toBeRemove = new ArrayList<>();

            for (WeakReference<StatusListener> listener : mListeners) {
                if (listener != null && listener.get() == null) {
                    toBeRemove.add(listener);
                }
            }
            if (toBeRemove.size() > 0) {
                mListeners.removeAll(toBeRemove);
            }
        }// end sync
    }

    /**
     * Removes every live entry equal to the argument; an unknown or null listener leaves the list
     * unchanged.
     */
    public void unregisterListener(StatusListener listenerToRemove) {
        remoteNullListeners();

        synchronized (LISTENER_LOCK) {
            List<WeakReference<StatusListener>> toBeRemove = new ArrayList<>();
            for (WeakReference<StatusListener> listener : mListeners) {
                if (listener != null
                        && listener.get() != null
                        && listener.get().equals(listenerToRemove)) {
                    toBeRemove.add(listener);
                }
            }
            if (toBeRemove.size() > 0) {
                mListeners.removeAll(toBeRemove);
            }
        }
    }

    public static synchronized CWBatteryOptimizeManager getInstance() {
        if (mInstance == null) {
            mInstance = new CWBatteryOptimizeManager();
        }
        return mInstance;
    }

    public final void notifyOptimizeActivityShow() {
        notifyStatusChanged(Status.OPTIMIZE_ACTIVITY_SHOW);
    }

    public final void notifyOptimizeActivityHide() {
        notifyStatusChanged(Status.OPTIMIZE_ACTIVITY_HIDE);
    }

    public final void notifyOptimizeAdShow() {
        notifyStatusChanged(Status.OPTIMIZE_AD_SHOW);
    }

    public final void notifyOptimizeAdHide() {
        notifyStatusChanged(Status.OPTIMIZE_AD_HIDE);
    }

    /**
     * Listeners are called while LISTENER_LOCK is held, so a callback that registers or
     * unregisters on another thread blocks until delivery finishes.
     */
    private void notifyStatusChanged(@NonNull Status newStatus) {
        synchronized (LISTENER_LOCK) {
            for (WeakReference<StatusListener> listener : new ArrayList<>(mListeners)) {
                StatusListener target = listener != null ? listener.get() : null;
                if (target != null) {
                    // get() is called once, so the checked referent is the one that is called.
                    target.onStatusChanged(newStatus);
                }
            }
        }
    }

    public interface StatusListener {
        void onStatusChanged(@NonNull Status newStatus);
    }
}
