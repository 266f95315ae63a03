/*
 * Tests the image loader and its bitmap cache under Robolectric. The first test shows an image
 * from a local stub server and then stops the server. It expects a second view with the same url
 * to get the very same Bitmap object, which can then only come from the cache. The second test
 * fills a BitmapCache past twenty keys, counts what remains, and checks that no bitmap is recycled
 * when a key is dropped.
 */
package kk.quarotor.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.common.util.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    /**
     * Polls until the loader has set a drawable, then unwraps its bitmap; the cast expects the
     * loader to show a BitmapDrawable.
     */
    private static Bitmap shown(ImageView view) throws Exception {
        Await.until(() -> view.getDrawable() != null);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void displayDownloadsOnceThenShowsFromTheCache() throws Exception {
        // Port 0 lets the system pick a free port, which port() reads back when building the url.
        StubServer server = StubServer.start(0);
        String url = "http://localhost:" + server.port() + "/img/loader.png";
        ImageView first = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.getInstance().display(first, url);
        Bitmap downloaded = shown(first);
        // With the server stopped before the second display, a network fetch would fail, so the
        // second view can only be filled from memory.
        server.stop();

        ImageView second = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.getInstance().display(second, url);
        // assertSame checks object identity, not equal pixels, which proves a cache hit rather
        // than a second decode.
        assertSame(downloaded, shown(second));
    }

    /**
     * Counts which of the keys image0 through image20 are still present; the inclusive bound makes
     * that 21 keys.
     */
    private static int kept(BitmapCache cache) {
        int kept = 0;
        for (int i = 0; i <= 20; i++) {
            kept += cache.get("image" + i) == null ? 0 : 1;
        }
        return kept;
    }

    @Test
    public void cacheKeepsTwentyBitmapsAndAReplacementEvictsNone() {
        BitmapCache cache = new BitmapCache();
        List<Bitmap> shown = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            shown.add(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            cache.put("image" + i, shown.get(i));
        }
        // Putting image0 again replaces a key already present, so the count must stay 20. Adding
        // the new key image20 must then drop exactly one older key, leaving 20 with image20 among
        // them.
        cache.put("image0", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        assertEquals(20, kept(cache));
        cache.put("image20", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        assertEquals(20, kept(cache));
        assertNotNull(cache.get("image20"));
        for (Bitmap bitmap : shown) {
            // Checks every original bitmap, including the dropped one, because a dropped bitmap
            // may still be drawn by a view.
            assertFalse("an evicted bitmap may still be on screen", bitmap.isRecycled());
        }
    }
}
