/*
 * Tests the sync that fetches recommend and locker lists from the theme server and hands them to
 * the locker promotion screen. setUp starts a stub server, stores its address as theme_server_url
 * and clears DataRepository's stored instance, so each test loads its lists afresh through
 * getInstance. One test checks that tryRequest opens the screen at page 0, then page 1, then
 * refuses. A second checks that cancelled loads leave the lists empty, and a third how image URLs
 * are built.
 */
package com.bralerix.plugin.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.common.util.Await;
import com.common.util.Prefs;

import net.valleto.prmotion.LockerPromotionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubserver.FixedAnswers;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RecommendSyncTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        Prefs.put("theme_server_url", "http://localhost:" + server.port() + "/");
        // Nulling the stored instance drops the lists an earlier test loaded.
        Field instance = DataRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Takes the next started activity, which must be the locker promotion screen, and returns its
     * intent so a test can read the extras.
     */
    private Intent nextLocker() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LockerPromotionActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void syncHandsTheServersListsToTheLockerTwiceUntilReset() throws Exception {
        // Constructing the sync starts the loads; the test waits until the stub server's 6
        // recommends and 4 locker entries have arrived.
        RecommendSync sync = new RecommendSync();
        Await.until(() -> DataRepository.getInstance().getRecommends().size() == 6
                && DataRepository.getInstance().getLockerInfos().size() == 4);

        // The first request opens page 0 with the package, icon and locker image lists, the second
        // opens page 1, and a third is refused.
        assertTrue(sync.tryRequest());
        Intent first = nextLocker();
        assertEquals(0, first.getIntExtra("INITIAL_PAGE_IDX", -1));
        assertEquals("com.example.launcher.arc", first.getStringArrayListExtra("LOCKER_APP_PKG_NAMES").get(0));
        assertEquals("http://localhost:" + server.port() + "/img/launcher_arc.png",
                first.getStringArrayListExtra("LOCKER_APP_URLS").get(0));
        assertEquals("http://localhost:" + server.port() + "/img/locker/locker_1.jpg",
                first.getStringArrayListExtra("HILOCKER_IMG_URLS").get(0));
        assertTrue(sync.tryRequest());
        assertEquals(1, nextLocker().getIntExtra("INITIAL_PAGE_IDX", -1));
        assertFalse(sync.tryRequest());

        // refresh opens the screen at page 0 again even with attempts used up, and resetAttempts
        // makes tryRequest succeed once more.
        RecommendSync.refresh();
        assertEquals(0, nextLocker().getIntExtra("INITIAL_PAGE_IDX", -1));
        sync.resetAttempts();
        assertTrue(sync.tryRequest());
    }

    @Test
    public void cancelledLoadsLeaveTheListsAsTheyWere() throws Exception {
        new RecommendSync();
        // Cancelling right after construction, then waiting a second and running the main looper,
        // gives any load in flight the chance to deliver; both lists must still be empty.
        DataRepository.getInstance().cancelAll();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DataRepository.getInstance().getRecommends().isEmpty());
        assertTrue(DataRepository.getInstance().getLockerInfos().isEmpty());
    }

    @Test
    public void lockerImagesJoinTheBaseUrlAndSkipMissingEntries() throws Exception {
        // FixedAnswers serves a given status and body at the URL it returns, and the try block
        // closes it.
        try (FixedAnswers answers = new FixedAnswers()) {
            Prefs.put("theme_server_url", answers.url(200,
                    "{\"base_url\":\"http://images/\",\"images\":[{\"image_url\":\"a.jpg\"},null]}"));
            DataRepository.getInstance().loadLockerInfos();
            Await.until(() -> DataRepository.getInstance().getLockerInfos().size() == 1);
            assertEquals("http://images/a.jpg", DataRepository.getInstance().getLockerInfos().get(0).getImage_url());

            // Without base_url an absolute image_url is kept as is; the wait is on the value
            // rather than the size, since the earlier list already has one item.
            Prefs.put("theme_server_url", answers.url(200, "{\"images\":[{\"image_url\":\"http://other/b.jpg\"}]}"));
            DataRepository.getInstance().loadLockerInfos();
            Await.until(() -> "http://other/b.jpg".equals(DataRepository.getInstance().getLockerInfos().get(0).getImage_url()));
        }
    }
}
