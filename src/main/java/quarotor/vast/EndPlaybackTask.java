/*
 * Swaps the video for the ad's companion image. It stops and removes the video view, the skip
 * button and the spinner. For a JPEG companion it builds a centered ImageView sized to the screen,
 * loads the image URL into it and makes it clickable. Without a JPEG companion, the activity
 * finishes instead.
 */
package quarotor.vast;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kk.quarotor.image.ImageLoader;

final class EndPlaybackTask implements Runnable {
    final VastVideoActivity owner;

    EndPlaybackTask(VastVideoActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.videoView.stopPlayback();
        owner.root.removeView(owner.videoView);
        // Cleared after removal so onDestroy does not stop playback a second time.
        owner.videoView = null;
        owner.root.removeView(owner.closeButton);
        owner.root.removeView(owner.progressBar);

        // Replace the video with the end image, scaled to the screen.
        ImageView image = null;
        MediaFile mediaFile = owner.ad.getMediaFile();
        if (mediaFile.getMimeType().equals("image/jpeg")) {
            image = new ImageView(owner);
            Resources resources = Resources.getSystem();
            DisplayMetrics dm = resources.getDisplayMetrics();
            int imgWidth = dm.widthPixels;
            int imgHeight = dm.heightPixels;

            // On a landscape screen the image keeps its aspect ratio at full screen height: a
            // 1920x1080 screen with a 600x400 image gives 600*1080/400 = 1620 wide.
            imgWidth = imgWidth >= imgHeight ? owner.ad.getMediaFile().getWidth() * imgHeight / owner.ad.getMediaFile().getHeight() : imgWidth;
            owner.imageWidth = imgWidth;

            resources = Resources.getSystem();
            dm = resources.getDisplayMetrics();
            imgWidth = dm.widthPixels;
            imgHeight = dm.heightPixels;
            // On a portrait screen the height follows the full width: 1080x1920 with a 600x400
            // image gives 400*1080/600 = 720.
            imgHeight = imgWidth < imgHeight ? owner.ad.getMediaFile().getHeight() * imgWidth / owner.ad.getMediaFile().getWidth() : imgHeight;
            owner.imageHeight = imgHeight;

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(owner.imageWidth, owner.imageHeight);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            image.setLayoutParams(lp);
            ImageLoader.getInstance().display(image, mediaFile.getImageUrl());
            image.setOnClickListener(new ActionClickListener(owner));
        }

        if (image != null) {
            owner.root.addView(image);
            // Raised so the countdown, which works as the close control, stays above the newly
            // added image.
            owner.countdownView.bringToFront();
            owner.imageShown = true;
        } else {
            owner.finish();
        }
    }
}
