/*
 * Checks when BackDialogController shows its back-press dialog and what the dialog's buttons do,
 * using a plain Robolectric activity and reading shown dialogs through ShadowDialog. Spacing
 * between dialogs is tested by advancing the paused main looper's clock. The one-day wait after
 * "not now" is tested by back-dating a stored preference. The event test points the analytics
 * uploader at a local StubServer and reads back the uploaded records.
 */
package com.bralerix.plugin.backdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.bralerix.plugin.themestore.activity.TabThemeActivity;
import com.common.util.SharedPrefUtils;
import com.ikeyboard.theme.scary.poker.R;
import com.nordara.analytics.Uploads;
import com.nordara.theme.Keyboards;
import com.nordara.theme.core.config.KeyboardPackages;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BackDialogTest {
    private static final String KEYBOARD = KeyboardPackages.PRIMARY_PACKAGE;
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<Activity> controller;
    private BackDialogController backDialog;

    @Before
    public void setUp() throws Exception {
        Keyboards.reset();
        Keyboards.install(KEYBOARD, 1);
        controller = Robolectric.buildActivity(Activity.class).setup();
        backDialog = new BackDialogController(controller.get());
        // Both priming calls must return true before any test runs.
        assertTrue(backDialog.tryShow(KEYBOARD));
        assertTrue(backDialog.tryShow(KEYBOARD));
        // Clearing the started activities and recorded dialogs here keeps whatever the priming
        // calls produced out of each test's assertions.
        shadowOf(app).clearNextStartedActivities();
        ShadowDialog.reset();
    }

    /** Tries the dialog; the one shown, or null. */
    private Dialog tryShow() {
        backDialog.tryShow(KEYBOARD);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Resetting means the next call's getLatestDialog sees only a dialog created by that call.
        ShadowDialog.reset();
        // A dialog that exists but is not showing counts as none, so a dismissed leftover is never
        // mistaken for a new show.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void pass(long millis) {
        // Runs every delayed main-looper task due within the span; the tests step 11000 ms to get
        // past the ten-second spacing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void afterTwoLockerSyncsBackShowsTheDialogWhoseButtonsActAndAreLogged() throws Exception {
        StubServer server = StubServer.start(0);
        Uploads.flushLeftovers();
        Uploads.pointAt(server);
        Dialog dialog = tryShow();
        dialog.findViewById(R.id.ic_delete).performClick();
        assertFalse(dialog.isShowing());
        // The close button dismissed the first dialog; stepping past the spacing lets a second one
        // show.
        pass(11000);
        dialog = tryShow();
        dialog.findViewById(R.id.btn_ok).performClick();
        // OK starts an activity in the keyboard's package and finishes the host activity.
        assertEquals(KEYBOARD, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(controller.get().isFinishing());

        controller.pause();
        Uploads.upload();
        List<String> logged = new ArrayList<>();
        for (JSONObject event : Uploads.records(server, "event", "")) {
            // Only categories with the back_dialog_ prefix are kept, and containsAll tolerates
            // extra or repeated events.
            if (event.getString("category").startsWith("back_dialog_")) {
                logged.add(event.getString("category"));
            }
        }
        server.stop();
        assertTrue(logged.containsAll(Arrays.asList("back_dialog_show", "back_dialog_close", "back_dialog_ok")));
    }

    @Test
    public void oneDialogPerTenSecondsAndTwoInAll() {
        tryShow().dismiss();
        // A second try within ten seconds shows nothing.
        assertNull(tryShow());
        pass(11000);
        tryShow().dismiss();
        pass(11000);
        // After the second dialog, further tries show nothing even once the spacing has passed, so
        // two is the total.
        assertNull(tryShow());
    }

    @Test
    public void notNowWaitsADay() {
        // After "not now", the dialog stays suppressed even past the ten-second spacing.
        tryShow().findViewById(R.id.btn_not).performClick();
        pass(11000);
        assertNull(tryShow());
        // Back-dating the stored time by AlarmManager.INTERVAL_DAY, one day in milliseconds, makes
        // the wait count as over; commit writes synchronously, so the next try sees it.
        SharedPrefUtils.getPreferences(app).edit().putLong("shared_preference_key_no_thank_time",
                System.currentTimeMillis() - AlarmManager.INTERVAL_DAY).commit();
        assertTrue(tryShow() != null);
    }

    @Test
    public void noDialogOnTheThemeTab() {
        TabThemeActivity tabs = Robolectric.buildActivity(TabThemeActivity.class).setup().get();
        BackDialogController onTabs = new BackDialogController(tabs);
        // The same two priming calls are made on TabThemeActivity.
        onTabs.tryShow(KEYBOARD);
        onTabs.tryShow(KEYBOARD);
        // Resetting after priming means the assertion covers only the third call, which must
        // create no dialog at all.
        ShadowDialog.reset();
        onTabs.tryShow(KEYBOARD);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
