/*
 * Runs the boost screen. A 15-second counter climbs to boostedValue while stars, shooting stars
 * and a shaking rocket loop. When the count ends, the looping animators are ended, the views are
 * hidden, and a rocket launch chain runs in sequence: launchRocket, then flyRocketAway, then
 * moveRocketOut, then hideRocket, then showFinalViews. Each stage is started from the end listener
 * of the one before. The boostFinished and resultReady flags decide between the result views and
 * the ad panel. If the boost completes before the rocket lands, the ad panel goes straight up.
 * Otherwise the result views appear first and are swapped for the ad panel when onBoostComplete
 * arrives.
 */
package com.bralerix.plugin.cleaner;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.ikeyboard.theme.scary.poker.R;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.manager.BatteryLevelManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BoostResultActivity extends BaseActivity {

    private TextView boostingNumView;
    private TextView boostingUnitView;
    private View rocketView;
    private View boostingContainer;
    private View descView;
    private View backgroundCloudView;
    private View foregroundCloudView;
    private View rocketJetView;
    private View doneView;
    private TextView boostedSizeView;

    /**
     * Holds the byte count the counter animates to and prints; onBoostComplete replaces it with a
     * count in megabytes.
     */
    private int boostedValue;
    /**
     * Set by onBoostComplete; read by showFinalViews to skip the result views and reveal the ad
     * panel directly.
     */
    private boolean boostFinished;
    /**
     * Set only once showResultViews has run, so onBoostComplete knows whether result views are on
     * screen and must be swapped out.
     */
    private boolean resultReady;
    private View[] starViews;
    private View[] shootingViews;

    private static final int[] starIds = {R.id.start1, R.id.start2, R.id.start3, R.id.start4};
    private static final int[] shootingIds = {R.id.shooting_start1, R.id.shooting_start2, R.id.shooting_start3, R.id.shooting_start4};

    /**
     * Collects every looping animator started here, so endAnimators can stop all of them when the
     * count finishes.
     */
    private final List<Animator> animators = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_boost_result;
    }

    @Override
    protected void onPrepare() {
    }

    @Override
    protected int getBoostingType() {
        // Each getter returns an ordinal of AdConstants.AdUnitType; the try-out subclass overrides
        // all four to pick its own ad units.
        return AdConstants.AdUnitType.Native_Boosting.ordinal();
    }

    @Override
    protected int getBoostingDefaultType() {
        return AdConstants.AdUnitType.Native_Boosting_Default.ordinal();
    }

    @Override
    protected int getBoostDoneType() {
        return AdConstants.AdUnitType.Native_Boost_done.ordinal();
    }

    @Override
    protected int getBoostDoneDefaultType() {
        return AdConstants.AdUnitType.Native_Boost_done_Default.ordinal();
    }

    @Override
    protected void initBoostedValue() {
        super.initBoostedValue();

        // Takes a fresh random byte figure from BoostMemory; bindViews formats it, and if it is
        // still 0 there, formatSizeText returns an empty string.
        boostedValue = (int) BoostMemory.getMemorySize();
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, BoostResultActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this intent be started from a Context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        rocketView = findViewById(R.id.rocketIV);

        starViews = new View[starIds.length];
        for (int i = 0; i < starIds.length; i++) {
            starViews[i] = findViewById(starIds[i]);
        }

        shootingViews = new View[shootingIds.length];
        for (int i = 0; i < shootingIds.length; i++) {
            shootingViews[i] = findViewById(shootingIds[i]);
        }

        boostingContainer = findViewById(R.id.boostingContainer);
        boostingNumView = (TextView) findViewById(R.id.boostingNumTV);
        boostingUnitView = (TextView) findViewById(R.id.boostingUnitTV);
        descView = findViewById(R.id.descTV);
        backgroundCloudView = findViewById(R.id.backgroundCloudIV);
        foregroundCloudView = findViewById(R.id.foregroundCloudIV);
        rocketJetView = findViewById(R.id.rocketJetIV);
        doneView = findViewById(R.id.doneIV);

        boostedSizeView = (TextView) findViewById(R.id.boostedSizeTV);
        // The label shows the initial random estimate until onBoostComplete overwrites it.
        boostedSizeView.setText(getString(R.string.memory_result, FormattedSize.formatSizeText(boostedValue)));
    }

    @Override
    protected void onBoostComplete() {
        boostFinished = true;

        // Random result between 30 and 99 MB
        boostedValue = new Random(System.currentTimeMillis()).nextInt(100);
        // nextInt(100) yields 0 to 99, and anything below 30 collapses to 30; for example, a draw
        // of 12 shows 30, so 30 comes up far more often than any other value.
        if (boostedValue < 30) {
            boostedValue = 30;
        }
        // Converts megabytes to bytes for formatting; for example, 45 becomes 47185920 bytes and
        // prints as "45.00MB".
        boostedSizeView.setText(getString(R.string.memory_result, FormattedSize.formatSizeText(1024 * 1024 * boostedValue)));

        loadBoostDoneAd();

        // When the rocket sequence has already put up the result views, they are hidden and the ad
        // panel revealed. Otherwise showFinalViews will see boostFinished later and go straight to
        // the ad panel.
        if (resultReady) {
            hideResultViews(100);
            showBoostingViews(400);
        }

        BatteryLevelManager.getInstance().refresh();
    }

    @Override
    protected void startAnimations() {
        startCountAnimation();
        startStarAnimations();
        startShootingAnimations();
        animateRocketShake(rocketView);
    }

    private void startCountAnimation() {
        // Each frame formats the current byte count into number and unit; for example, 300000000
        // shows "286.10" and "MB". Reaching the end starts onCountFinished.
        ValueAnimator countAnimator = ValueAnimator.ofInt(0, boostedValue);
        countAnimator.setDuration(15 * 1000);
        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                FormattedSize formattedSize = FormattedSize.formatSize(value);

                boostingNumView.setText(formattedSize.value);
                boostingUnitView.setText(formattedSize.unit);
            }
        });
        countAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onCountFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        countAnimator.start();

        addAnimator(countAnimator);
    }

    private void startStarAnimations() {
        for (View starView : starViews) {
            animateStar(starView);
        }
    }

    private void animateStar(final View view) {
        // Randomizes each star: swing of 5 to 10 degrees, middle alpha of 0.2 to 0.5 and middle
        // scale of 0.1 to 0.5, so the four stars twinkle out of step.
        int degree = 5 + random.nextInt(6);

        float alpha = (2 + random.nextInt(4)) * 0.1f;

        float scale = (1 + random.nextInt(5)) * 0.1f;

        final ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", -degree, 0, degree);
        rotateAnimator.setDuration(400).setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.REVERSE);

        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, alpha, 0);
        alphaAnimator.setDuration(400).setInterpolator(new LinearInterpolator());
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);

        // The scale animators keep the default restart mode, so each cycle runs 1 → scale → 1
        // again, while rotation and alpha reverse back and forth.
        final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, scale, 1.0f);
        scaleXAnimator.setDuration(400).setInterpolator(new LinearInterpolator());
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);

        final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, scale, 1.0f);
        scaleYAnimator.setDuration(400).setInterpolator(new LinearInterpolator());
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(rotateAnimator, alphaAnimator, scaleXAnimator, scaleYAnimator);
        animatorSet.start();

        animators.add(animatorSet);
    }

    private void startShootingAnimations() {
        for (View shootingView : shootingViews) {
            animateShootingStar(shootingView);
        }
    }

    private void animateShootingStar(View view) {
        // Each shooting star falls 500 to 799 px over 500 to 699 ms after a 200 to 399 ms delay.
        // The start delay applies only before the first run, not before every repeat.
        final int dy = 500 + random.nextInt(300);
        final long startDelay = 200 + random.nextInt(200);
        final long duration = 500 + random.nextInt(200);

        final ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, dy);
        translateYAnimator.setDuration(duration).setInterpolator(new LinearInterpolator());
        translateYAnimator.setStartDelay(startDelay);
        translateYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        translateYAnimator.setRepeatMode(ValueAnimator.RESTART);

        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0);
        // The fade lasts twice the fall, so when the fall restarts the star is only about half
        // faded.
        alphaAnimator.setDuration(duration * 2).setInterpolator(new LinearInterpolator());
        alphaAnimator.setStartDelay(startDelay);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimator.setRepeatMode(ValueAnimator.RESTART);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translateYAnimator, alphaAnimator);
        animatorSet.start();

        animators.add(animatorSet);
    }

    private void animateRocketShake(View view) {
        ObjectAnimator hAnimator = ObjectAnimator.ofFloat(view, "translationX", -10f, 0, 10f);
        hAnimator.setDuration(200).setInterpolator(new LinearInterpolator());
        hAnimator.setRepeatCount(ValueAnimator.INFINITE);
        hAnimator.setRepeatMode(ValueAnimator.REVERSE);

        // Shakes the rocket 10 px up and down every 200 ms, reversing each time.
        ObjectAnimator vAnimator = ObjectAnimator.ofFloat(view, "translationY", 10f, 0, -10f);
        vAnimator.setDuration(200).setInterpolator(new LinearInterpolator());
        vAnimator.setRepeatCount(ValueAnimator.INFINITE);
        vAnimator.setRepeatMode(ValueAnimator.REVERSE);

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.9f, 1.0f);
        scaleXAnimator.setDuration(200).setInterpolator(new LinearInterpolator());
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.9f, 1.0f);
        scaleYAnimator.setDuration(200).setInterpolator(new LinearInterpolator());
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // Only the vertical shake is played
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(vAnimator);
        animatorSet.start();

        animators.add(animatorSet);
    }

    /**
     * The looping animators are ended before the views are hidden, so no loop rewrites alpha or
     * scale on a hidden view. Only then does the rocket sequence start.
     */
    private void onCountFinished() {
        endAnimators();

        resetViews();

        launchRocket();
    }

    private void endAnimators() {
        for (Animator animator : animators) {
            // end() jumps each animator to its final values; clearing the list afterwards keeps
            // ended sets from being ended again.
            animator.end();
        }
        animators.clear();
    }

    private void resetViews() {
        for (View view : starViews) {
            hideView(view, 10);
        }

        for (View view : shootingViews) {
            hideView(view, 10);
        }

        hideView(boostingContainer, 10);
        hideView(descView, 10);
    }

    private void launchRocket() {
        // Drops the rocket until its bottom lines up with the jet's bottom; for example, jet
        // bottom 900 and rocket bottom 700 give a 200 px drop. Both positions come from layout, so
        // this must run after the views are laid out.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rocketView, "translationY", 0, rocketJetView.getBottom() - rocketView.getBottom());
        animator.setDuration(200).setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                flyRocketAway();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    private void flyRocketAway() {
        // The rocket returns from the dropped offset to 0 while the jet slides up from one
        // jet-height below into place and both clouds fade in, all over 200 ms. Only the rocket's
        // animator drives the next stage.
        Animator rocketAnimator = translateView(rocketView, rocketJetView.getBottom() - rocketView.getBottom(), 0, 200);

        translateView(rocketJetView, rocketJetView.getHeight(), 0, 200);
        fadeInView(backgroundCloudView, 200);
        fadeInView(foregroundCloudView, 200);

        rocketAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                moveRocketOut();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private Animator translateView(View view, int startValue, int endValue, int duration) {
        // The view is made visible first, so the animation is seen even if the view was hidden or
        // gone.
        view.setVisibility(View.VISIBLE);

        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(view, "translationY", startValue, endValue);
        translateAnimator.setDuration(duration).setInterpolator(new LinearInterpolator());
        translateAnimator.setRepeatCount(0);
        translateAnimator.start();

        // The animator is returned after start; a listener added then still receives
        // onAnimationEnd, because the end fires later.
        return translateAnimator;
    }

    private void fadeInView(View view, int duration) {
        view.setVisibility(View.VISIBLE);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1.0f);
        // AccelerateInterpolator starts the fade slowly and finishes quickly.
        alphaAnimator.setInterpolator(new AccelerateInterpolator());
        alphaAnimator.setDuration(duration);
        alphaAnimator.start();
    }

    private void moveRocketOut() {
        // Translating by minus the rocket's bottom coordinate lifts it until its bottom reaches
        // the parent's top edge; for example, bottom 700 gives -700.
        translateView(rocketView, 0, -rocketView.getBottom(), 200)
                .addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hideRocket();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
    }

    private void hideRocket() {
        // The rocket is removed from layout at once, while the jet and the clouds fade. The clouds
        // start 100 ms and 200 ms late so they leave one after the other.
        rocketView.setVisibility(View.GONE);

        Animator jetAnimator = hideView(rocketJetView, 200);
        fadeOutView(backgroundCloudView, 200, 100);
        fadeOutView(foregroundCloudView, 200, 200);

        // The final views wait on the jet's hide animator, which hideView returns.
        jetAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showFinalViews();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private Animator fadeOutView(View view, int duration, int startDelay) {
        // Fades from fully opaque to transparent after startDelay, slowing toward the end.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        animator.setStartDelay(startDelay);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        animator.start();

        return animator;
    }

    private void showFinalViews() {
        rocketJetView.setVisibility(View.GONE);

        // Decides the panel shown when the rocket finishes: the ad panel if the boost already
        // completed, otherwise the result views.
        if (boostFinished) {
            showBoostingViews(400);
        } else {
            showResultViews(400);
        }
    }

    private void showBoostingViews(int delay) {
        // adContainer and adBackgroundView are inherited. fadeInView takes the passed value as its
        // duration, so the background fades over 400 ms.
        revealView(adContainer, delay);
        fadeInView(adBackgroundView, delay);
    }

    private void showResultViews(int delay) {
        fadeInView(boostingContainer, delay);
        fadeInView(descView, delay);
        revealView(doneView, delay);

        // Marks the result views as visible, so a later onBoostComplete hides them and reveals the
        // ad panel.
        resultReady = true;
    }

    private void hideResultViews(int delay) {
        hideView(boostingContainer, delay);
        hideView(descView, delay);
        hideView(doneView, delay);
    }
}
