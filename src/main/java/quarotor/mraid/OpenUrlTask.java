/*
 * Main-thread task that opens a link from the ad in another app through a browsable ACTION_VIEW
 * intent. It returns quietly when no activity can handle the intent. Any exception is printed
 * rather than thrown.
 */
package quarotor.mraid;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

final class OpenUrlTask implements Runnable {
    final MraidWebView webView;
    final String url;

    OpenUrlTask(MraidWebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    @Override
    public final void run() {
        Uri uri;
        try {
            String u = url;
            // file:// links are opened as http://
            if (u.toLowerCase().startsWith("file://")) {
                u = "http://" + u.substring(7);
            }

            uri = Uri.parse(u);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector leaves the choice of target to intent resolution
            // on the URI alone.
            intent.setComponent(null);
            intent.setSelector(null);
            PackageManager pm = webView.getContext().getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // With no matching activity, startActivity would fail, so the link is dropped here.
            if (list == null || list.isEmpty()) {
                return;
            }

            if (!(webView.getContext() instanceof Activity)) {
                // Starting an activity from a context that is not an activity needs a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            webView.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
