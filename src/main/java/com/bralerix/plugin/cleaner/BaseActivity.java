/*
 * Subclasses supply the layout, the ad unit ordinals and the animations; onCreate runs their hooks
 * in a fixed order, starting the boosting ad request and the worker-thread process kill together.
 * Animators registered through addAnimator are cancelled on destroy, and hideView and revealView
 * give fade-out and scale-in helpers.
 */
package com.bralerix.plugin.cleaner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.plugin.ad.AdCallback;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ikeyboard.theme.scary.poker.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A boost screen: it lays out, starts its animations and the boosting ad, and boosts memory on the
 * worker thread. When the boost is done, onBoostComplete runs on the main thread and the
 * boost-done ad loads. Each ad falls back to its default unit and shows in adContainer.
 */
public abstract class BaseActivity extends NativeAdActivity {
    protected final Random random = new Random();
    protected ViewGroup adContainer;
    protected View adBackgroundView;

    /**
     * Holds only animators handed to addAnimator; hideView and revealView do not register theirs.
     */
    private final List<Animator> animators = new ArrayList<>();

    protected abstract int getLayoutId();

    protected abstract void onPrepare();

    protected abstract int getBoostingType();

    protected abstract int getBoostingDefaultType();

    protected abstract int getBoostDoneType();

    protected abstract int getBoostDoneDefaultType();

    protected abstract void onBoostComplete();

    protected abstract void startAnimations();

    protected void initBoostedValue() {
    }

    protected void bindViews() {
        adContainer = (ViewGroup) findViewById(R.id.adContainer);
        adBackgroundView = findViewById(R.id.adBackground);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes first because bindViews and the subclass hooks look up views in it; the
        // ad loads after bindViews since showAd writes into adContainer.
        setContentView(getLayoutId());
        onPrepare();
        initBoostedValue();
        bindViews();
        loadAd(getBoostingType(), getBoostingDefaultType());
        startAnimations();
        boost();
    }

    @Override
    protected void onResume() {
        super.onResume();
        OptimizeBroadcaster.getInstance().notifyActivityShow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        OptimizeBroadcaster.getInstance().notifyActivityHide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only animators given to addAnimator are stopped; the list is then cleared so none is
        // held past destroy.
        for (Animator animator : animators) {
            animator.cancel();
        }
        animators.clear();
    }

    /**
     * Kills the background processes of other apps, then reports the boost done.
     */
    private void boost() {
        App.postToWorker(new Runnable() {
            @Override
            public void run() {
                // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission; the
                // app's own package is skipped so its process survives. A null process list skips
                // straight to completion.
                ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo process : processes) {
                        // A process can host several packages, so each package in it is killed
                        // separately; a package shared by several processes may be killed more
                        // than once.
                        for (String pkg : process.pkgList) {
                            if (!pkg.equals(getPackageName())) {
                                manager.killBackgroundProcesses(pkg);
                            }
                        }
                    }
                }
                // The hook runs on the main thread, and is skipped once the screen is finishing so
                // a closing screen is not updated.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            onBoostComplete();
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the boost-done unit with the same fallback rule as the boosting ad; when it shows it
     * replaces whatever ad is in the container.
     */
    protected void loadBoostDoneAd() {
        loadAd(getBoostDoneType(), getBoostDoneDefaultType());
    }

    /**
     * Tries adUnit first; only on its failure is fallbackAdUnit requested, once, and a failing
     * fallback shows nothing. Example: the boosting unit fails, its default loads, and the
     * default's ad is shown.
     */
    private void loadAd(final int adUnit, final int fallbackAdUnit) {
        AdManager.getInstance().preloadNativeAd(this, adUnit, new AdCallback() {
            @Override
            public void onAdLoaded() {
                showAd(adUnit);
            }

            @Override
            public void onAdFailed() {
                AdManager.getInstance().preloadNativeAd(BaseActivity.this, fallbackAdUnit, new AdCallback() {
                    @Override
                    public void onAdLoaded() {
                        showAd(fallbackAdUnit);
                    }
                });
            }
        });
    }

    private void showAd(int adUnit) {
        // Polls the cached ad for that unit; a null ad or any other ad type returns early and
        // keeps the container as it is.
        NativeAd ad = AdManager.getInstance().pollNativeAd(adUnit);
        ViewGroup adView;
        // Install and content ads each need their own AdMob view class and layout, bound by
        // helpers inherited from NativeAdActivity.
        if (ad instanceof NativeAppInstallAd) {
            NativeAppInstallAdView installView = new NativeAppInstallAdView(this);
            View.inflate(this, R.layout.native_install_ad, installView);
            bindInstallAd((NativeAppInstallAd) ad, installView);
            adView = installView;
        } else if (ad instanceof NativeContentAd) {
            NativeContentAdView contentView = new NativeContentAdView(this);
            View.inflate(this, R.layout.native_content_ad, contentView);
            bindContentAd((NativeContentAd) ad, contentView);
            adView = contentView;
        } else {
            return;
        }
        // Clearing first means the boost-done ad replaces the boosting ad instead of stacking
        // beside it.
        adContainer.removeAllViews();
        adContainer.addView(adView);
    }

    protected void addAnimator(Animator animator) {
        animators.add(animator);
    }

    /**
     * Fades the view out after delay ms, then takes it out of the layout.
     */
    protected Animator hideView(final View view, int delay) {
        // Starts from the current alpha, so a half-faded view fades on without a jump.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0);
        animator.setStartDelay(delay);
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE rather than invisible, so the space it took is freed; this also runs when
                // the animator is cancelled.
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
        return animator;
    }

    /**
     * Shows the view after delay ms, growing it from nothing to its size.
     */
    protected void revealView(View view, int delay) {
        // Visibility, alpha and scale are set before the delay, so the view takes its space at
        // scale zero and stays unseen until the animation starts; alpha is reset in case hideView
        // faded it.
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1);
        view.setScaleX(0);
        view.setScaleY(0);
        AnimatorSet reveal = new AnimatorSet();
        reveal.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0, 1), ObjectAnimator.ofFloat(view, "scaleY", 0, 1));
        reveal.setStartDelay(delay);
        reveal.setDuration(300);
        reveal.start();
    }
}
