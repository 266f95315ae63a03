/*
 * Relays optimize show/hide events from a process-wide singleton to listeners held through weak
 * references, so registering does not keep a listener alive. Adding, removing and dispatching all
 * synchronize on one static lock. Adding and removing first purge references whose targets have
 * been collected. The activity events are package-private, while the ad events are public.
 */
package com.bralerix.plugin.cleaner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OptimizeBroadcaster {

    private static OptimizeBroadcaster instance;
    private static final Object lock = new Object();
    private final List<WeakReference<OptimizeListener>> listeners = new ArrayList<>();

    /**
     * Adds a new listener for optimize events, unless it is already registered.
     *
     * @param listener The listener to start receiving optimize events.
     */
    public void addListener(OptimizeListener listener) {
        // Purging first keeps the list from filling up with cleared references as listeners come
        // and go.
        purgeDeadListeners();
        synchronized (lock) {
            boolean found = false;
            for (WeakReference<OptimizeListener> listenerRef : listeners) {
                if (listenerRef == null || listenerRef.get() == null) {
                    continue;
                }
                OptimizeListener aListener = listenerRef.get();
                // Duplicates are judged by the listener's equals. A null listener never matches,
                // so it is wrapped and added, but its reference reads null and the next purge
                // drops it.
                if (aListener.equals(listener)) {
                    found = true;
                    break;
                }

            }
            if (!found) {
                listeners.add(new WeakReference<>(listener));
            }
        }
    }

    private void purgeDeadListeners() {
        synchronized (lock) {
            List<WeakReference<OptimizeListener>> toBeRemoved = new ArrayList<>();
            for (WeakReference<OptimizeListener> listenerRef : listeners) {
                if (listenerRef == null) {
                    continue;
                }
                if (listenerRef.get() == null) {
                    toBeRemoved.add(listenerRef);
                }
            }

            if (toBeRemoved.size() > 0) {
                // Matches are collected first and removed afterwards, because removing while
                // iterating the list would throw ConcurrentModificationException.
                listeners.removeAll(toBeRemoved);
            }
        }
    }

    /**
     * Removes a listener.
     *
     * @param listener The listener to remove.
     */
    public void removeListener(final OptimizeListener listener) {
        purgeDeadListeners();

        synchronized (lock) {
            List<WeakReference<OptimizeListener>> toBeRemoved = new ArrayList<>();
            for (WeakReference<OptimizeListener> listenerRef : listeners) {
                if (listenerRef == null || listenerRef.get() == null) {
                    continue;
                }
                OptimizeListener aListener = listenerRef.get();
                // Removes every registered entry equal to the listener, not just the first.
                if (aListener.equals(listener)) {
                    toBeRemoved.add(listenerRef);
                }
            }

            if (toBeRemoved.size() > 0) {
                listeners.removeAll(toBeRemoved);
            }
        }
    }

    /**
     * Lazy creation is guarded by the class monitor, which is separate from the lock that guards
     * the list.
     */
    public static synchronized OptimizeBroadcaster getInstance() {
        if (instance == null) {
            instance = new OptimizeBroadcaster();
        }
        return instance;
    }

    final void notifyActivityShow() {
        dispatchEvent(OptimizeEvent.OPTIMIZE_ACTIVITY_SHOW);
    }

    final void notifyActivityHide() {
        dispatchEvent(OptimizeEvent.OPTIMIZE_ACTIVITY_HIDE);
    }

    public final void notifyAdShow() {
        dispatchEvent(OptimizeEvent.OPTIMIZE_AD_SHOW);
    }

    public final void notifyAdHide() {
        dispatchEvent(OptimizeEvent.OPTIMIZE_AD_HIDE);
    }

    private void dispatchEvent(final OptimizeEvent event) {
        synchronized (lock) {
            // A copy is walked, so a listener may add or remove listeners during dispatch.
            for (WeakReference<OptimizeListener> listenerRef : new ArrayList<>(listeners)) {
                if (listenerRef == null || listenerRef.get() == null) {
                    continue;
                }
                OptimizeListener aListener = listenerRef.get();
                // Callbacks run while the lock is held, so other threads calling add or remove
                // wait until every listener returns. A listener removed mid-dispatch still gets
                // this event from the copy.
                aListener.onOptimizeEvent(event);
            }
        }
    }

    public enum OptimizeEvent {
        OPTIMIZE_ACTIVITY_SHOW, OPTIMIZE_ACTIVITY_HIDE, OPTIMIZE_AD_SHOW,
        OPTIMIZE_AD_HIDE,
        NONE
    }

    public interface OptimizeListener {
        void onOptimizeEvent(OptimizeEvent event);
    }
}
