/*
 * Runs its countdown on the view's own message queue: each tick reposts itself one second later
 * until the count runs out.
 */
package kk.quarotor.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A round badge that counts the seconds down; at 0 it shows "X" and tells its listener.
 */
public class CountdownView extends TextView {
    private int remaining;
    private boolean finished;
    private CountdownCallback listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Decrements before showing: after setTotalTime(3) and start it shows 2, then 1, then
            // "X" three seconds in; a total of 0 or less finishes on the first tick.
            if (--remaining > 0) {
                setText(String.valueOf(remaining));
                postDelayed(this, 1000);
            } else {
                finished = true;
                setText("X");
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }
    };

    public CountdownView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // ARGB black with 0x99 alpha, a translucent dark circle.
        circle.setColor(0x99000000);
        setBackgroundDrawable(circle);
    }

    public void setTotalTime(int seconds) {
        remaining = seconds;
        setText(String.valueOf(seconds));
    }

    public void setCountDownListener(CountdownCallback listener) {
        this.listener = listener;
    }

    public void start() {
        // Dropping any pending tick first keeps repeated starts from running two chains at double
        // speed.
        removeCallbacks(tick);
        postDelayed(tick, 1000);
    }

    public void stop() {
        // The remaining count is kept, so a later start resumes from it.
        removeCallbacks(tick);
    }

    public boolean isFinished() {
        return finished;
    }
}
