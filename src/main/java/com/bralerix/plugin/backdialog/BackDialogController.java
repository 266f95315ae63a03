/*
 * Decides whether to show the back dialog for a given package and reacts to its buttons. tryShow
 * checks several gates, then showBackDialog shows a BackDialogView with this controller as its
 * callback. Dismissing that dialog starts a ten-second timer whose finish clears the per-window
 * count. The "not now" button stores a timestamp in default shared preferences that blocks showing
 * for a day, and reset clears the show counters, the request attempts and the suppression flag.
 */
package com.bralerix.plugin.backdialog;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;

import com.common.analytics.AnalyticsLogger;
import com.common.util.Navigator;
import com.nordara.theme.ThemeManager;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.recommend.RecommendSync;
import com.bralerix.plugin.themestore.launcher.LauncherThemeUtils;

/**
 * Controller of the back dialog.
 */

public class BackDialogController implements BackDialogView.Callback {

    /**
     * Created on the first showBackDialog and reused; the button callbacks dismiss through it, so
     * they rely on a dialog having been shown.
     */
    private BackDialogView backDialog;
    private SharedPreferences prefs;
    private RecommendSync recommendSync;
    private CountDownTimer cooldownTimer;

    /**
     * Set by suppress and cleared only by reset.
     */
    private boolean suppressed;
    private Activity activity;
    /**
     * Counts dialogs shown since construction or the last reset; tryShow stops showing at two.
     */
    private int dailyShownCount = 0;
    /**
     * Nonzero from a show until the cooldown timer finishes or reset runs, which blocks a second
     * dialog in that window.
     */
    private int sessionShownCount;

    public BackDialogController(Activity activity) {
        initCooldownTimer();
        recommendSync = new RecommendSync();
        prefs = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        this.activity = activity;
    }

    @Override
    public void onShown() {
        AnalyticsLogger.logEvent(App.getAppContext(), "back_dialog_show");
    }

    @Override
    public void onConfirm() {
        AnalyticsLogger.logEvent(App.getAppContext(), "back_dialog_ok");
        backDialog.dismiss();
        // The theme app starts before the activity finishes; failures inside openThemeApp are
        // caught, so finish still runs.
        openThemeApp();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onNotNow() {
        AnalyticsLogger.logEvent(App.getAppContext(), "back_dialog_not");
        backDialog.dismiss();
        // Only this button records the timestamp; closing or cancelling the dialog leaves the
        // day-long block untouched.
        saveNoThankTime();
    }

    @Override
    public void onClose() {
        AnalyticsLogger.logEvent(App.getAppContext(), "back_dialog_close");
        backDialog.dismiss();
    }

    public boolean tryShow(String packageName) {
        boolean queued = false;

        // When the request succeeds or the platform is older than API 18, no dialog is shown: the
        // cooldown timer starts and the method still returns true.
        if (!recommendSync.tryRequest() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // At most one dialog per cooldown window and two per controller lifetime, never
            // within a day of the last "not now", and none while suppressed.
            if (!suppressed
                    && sessionShownCount == 0
                    && dailyShownCount < 2
                    && isCooldownOver()
                    && Navigator.checkPackage(App.getAppContext(), packageName)
                    && !LauncherThemeUtils.isTabTheme(activity)) {
                queued = showBackDialog();
                // Counters move only when the dialog reports that it was shown.
                if (queued) {
                    ++sessionShownCount;
                    ++dailyShownCount;
                }
            }
        } else {
            cooldownTimer.start();
            queued = true;
        }

        return queued;
    }

    private void initCooldownTimer() {
        if (cooldownTimer == null) {
            // Interval equals total time, so this acts as a single ten-second delay; only onFinish
            // matters, clearing the window count so tryShow may show again.
            cooldownTimer = new CountDownTimer(10000, 10000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    sessionShownCount = 0;
                }
            };
        }
    }

    public boolean showBackDialog() {
        if (backDialog == null) {
            backDialog = new BackDialogView(this);
        }
        // The cooldown starts on dismiss, so the ten seconds count from when the dialog goes away,
        // not from when it appears.
        return backDialog.show(activity, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (cooldownTimer != null) {
                    cooldownTimer.start();
                }
            }
        });
    }

    public void reset() {
        suppressed = false;
        recommendSync.resetAttempts();
        dailyShownCount = 0;
        sessionShownCount = 0;
        // Calls the timer callback directly to clear the window count; a running timer is not
        // cancelled and will still fire later.
        cooldownTimer.onFinish();
    }

    public void suppress() {
        suppressed = true;
    }

    private boolean isCooldownOver() {
        // A missing key reads as 0, so a user who never pressed "not now" passes. Example: saved
        // at T, now T plus 23 hours gives 82,800,000 ms, below the 86,400,000 ms day, so the check
        // fails.
        long lastSavedTime = prefs.getLong("shared_preference_key_no_thank_time", 0);
        return (System.currentTimeMillis() - lastSavedTime) >= AlarmManager.INTERVAL_DAY;
    }

    private void saveNoThankTime() {
        prefs.edit().putLong("shared_preference_key_no_thank_time",
                System.currentTimeMillis()).commit();
    }

    private void openThemeApp() {
        try {
            PackageManager manager = App.getAppContext().getPackageManager();
            String themePkg = ThemeManager.getInstance().refreshState(activity).getPackageName();
            // getLaunchIntentForPackage returns null when the package has no launchable activity;
            // the next call then throws and the catch below absorbs it.
            Intent i = manager.getLaunchIntentForPackage(themePkg);
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("key_source", "theme");
            App.getAppContext().startActivity(i);
            AnalyticsLogger.logItem(App.getAppContext(), "more_click", "item_more_open_app");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
