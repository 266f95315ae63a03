/*
 * Builds the video screen after onCreate's delay. It picks the media file closest to the screen
 * size and sizes a centered VideoView to it. It wires the completion, prepared and touch listeners
 * and adds a countdown (total time 15) at the top right, a centered spinner, and a hidden skip
 * view anchored to the video. It then fires the start trackers and sets the layout as the
 * activity's content.
 */
package quarotor.vast;

import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import kk.quarotor.common.CountdownView;
import kk.quarotor.common.SkipView;

final class LayoutTask implements Runnable {
    final VastVideoActivity activity;

    LayoutTask(VastVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.root = new RelativeLayout(activity);

        Resources resources = Resources.getSystem();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // The ad must list at least one media file: selectMediaFile returns null for none, and the
        // sizing below reads its result.
        activity.videoFile = activity.ad.selectMediaFile(screenWidth, screenHeight);

        activity.videoView = new VideoView(activity);
        // The fixed id lets the skip view's ALIGN_TOP and ALIGN_LEFT rules anchor to the video
        // view.
        activity.videoView.setId(88888);

        resources = Resources.getSystem();
        dm = resources.getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Landscape: the width follows the file's aspect ratio at full screen height, e.g. a
        // 1280x720 file on a 2340x1080 screen gives 1280*1080/720 = 1920.
        screenWidth = screenWidth >= screenHeight ? activity.videoFile.getWidth() * screenHeight / activity.videoFile.getHeight() : screenWidth;
        activity.videoWidth = screenWidth;

        resources = Resources.getSystem();
        dm = resources.getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Portrait: the height follows the aspect ratio at full width, e.g. a 1280x720 file on a
        // 1080x2340 screen gives 720*1080/1280 = 607 after integer division.
        screenHeight = screenWidth < screenHeight ? activity.videoFile.getHeight() * screenWidth / activity.videoFile.getWidth() : screenHeight;
        activity.videoHeight = screenHeight;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(activity.videoWidth, activity.videoHeight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        activity.root.addView(activity.videoView, lp);

        activity.videoView.requestFocus();
        activity.videoView.setOnCompletionListener(new CompletionListener(activity));
        activity.videoView.setOnPreparedListener(new PreparedListener(activity));
        activity.videoView.setOnTouchListener(new TouchListener(activity));
        // The listeners are attached before the URI starts loading the video.
        activity.videoView.setVideoURI(Uri.parse(activity.videoFile.getUrl()));

        activity.countdownView = new CountdownView(activity);
        activity.countdownView.setTotalTime(15);
        activity.countdownView.setCountDownListener(new CountdownListener(activity));

        int w = VastVideoActivity.dpToPx(30);
        int m = VastVideoActivity.dpToPx(8);
        lp = new RelativeLayout.LayoutParams(w, w);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.rightMargin = m;
        lp.topMargin = m;
        // Starts hidden; clicks go to CloseClickListener, which only acts after the countdown
        // finishes.
        activity.countdownView.setVisibility(View.GONE);
        activity.countdownView.setOnClickListener(new CloseClickListener(activity));
        activity.root.addView(activity.countdownView, lp);

        lp = new RelativeLayout.LayoutParams(VastVideoActivity.dpToPx(40), VastVideoActivity.dpToPx(40));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        activity.progressBar = new ProgressBar(activity);
        activity.root.addView(activity.progressBar, lp);

        lp = new RelativeLayout.LayoutParams(VastVideoActivity.dpToPx(100), VastVideoActivity.dpToPx(20));
        lp.addRule(RelativeLayout.ALIGN_TOP, 88888);
        lp.addRule(RelativeLayout.ALIGN_LEFT, 88888);
        activity.closeButton = new SkipView(activity);
        // Stays hidden until ShowCloseTask, posted when the countdown ends, makes it visible.
        activity.closeButton.setVisibility(View.GONE);
        activity.root.addView(activity.closeButton, lp);

        // fireStart also posts the ad's CompleteListener call, before this screen is shown.
        activity.ad.fireStart();
        activity.setContentView(activity.root);
    }
}
