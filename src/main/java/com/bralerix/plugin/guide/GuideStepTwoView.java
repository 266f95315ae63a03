/*
 * Draws the second guide step inside an inflated overlay: it looks up a finger, a text and a lock
 * image, places the text and finger at the top end of the frame with margins read from dimension
 * resources, sets their drawables and runs a looping finger animation. showStep(2, ...) performs
 * layout, images and animation in that order, and any other step number does nothing.
 * stopAnimation cancels the loop and drops the animator, so a later startAnimation builds a fresh
 * one.
 */
package com.bralerix.plugin.guide;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ikeyboard.theme.scary.poker.R;

public class GuideStepTwoView {

    private ImageView finger;
    private ImageView text;
    private ImageView lock;
    private View root;
    private ObjectAnimator anim;
    /**
     * Length of one leg in milliseconds; with REVERSE repeat a full out-and-back swing takes 800
     * ms.
     */
    private int animDuration = 400;

    /**
     * The three ids must exist under root, otherwise the later calls on these fields throw
     * NullPointerException.
     */
    protected GuideStepTwoView(FrameLayout root) {
        this.root = root;
        finger = (ImageView) this.root.findViewById(R.id.guide_step_finger);
        lock = (ImageView) this.root.findViewById(R.id.guide_lock);
        text = (ImageView) this.root.findViewById(R.id.guide_step_txt);
    }

    public void showStep(int step, Context context) {
        switch (step) {
            case 2:
                layoutViews(context);
                setImages();
                startAnimation();
                break;
            default:
                break;
        }
    }

    private void setImages() {
        text.setImageResource(R.drawable.guide_step_two_txt);
        finger.setImageResource(R.drawable.guide_step_two_finger);
    }

    private void layoutViews(Context context) {
        lock.setVisibility(View.VISIBLE);
        // One horizontal margin is shared by the text's right edge and both sides of the finger;
        // the resource value is read in pixels and truncated to int.
        int margin = (int) TypedValue.applyDimension(TypedValue.TYPE_NULL,
                context.getResources().getDimension(R.dimen.guide_step_two_finger_margin_horizontal), context.getResources().getDisplayMetrics());

        // Reuses the text view's existing layout params, which must be margin params, and changes
        // only the top and right margins.
        ViewGroup.MarginLayoutParams params =  (ViewGroup.MarginLayoutParams) text.getLayoutParams();
        params.topMargin = (int)TypedValue.applyDimension(TypedValue.TYPE_NULL,
                context.getResources().getDimension(R.dimen.guide_step_two_txt_margin_top), context.getResources().getDisplayMetrics());
        params.rightMargin = margin;
        text.setLayoutParams(params);

        // The finger gets fresh FrameLayout params anchored top-end, which replaces whatever
        // params it had from the layout file.
        params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END);
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.TYPE_NULL,
                context.getResources().getDimension(R.dimen.guide_step_two_finger_margin_top),
                context.getResources().getDisplayMetrics());
        params.rightMargin = margin;
        params.leftMargin = margin;
        finger.setLayoutParams(params);
    }

    public void startAnimation() {
        // Cancelling any earlier animator first keeps two loops from driving the finger at once
        // when startAnimation is called again.
        if (anim != null) {
            anim.cancel();
        }
        finger.clearAnimation();
        // Both properties run together, so each leg moves the finger diagonally 40 px right and 40
        // px up from its resting place, and the reverse leg brings it back.
        PropertyValuesHolder moveUp = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0, -40);
        PropertyValuesHolder moveRight = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, 40);
        anim = ObjectAnimator.ofPropertyValuesHolder(finger, moveRight, moveUp);
        anim.setDuration(animDuration);
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.setRepeatMode(ObjectAnimator.REVERSE);
        anim.start();
    }

    public void stopAnimation() {
        if (anim != null) {
            anim.cancel();
        }
        finger.clearAnimation();
        anim = null;
    }

}
