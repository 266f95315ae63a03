/*
 * Moves analytics payloads (log lines, errors, metadata bundles, events and word traces) onto a
 * background HandlerThread, where each goes to AnalyticsClient at once or waits in a pending list
 * until onReady marks the tracker ready and replays it. start() must run before any post method or
 * send(int), since it creates the handler and the pending lists; it also copies the config bundle
 * into static config fields and registers a connectivity receiver and activity lifecycle
 * callbacks. initialize() builds the one TrackerImpl and keeps the InfoProvider that onReady asks
 * for the user id. Other classes request flushes, uploads and schedule updates through send(int).
 */
package com.nordara.analytics;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.nordara.tracker.api.Tracker;
import com.nordara.tracker.api.TrackerImpl;
import com.bralerix.analytics.core.common.AnalyticsConstants;
import com.bralerix.analytics.core.common.CommonUtils;
import com.bralerix.analytics.core.config.AnalyticsTrackerConfig;
import com.bralerix.analytics.core.config.trace.WordTraceData;
import com.bralerix.analytics.core.manager.ContextHolder;
import com.bralerix.analytics.core.manager.MetaEventConfig;
import com.bralerix.analytics.core.manager.UploadPreparer;
import com.bralerix.logging.AnalyticsLogger;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AnalyticsTracker implements Tracker {

    /**
     * Message codes for the handler. The five deliver codes are private and are posted only by
     * this class's post methods; the last three are package-visible so other classes can pass them
     * to send(int).
     */
    private static final int DELIVER_LOG = 1001;
    private static final int DELIVER_ERROR = 1002;
    private static final int DELIVER_METADATA = 1003;
    private static final int DELIVER_EVENT = 1004;
    private static final int DELIVER_WORD_TRACE = 1005;
    static final int FLUSH_LOG = 1006;
    static final int UPDATE_UPLOAD_TIME = 1007;
    static final int UPLOAD_LOG = 1008;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private AnalyticsHandler handler = null;
    private Context context;
    private Bundle config;
    private BroadcastReceiver connectivityReceiver;
    /**
     * Stays false until the runnable posted by onReady runs. While it is false, every deliver
     * message is parked in its pending list and flush or upload requests only set a flag.
     */
    private boolean ready;
    /**
     * Flags rather than counters, so several flush or upload requests that arrive before readiness
     * collapse into one run after onReady.
     */
    private boolean pendingFlush;
    private boolean pendingUpload;
    /**
     * Created in start(), then filled and drained only on the handler thread, each list in arrival
     * order.
     */
    private List<String> pendingLogs;
    private List<Throwable> pendingErrors;
    private List<PendingEvent> pendingEvents;
    private List<PendingWordTrace> pendingWordTraces;
    private List<Bundle> pendingBundles;
    /**
     * Loaded from storage on the first sendBundle call and compared against
     * AnalyticsTrackerConfig.getSessionKey() to tell a new session from a repeat.
     */
    private String sessionKey;
    /**
     * When non-null, it is serialized into the next word trace payload, and sendWordTrace then
     * clears it.
     */
    private WordTraceData wordTraceData;
    /**
     * The single TrackerImpl built by initialize(); volatile so the unlocked first check there
     * sees a fully published value.
     */
    private static volatile TrackerImpl instance = null;
    private long lastFlushTime = 0;
    // The started tracker, which ActivityTracker, ConnectivityReceiver and AnalyticsClient message.
    private static volatile AnalyticsTracker started;

    /**
     * Runs on the HandlerThread looper created in start(); the pending lists and the ready flag
     * are touched only on it, here and in the work onReady() posts to it.
     */
    private static class AnalyticsHandler extends Handler {

        /**
         * Weak, so a queued message does not keep the tracker alive; once the tracker is
         * collected, messages are dropped.
         */
        private WeakReference<AnalyticsTracker> owner;

        public AnalyticsHandler(AnalyticsTracker tracker, Looper looper) {
            super(looper);
            owner = new WeakReference<AnalyticsTracker>(tracker);
        }

        @Override
        public void handleMessage(Message msg) {

            AnalyticsTracker tracker = owner.get();
            if (tracker == null) {
                return;
            }

            // Each deliver case either sends now or queues, so payloads that arrive before
            // readiness are kept, and replay preserves arrival order within each type.
            switch (msg.what) {
                case DELIVER_LOG:
                    if (tracker.ready) {
                        tracker.sendLog((String) msg.obj);
                    } else {
                        tracker.pendingLogs.add((String) msg.obj);
                    }
                    break;
                case DELIVER_ERROR:
                    if (tracker.ready) {
                        tracker.sendError((Throwable) msg.obj);
                    } else {
                        tracker.pendingErrors.add((Throwable) msg.obj);
                    }
                    break;
                case DELIVER_METADATA:
                    if (tracker.ready) {
                        tracker.sendBundle((Bundle) msg.obj);
                    } else {
                        tracker.pendingBundles.add((Bundle) msg.obj);
                    }
                    break;
                case DELIVER_EVENT:
                    if (tracker.ready) {
                        tracker.sendEvent((PendingEvent) msg.obj);
                    } else {
                        tracker.pendingEvents.add((PendingEvent) msg.obj);
                    }
                    break;
                case DELIVER_WORD_TRACE:
                    if (tracker.ready) {
                        tracker.sendWordTrace((PendingWordTrace) msg.obj);
                    } else {
                        tracker.pendingWordTraces.add((PendingWordTrace) msg.obj);
                    }
                    break;
                case FLUSH_LOG:
                    if (tracker.ready) {
                        tracker.flushIfDue();
                    } else {
                        tracker.pendingFlush = true;
                    }
                    break;
                // Runs whether or not the tracker is ready, because it only schedules a later
                // refreshSchedule call.
                case UPDATE_UPLOAD_TIME:
                    tracker.scheduleUpload();
                    break;
                case UPLOAD_LOG:
                    if (tracker.ready) {
                        tracker.upload();
                    } else {
                        tracker.pendingUpload = true;
                    }
                default:
                    break;
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void start(Context context, Bundle config) {

        // Setup dependencies
        this.context = context;
        // Reset so that a tracker restarted with start() begins not ready again and forgets
        // earlier flush or upload requests; the pending lists are also recreated below, dropping
        // anything still queued.
        ready = false;
        pendingFlush = false;
        pendingUpload = false;
        this.config = config;
        // All message handling and delayed work run on this one thread's looper, which serializes
        // access to the pending lists and flags.
        HandlerThread thread = new HandlerThread("Analytics");
        thread.start();
        handler = new AnalyticsHandler(this, thread.getLooper());
        // Published before the config fields are set, so send(int) can reach this handler from
        // this point on.
        started = this;

        // Missing boolean keys default to false and missing string keys yield null. All of these
        // statics are assigned before AnalyticsTrackerConfig.setup(context) runs.
        AnalyticsConstants.isPreInstalled = this.config.getBoolean("pre_install", false);
        AnalyticsTrackerConfig.FULL_VERSION = this.config.getBoolean("full_version", false);
        AnalyticsTrackerConfig.APP_KEY = this.config.getString("app_key");
        AnalyticsTrackerConfig.APP_SECRET = this.config.getString("app_secret");
        AnalyticsTrackerConfig.APP_CHANNEL = this.config.getString("app_channel");
        AnalyticsTrackerConfig.INSTALLED_PKG_REG_EXPR = this.config.getString("installed_pkg_reg_expr");
        AnalyticsConstants.DEBUG_MODE = this.config.getBoolean("debug", false);

        AnalyticsTrackerConfig.setup(context);


        ContextHolder.getInstance().init(context);

        AnalyticsClient.getInstance(context).refreshSchedule();

        // Register connectivity receiver
        registerConnectivityReceiver(context);

        pendingLogs = new ArrayList<String>();
        pendingErrors = new ArrayList<Throwable>();
        pendingEvents = new ArrayList<PendingEvent>();
        pendingWordTraces = new ArrayList<PendingWordTrace>();
        pendingBundles = new ArrayList<Bundle>();

        // Lifecycle callbacks can only be registered on an Application. Any failure during
        // registration is swallowed so that start() still completes.
        if (context instanceof Application) {
            try {
                ((Application) context).registerActivityLifecycleCallbacks(
                        new ActivityTracker());
            } catch (Throwable error) {
            }
        }
    }

    /**
     * Runs on the handler thread, after the messages already queued, and reads the user id before
     * replaying the queue, so replayed payloads are sent after USER_ID is set.
     */
    @Override
    public void onReady() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With no provider from initialize(), USER_ID keeps whatever value it already had.
                if (infoProvider != null) {
                    AnalyticsTrackerConfig.USER_ID = infoProvider.provide(context);
                }
                ready = true;
                // Replay runs first so the deferred flush and upload happen after the replayed
                // payloads have been handed to AnalyticsClient.
                flushPending();
                if (pendingFlush) {
                    flushIfDue();
                }
                if (pendingUpload) {
                    upload();
                }
            }
        });
    }

    /**
     * Replays by type, not by arrival: all logs, then errors, events, word traces and finally
     * bundles, clearing each list after its loop. A bundle posted before a log is therefore sent
     * after it; within one type the order is kept.
     */
    private void flushPending() {
        for (String log : pendingLogs) {
            sendLog(log);
        }
        pendingLogs.clear();

        for (Throwable error : pendingErrors) {
            sendError(error);
        }
        pendingErrors.clear();

        for (PendingEvent event : pendingEvents) {
            sendEvent(event);
        }
        pendingEvents.clear();

        for (PendingWordTrace wordTrace : pendingWordTraces) {
            sendWordTrace(wordTrace);
        }
        pendingWordTraces.clear();

        for (Bundle metadata : pendingBundles) {
            sendBundle(metadata);
        }
        pendingBundles.clear();
    }

    /**
     * Callable from any thread once start() has run; the handler decides between sending and
     * queueing.
     */
    public void postLog(String message) {
        Message msg = handler.obtainMessage(DELIVER_LOG);
        msg.obj = message;
        handler.sendMessage(msg);
    }

    public void postError(Throwable error) {
        Message msg = handler.obtainMessage(DELIVER_ERROR);
        msg.obj = error;
        handler.sendMessage(msg);
    }

    /**
     * Queues a copy of the bundle's mappings, so changes the caller makes to its bundle afterwards
     * do not alter the queued metadata.
     */
    public void postBundle(Bundle bundle) {
        Message msg = handler.obtainMessage(DELIVER_METADATA);
        msg.obj = new Bundle(bundle);
        handler.sendMessage(msg);
    }

    public void postEvent(String category, String action, String label, Bundle extra) {
        Message msg = handler.obtainMessage(DELIVER_EVENT);
        msg.obj = new PendingEvent(category, action, label, extra);
        handler.sendMessage(msg);
    }

    private void sendLog(String message) {
        AnalyticsClient.getInstance(context).logMessage(message);
    }

    private void sendError(Throwable error) {
        AnalyticsClient.getInstance(context).logError(error);
    }

    /**
     * Drops events whose category, action and label CommonUtils blacklists. A failure in logEvent
     * is sent as an error instead of escaping into the handler thread.
     */
    private void sendEvent(PendingEvent event) {

        if (CommonUtils.isInBlackList(context, event.category, event.action, event.label)) {
            return;
        }

        try {
            AnalyticsClient.getInstance(context).logEvent(event.category, event.action,
                    event.label, event.extras);
        } catch (Exception error) {
            sendError(error);
        }
    }

    private void sendWordTrace(PendingWordTrace wordTrace) {

        if (CommonUtils.isInBlackList(context, wordTrace.name, wordTrace.action, wordTrace.source)) {
            return;
        }

        // A blank action such as "  " is dropped, but only after the blacklist check.
        if (wordTrace.action.trim().length() == 0) {
            return;
        }

        reportWordTrace(
                context, wordTrace.action, wordTrace.source, wordTrace.name,
                wordTrace.label, wordTrace.value, wordTrace.extras);

        // Cleared after each report, even a failed one, so one debug blob is attached to at most
        // one word trace.
        wordTraceData = null;
    }

    /**
     * Packs the optional debug data as a length-prefixed block: a 4-byte big-endian int length
     * (ByteBuffer's default order) followed by the bytes. A 10-byte blob gives a 14-byte buffer;
     * with no debug data, an empty array is passed to logWordTrace.
     */
    private void reportWordTrace(
            Context context, String editTxt, String wordsTxt, String sourceName,
            String occurTime, String keyboardTypes, Bundle extras) {

        try {
            /*
             *   Fetch debug log
             */

            int numOfBytes = 0;
            List<byte[]> debugSource = new ArrayList<byte[]>();

            if (wordTraceData != null) {
                byte[] debugLog = wordTraceData.toByteArray();
                numOfBytes += 4 + debugLog.length;
                debugSource.add(debugLog);
            }

            /*
             *   Compose data into byte array
             */

            ByteBuffer wrapper = ByteBuffer.allocate(numOfBytes);
            for (byte[] element : debugSource) {
                wrapper.putInt(element.length);
                wrapper.put(element);
            }
            byte[] buf = wrapper.array();

            // The logger may be absent, so the debug event is logged only when an instance exists.
            if(AnalyticsLogger.getInstance() != null){
                AnalyticsLogger.getInstance().logEvent(context, "word_trace_debug",
                        "on_word_finish",
                        "show");
            }

            AnalyticsClient.getInstance(this.context)
                    .logWordTrace(editTxt, wordsTxt, sourceName, buf, occurTime, keyboardTypes, extras);

        } catch (Exception error) {
            if(AnalyticsLogger.getInstance() != null) {
                AnalyticsLogger.getInstance().logEvent(context, "word_trace_debug",
                        "on_word_error",
                        "show");
            }
            // Unlike the other send methods, this posts the failure back through the handler, so
            // it is handled after the current message.
            postError(error);
        }
    }

    /**
     * Sends a metadata bundle at most once per interval within a session. If the stored session
     * key matches the current one, a keyboard bundle is logged only when the last keyboard launch
     * time is at least metaEventInterval away from now; app and setup bundles share the app launch
     * time. For a new session the bundle is logged at once and the new key is saved. Any other or
     * missing launch_type logs nothing.
     */
    private void sendBundle(Bundle metadata) {
        if (CommonUtils.isInBlackList(metadata)) {
            return;
        }
        try {
            String launchType = metadata.getString("launch_type");
            if (sessionKey == null) {
                sessionKey = CommonUtils.getSessionKey(context);
            }

            // Wall-clock milliseconds; flushIfDue uses elapsed realtime instead.
            long now = System.currentTimeMillis();

            if (sessionKey.equals(AnalyticsTrackerConfig.getSessionKey())) {

                if ("keyboard".equalsIgnoreCase(launchType)) {

                    // Example: with an interval of 3600000 ms, a last launch at 1000000 and now at
                    // 4700000, the gap is 3700000, so the bundle is logged. Math.abs also treats a
                    // last time lying in the future as a distance.
                    if (Math.abs(CommonUtils.getLastLaunchTime(
                            context.getApplicationContext(),
                            "keyboard", 0L) - now)
                            >= MetaEventConfig.getInstance().metaEventInterval) {
                        AnalyticsClient.getInstance(context).logBundle(metadata);
                        AnalyticsClient.getInstance(context).logEvent("meta_event",
                                "meta_event", "item", null);
                    }

                } else if ("app".equalsIgnoreCase(launchType) ||
                        "setup".equalsIgnoreCase(launchType)) {

                    if (Math.abs(CommonUtils.getLastLaunchTime(
                            context.getApplicationContext(),
                            "app", 0L) - now)
                            >= MetaEventConfig.getInstance().metaEventInterval) {

                        AnalyticsClient.getInstance(context).logBundle(metadata);
                        AnalyticsClient.getInstance(context).logEvent("meta_event",
                                "meta_event_app", "item", null);
                    }

                }

            } else {

                if ("keyboard".equalsIgnoreCase(launchType)) {

                    AnalyticsClient.getInstance(context).logBundle(metadata);

                    // Adopts and persists the new session key so that later bundles in this
                    // session take the interval-checked path.
                    sessionKey = AnalyticsTrackerConfig.getSessionKey();
                    CommonUtils.saveSessionKey(context, sessionKey);
                    AnalyticsClient.getInstance(context).logEvent("meta_event",
                            "meta_event", "item", null);
                } else if ("app".equalsIgnoreCase(launchType) ||
                        "setup".equalsIgnoreCase(launchType)) {

                    AnalyticsClient.getInstance(context).logBundle(metadata);

                    sessionKey = AnalyticsTrackerConfig.getSessionKey();
                    CommonUtils.saveSessionKey(context, sessionKey);
                    AnalyticsClient.getInstance(context).logEvent("meta_event",
                            "meta_event_app", "item", null);
                }
            }

        } catch (Exception error) {
            sendError(error);
        }
    }

    /**
     * UploadPreparer.prepare() runs before AnalyticsClient.upload(), in that order, on the handler
     * thread.
     */
    private void upload() {
        if (CommonUtils.isLoggable("Analytics")) {
            Log.v("Analytics", "uploadData be called");
        }
        UploadPreparer.getInstance().prepare();
        AnalyticsClient.getInstance(context).upload();
    }

    /**
     * Flushes only if FLUSH_INTERVAL has passed since LAST_FLUSH_TIME, measured on the
     * elapsed-realtime clock; the stamp moves only when a flush happens. If the interval were
     * 60000, after a flush at 100000 a call at 130000 would do nothing and one at 160000 would
     * flush again.
     */
    private void flushIfDue() {
        long now = SystemClock.elapsedRealtime();
        if (Math.abs(AnalyticsTrackerConfig.LAST_FLUSH_TIME - now) >= AnalyticsConstants.FLUSH_INTERVAL) {
            AnalyticsClient.getInstance(context).flush();
            AnalyticsTrackerConfig.LAST_FLUSH_TIME = now;
        }
    }

    /**
     * Picks a random delay, 0 to 4999 ms when a quick upload is needed and 0 to 3599999 ms
     * otherwise (nextInt's bound is exclusive). After that delay it calls refreshSchedule on the
     * handler thread.
     */
    private void scheduleUpload() {
        Random random = new Random();
        long delayed;
        if (CommonUtils.needsQuickUpload()) {
            // delayed within 5s
            delayed = random.nextInt(5 * 1000);
        } else {
            // delayed within 60min
            delayed = random.nextInt(60 * 60 * 1000);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnalyticsClient.getInstance(context).refreshSchedule();
            }
        }, delayed);
    }

    /**
     * Static entry point for other classes; the message is silently dropped until some tracker has
     * started.
     */
    static void send(int what) {
        if (started != null) {
            started.handler.sendEmptyMessage(what);
        }
    }

    /**
     * Registered on the context given to start() and kept in a field; it listens for
     * CONNECTIVITY_ACTION broadcasts.
     */
    public void registerConnectivityReceiver(Context context) {
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, filter);
    }

    private static class PendingEvent {
        public String category;
        public String action;
        public String label;
        public Bundle extras;

        /**
         * Copies extras, if any, so the queued event is independent of the caller's bundle.
         */
        public PendingEvent(String category, String action, String label, Bundle extras) {
            this.category = category;
            this.action = action;
            this.label = label;
            this.extras = extras == null ? null : new Bundle(extras);
        }
    }

    /**
     * Plain field holder for a queued word trace; sendWordTrace requires a non-blank action.
     */
    private static class PendingWordTrace {
        public String name;
        public String action;
        public String source;
        public String label;
        public String value;
        public Bundle extras;
    }

    /**
     * Builds the TrackerImpl once with double-checked locking. The first call wins; later calls
     * return the same instance and ignore their arguments, including the provider. The globals
     * bundle holds only the app settings and sets no debug key.
     */
    public static TrackerImpl initialize(
            Factory factory, String appKey, String appSecret, String appChannel,
            boolean fullVersion, boolean preInstall, String installedPkgRegExpr,
            InfoProvider provider) {

        if (instance != null) {
            return instance;
        }

        synchronized (AnalyticsTracker.class) {
            if (instance == null) {
                Bundle globals = new Bundle();
                globals.putString("app_key", appKey);
                globals.putString("app_secret", appSecret);
                globals.putBoolean("full_version", fullVersion);
                globals.putBoolean("pre_install", preInstall);
                globals.putString("app_channel", appChannel);
                globals.putString("installed_pkg_reg_expr", installedPkgRegExpr);
                instance = new TrackerImpl(AnalyticsTracker.class, factory, globals);
                infoProvider = provider;
            }
        }

        return instance;
    }

    /**
     * Assigned only when initialize() creates the instance, and read by onReady on the handler
     * thread; null means the user id is not set.
     */
    private static InfoProvider infoProvider;
}
