/*
 * Draws a touch ripple over a LinearLayout. A touch or a startRipple call records the point, and
 * computeMaxRadius sets the radius that reaches the farthest corner of the measured bounds, plus a
 * per-frame step. onDraw then grows the circle by that step each animation frame until it passes
 * the maximum. The finished flag carries the state between these methods, and releasing the touch
 * enlarges the step so the ripple ends sooner.
 */
package net.valleto.lockerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class RippleTextView extends LinearLayout {
    private final int alpha = 240;
    private final int rippleSpacing = 10;
    /**
     * Measured size, set in onMeasure and read by computeMaxRadius, so a ripple needs a measure
     * pass first.
     */
    private final Rect bounds = new Rect();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //ripple attrs
    private boolean inTouch = false;
    private int radius;
    private int maxRadius;
    private int step;
    /**
     * Divides the maximum radius: step is maxRadius / 24 / 2, so the circle takes about 48 frames
     * to grow before release.
     */
    private int rippleDuration;
    /**
     * True while no ripple is drawing; onDraw then draws only the layout itself.
     */
    private boolean finished;
    private boolean released;
    private int touchX;
    private int touchY;

    public RippleTextView(Context context) {
        super(context);
        initRipple(context);
    }

    public RippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRipple(context);
    }

    public RippleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRipple(context);
    }

    private void initRipple(Context context) {
        paint.setColor(0x10000000);
        rippleDuration = 24;
        finished = true;
        // A layout with no background skips onDraw unless told otherwise.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (finished) {
            super.onDraw(canvas);
        } else {
            canvas.drawColor(0x08000000);
            // A step of 0 draws no circle and ends the ripple.
            if (step == 0) {
                super.onDraw(canvas);
                finished = true;
            } else {
                radius += step;
                if (radius > maxRadius) {
                    // Radius restarts at 0 for the next ripple. The last circle is drawn at full
                    // size, and one more frame is requested so the view redraws in the finished
                    // state without the overlay.
                    radius = 0;
                    canvas.drawCircle(touchX, touchY, maxRadius, paint);

                    finished = true;

                    ViewCompat.postInvalidateOnAnimation(this);
                } else {
                    canvas.drawCircle(touchX, touchY, radius, paint);

                    ViewCompat.postInvalidateOnAnimation(this);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Each corner distance uses integer squares and truncates the root. For a 200x100 view touched
     * at 50,50 the corners give 70, 158, 70 and 158, so maxRadius is 158 and step is 158 / 24 = 6,
     * then 3. Any maxRadius below 48 yields step 0.
     */
    private void computeMaxRadius() {
        int topLeft = (int) Math.sqrt((bounds.left - touchX) * (bounds.left - touchX) + (bounds.top - touchY) * (bounds.top - touchY));
        int topRight = (int) Math.sqrt((bounds.right - touchX) * (bounds.right - touchX) + (bounds.top - touchY) * (bounds.top - touchY));
        int bottomLeft = (int) Math.sqrt((bounds.left - touchX) * (bounds.left - touchX) + (bounds.bottom - touchY) * (bounds.bottom - touchY));
        int bottomRight = (int) Math.sqrt((bounds.right - touchX) * (bounds.right - touchX) + (bounds.bottom - touchY) * (bounds.bottom - touchY));

        maxRadius = maxOf(topLeft, topRight, bottomLeft, bottomRight);
        step = maxRadius / rippleDuration / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean processed;
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN: {
                // Starts the ripple from this frame; super still handles the event afterwards.
                finished = false;

                final int index = MotionEventCompat.getActionIndex(ev);
                final int pointerId = MotionEventCompat.getPointerId(ev, index);
                if (pointerId != -1) {
                    final float x = MotionEventCompat.getX(ev, index);
                    touchX = (int) x;
                    final float y = MotionEventCompat.getY(ev, index);
                    touchY = (int) y;
                    boolean inTouch = this.inTouch;
                    this.inTouch = false;
                    computeMaxRadius();
                    ViewCompat.postInvalidateOnAnimation(this);

                    this.inTouch = inTouch;
                }
                processed = super.onTouchEvent(ev);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The compound assignment casts back to int, so a step of 3 becomes 7. With no
                // break, up and cancel fall through to the default handling.
                step *= 2.5f;
                released = true;
            default:
                processed = super.onTouchEvent(ev);
        }

        return processed;
    }

    /**
     * Returns the largest argument, or 0 when none are given.
     */
    private int maxOf(int... ints) {
        if (ints.length == 0) return 0;
        int max = ints[0];
        for (int i : ints) max = max <= i ? i : max;
        return max;
    }

    /**
     * Starts a ripple at the given point without a touch event, using the bounds from the last
     * measure.
     */
    public void startRipple(int x, int y) {
        // A view that has no size yet gets no ripple.
        if (getWidth() == 0 && getHeight() == 0) return;
        inTouch = true;
        touchX = x;
        touchY = y;
        finished = false;
        computeMaxRadius();
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
