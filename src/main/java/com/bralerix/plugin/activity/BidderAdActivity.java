/*
 * Shows a full-screen native ad taken from BidderAdManager, and closes itself when no ad is
 * available or the "noAd" preference is true. onCreate builds the view tree first (setupLayout,
 * which also finds the child views and scales their margins to the screen), then fills it from the
 * ad (bindAd), then prepares the call-to-action bounce (setupAnimator). While the activity is
 * resumed, blinkRunnable replays that bounce every 1500 ms, and onPause stops it. Clicking the
 * image, title or call-to-action opens the ad's click URL and fires its click trackers; the close
 * icon finishes with RESULT_OK.
 */
package com.bralerix.plugin.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ikeyboard.theme.scary.poker.R;
import com.bralerix.plugin.ad.BidderAdManager;
import com.bralerix.plugin.ad.bidder.NativeAd;

import net.valleto.common.prefs.PrefUtils;

import java.util.List;

public class BidderAdActivity extends Activity implements View.OnClickListener {

    private ViewGroup adContainer;
    private View adView;
    /**
     * Set by bindAd and cleared by finish; onResume and openLink treat null as no ad to show.
     */
    private NativeAd nativeAd;
    private ImageView mainImage;
    private ImageView closeButton;
    private ImageView iconImage;
    private TextView titleView;
    private TextView bodyView;
    private LinearLayout starRatingLayout;
    private Button ctaButton;
    /**
     * Created in setupAnimator and nulled in onDestroy; playAnimation and blinkRunnable check it
     * for null before use.
     */
    private ValueAnimator animator;
    /**
     * Filled in setupLayout; scaleWidth and scaleHeight read it, so they may only run after that.
     */
    private DisplayMetrics metrics;
    private LinearLayout bodyLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the noAd flag set, the activity closes before any layout or ad is touched.
        if (PrefUtils.getBoolean(this, "noAd", false)) {
            finish();
            return;
        }
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getActionBar() != null)
            getActionBar().hide();
        setContentView(R.layout.activity_admob_interstitial);
        // Order matters: setupLayout finds the views that bindAd fills and that setupAnimator
        // targets.
        setupLayout();
        bindAd();
        setupAnimator();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // bindAd may already have finished the activity, and finish also clears nativeAd, so this
        // one check covers both cases.
        if (nativeAd == null) {
            finish();
        } else {
            if (ctaButton != null) {
                // Removing first means repeated resumes never stack a second chain of reposts.
                ctaButton.removeCallbacks(blinkRunnable);
                ctaButton.post(blinkRunnable);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ctaButton != null) {
            // Stops the repost chain; onResume starts it again.
            ctaButton.removeCallbacks(blinkRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animator != null) {
            animator.cancel();
        }
        // With animator null, any blinkRunnable still queued exits without reposting.
        animator = null;
    }

    public void setupAnimator() {
        // Moves the button down 16 px and back. With a repeat count of 2 and REVERSE it plays
        // three 300 ms passes (0 to 16, 16 to 0, 0 to 16), 900 ms in all.
        animator = ObjectAnimator.ofFloat(ctaButton, View.TRANSLATION_Y, 0, 16);
        animator.setDuration(300);
        animator.setRepeatCount(2);
        animator.setRepeatMode(ValueAnimator.REVERSE);
    }

    public void playAnimation() {
        if (animator != null && ctaButton != null) {
            animator.start();
        }
    }

    /**
     * Each run restarts the bounce and reposts itself 1500 ms later, so a 900 ms bounce is
     * followed by about 600 ms of rest; cancel stops any bounce still running before start begins
     * a new one.
     */
    public Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            if (ctaButton != null && animator != null) {
                animator.cancel();
                playAnimation();
                ctaButton.postDelayed(this, 1500);
            }
        }
    };

    private void bindAd() {
        // When BidderAdManager holds no ad, the activity finishes and the views keep their layout
        // defaults.
        nativeAd = BidderAdManager.getInstance().getBidderAd();
        if (nativeAd == null) {
            finish();
            return;
        }
        titleView.setText(nativeAd.getTitle());
        bodyView.setText(nativeAd.getBody());
        ctaButton.setText(nativeAd.getCallToAction());
        // Glide loads both images asynchronously; the main image comes from NativeAd's asset 4 and
        // the icon from asset 3.
        Glide.with(this).load(nativeAd.getMainImageUrl()).into(mainImage);
        Glide.with(this).load(nativeAd.getImageUrl()).into(iconImage);
    }

    private void setupLayout() {
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        adView = View.inflate(getBaseContext(), getAdLayoutId(), null);
        adContainer = (ViewGroup) adView.findViewById(R.id.ad_container);
        View content = inflateAdView();
        // Index 0 makes the native view the container's first child, ahead of any children it
        // already holds.
        adContainer.addView(content, 0);
        setContentView(adView);
        // relayout needs metrics and the child views, and both are set just above.
        relayout();
    }

    private View inflateAdView() {
        // Finds every child view and wires click handling. The icon and body get no listener, so
        // only the image, title, call-to-action and close icon respond to clicks.
        ViewGroup nativeView = (ViewGroup) View.inflate(this, getNativeLayoutId(), null);
        mainImage = (ImageView) nativeView.findViewById(R.id.nativeAdImg);
        closeButton = (ImageView) nativeView.findViewById(R.id.nativeAdCancel);
        iconImage = (ImageView) nativeView.findViewById(R.id.nativeAdIcon);
        titleView = (TextView) nativeView.findViewById(R.id.nativeAdTitle);
        bodyView = (TextView) nativeView.findViewById(R.id.nativeAdBody);
        ctaButton = (Button) nativeView.findViewById(R.id.nativeAdCallToAction);
        bodyLayout = (LinearLayout) nativeView.findViewById(R.id.nativeAdBodyView);
        starRatingLayout = (LinearLayout) nativeView.findViewById(R.id.nativeAdStarRating);
        mainImage.setOnClickListener(this);
        titleView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        ctaButton.setOnClickListener(this);
        return nativeView;
    }

    /**
     * Scales margins designed for a 1080×1920 screen to the real one. The casts assume bodyLayout
     * sits in a FrameLayout and the title, star rating and button in LinearLayouts. Example on a
     * 720×1280 screen: the body margins become 36 px at the sides and 72 px at top and bottom.
     */
    public void relayout() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)bodyLayout.getLayoutParams();
        params.setMargins(scaleWidth(54),scaleHeight(108),scaleWidth(54),scaleHeight(108));
        bodyLayout.setLayoutParams(params);

        // Both icon limits use scaleHeight, so the icon's bounding box is square: 128 px on a
        // 1280-high screen.
        iconImage.setMaxHeight(scaleHeight(192));
        iconImage.setMaxWidth(scaleHeight(192));

        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams)titleView.getLayoutParams();
        titleParams.bottomMargin = scaleHeight(48);
        titleParams.topMargin = scaleHeight(60);
        titleView.setLayoutParams(titleParams);

        LinearLayout.LayoutParams starParam = (LinearLayout.LayoutParams)starRatingLayout.getLayoutParams();
        starParam.setMargins(0,0,0,scaleHeight(48));
        starRatingLayout.setLayoutParams(starParam);

        LinearLayout.LayoutParams ctaParams = (LinearLayout.LayoutParams) ctaButton.getLayoutParams();
        // The chained assignment gives equal left and right margins, 20 px on a 720-wide screen.
        ctaParams.rightMargin = ctaParams.leftMargin = scaleWidth(30);
        ctaParams.topMargin = scaleHeight(168);
        ctaParams.bottomMargin = scaleHeight(108);

        ctaButton.setLayoutParams(ctaParams);
        Log.e("Facebook","reLayout");
    }

    /**
     * Close finishes; the image, title and call-to-action open the click link; any other id does
     * nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nativeAdCancel:
                finish();
                break;
            case R.id.nativeAdCallToAction:
            case R.id.nativeAdImg:
            case R.id.nativeAdTitle:
                openLink();
        }
    }

    /**
     * Click trackers are reported only when a click URL exists, even if no activity can open it.
     * After finish there is no ad, and a click does nothing.
     */
    private void openLink() {
        if (nativeAd == null)
            return;
        final String clickUrl = nativeAd.getClickUrl();
        if (!TextUtils.isEmpty(clickUrl)) {
            // onClick already runs on the UI thread, so runOnUiThread executes this at once, and
            // the link opens before reportClicks is called.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse(clickUrl);
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Skipping startActivity when nothing resolves avoids
                    // ActivityNotFoundException.
                    if (canOpen(intent)) {
                        startActivity(intent);
                    }
                }
            });
            nativeAd.reportClicks();
        }

    }

    private boolean canOpen(Intent intent) {
        boolean result = true;
        // MATCH_DEFAULT_ONLY limits matches to activities that accept the default category, which
        // is the set startActivity can launch for this implicit intent.
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (list == null || list.isEmpty()) {
            // 没有可以打开的界面
            result = false;
        }
        return result;
    }

    /**
     * Clears nativeAd so onResume and later clicks see no ad. RESULT_OK is set before
     * super.finish(), which hands it to the caller.
     */
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
        nativeAd = null;
    }

    /**
     * Maps a length on a 1080-wide design to this screen and truncates toward zero: 54 on a
     * 720-wide screen gives 36.
     */
    public int scaleWidth(float width) {
        return (int)(metrics.widthPixels * (width / 1080.0f));
    }


    /**
     * Works like scaleWidth against a 1920-high design: 108 on a 1280-high screen gives 72.
     */
    public int scaleHeight(float height) {
        return (int)(metrics.heightPixels * (height / 1920.0f));
    }

    /**
     * Public and non-final, so a subclass can return other layouts; setupLayout reads both ids.
     * The outer layout should contain ad_container, and the native layout should contain the eight
     * ids looked up in inflateAdView.
     */
    public int getAdLayoutId() {
        return R.layout.activity_admob_interstitial;
    }
    public int getNativeLayoutId() {
        return R.layout.activity_bidder_native_ad;
    }
}
