/*
 * Tests the theme store's rules: how a theme request's outcome is routed to its callback, how the
 * theme presenter pages, when the launcher theme gate may open the store, where the preview card
 * is placed, which referrer goes with each entry type, and when the default theme asset yields no
 * data. Request tests point theme_server_url at a stub or fixed-answer server and wait for the
 * callback's onFinish before checking what it heard.
 */
package com.bralerix.plugin.themestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Pair;

import com.bralerix.plugin.contract.ThemeListContract;
import com.bralerix.plugin.manager.ThemeDataManager;
import com.bralerix.plugin.repository.ThemeRepository;
import com.bralerix.plugin.request.client.RequestManager;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.request.model.ThemeList;
import com.bralerix.plugin.themes.ThemePresenter;
import com.bralerix.plugin.themestore.launcher.LauncherThemeUtils;
import com.bralerix.plugin.themestore.launcher.ReferrerUrls;
import com.common.util.Await;
import com.common.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import stubserver.FixedAnswers;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreRulesTest {

    /**
     * Records each callback as a string in arrival order, so a whole outcome can be compared at
     * once through the list's toString.
     */
    private static class Outcome extends RequestManager.ApiCallback<ResultData<ThemeList>> {
        final List<String> heard = new ArrayList<>();

        @Override
        public void onSuccess(Response<ResultData<ThemeList>> response, ResultData<ThemeList> result) {
            heard.add("success");
        }

        @Override
        public void onClientError(Response<ResultData<ThemeList>> response, RequestManager.ErrorInfo error, String body) {
            // Client errors report the code and message from the error info, while server errors
            // below report the HTTP status and raw body.
            heard.add("client " + error.code + " " + error.message);
        }

        @Override
        public void onServerError(Response<ResultData<ThemeList>> response, String body) {
            heard.add("server " + response.code() + " " + body);
        }

        @Override
        public void onNetworkError(IOException e) {
            heard.add("network");
        }

        @Override
        public void onFinish() {
            heard.add("finish");
        }
    }

    /**
     * Requests page 1 from the given server address and blocks until onFinish has been heard, so
     * the list is complete when returned.
     */
    private List<String> requestThemesFrom(String url) throws Exception {
        Prefs.put("theme_server_url", url);
        final Outcome outcome = new Outcome();
        ThemeRepository.INSTANCE.requestThemes(1, outcome);
        Await.until(() -> outcome.heard.contains("finish"));
        return outcome.heard;
    }

    @Test
    public void eachFailedRequestIsSortedAndFinishes() throws Exception {
        try (FixedAnswers answers = new FixedAnswers()) {
            // A 404 with a JSON body reaches onClientError with code 7 and its message; a 503 with
            // a plain body reaches onServerError with the status and body; each case ends with
            // finish.
            assertEquals("[client 7 no such page, finish]",
                    requestThemesFrom(answers.url(404, "{\"code\":7,\"message\":\"no such page\"}")).toString());
            assertEquals("[server 503 down, finish]", requestThemesFrom(answers.url(503, "down")).toString());
        }
        // Port 1 on localhost is expected to refuse the connection, which lands in onNetworkError.
        assertEquals("[network, finish]", requestThemesFrom("http://localhost:1/").toString());
    }

    @Test
    public void anEmptyPageSendsTheNextLoadBackToPageOne() throws Exception {
        // This test starts its own server and stops it at the end, since the class has no
        // tearDown.
        StubServer server = StubServer.start(0);
        Prefs.put("theme_server_url", "http://localhost:" + server.port() + "/");
        final List<String> firsts = new ArrayList<>();
        // The view keeps only the first package name of each page shown, or none for an empty
        // page.
        final ThemeListContract.Presenter presenter = new ThemePresenter(new ThemeListContract.View() {
            @Override
            public void setPresenter(ThemeListContract.Presenter presenter) {
            }

            @Override
            public void showItems(List<Item> items) {
                firsts.add(items.isEmpty() ? "none" : items.get(0).pkgName);
            }
        });
        // start shows page one, and each loadMore waits until the previous page has been shown, so
        // requests never overlap. Trace: three pages begin with aurora, prism and willow, the
        // fourth is empty, and the load after the empty page starts again at page one with aurora.
        presenter.start();
        for (int shown = 1; shown <= 4; shown++) {
            final int pages = shown;
            Await.until(() -> firsts.size() == pages);
            presenter.loadMore();
        }
        Await.until(() -> firsts.size() == 5);
        server.stop();
        assertEquals("[com.example.theme.aurora, com.example.theme.prism, com.example.theme.willow, none, "
                + "com.example.theme.aurora]", firsts.toString());
    }

    @Test
    public void gateLaunchesOnceThenOnceMoreAfterTwoSecondsThenNotUntilReset() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // After a reset the first tryLaunch starts one activity and recordShown marks it shown; a
        // repeat right away starts nothing more, and the caller ends up finishing.
        LauncherThemeUtils.getInstance().resetShowCount();
        LauncherThemeUtils.getInstance().tryLaunch(caller);
        LauncherThemeUtils.getInstance().recordShown();
        LauncherThemeUtils.getInstance().tryLaunch(caller);
        assertTrue(caller.isFinishing());
        assertEquals(1, launched(caller));

        caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Just over two seconds later one more launch goes through while an immediate repeat does
        // not; after another reset a single call leaves the new caller running.
        Thread.sleep(2100);
        LauncherThemeUtils.getInstance().tryLaunch(caller);
        LauncherThemeUtils.getInstance().tryLaunch(caller);
        assertEquals(1, launched(caller));
        assertTrue(caller.isFinishing());
        LauncherThemeUtils.getInstance().resetShowCount();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        LauncherThemeUtils.getInstance().tryLaunch(caller);
        assertFalse(caller.isFinishing());
    }

    /**
     * Pops every pending started activity and counts them, so the queue is empty when the next
     * count starts.
     */
    private static int launched(Activity caller) {
        int count = 0;
        while (shadowOf(caller).getNextStartedActivity() != null) {
            count++;
        }
        return count;
    }

    /**
     * Items carry only package names p0, p1 and so on, enough to track where each one ends up.
     */
    private static List<Item> items(int count) {
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Item item = new Item();
            item.pkgName = "p" + i;
            items.add(item);
        }
        return items;
    }

    @Test
    public void previewGoesThirdAfterTheLastTwoOrLastInShortLists() {
        // Five items: the last two, p3 and p4, move to the front, the preview card takes index 2
        // and p0 follows, so the returned index is 2.
        Pair<List<Item>, Integer> five = LauncherThemeUtils.insertPreview(items(5));
        assertEquals(2, (int) five.second);
        assertEquals("p3", five.first.get(0).pkgName);
        assertEquals("p4", five.first.get(1).pkgName);
        assertEquals("VIEW_TYPE_ACTIVE_PREVIEW", five.first.get(2).key);
        assertEquals("p0", five.first.get(3).pkgName);

        // Three items: the preview goes last, at index 3, and its image is a resource URI in the
        // app's package; an empty list gives index 0.
        Pair<List<Item>, Integer> three = LauncherThemeUtils.insertPreview(items(3));
        assertEquals(3, (int) three.second);
        assertEquals("android.resource://com.ikeyboard.theme.scary.poker/2131165423", three.first.get(3).image);
        assertEquals(0, (int) LauncherThemeUtils.insertPreview(items(0)).second);
    }

    @Test
    public void referrerFollowsTheEntryType() {
        // Entry types 1 to 4 each get their own referrer prefix; type 5 has none and gets null.
        assertTrue(ReferrerUrls.referrerForType(4).startsWith("nokika_back_launcher"));
        assertTrue(ReferrerUrls.referrerForType(3).startsWith("theme_apply_launcher_guess"));
        assertTrue(ReferrerUrls.referrerForType(2).startsWith("shortcut_launcher_tab_pic"));
        assertTrue(ReferrerUrls.referrerForType(1).startsWith("kbtheme_launcher_tab"));
        assertNull(ReferrerUrls.referrerForType(5));
    }

    @Test
    public void defaultThemeDataIsNullWhenTheAssetIsMissingEmptyOrHasNoData() {
        // The asset name is a static field, so it is saved here and put back in finally for later
        // tests. The shipped asset's first resource is the app's own package, and a missing, empty
        // or data-less asset each gives null.
        String shipped = ThemeDataManager.themeDefaultFileName;
        try {
            assertEquals("com.ikeyboard.theme.scary.poker",
                    ThemeDataManager.loadDefaultThemeData().getData().resource_list.get(0).pkgName);
            ThemeDataManager.themeDefaultFileName = "missing.json";
            assertNull(ThemeDataManager.loadDefaultThemeData());
            ThemeDataManager.themeDefaultFileName = "theme_empty.json";
            assertNull(ThemeDataManager.loadDefaultThemeData());
            ThemeDataManager.themeDefaultFileName = "theme_no_data.json";
            assertNull(ThemeDataManager.loadDefaultThemeData());
        } finally {
            ThemeDataManager.themeDefaultFileName = shipped;
        }
    }
}
