/*
 * Robolectric tests of the theme store screens against a stub server: the tab screen with its
 * theme and launcher tabs, the list fragment, and the launcher theme store reached through the
 * gate. setUp starts the server, points theme_server_url and analytics uploads at it, and resets
 * ad and keyboard state. Tests then wait for list adapters to fill, read names from laid-out rows
 * and check the analytics records that upload sends. Packages installed through Keyboards set
 * which entries a list is expected to show.
 */
package com.bralerix.plugin.themestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.manager.Ads;
import com.bralerix.plugin.themestore.activity.LauncherThemeStoreActivity;
import com.bralerix.plugin.themestore.activity.TabThemeActivity;
import com.bralerix.plugin.themestore.fragment.ThemeListFragment;
import com.bralerix.plugin.themestore.launcher.LauncherThemeUtils;
import com.common.util.Await;
import com.common.util.Prefs;
import com.ikeyboard.theme.scary.poker.R;
import com.nordara.analytics.Uploads;
import com.nordara.theme.Keyboards;
import com.nordara.theme.StateHolder;
import com.nordara.theme.core.KeyboardType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        Prefs.put("theme_server_url", "http://localhost:" + server.port() + "/");
        Uploads.flushLeftovers();
        Uploads.pointAt(server);
        // Ads.reset and Keyboards.reset undo static ad and keyboard state left by earlier tests.
        Ads.reset();
        Keyboards.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The name shown at position, once laid out. */
    private static String name(RecyclerView list, int position) {
        // Rows not yet laid out have no view holder, so this returns an empty string rather than
        // failing; scroll and idle first to read such a row.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(R.id.item_name)).getText().toString();
    }

    /** The actions of the AnalyticsLogger copies, in order. */
    private static List<String> actions(List<JSONObject> records) throws Exception {
        List<String> actions = new ArrayList<>();
        for (JSONObject record : records) {
            // Only records labelled item are kept, in the order they are given.
            if (record.getString("label").equals("item")) {
                actions.add(record.getString("action"));
            }
        }
        return actions;
    }

    /** A finger drags the list up and lets go. */
    private static void drag(RecyclerView list) {
        // All four events share the down time; the finger moves from y 300 to 200 over 150 ms, a
        // 100-pixel upward drag that scrolls the list towards its end.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    /**
     * Every screen here uses the same list id, so one lookup serves the tab, fragment and store
     * views.
     */
    private static RecyclerView list(View root) {
        return (RecyclerView) root.findViewById(R.id.rv_content_themes);
    }

    @Test
    public void themeTabPagesTheCatalogueHidingInstalledThemesAndOpensATheme() throws Exception {
        // With aurora installed, the first page is expected to give 5 items in a two-column grid
        // headed by ember.
        Keyboards.install("com.example.theme.aurora", 1);
        ActivityController<TabThemeActivity> controller = Robolectric.buildActivity(TabThemeActivity.class).setup();
        TabThemeActivity screen = controller.get();
        final RecyclerView themes = list(screen.findViewById(R.id.tab_content_theme));
        Await.until(() -> themes.getAdapter().getItemCount() == 5);
        assertEquals(2, ((GridLayoutManager) themes.getLayoutManager()).getSpanCount());
        assertEquals("com.example.theme.ember", name(themes, 0));

        // After the drag and a second of main-looper time the count is expected to reach 6;
        // scrolling back and idling lays out row 0 again, which now reads prism.
        drag(themes);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Await.until(() -> themes.getAdapter().getItemCount() == 6);
        themes.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.theme.prism", name(themes, 0));

        // Clicking a theme opens its Play Store page with the referrer kbtheme_launcher_tab, the
        // prefix used for entry type 1.
        themes.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        assertTrue(store.getDataString().contains("id=com.example.theme.prism&referrer=utm_source%3Dkbtheme_launcher_tab"));
        // The list-item event is checked after the screen pauses; exactly one is expected for the
        // single click.
        controller.pause();
        Uploads.upload();
        assertEquals(1, Uploads.records(server, "event", "theme_store_theme_list_item").size());
    }

    @Test
    public void recommendGridLoadsAtOnceForTypes3And4AndOtherwiseWhenFirstShown() throws Exception {
        // With the arc launcher installed, the type 3 grid is expected to give 5 items in three
        // columns headed by bolt.
        Keyboards.install("com.example.launcher.arc", 1);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment atOnce = ThemeListFragment.newInstance(3);
        final Fragment onShow = ThemeListFragment.newInstance(1);
        // commitNow attaches both fragments at once, so their views exist for the lookups below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, atOnce)
                .add(android.R.id.content, onShow).commitNow();
        final RecyclerView recommends = list(atOnce.getView());
        Await.until(() -> recommends.getAdapter().getItemCount() == 5);
        assertEquals(3, ((GridLayoutManager) recommends.getLayoutManager()).getSpanCount());
        assertEquals("com.example.launcher.bolt", name(recommends, 0));
        // The type 1 fragment stays empty until setUserVisibleHint(true) marks it shown, while the
        // type 3 one loaded on its own.
        assertEquals(0, list(onShow.getView()).getAdapter().getItemCount());
        onShow.setUserVisibleHint(true);
        Await.until(() -> list(onShow.getView()).getAdapter().getItemCount() == 5);
    }

    @Test
    public void launcherStoreOpensFromTheGateAndAfterApplyShowingTheSplashThenThePreviewedCatalogue() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LauncherThemeUtils.getInstance().resetShowCount();
        // A gate launch carries use_type 29. openStoreIfNeeded refuses state 3 and accepts state
        // 4, starting the store for result with request code 102 and use_type 30.
        assertTrue(LauncherThemeUtils.getInstance().tryLaunch(caller));
        assertEquals(29, shadowOf(caller).getNextStartedActivity().getIntExtra("use_type", 0));
        assertFalse(LauncherThemeUtils.openStoreIfNeeded(new StateHolder(3, "k", KeyboardType.MAIN_KEYBOARD), caller));
        assertTrue(LauncherThemeUtils.openStoreIfNeeded(new StateHolder(4, "k", KeyboardType.MAIN_KEYBOARD), caller));
        ShadowActivity.IntentForResult afterApply = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(102, afterApply.requestCode);
        assertEquals(30, afterApply.intent.getIntExtra("use_type", 0));

        // Building the store from that intent shows 7 rows with the active preview card at index
        // 2; after another 100 ms of main-looper time an interstitial ad screen is started.
        LauncherThemeStoreActivity store = Robolectric.buildActivity(LauncherThemeStoreActivity.class, afterApply.intent).setup().get();
        final RecyclerView themes = list(store.getWindow().getDecorView());
        Await.until(() -> themes.getAdapter().getItemCount() == 7);
        assertEquals(app.getString(R.string.active_preview), name(themes, 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(AdmobInterstitialActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabScreenStartsOnTheThemeTabAndSendsItsEvents() throws Exception {
        TabThemeActivity screen = Robolectric.buildActivity(TabThemeActivity.class).setup().get();
        // The screen opens on tab index 1, the theme tab; clicking the launcher tab switches to
        // index 0, hides the theme content and loads 6 launcher entries.
        assertEquals(1, screen.getCurrentTabIndex());
        assertTrue(LauncherThemeUtils.isTabTheme(screen));
        screen.findViewById(R.id.tab_launcher).performClick();
        assertEquals(0, screen.getCurrentTabIndex());
        assertFalse(LauncherThemeUtils.isTabTheme(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.tab_content_theme).getVisibility());
        final RecyclerView recommends = list(screen.findViewById(R.id.tab_content_launcher));
        Await.until(() -> recommends.getAdapter().getItemCount() == 6);

        // The item actions of the page_main and shortcut events are compared in order, covering
        // the page entry, the first theme tab show, the launcher tab click and its show.
        Uploads.upload();
        assertEquals(Arrays.asList("page_enter", "theme_page_show", "launcher_click", "launcher_page_show"),
                actions(Uploads.records(server, "event", "page_main")));
        assertEquals(Arrays.asList("theme_tab_show", "launcher_tab_click", "launcher_tab_show"),
                actions(Uploads.records(server, "event", "shortcut")));
    }
}
