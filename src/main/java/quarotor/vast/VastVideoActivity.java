/*
 * Full-screen portrait player for the ad held by VastManager. onCreate reads the ad and its
 * duration, then posts LayoutTask 200 ms later to build the views. The listener and task classes
 * in this package read and change its package-visible fields. A one-second Timer counts progress,
 * and its state is guarded by this activity's monitor. Pausing stops the timers and finishes the
 * activity, and back presses are swallowed.
 */
package quarotor.vast;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kk.quarotor.common.CountdownView;
import kk.quarotor.common.SkipView;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class VastVideoActivity extends Activity {

    boolean loading;
    boolean countdownDone;
    boolean imageShown;

    VastAd ad;
    VideoFile videoFile;

    RelativeLayout root;
    VideoView videoView;
    CountdownView countdownView;
    SkipView closeButton;
    ProgressBar progressBar;
    // Seconds counted by ProgressTask since the timer last started; stopTimers resets it to 0.
    int elapsedSeconds;
    // Whole seconds from the VAST Duration, set in onCreate.
    int durationSeconds;
    int imageWidth;
    int imageHeight;
    int videoWidth;
    int videoHeight;
    // Set on the first touch so onTouchAd sends the click trackers only once.
    boolean clicked;

    private Timer progressTimer;
    private TimerTask progressTask;
    private Handler handler;

    public VastVideoActivity() {
        loading = true;
        countdownDone = false;
        imageShown = false;
        elapsedSeconds = 0;
        durationSeconds = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ad = VastManager.getInstance().getAd();
        if (ad == null) {
            // With no ad stored in VastManager there is nothing to play, so the activity closes at
            // once.
            finish();
            return;
        }

        durationSeconds = ad.getDurationSeconds();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);

        loading = true;
        // LayoutTask runs on the main looper 200 ms later rather than inside onCreate.
        getHandler().postDelayed(new LayoutTask(this), 200L);
    }

    // Cancels and drops the task and the timer and zeroes the count. A repeated call skips the
    // cleared fields and only zeroes the count again.
    final synchronized void stopTimers() {
        if (progressTask != null) {
            progressTask.cancel();
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTask = null;
        progressTimer = null;
        elapsedSeconds = 0;
    }

    void openUrl(String url) {
        // Null or empty URLs are ignored; others are opened on the main thread through
        // OpenUrlRunnable.
        if (!TextUtils.isEmpty(url)) {
            getHandler().post(new OpenUrlRunnable(this, url));
        }
    }

    /**
     * Prepare callbacks after this one are ignored.
     */
    static void onVideoPrepared(VastVideoActivity activity) {
        activity.loading = false;
    }

    /**
     * Each second, ProgressTask counts the time played and fires the quartile trackers.
     */
    static void startProgressTimer(VastVideoActivity activity) {
        synchronized (activity) {
            // Any earlier timer is cancelled first, so one ProgressTask counts at a time from 0;
            // the first tick comes one second after scheduling.
            activity.stopTimers();
            activity.progressTask = new ProgressTask(activity);
            activity.progressTimer = new Timer();
            activity.progressTimer.schedule(activity.progressTask, 1000L, 1000L);
        }
    }

    /**
     * The video is over: the end image shows when the ad has one, else the screen closes.
     */
    static void onAdFinished(VastVideoActivity activity) {
        activity.stopTimers();
        if (activity.ad.hasMediaFile()) {
            activity.getHandler().post(new EndPlaybackTask(activity));
        } else {
            activity.finish();
        }
    }

    /**
     * The first touch on the video is the ad's click: its trackers fire and the click-through
     * opens.
     */
    static void onTouchAd(VastVideoActivity activity) {
        if (!activity.clicked) {
            activity.clicked = true;
            activity.ad.fireClick();
            activity.openUrl(activity.ad.getClickThrough());
        }
    }

    boolean canResolve(Intent intent) {
        // True when at least one activity can handle the intent with the default category.
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && !list.isEmpty();
    }

    static int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Same rounding as the banner's dpToPx: 30 dp at density 3 gives 90.5, truncated to 90 px.
        return (int) ((float) dp * density + 0.5F);
    }

    final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause ends the ad: the timers stop and the activity finishes instead of waiting to
        // resume.
        stopTimers();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimers();
        // videoView is null once EndPlaybackTask has swapped in the image, or when layout never
        // ran.
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void onBackPressed() {
        // Do nothing
    }
}
