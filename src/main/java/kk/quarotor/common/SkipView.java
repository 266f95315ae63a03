package kk.quarotor.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The "Skip ad" label shown once the countdown ends; the countdown badge is then the close.
 */
public class SkipView extends TextView {

    public SkipView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("Skip ad");
        setTextColor(Color.WHITE);
        // The same translucent black as the countdown badge.
        setBackgroundColor(0x99000000);
    }
}
