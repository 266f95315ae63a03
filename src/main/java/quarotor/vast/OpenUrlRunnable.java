/*
 * Opens the stored url with an ACTION_VIEW intent, but only when the activity's canResolve check
 * accepts that intent; otherwise run does nothing.
 */
package quarotor.vast;

import android.content.Intent;
import android.net.Uri;

final class OpenUrlRunnable implements Runnable {
    final VastVideoActivity activity;
    final String url;

    OpenUrlRunnable(VastVideoActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void run() {
        Uri uri = Uri.parse(this.url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (this.activity.canResolve(intent)) {
            this.activity.startActivity(intent);
        }
    }
}
