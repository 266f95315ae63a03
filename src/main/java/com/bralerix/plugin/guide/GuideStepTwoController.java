/*
 * Shows the second guide step at most until it is recorded as done, by inflating a view stub,
 * drawing the step with GuideStepTwoView and saving a done flag in shared preferences on a worker
 * thread. showIn is the entry point: it reads the stored flag, and only when the guide is not done
 * does it inflate the stub, wire a tap on the whole overlay that hides it and stops the animation,
 * then display the step. Because RecommendSync.isEnabled() returns true, the decision reduces to
 * the stored flag.
 */
package com.bralerix.plugin.guide;

import android.content.SharedPreferences;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;
import android.widget.FrameLayout;

import com.common.util.SharedPrefUtils;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.recommend.RecommendSync;

public class GuideStepTwoController {

    private final String prefKey = "com.nordara.theme.shared.preference.key.GUIDE_STEP_TWO";

    /**
     * True when the guide is to be skipped, that is when the stored flag says it is done; in that
     * case showIn inflates nothing.
     */
    private boolean shown;
    /**
     * Starts at 2 and is only ever set to 2, so a tap on the overlay always dismisses it.
     */
    private int step = 2;

    public GuideStepTwoController() {
    }
    
    /**
     * Returns true when the guide should be skipped: with the recommend check enabled this is the
     * stored done flag, otherwise always true.
     */
    private boolean shouldShowGuide() {
        if (RecommendSync.isEnabled()) {
            return isGuideDone();
        }
        return true;
    }
    
    protected boolean isGuideDone() {
        return getPrefs().getBoolean(prefKey, false);
    }
    
    private SharedPreferences getPrefs() {
        return SharedPrefUtils.getPreferences(App.getAppContext());
    }
    
    /**
     * The preference write runs on App's worker thread, so isGuideDone() may still read false briefly
     * after the guide is shown.
     */
    private void markGuideDone() {
        App.postToWorker(new Runnable() {
            @Override
            public void run() {
                getPrefs().edit().putBoolean(prefKey, true).commit();
            }
        });
    }
    
    private void showGuide(final FrameLayout root, final GuideStepTwoView guideView) {
        setStep(2);
        root.setVisibility(View.VISIBLE);
        guideView.showStep(2, root.getContext());
        // Recorded as done as soon as it is shown, not on dismissal, so a later showIn skips it
        // even if the user never tapped the overlay.
        markGuideDone();
    }
    
    private View.OnClickListener createClickListener(final FrameLayout root, final GuideStepTwoView guideView) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (step == 2) {
                    hideView(root);
                    guideView.stopAnimation();
                }
            }
        };
    }

    private void hideView(View v) {
        v.setVisibility(View.GONE);
    }

    private void setStep(int step) {
        this.step = step;
    }
    
    public void showIn(ViewStubCompat viewStub) {
        shown = shouldShowGuide();
        if (!shown) {
            // A stub can be inflated only once, so showIn must not reach this line twice for the
            // same stub.
            FrameLayout root = (FrameLayout) viewStub.inflate();
            GuideStepTwoView guideView = new GuideStepTwoView(root);
            root.setOnClickListener(createClickListener(root, guideView));
            showGuide(root, guideView);
        }
    }
}
