/*
 * Tests the locker promotion screen and its helpers under Robolectric. The first test starts the
 * locker through LockerLauncher with three app promotions and two locker image urls served by a
 * stub server. It builds the activity from the intent that call started, then follows the locker
 * page's background as it moves from a bundled resource to a crossfade holding a Glide bitmap. It
 * goes on to the clock text and to the app page's action button, which opens a store link. The
 * other tests call helpers directly: WallpaperPromotions building at most five items from url and
 * package lists, quote handling in DigitalClock.hasFormatChar, typeface loading, clock scaling on
 * first layout, ripple drawing, and settings observers.
 */
package net.valleto.prmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.view.ViewPager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.common.util.Await;
import com.ikeyboard.theme.scary.poker.R;

import net.valleto.LockerLauncher;
import net.valleto.lockerview.baseview.BasePromotionView;
import net.valleto.lockerview.widget.DigitalClock;
import net.valleto.lockerview.widget.RippleTextView;
import net.valleto.model.PromotionItem;
import net.valleto.res.util.ScreenUtils;
import net.valleto.wallpaper.WallpaperPromotions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LockerPromotionTest {
    /**
     * Shared by the views built here and queried for started activities; the first test declares a
     * local named app, so it reaches this field as this.app.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds prefix0 through prefix(count - 1); for example, list("u", 3) gives u0, u1, u2.
     */
    private static ArrayList<String> list(String prefix, int count) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(prefix + i);
        }
        return list;
    }

    /**
     * Returns the first child page whose promotion_action visibility matches the flag: visible
     * marks an app page, anything else a locker page. Only pages the pager has already created as
     * children are searched, and an AssertionError is thrown when none match.
     */
    private static BasePromotionView page(ViewPager pager, boolean promotesAnApp) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if ((page.findViewById(R.id.promotion_action).getVisibility() == View.VISIBLE) == promotesAnApp) {
                return (BasePromotionView) page;
            }
        }
        throw new AssertionError("no such page");
    }

    @Test
    public void promotionShowsAppPagesThenLockerPagesWithClocksAndOpensTheApp() throws Exception {
        StubServer server = StubServer.start(0);
        // Three app image urls, three package names and two locker image urls are passed, with a
        // final 3. The asserts below expect five pages (3 + 2) with the pager opened at index 3.
        LockerLauncher.startLocker(app, list("http://images/app", 3), list("com.example.app", 3),
                list("http://localhost:" + server.port() + "/img/locker_", 2), 3);
        LockerPromotionActivity screen = Robolectric.buildActivity(LockerPromotionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.locker_pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(3, pager.getCurrentItem());

        BasePromotionView locker = page(pager, false);
        ImageView background = (ImageView) locker.findViewById(R.id.background);
        // Until the download finishes, the background shows the bundled locker drawable. The wait
        // below then holds until that drawable is swapped for a crossfade whose second layer is
        // the downloaded image.
        assertEquals(R.drawable.locker, shadowOf(background.getDrawable()).getCreatedFromResId());
        Await.until(() -> background.getDrawable() instanceof TransitionDrawable);
        assertTrue(((TransitionDrawable) background.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable);
        // The server is stopped only after the image has arrived, so the locker download is not
        // cut short.
        server.stop();
        TextView time = (TextView) locker.findViewById(R.id.clock_time);
        // The time must look like 9:05 or 12:30: one or two hour digits, a colon, two minute
        // digits, and no seconds.
        assertTrue(time.getText().toString().matches("\\d{1,2}:\\d\\d"));
        // A typeface other than the default shows that the clock's font was applied.
        assertNotEquals(Typeface.DEFAULT, time.getTypeface());

        BasePromotionView app = page(pager, true);
        app.findViewById(R.id.promotion_action).performClick();
        String store = shadowOf(this.app).getNextStartedActivity().getDataString();
        // The click must open a store url carrying one of the three package ids and the referrer
        // utm_source=splash, with its equals sign URL-encoded as %3D.
        assertTrue(store.matches(".*id=com\\.example\\.app[0-2]&referrer=utm_source%3Dsplash"));
    }

    @Test
    public void listsGiveUpToFivePagesAndNoListGivesFiveWallpapers() {
        // Empty lists fall back to five items whose backgrounds come from the built-in
        // wallpaperUrls.
        List<PromotionItem> none = WallpaperPromotions.promotionsFromLists(new ArrayList<String>(), new ArrayList<String>());
        assertEquals(5, none.size());
        assertTrue(Arrays.asList(WallpaperPromotions.wallpaperUrls).contains(none.get(0).backgroundPath));
        // Three urls with three packages give three items; eight of each are cut to five below.
        assertEquals(3, WallpaperPromotions.promotionsFromLists(list("u", 3), list("p", 3)).size());

        List<PromotionItem> eight = WallpaperPromotions.promotionsFromLists(list("u", 8), list("p", 8));
        assertEquals(5, eight.size());
        HashSet<String> urls = new HashSet<>();
        for (PromotionItem item : eight) {
            urls.add(item.backgroundPath);
            // Each item pairs a url with the package at the same index, so "u3" goes with "p3".
            // Five distinct urls then show that no entry was repeated.
            assertEquals(item.backgroundPath.substring(1), item.packageName.substring(1));
        }
        assertEquals(5, urls.size());
    }

    @Test
    public void formatCharsInsideQuotesDoNotCount() {
        // Quote cases: a quoted literal such as 'sec' hides its s. A doubled quote '' is an
        // escaped quote, so an s after it still counts. An unclosed quote hides everything after
        // it.
        assertTrue(DigitalClock.hasFormatChar("H:mm:ss", 's'));
        assertFalse(DigitalClock.hasFormatChar("h 'sec'", 's'));
        assertTrue(DigitalClock.hasFormatChar("h'' s", 's'));
        assertFalse(DigitalClock.hasFormatChar("'unclosed s", 's'));
    }

    @Test
    public void aMissingFontLeavesTheTypefaceAndAShippedOneIsApplied() {
        TextView text = new TextView(app);
        Typeface before = text.getTypeface();
        // A font path that cannot be loaded must leave the typeface unchanged rather than throw;
        // thinFonts[0] is expected to be a font that ships with the app.
        BasePromotionView.applyTypeface(app, text, "fonts/missing.ttf");
        assertEquals(before, text.getTypeface());
        BasePromotionView.applyTypeface(app, text, WallpaperPromotions.thinFonts[0]);
        assertNotEquals(before, text.getTypeface());
    }

    @Test
    public void firstLayoutScalesTheClocksOnce() {
        BasePromotionView page = (BasePromotionView) View.inflate(app, R.layout.promotion_lock_view_pattern_one, null);
        TextView time = (TextView) page.findViewById(R.id.clock_time);
        // A text size of exactly 100 px before layout makes the scaled size easy to predict.
        time.setTextSize(TypedValue.COMPLEX_UNIT_PX, 100);
        int half = ScreenUtils.getScreenWidth(app) / 2;
        // Two full layout passes run, yet the expected size is one scaling. For example, on a 1080
        // px wide screen half is 540, so 100 px must become 50 px and not 25 px.
        for (int pass = 0; pass < 2; pass++) {
            page.requestLayout();
            page.measure(View.MeasureSpec.makeMeasureSpec(half, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenHeight(app), View.MeasureSpec.EXACTLY));
            page.layout(0, 0, half, ScreenUtils.getScreenHeight(app));
        }
        assertEquals(100f * half / ScreenUtils.getScreenWidth(app), time.getTextSize(), 0.5f);
        assertNotNull(page.findViewById(R.id.clock_bound_top_line));
        // The page is laid out at half width, yet its background view must still span the full
        // screen width.
        assertEquals("the background stays full screen", ScreenUtils.getScreenWidth(app),
                page.findViewById(R.id.background).getWidth());
    }

    @Test
    public void aRippleWithNoBackgroundIsDrawn() {
        final List<Canvas> drawn = new ArrayList<>();
        // Records each onDraw call so the test can count them.
        RippleTextView ripple = new RippleTextView(app) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawn.add(canvas);
                super.onDraw(canvas);
            }
        };
        FrameLayout parent = new FrameLayout(app);
        parent.addView(ripple, 200, 100);
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 100);
        // Starts a ripple at the centre of the 200 by 100 view, which has no background; one draw
        // of the parent must reach onDraw exactly once.
        ripple.startRipple(100, 50);
        parent.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        assertEquals(1, drawn.size());
    }

    @Test
    public void aClockOffTheWindowWatchesNoSettings() {
        // Turning on current-user time for a clock never attached to a window must register no
        // observer on Settings.System, so a detached clock leaves nothing behind to unregister.
        new DigitalClock(app).setShowCurrentUserTime(true);
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).isEmpty());
    }
}
