/*
 * Runs the app once inside Robolectric for inspection, with no asserts. It starts the stub server,
 * launches one activity, and alternates wall-clock sleeps with simulated looper time. It then
 * walks the view tree for visible text and tries to draw the decor view into a PNG. Native
 * graphics mode is what allows drawing into a real bitmap.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The start command (see the README): the stand-in server on localhost:8080, where the shipped
 * settings point, then the app in Robolectric as Android starts it: App, then the launcher
 * activity, or the activity named by -Dactivity. After -Dseconds (3) of the main looper it prints
 * the screen's visible texts and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Unlike the tests' port 0, this uses the fixed port 8080 that the app's settings address.
        StubServer server = StubServer.start(8080);
        try {
            Application app = RuntimeEnvironment.getApplication();
            String name = System.getProperty("activity", "");
            // An empty activity property selects the package's launch intent, and any other value
            // names the class to start; either way the class is then loaded by name from the
            // intent's component.
            Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                    : new Intent().setClassName(app, name);
            Activity activity = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            // Each round sleeps 100 ms of real time, so background threads such as network calls
            // can progress, then advances the looper by 100 ms of simulated time. The default of 3
            // s gives 30 rounds.
            for (int tenth = 0; tenth < 10 * Integer.getInteger("seconds", 3); tenth++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            View screen = activity.getWindow().getDecorView();
            System.out.println("== " + activity.getClass().getName() + " shows:");
            printTexts(screen);
            try (OutputStream png = new FileOutputStream("target/screen.png")) {
                // The bitmap takes the decor view's laid-out size; a zero width or height makes
                // createBitmap throw, which the catch below reports like missing native graphics.
                Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(picture));
                picture.compress(Bitmap.CompressFormat.PNG, 100, png);
                System.out.println("== saved target/screen.png");
            } catch (Throwable noNativeGraphics) {
                System.out.println("== no picture: " + noNativeGraphics);
            }
        } finally {
            // Stopping in finally frees port 8080 even when the start fails.
            server.stop();
        }
    }

    /**
     * Depth-first walk that prints the non-empty text of each shown TextView. isShown also checks
     * ancestors, and a hidden view returns before its children are visited.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
